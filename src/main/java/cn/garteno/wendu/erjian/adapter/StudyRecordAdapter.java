/*
 * Renders ItemStudyRecord rows with the practice kind, its memo and a formatted creation time. The
 * list given at construction is kept by reference, so the owner changes it and calls
 * notifyDataSetChanged to redraw. Rows are recycled through a Holder tag.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.ItemStudyRecord;
import cn.garteno.wendu.erjian.util.ZYDateFormat;

import java.util.ArrayList;

/**
 * Study records: kind of practice, its subject or exam name, and when it was done.
 */
public class StudyRecordAdapter extends BaseAdapter {
	Context context;
	ArrayList<ItemStudyRecord> arrayList;

	public StudyRecordAdapter(Context con, ArrayList<ItemStudyRecord> list) {
		this.context = con;
		// Kept by reference: the activity changes the list and calls notifyDataSetChanged.
		this.arrayList = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return arrayList.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_study_record, null);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemStudyRecord record = arrayList.get(position);
		holder.tv_type.setText(record.getTypeDesc());
		// The memo field supplies the subject or exam name shown as the row's name.
		holder.tv_name.setText(record.getMemo());
		// CreateDateUnix goes through ZYDateFormat with the same full date-time pattern as the
		// note and question lists.
		holder.tv_time.setText(ZYDateFormat.getInstance().getDate(record.getCreateDateUnix(), "yyyy年MM月dd日 HH:mm:ss"));
		return convertView;
	}

	private class Holder {
		TextView tv_type, tv_name, tv_time;
	}
}
