/*
 * Shows a list of messages with their type, content and creation time, plus a dot image for unread
 * ones. setlist swaps the list and refreshes. getView inflates a fresh row on each call, so the
 * dot starts visible and is hidden only for read messages.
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
import cn.garteno.wendu.erjian.entity.ItemMessage;
import cn.garteno.wendu.erjian.util.ZYDateFormat;

import java.util.ArrayList;

public class MyMessageAdapter extends BaseAdapter {
	Context context;
	ArrayList<ItemMessage> arrayList;

	public MyMessageAdapter(Context con) {
		this.context = con;
	}

	public void setlist(ArrayList<ItemMessage> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hoder = new Holder();
		convertView = LayoutInflater.from(context).inflate(R.layout.item_mymessage, null);
		hoder.tv_bt = (TextView) convertView.findViewById(R.id.textView_biaoti);
		hoder.tv_nr = (TextView) convertView.findViewById(R.id.textView_nr);
		hoder.tv_time = (TextView) convertView.findViewById(R.id.textView_time);
		hoder.imageView1 = (ImageView) convertView.findViewById(R.id.imageViewdian);
		ItemMessage messagebean = arrayList.get(position);
		if (messagebean != null) {
			if (messagebean.isIsRead()) {
				hoder.imageView1.setVisibility(View.GONE);
			}
			// String.valueOf turns a null value into the text "null" rather than throwing.
			hoder.tv_bt.setText(String.valueOf(messagebean.getMessageType()));
			hoder.tv_nr.setText(String.valueOf(messagebean.getContext()));
			// The creation date goes through Long.valueOf and is then formatted by ZYDateFormat
			// with a year-month-day hour:minute:second pattern.
			hoder.tv_time.setText(ZYDateFormat.getInstance().getDate(Long.valueOf(messagebean.getCreateDate()),"yyyy年MM月dd日 HH:mm:ss"));

		}
		return convertView;
	}

	private class Holder {
		TextView tv_bt, tv_nr, tv_time;
		ImageView imageView1;
	}

}
