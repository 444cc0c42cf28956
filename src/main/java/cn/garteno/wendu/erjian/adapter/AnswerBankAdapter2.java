/*
 * Fills a grid of numbered cells, one per ItemSheet, from a list supplied through setList. Before
 * setList is called, or when it is given null, getCount returns 0, so getView is not reached.
 * Cells are recycled through a Holder kept in the view tag, so getView sets both the text colour
 * and the background on every call.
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
 * Answer-sheet cells of a test report, labelled with the question number No and coloured by the
 * D (answered) and C (correct) flags.
 */
public class AnswerBankAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<ItemSheet> list;

	public AnswerBankAdapter2(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<ItemSheet> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
			// With a null parent, the inflated cell takes no layout params from the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_answen_sheet, null);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemSheet itemSheet = list.get(position);
		// String.valueOf makes the number plain text, since setText(int) would instead look up a
		// string resource.
		holder.tv_number.setText(String.valueOf(itemSheet.getNo()));
		// Unanswered: grey text on a framed background; answered: white on green when correct,
		// on red when wrong.
		if (!itemSheet.isIsD()) {
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.grey_deep));
			holder.tv_number.setBackgroundResource(R.drawable.bg_white_fram_grey_middle);
		} else {
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.white));
			// Correctness is read only for answered cells; an unanswered cell is grey whatever its
			// C flag holds.
			if (itemSheet.isIsC()) {
				holder.tv_number.setBackgroundColor(context.getResources().getColor(R.color.green_deep));
			} else {
				holder.tv_number.setBackgroundColor(context.getResources().getColor(R.color.red));
			}
		}
		return convertView;
	}

	private class Holder {
		TextView tv_number;
	}

}
