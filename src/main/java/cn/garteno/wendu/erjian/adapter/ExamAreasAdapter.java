/*
 * Lists exam area names from a list handed over through setlist, one ItemEaxmArea name per row.
 * getCount treats a null list as empty, and getView fetches each row by position from that same
 * list. Rows are recycled through a Holder tag, so only the text changes on reuse.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.ItemEaxmArea;

import java.util.ArrayList;

/**
 * Exam areas (provinces), one name per row.
 */
public class ExamAreasAdapter extends BaseAdapter {
	Context context;
	ArrayList<ItemEaxmArea> arrayList;

	public ExamAreasAdapter(Context con) {
		this.context = con;
	}

	/**
	 * Keeps the given list reference; null (no cached areas) shows an empty list.
	 */
	public void setlist(ArrayList<ItemEaxmArea> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a null list this returns 0, so getView's arrayList.get is not reached.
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
			// A null parent means the row takes no layout params from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attribution, null);
			holder.textbkd = (TextView) convertView.findViewById(R.id.textbkd);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemEaxmArea area = arrayList.get(position);
		holder.textbkd.setText(area.getName());
		return convertView;
	}

	private class Holder {
		TextView textbkd;
	}
}
