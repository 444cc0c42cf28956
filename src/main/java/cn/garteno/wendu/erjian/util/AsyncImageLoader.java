package cn.garteno.wendu.erjian.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import cn.garteno.wendu.erjian.entity.TagInfo;
import cn.zy.log.ZYLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads drawables from URLs on a background thread and keeps them by URL.
 */
public class AsyncImageLoader {

	public interface ImageCallBack {
		void obtainImage(TagInfo ret_info);
	}

	private HashMap<String, Drawable> mCache = new HashMap<String, Drawable>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the kept drawable at once, or null and then loads it: the callback gets the tag on the
	 * main thread after tag.setDrawable. A failed load calls nothing.
	 */
	public Drawable loadDrawableByTag(final TagInfo tag, final ImageCallBack callBack) {
		final String url = tag.getUrl();
		synchronized (mCache) {
			if (mCache.containsKey(url)) {
				return mCache.get(url);
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = load(url);
				if (drawable == null) {
					return;
				}
				synchronized (mCache) {
					mCache.put(url, drawable);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						tag.setDrawable(drawable);
						callBack.obtainImage(tag);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				return Drawable.createFromStream(in, "src");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			ZYLog.e("load image " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
