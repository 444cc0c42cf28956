// Stand-in for the maker's image loading library (cn.zy.imageloader): wraps Universal-Image-Loader's
// ImageLoaderConfiguration.
package cn.zy.imageloader.core;

import android.content.Context;

import cn.zy.imageloader.core.assist.QueueProcessingType;

public class ImageLoaderConfiguration {

	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration mConfiguration;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		mConfiguration = configuration;
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		public Builder threadPriority(int priority) {
			mBuilder.threadPriority(priority);
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			mBuilder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType type) {
			mBuilder.tasksProcessingOrder(
					com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(type.name()));
			return this;
		}

		public Builder writeDebugLogs() {
			mBuilder.writeDebugLogs();
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(mBuilder.build());
		}
	}
}
