/*
 * Renders the replies to one asked question: the teacher's avatar through ImageLoader, name,
 * formatted date and reply text. The list given at construction is kept by reference. Rows are
 * recycled through a Holder tag, and every field is rewritten on each bind.
 */
package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.entity.ItemProblemReply;
import cn.garteno.wendu.erjian.util.ZYDateFormat;
import cn.zy.imageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Teachers' replies to an asked question: head, name, date and reply text.
 */
public class ProblemReplyAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<ItemProblemReply> arrayList;

	public ProblemReplyAdapter(Activity activity, ArrayList<ItemProblemReply> list) {
		this.activity = activity;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_problem_detail, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemProblemReply reply = arrayList.get(position);
		ImageLoader.getInstance().displayImage(reply.getTeacherHead(), holder.iv_head, Constants.IMAGE_DOWNLOADER_OPTIONS);
		holder.tv_name.setText(reply.getTeacherName());
		// The date comes from getCreateDate rather than a ...Unix getter, and is passed to the
		// same formatter and pattern as the other lists.
		holder.tv_time.setText(ZYDateFormat.getInstance().getDate(reply.getCreateDate(), "yyyy年MM月dd日 HH:mm:ss"));
		holder.tv_content.setText(reply.getContent());
		return convertView;
	}

	private class Holder {
		ImageView iv_head;
		TextView tv_name, tv_time, tv_content;
	}
}
