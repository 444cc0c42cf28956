/*
 * Supplies ViewPager pages, one image per entry of Constants.LOADING_IMG_IDS. Each page's
 * ImageView is created on demand in instantiateItem and removed from the container in destroyItem.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garteno.wendu.erjian.config.Constants;

/**
 * Guide pages shown on first launch, one full-screen image per Constants.LOADING_IMG_IDS entry.
 */
public class LoadingVPAdapter extends PagerAdapter {
	private Context context;

	public LoadingVPAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Constants.LOADING_IMG_IDS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(Constants.LOADING_IMG_IDS[position]);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView returned by instantiateItem, so the cast holds.
		container.removeView((View) object);
	}
}
