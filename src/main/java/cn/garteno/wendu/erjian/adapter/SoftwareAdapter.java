/*
 * Shows a list of software entries, each with a name, an intro text and an image fetched through
 * ImageLoader. The list stays empty until setList hands one over. setList then replaces the list
 * and asks attached views to rebind.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.entity.ItemSoftware;
import cn.zy.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class SoftwareAdapter extends BaseAdapter {
	ArrayList<ItemSoftware> arrayList;
	Context context;

	public SoftwareAdapter(Context con) {
		this.context = con;
	}

	public void setList(ArrayList<ItemSoftware> list) {
		// The list is kept by reference, not copied, so later changes to it show up at the next
		// rebind.
		arrayList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold = null;

		// Views are looked up once per inflated row and kept in the Holder tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			hold = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_software, null);

			hold.Software_name = (TextView) convertView.findViewById(R.id.Software_name);
			hold.Software_neirong = (TextView) convertView.findViewById(R.id.Software_neirong);
			hold.Software_image = (ImageView) convertView.findViewById(R.id.Software_image);

			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		ItemSoftware bean=arrayList.get(position);
		if (bean != null) {
			// The image loads with the shared IMAGE_DOWNLOADER_OPTIONS. ImageLoader binds it to
			// this ImageView, which is reused across rows as they scroll.
			ImageLoader.getInstance().displayImage(bean.getImageUrl(), hold.Software_image, Constants.IMAGE_DOWNLOADER_OPTIONS);

			hold.Software_name.setText(bean.getName());
			hold.Software_neirong.setText(bean.getIntro());
		}
		return convertView;
	}

	private class Holder {
		TextView Software_name;
		TextView Software_neirong;
		ImageView Software_image;
	}
}
