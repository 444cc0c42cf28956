/*
 * Lists the questions for the question_id passed in the starting Intent and shows the server's
 * total count in the title. Each resume refetches the list, and isClearDate makes that response
 * replace the items instead of adding to them. The right button opens ProblemAddAc with both ids
 * it received. Tapping a replied question opens ProblemQuestionDetailAc with that ItemProblem;
 * tapping an unreplied one opens a one-button dialog instead.
 */
package cn.garteno.wendu.erjian.activity.problem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.ProblemQuestionAdapter;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemProblem;
import cn.garteno.wendu.erjian.entity.Problems;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 热门答疑
 */
@SetContentView(R.layout.fragment_problem_main)
public class ProblemQuestionAc extends ZYActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * The %1$s slot receives a count: 0 from initView, then the server's TotalCount after each
	 * successful load.
	 */
	private final String TITLE = "热门答疑(%1$s)";
	@FindView
	private ListView lv_content;

	@FindView
	private RelativeLayout jz;

	@FindView
	private Button textView1;

	private String question_id;
	private String subject_id;

	/**
	 * Holds the TotalCount of the last successful response; it is only used to build the title.
	 */
	private int mCountNum = 0;

	private OneBtnDialog mOneBtnDialog;

	/**
	 * Handed to the adapter in initView; responses change this list in place and then call
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private ArrayList<ItemProblem> mItemProblems = new ArrayList<ItemProblem>();
	private ProblemQuestionAdapter mQuestionAdapter;
	/**
	 * Set on every resume with a question_id and reset only after a clear, so the first response
	 * after a resume replaces the old items; if the list was already empty the flag stays true.
	 */
	private boolean isClearDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		question_id = getIntent().getStringExtra("question_id");
		subject_id = getIntent().getStringExtra("subject_id");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no question_id no request is sent, so the list stays empty and the title keeps a
		// count of 0.
		if (!TextUtils.isEmpty(question_id)) {
			isClearDate = true;
			getProblemQuestion();
		}
		MobclickAgent.onResume(this);
	}

	private void initView() {
		setTitleByString(String.format(TITLE, 0));
		setRightButton("我要提问", null);
		mQuestionAdapter = new ProblemQuestionAdapter(mCurActivity,
				mItemProblems);
		lv_content.setAdapter(mQuestionAdapter);
		lv_content.setOnItemClickListener(this);
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right: {
			Intent intent = new Intent(mCurActivity, ProblemAddAc.class);
			intent.putExtra("question_id", question_id);
			intent.putExtra("subject_id", subject_id);
			startAc(intent);
			break;
		}
		default:
			super.onBtnClick(v);
			break;
		}
	}

	/** 获取热门答疑 */
	private void getProblemQuestion() {
		// The id is appended after File.separator, which is "/" on Android; for question_id "12"
		// the path ends in Question/12.
		network(new RequestString(
				"http://api.example/api/Recommend/Problems/Question"
						+ File.separator + question_id,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<Problems> entity = gson.fromJson(
								response,
								new TypeToken<BaseBean<Problems>>() {
								}.getType());
						// Status 0 means success; a success whose Problems is null changes
						// nothing, not even the title.
						if (entity.getStatus() == 0) {
							if (entity.getData().getProblems() != null) {
								// Clearing only on the first response after a resume keeps the
								// items from being listed twice after the user returns to this
								// screen.
								if (isClearDate && !mItemProblems.isEmpty()) {
									mItemProblems.clear();
									isClearDate = false;
								}
								mItemProblems.addAll(entity.getData()
										.getProblems());
								mQuestionAdapter.notifyDataSetChanged();
								// The title shows the server's total, which can differ from the
								// number of items actually loaded.
								mCountNum = entity.getData().getTotalCount();
								setTitleByString(String.format(TITLE,
										mCountNum));
								// Reads the count after the add, so the empty panel with its
								// disabled "暂无答疑" button appears only when the server sent no
								// items at all.
								if (lv_content.getCount() == 0) {
									jz.setVisibility(View.VISIBLE);
									textView1.setText("暂无答疑");
									textView1.setEnabled(false);
								} else {
									jz.setVisibility(View.GONE);
								}
							}
						} else
							showToast(entity.getErrorMsg());
					}
				}, mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mItemProblems directly because no header views are added to lv_content
		// here.
		ItemProblem problem = mItemProblems.get(position);
		if (null != problem && problem.isIsReplied()) {
			Intent intent = new Intent(mCurActivity,
					ProblemQuestionDetailAc.class);
			// The key "date" must match what ProblemQuestionDetailAc reads with
			// getSerializableExtra, so ItemProblem travels as a Serializable.
			intent.putExtra("date", problem);
			startAc(intent);
		} else {
			// The dialog is built on the first tap on an unreplied item and reused after that.
			if (null == mOneBtnDialog)
				mOneBtnDialog = new OneBtnDialog(this, null);
			mOneBtnDialog.show("该问题还无人回答", null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
