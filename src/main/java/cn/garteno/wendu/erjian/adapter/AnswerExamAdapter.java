/*
 * Fills an exam's answer-sheet grid with one numbered cell per ItemSheet, from a list given at
 * construction. The list reference is kept, so the caller can change it and call
 * notifyDataSetChanged to redraw. A Holder in each cell's tag lets recycled cells skip the
 * findViewById lookup.
 */
package cn.garteno.wendu.erjian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.entity.ItemSheet;

import java.util.ArrayList;

/**
 * Answer-sheet cells of an exam, labelled with the question number No. Answered cells are white on
 * green, unanswered ones grey on a framed background.
 */
public class AnswerExamAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ItemSheet> list;

	public AnswerExamAdapter(Context context, ArrayList<ItemSheet> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The constructor's list must be non-null, since its size is read directly.
		return list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_answen_sheet, null);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemSheet itemSheet = list.get(position);
		holder.tv_number.setText(String.valueOf(itemSheet.getNo()));
		// Only the answered flag is read, so every answered cell is green whether or not its
		// answer was right. Both branches set colour and background, so a recycled cell keeps
		// nothing from its last use.
		if (itemSheet.isIsD()) {
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_number.setBackgroundColor(context.getResources().getColor(R.color.green_deep));
		} else {
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.grey_deep));
			holder.tv_number.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
		}
		return convertView;
	}

	private class Holder {
		TextView tv_number;
	}

}
