/*
 * Shows the notes for one question in a pull-to-refresh list and lets the user add, edit or delete
 * them. Every load goes through getUserNotesQuestion, which sends a LastID cursor: 0 on resume and
 * on a header pull, and the id of the last row on a footer pull. The isClearDate flag tells the
 * response handler whether to replace or append to mItemNotes. Adding and editing open NoteAddAc
 * and NoteEditAc; because onResume reloads from LastID 0, their changes show on return. Deletion
 * removes the row in place, and the title carries the note count kept in maxNoteCount.
 */
package cn.garteno.wendu.erjian.activity.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.LearnNoteAdapter;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemNote;
import cn.garteno.wendu.erjian.entity.Notes;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.view.PullToRefreshView;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学习笔记
 * 
 * 
 */

@SetContentView(R.layout.fragment_learn_note)
public class NoteLearnAc extends ZYActivity implements AnswerCallBack,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Filled by String.format with the count, so 3 notes give "学习笔记(3)".
	 */
	private static final String TITLE_NAME = "学习笔记(%1$s)";// 头
	/**
	 * TotalCount from the most recent successful load; onFooterRefresh compares it with the row
	 * count.
	 */
	private int mCountNum = 0;
	@FindView
	private ListView listView1;// 全体笔记列表
	@FindView
	private Button djjz;// 点击加载
	private ArrayList<ItemNote> mItemNotes = new ArrayList<ItemNote>();
	private LearnNoteAdapter mLearnNoteAdapter;
	private int lasid = 0;// 已加载的最后一条笔记的id
	private int mPageIndex = 1;
	@FindView
	private PullToRefreshView prv;
	/* 是否是头部刷新 */
	private boolean isClearDate = false;
	private String question_id;
	private String subject_id;

	@FindView
	private RelativeLayout jz;// 点击加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		question_id = getIntent().getStringExtra("question_id");
		subject_id = getIntent().getStringExtra("subject_id");
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);
	}

	/**
	 * Highest count shown in the title. setname only raises it, and only a successful delete
	 * lowers it.
	 */
	int maxNoteCount = 0;

	/**
	 * 笔记条数
	 * 
	 * @param count
	 *            笔记数
	 */
	public void setname(int count) {
		// A count equal to the current one still rewrites the title, but a smaller one is ignored
		// here. For example, with 5 shown, a response of 4 keeps the title at 5.
		if (count >= maxNoteCount) {
			maxNoteCount = count;
			setTitleByString(String.format(TITLE_NAME, maxNoteCount));
		}
	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return from the add or edit screens. The list is
		// therefore reloaded from the start and replaced rather than appended.
		lasid = 0;
		isClearDate = true;
		getUserNotesQuestion();
		mLearnNoteAdapter = new LearnNoteAdapter(mCurActivity, mItemNotes, this);
		listView1.setAdapter(mLearnNoteAdapter);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void init() {// 本类初始化
		setTitleByString(String.format(TITLE_NAME, 0));
		setRightButton("添加笔记", null);
		mLearnNoteAdapter = new LearnNoteAdapter(mCurActivity, mItemNotes, this);
		listView1.setAdapter(mLearnNoteAdapter);

	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		// 点击加载
		case R.id.djjz:
			// Swaps the placeholder for the list and loads from LastID 0 in append mode.
			jz.setVisibility(View.GONE);
			prv.setVisibility(View.VISIBLE);
			isClearDate = false;
			lasid = 0;
			getUserNotesQuestion();
			break;
		// 添加笔记
		case R.id.btn_right:
			Intent intent = new Intent(mCurActivity, NoteAddAc.class);
			intent.putExtra("question_id", question_id);
			intent.putExtra("subject_id", subject_id);
			startAc(intent);
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}

	/**
	 * 题不同笔记列表
	 * 
	 */
	private void getUserNotesQuestion() {
		network(new RequestString("https://exam.example/api/User/Notes/Question/" + question_id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<Notes> baseBean = gson.fromJson(response,
								new TypeToken<BaseBean<Notes>>() {
								}.getType());
						if (baseBean.getStatus() == 0) {
							// The flag set by the caller decides which pull indicator to close.
							if (isClearDate) {
								prv.onHeaderRefreshComplete();
							} else {
								prv.onFooterRefreshComplete();
							}
							if (isClearDate) {
								// The list is cleared only when it has rows, and the flag resets
								// only then. On an empty list the flag stays true until a later
								// load finds rows to clear.
								if (!mItemNotes.isEmpty()) {
									mItemNotes.clear();
									isClearDate = false;
								}
							}
							// A TotalCount of 0 swaps the list for the placeholder and disables
							// its button with the no-notes text.
							if (baseBean.getData().getTotalCount() != 0) {
								jz.setVisibility(View.GONE);
								prv.setVisibility(View.VISIBLE);
							} else {
								jz.setVisibility(View.VISIBLE);
								prv.setVisibility(View.GONE);
								djjz.setText("暂无笔记");
								djjz.setEnabled(false);
							}
							mItemNotes.addAll(baseBean.getData().getNotes());
							mLearnNoteAdapter.notifyDataSetChanged();
							mCountNum = baseBean.getData().getTotalCount();
							setname(mCountNum);
						} else {
							// On failure both indicators are closed, whichever pull started the
							// request.
							prv.onHeaderRefreshComplete();
							prv.onFooterRefreshComplete();
							showToast(baseBean.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("LastID", lasid + "");
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return NoteLearnAc.this.getDefaultHeaders();
			}
		});

	}

	@Override
	public void answerCallBack(final int position, boolean isCorrect) {
		// The adapter reports an edit with true and a delete with false; position indexes
		// mItemNotes.
		if (isCorrect) {// 编辑
			Intent intent = new Intent(mCurActivity, NoteEditAc.class);
			intent.putExtra("note_id", mItemNotes.get(position).getNotesID());
			intent.putExtra("note_content", mItemNotes.get(position)
					.getContent());
			startAc(intent);
		} else { // 删除
			deleteMyNote(position);
		}
	}

	/**
	 * 删除笔记
	 * 
	 */
	private void deleteMyNote(final int position) {
		// The note is captured now and removed by reference later. If the list changes while the
		// request runs, the removal still takes this note rather than whatever sits at the old
		// position.
		final ItemNote note = mItemNotes.get(position);
		// File.separator is "/" on Android, so the path ends with a slash followed by the NotesID.
		network(new RequestString(Request.Method.DELETE, "https://exam.example/api/User/Note" + File.separator
				+ mItemNotes.get(position).getNotesID(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<Notes> baseBean = gson.fromJson(response,
								new TypeToken<BaseBean<Notes>>() {
								}.getType());
						if (baseBean.getStatus() == 0) {
							showToast(getString(R.string.my_note_delete_succ));
							mItemNotes.remove(note);
							mLearnNoteAdapter.notifyDataSetChanged();
							// The title count drops by one for each delete, for example from 5 to
							// 4, without asking the server for a new total.
							setTitleByString(String.format(TITLE_NAME,
									--maxNoteCount));
							if (listView1.getCount() == 0) {
								// When the last visible row goes, a zero count shows the disabled
								// no-notes placeholder. Otherwise the placeholder keeps its load
								// button enabled so the remaining notes can be fetched.
								if (maxNoteCount == 0) {
									jz.setVisibility(View.VISIBLE);
									prv.setVisibility(View.GONE);
									djjz.setText("暂无笔记");
									djjz.setEnabled(false);
								} else {
									jz.setVisibility(View.VISIBLE);
									prv.setVisibility(View.GONE);
								}
							}
						} else {
							showToast(baseBean.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return NoteLearnAc.this.getDefaultHeaders();
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isClearDate = false;
		// listView1 is backed by mItemNotes, so its last row gives the id used as the next LastID;
		// with no note loaded yet, LastID 0 loads the first page.
		lasid = listView1.getCount() == 0 ? 0 : mItemNotes.get(listView1.getCount() - 1).getNotesID();
		getUserNotesQuestion();
		// mCountNum holds the previous response's total, because the request above is
		// asynchronous; every note is shown once the list holds that many.
		if (listView1.getCount() >= mCountNum) {
			showToast("已无更多笔记");
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to LastID 0 with isClearDate set makes the response replace the list instead
		// of appending to it.
		isClearDate = true;
		lasid = 0;
		getUserNotesQuestion();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
