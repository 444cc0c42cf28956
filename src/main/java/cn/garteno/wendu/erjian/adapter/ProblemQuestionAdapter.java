/*
 * Renders ItemProblem rows: the asker's avatar through ImageLoader, nickname, formatted creation
 * time, content, and a replied or unreplied label. ProblemMyAc passes in its own list, which the
 * adapter shares, so the rows follow whatever that activity has loaded when it calls
 * notifyDataSetChanged.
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
import cn.garteno.wendu.erjian.entity.ItemProblem;
import cn.garteno.wendu.erjian.util.ZYDateFormat;
import cn.zy.imageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Questions asked about a question: who asked, what, when, and whether a teacher has replied.
 */
public class ProblemQuestionAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<ItemProblem> arrayList;

	public ProblemQuestionAdapter(Activity activity, ArrayList<ItemProblem> list) {
		this.activity = activity;
		// Kept by reference: the activity changes the list and calls notifyDataSetChanged.
		this.arrayList = list;
	}

	@Override
	public int getCount() {
		// The shared list must be non-null, since its size is read directly.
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_problem, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_repaly = (TextView) convertView.findViewById(R.id.tv_repaly);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemProblem problem = arrayList.get(position);
		// Head images are loaded with Constants.IMAGE_DOWNLOADER_OPTIONS, the same options the
		// note and reply lists use.
		ImageLoader.getInstance().displayImage(problem.getUserHead(), holder.iv_head, Constants.IMAGE_DOWNLOADER_OPTIONS);
		holder.tv_name.setText(problem.getUserNick());
		// CreateDateUnix is formatted with the same full date-time pattern used by the note and
		// study record lists.
		holder.tv_time.setText(ZYDateFormat.getInstance().getDate(problem.getCreateDateUnix(), "yyyy年MM月dd日 HH:mm:ss"));
		holder.tv_content.setText(problem.getContent());
		// Both branches set the text and the colour, so a recycled row never keeps the other
		// state's label.
		if (problem.isIsReplied()) {
			holder.tv_repaly.setText("已回答");
			holder.tv_repaly.setTextColor(activity.getResources().getColor(R.color.green_deep));
		} else {
			holder.tv_repaly.setText("未回答");
			holder.tv_repaly.setTextColor(activity.getResources().getColor(R.color.grey_middle));
		}
		return convertView;
	}

	private class Holder {
		ImageView iv_head;
		TextView tv_name, tv_time, tv_content, tv_repaly;
	}
}
