/*
 * Shows one question received as a serialized ItemProblem under the key "date": the asker's nick,
 * the content and the creation time. If the question has reply content, the reply fields that sit
 * directly on ItemProblem become a single ItemProblemReply, which is shown in a one-row list.
 * Title and analytics calls follow the base activity's lifecycle.
 */
package cn.garteno.wendu.erjian.activity.problem;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.ProblemReplyAdapter;
import cn.garteno.wendu.erjian.entity.ItemProblem;
import cn.garteno.wendu.erjian.entity.ItemProblemReply;
import cn.garteno.wendu.erjian.util.ZYDateFormat;
import cn.garteno.wendu.erjian.view.ExtraListView;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 问题详情
 */
@SetContentView(R.layout.fragment_problem_detail)
public class ProblemQuestionDetailAc extends ZYActivity {

	@FindView
	private TextView textView1;

	@FindView
	private TextView textView2;

	@FindView
	private TextView textView3;

	@FindView
	private ExtraListView lv_relay;

	private ItemProblem mItemProblem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.wtxq);
		// The extra must be present, because setDate2View reads mItemProblem with no null check.
		mItemProblem = (ItemProblem) getIntent().getSerializableExtra("date");
		setDate2View();
	}

	private void setDate2View() {
		textView1.setText(mItemProblem.getUserNick());
		textView2.setText(mItemProblem.getContent());
		// The Unix creation time is formatted as year, month and day marked with Chinese
		// characters, followed by 24-hour time with seconds.
		textView3.setText(ZYDateFormat.getInstance().getDate(
				mItemProblem.getCreateDateUnix(), "yyyy年MM月dd日 HH:mm:ss"));
		// With empty reply content lv_relay gets no adapter and shows nothing. Otherwise the list
		// always holds exactly one reply, built from the reply fields on ItemProblem.
		if (!TextUtils.isEmpty(mItemProblem.getReplyContent())) {
			ArrayList<ItemProblemReply> itemProblemReplies = new ArrayList<ItemProblemReply>();
			itemProblemReplies.add(new ItemProblemReply(mItemProblem
					.getReplyTeacherName(), mItemProblem.getReplyTeacherHead(),
					mItemProblem.getReplyCreateDate(), mItemProblem
							.getReplyContent()));
			lv_relay.setAdapter(new ProblemReplyAdapter(mCurActivity,
					itemProblemReplies));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session that onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
