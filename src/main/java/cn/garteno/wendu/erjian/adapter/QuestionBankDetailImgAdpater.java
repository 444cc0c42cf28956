/*
 * Shows a list of images loaded from URLs, keeping loaded drawables in a cache keyed by URL. Each
 * getView tags its ImageView with a new TagInfo for its position and URL, and records that tag in
 * tag_map. When AsyncImageLoader calls back, the drawable is cached and the ListView is searched
 * for the view still carrying the tag stored for that position. An image therefore reaches a row
 * only if that row has not been rebound to another position.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.ImageEntry;
import cn.garteno.wendu.erjian.entity.TagInfo;
import cn.garteno.wendu.erjian.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;

public class QuestionBankDetailImgAdpater extends BaseAdapter {

	private Context context;
	private List<ImageEntry> mList;
	/**
	 * Keyed by image URL; it grows with every distinct URL loaded and is not cleared in this
	 * class.
	 */
	private HashMap<String, Drawable> imgCache;
	private AsyncImageLoader loader;
	/**
	 * Holds the latest tag for each position. Rebinding a position replaces its entry, so a
	 * callback for an older load finds no view carrying its tag.
	 */
	private HashMap<Integer, TagInfo> tag_map;
	private ListView list_lv;
	
	public QuestionBankDetailImgAdpater(Context context,List<ImageEntry> list,ListView listlv) {
		this.context = context;
		mList=list;
		list_lv=listlv;
		imgCache=new HashMap<String, Drawable>();
		loader=new AsyncImageLoader();
		tag_map=new HashMap<Integer, TagInfo>();
	}

	@Override
	public int getCount() {
		// mList must be non-null here, since it is dereferenced without a check.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ac_question_bank_detail_img, null, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.questionbankimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String imgurl = mList.get(position).getUrl();
		Drawable drawable = imgCache.get(imgurl);
		
		TagInfo tag = new TagInfo();
		tag.setPosition(position);
		tag.setUrl(imgurl);
		holder.img.setTag(tag);
		tag_map.put(position,tag);
		
		if (drawable != null) {
			holder.img.setImageDrawable(drawable);
		} else {
			// loadDrawableByTag may return a drawable at once. A null result means the image will
			// arrive later through obtainImage.
			drawable = loader.loadDrawableByTag(tag,new AsyncImageLoader.ImageCallBack(){
				@Override
				public void obtainImage(TagInfo ret_info) {
					imgCache.put(ret_info.getUrl(), ret_info.getDrawable());
					ImageView tag_view=(ImageView)list_lv.findViewWithTag(tag_map.get(ret_info.getPosition()));
					System.out.println("tag_view: "+tag_view+" position: "+ret_info.getPosition());
					if (tag_view != null) {
						tag_view.setImageDrawable(ret_info.getDrawable());
					}	
				}
			});
			
			if (drawable == null) {
				// Placeholder shown until the callback sets the real image.
				holder.img.setImageResource(R.drawable.ic_launcher);
			} else {
				holder.img.setImageDrawable(drawable);
			}
		}
        
		return convertView;
	}

}
