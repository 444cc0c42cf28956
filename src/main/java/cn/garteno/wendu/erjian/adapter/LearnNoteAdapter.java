/*
 * Renders ItemNote rows with avatar, nickname, formatted creation time and text, and forwards taps
 * on the edit and delete buttons to an AnswerCallBack. The adapter is the click listener for both
 * buttons of every row. Each button carries its row position as a tag, refreshed in getView, and
 * onClick reads it back to tell the callback which note was tapped. The buttons are shown only on
 * rows whose UserID, as text, equals the user ID stored in UserSPF.
 */
package cn.garteno.wendu.erjian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.entity.ItemNote;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.util.ZYDateFormat;
import cn.zy.imageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Everyone's notes on one question. The user's own notes get edit and delete buttons, which call
 * back answerCallBack(position, true) and answerCallBack(position, false).
 */
public class LearnNoteAdapter extends BaseAdapter implements View.OnClickListener {
	Activity activity;
	ArrayList<ItemNote> arrayList;
	AnswerCallBack callBack;

	public LearnNoteAdapter(Activity activity, ArrayList<ItemNote> list, AnswerCallBack callBack) {
		this.activity = activity;
		// Kept by reference: the activity changes the list and calls notifyDataSetChanged.
		this.arrayList = list;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, since its size is read directly.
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_learn_note, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
			holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			// Listeners are attached once per inflated row; on reuse only the tags and visibility
			// change.
			holder.btn_edit.setOnClickListener(this);
			holder.btn_delete.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ItemNote note = arrayList.get(position);
		ImageLoader.getInstance().displayImage(note.getUserHead(), holder.iv_head, Constants.IMAGE_DOWNLOADER_OPTIONS);
		holder.tv_name.setText(note.getUserNick());
		holder.tv_time.setText(ZYDateFormat.getInstance().getDate(note.getCreateDateUnix(), "yyyy年MM月dd日 HH:mm:ss"));
		holder.tv_content.setText(note.getContent());
		// The comparison is on strings: the note's UserID is turned into text (an ID of 42 becomes
		// "42") and matched against the saved user ID. Any other user's note hides both buttons.
		int visibility = String.valueOf(note.getUserID()).equals(UserSPF.getInstance().getUserId()) ? View.VISIBLE : View.GONE;
		holder.btn_edit.setVisibility(visibility);
		holder.btn_delete.setVisibility(visibility);
		// Tags must be reset on every bind, because a recycled button still holds the position of
		// the row it last showed.
		holder.btn_edit.setTag(position);
		holder.btn_delete.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:
			// The tag holds the boxed row position. true asks the callback to edit that note,
			// false to delete it.
			callBack.answerCallBack((Integer) v.getTag(), true);
			break;
		case R.id.btn_delete:
			callBack.answerCallBack((Integer) v.getTag(), false);
			break;
		default:
			break;
		}
	}

	private class Holder {
		ImageView iv_head;
		TextView tv_name, tv_time, tv_content;
		Button btn_edit, btn_delete;
	}
}
