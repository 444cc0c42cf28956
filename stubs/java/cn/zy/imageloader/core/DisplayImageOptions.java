// Stand-in for the maker's image loading library (cn.zy.imageloader): wraps Universal-Image-Loader's
// DisplayImageOptions.
package cn.zy.imageloader.core;

public class DisplayImageOptions {

	final com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		mOptions = options;
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder mBuilder =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder cacheInMemory(boolean cache) {
			mBuilder.cacheInMemory(cache);
			return this;
		}

		public Builder cacheOnDisk(boolean cache) {
			mBuilder.cacheOnDisk(cache);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(mBuilder.build());
		}
	}
}
