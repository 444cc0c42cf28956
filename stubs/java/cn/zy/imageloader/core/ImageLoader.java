// Stand-in for the maker's image loading library (cn.zy.imageloader): hands every call on to
// Universal-Image-Loader's ImageLoader. An empty or null address leaves the view's picture as it is.
package cn.zy.imageloader.core;

import android.widget.ImageView;

public class ImageLoader {

	private static final ImageLoader sInstance = new ImageLoader();

	public static ImageLoader getInstance() {
		return sInstance;
	}

	public void init(ImageLoaderConfiguration configuration) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration.mConfiguration);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		if (uri == null || uri.isEmpty()) {
			return;
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options.mOptions);
	}
}
