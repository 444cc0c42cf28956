/*
 * Shows the user's own MyNoteBean notes, each with question name, text and formatted date, from a
 * list supplied through setList; a null list shows as empty. Every row's delete button uses this
 * adapter as its click listener and carries the row position as its tag. onClick hands that
 * position to the AnswerCallBack with false.
 */
package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.entity.MyNoteBean;
import cn.garteno.wendu.erjian.util.ZYDateFormat;

import java.util.ArrayList;

/**
 * The user's own notes: question, note text and date. The delete button calls back
 * answerCallBack(position, false); a tap on the row itself reaches the list's item click.
 */
public class MyNoteAdapter extends BaseAdapter implements View.OnClickListener {
	Activity activity;
	ArrayList<MyNoteBean> arrayList;
	AnswerCallBack callBack;

	public MyNoteAdapter(Activity activity, AnswerCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	public void setList(ArrayList<MyNoteBean> list) {
		this.arrayList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is not reached before setList supplies data.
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_note, null);
			holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			// The listener is attached once per inflated row; reuse only updates the tag.
			holder.btn_delete.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyNoteBean note = arrayList.get(position);
		holder.tv_question.setText(note.getQuestionName());
		holder.tv_content.setText(note.getContent());
		holder.tv_time.setText(ZYDateFormat.getInstance().getDate(note.getCreateDateUnix(), "yyyy年MM月dd日 HH:mm:ss"));
		// The tag is reset on each bind, because a recycled button would otherwise report the row
		// it last showed.
		holder.btn_delete.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the delete buttons use this listener, so there is no check on the view ID and the
		// flag is always false.
		callBack.answerCallBack((Integer) v.getTag(), false);
	}

	private class Holder {
		TextView tv_question, tv_content, tv_time;
		Button btn_delete;
	}
}
