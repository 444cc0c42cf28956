/*
 * Renders ItemTestInfo rows with title, summary and date, from a list handed over through setlist,
 * which also triggers a redraw. getCount treats a null list as empty, so nothing is drawn until
 * data arrives. Rows are recycled through a Holder tag, so each bind rewrites all three texts.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.ItemTestInfo;

import java.util.ArrayList;

/**
 * Exam news: title, summary and date of each item.
 */
public class TestinformAdapter extends BaseAdapter {
	Context context;
	ArrayList<ItemTestInfo> arrayList;

	public TestinformAdapter(Context con) {
		this.context = con;
	}

	public void setlist(ArrayList<ItemTestInfo> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView's arrayList.get is not reached.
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_test_info, null);
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemTestInfo info = arrayList.get(position);
		holder.textView1.setText(info.getTitle());
		holder.textView2.setText(info.getSummary());
		// CreateDate is shown as given, without the ZYDateFormat step the other lists use.
		holder.textView3.setText(info.getCreateDate());
		return convertView;
	}

	private class Holder {
		TextView textView1, textView2, textView3;
	}
}
