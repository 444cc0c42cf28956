/*
 * Shows the signed-in user's notes in a pull-to-refresh list, loads them page by page from a notes
 * endpoint, and lets the user open a note's question or delete the note. A pull from the top,
 * onResume and the reload button set the paging state and call getNote. A pull from the bottom
 * sets lasid to the last note's ID and also calls getNote. Each successful response is added to
 * myNoteBeans, passed to the adapter, and updates the count in the title. Deletion runs from the
 * adapter callback, to the confirm dialog, to deleteNote. isClearDate and lasid must be set before
 * getNote, because the request and its response both read them.
 */
package cn.garteno.wendu.erjian.activity.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.question.QuestionbjxqAc;
import cn.garteno.wendu.erjian.adapter.MyNoteAdapter;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.dialog.TwoBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.MyNote;
import cn.garteno.wendu.erjian.entity.MyNoteBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the adapter's callback and both refresh listeners, so every list event comes back
 * into this activity.
 */
@SetContentView(R.layout.ac_note_my)
public class NoteMyAc extends ZYActivity implements AnswerCallBack,
		AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	MyNoteAdapter adapter;
	/**
	 * Title template with the note count, e.g. 12 gives "我的笔记(12)".
	 */
	private static final String TITLE_NAME = "我的笔记(%1$s)";
	@FindView
	private RelativeLayout jz;
	@FindView
	private Button djjz;
	@FindView
	private PullToRefreshView prv;
	/**
	 * Rows shown by the adapter; click, dialog and delete positions are used directly as indexes
	 * into this list.
	 */
	ArrayList<MyNoteBean> myNoteBeans = new ArrayList<MyNoteBean>();
	@FindView
	private ListView lv_content;

	/**
	 * Total count reported by the server, checked against the row count when pulling from the
	 * bottom.
	 */
	private int mNoteTotal = 0;
	private int mPageIndex = 1;
	/**
	 * True means the next successful response replaces the list and ends the header refresh; false
	 * means it appends and ends the footer refresh.
	 */
	private boolean isClearDate = false;
	/**
	 * Sent as LastID: 0 asks for the first page, otherwise it is the ID of the last note already
	 * loaded.
	 */
	private int lasid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByString(String.format(TITLE_NAME, mNoteTotal));
		// 下拉刷新控件初始化
		prv.setOnHeaderRefreshListener(this);
		// 上拉加载控件初始化
		prv.setOnFooterRefreshListener(this);
		adapter = new MyNoteAdapter(NoteMyAc.this, this);
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(NoteMyAc.this);
		// The listener field is set when the instance is created, so it already exists when the
		// dialog is built here.
		twoBtnDialog = new TwoBtnDialog(this, twoBtnDialoglister);
	}

	/**
	 * Count shown in the title: raised only through setname, lowered by one on each successful
	 * delete.
	 */
	int noteCount = 0;

	// 只在数量不小于当前数量时更新标题
	public void setname(int count) {
		// E.g. noteCount 5: a count of 3 changes nothing, while 7 updates the title to 7.
		if (count >= noteCount) {

			noteCount = count;

			setTitleByString(String.format(TITLE_NAME, noteCount));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen reloads from the first page, so changes made on other screens
		// show up.
		isClearDate = true;
		lasid = 0;
		getNote();
		// Paired with MobclickAgent.onPause in onPause to mark the analytics session.
		MobclickAgent.onResume(this);
	}

	// 获得笔记
	private void getNote() {
		network(new RequestString("http://questions.example/api/User/Notes",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						Gson gson = new Gson();
						BaseBean<MyNote> baseBean = gson.fromJson(arg0,
								new TypeToken<BaseBean<MyNote>>() {
								}.getType());
						// Status 0 means success; any other status shows the server's message.
						if (baseBean.getStatus() == 0) {
							if (isClearDate) {
								prv.onHeaderRefreshComplete();
							} else {
								prv.onFooterRefreshComplete();
							}

							// On a refresh, old rows are dropped before the new page is added.
							if (isClearDate && !myNoteBeans.isEmpty()) {
								myNoteBeans.clear();
								isClearDate = false;
							}
							myNoteBeans.addAll(baseBean.getData().getNotes());
							adapter.setList(myNoteBeans);
							mNoteTotal = baseBean.getData().getTotalCount();
							setname(mNoteTotal);
							// No rows: the list is hidden and the placeholder shows a disabled
							// "暂无笔记" button.
							if (lv_content.getCount() == 0) {
								jz.setVisibility(View.VISIBLE);
								prv.setVisibility(View.GONE);
								djjz.setText("暂无笔记");
								djjz.setEnabled(false);
							}
						} else {
							showToast(baseBean.getErrorMsg());

						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> m = new HashMap<String, String>();
				m.put("LastID", lasid + "");
				return m;
			}

			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				return getDefaultHeaders();
			}

		});

	}

	// 删除笔记
	public void deleteNote(final int position) {
		// The URL takes the NotesID of the row at position, read when the request is built.
		network(new RequestString(Request.Method.DELETE, "http://questions.example/api/User/Note/"
				+ myNoteBeans.get(position).getNotesID(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						BaseBean<?> baseBean = gson.fromJson(arg0,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (baseBean.getStatus() == 0) {
							showToast(getString(R.string.my_note_delete_succ));
							// Removes the same index the user confirmed in the dialog.
							myNoteBeans.remove(position);
							adapter.notifyDataSetChanged();
							// Pre-decrement, so the title shows the new count, e.g. 5 becomes 4.
							setTitleByString(String.format(TITLE_NAME,
									--noteCount));
							if (lv_content.getCount() == 0) {
								if (noteCount == 0) {
									jz.setVisibility(View.VISIBLE);
									prv.setVisibility(View.GONE);
									djjz.setText("暂无笔记");
									djjz.setEnabled(false);
								} else {
									// The count is still above zero, so the placeholder button is
									// left enabled and a tap reloads through onBtnClick.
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
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> m = new HashMap<String, String>();
				m.put("ID", String.valueOf(position));
				return m;
			}

			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				return getDefaultHeaders();
			}

		});

	}

	// 弹框的点击事件
	private TwoBtnDialog twoBtnDialog;
	private int notePosition;

	private View.OnClickListener twoBtnDialoglister = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			twoBtnDialog.dismiss();
			// Only the confirm button deletes; notePosition was stored by answerCallBack before
			// the dialog opened.
			if (view.getId() == R.id.btn_confirm) {
				deleteNote(notePosition);
			} else {
				twoBtnDialog.dismiss();

			}
		}
	};

	// 笔记点击回调
	@Override
	public void answerCallBack(int position, boolean istrue) {

		// Only a false flag opens the delete prompt; true calls are ignored here.
		if (!istrue) {
			notePosition = position;
			twoBtnDialog.show("是否删除笔记", "确定", "取消");
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isClearDate = false;
		lasid = myNoteBeans.get(lv_content.getCount() - 1).getNotesID();
		getNote();
		// Checked right after the request is sent, against the rows loaded so far.
		if (lv_content.getCount() >= mNoteTotal) {
			showToast("已无更多笔记");
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isClearDate = true;
		lasid = 0;
		getNote();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		MyNoteBean myNoteBean = myNoteBeans.get(arg2);
		Intent intent = new Intent(NoteMyAc.this, QuestionbjxqAc.class);
		intent.putExtra("id", myNoteBean.getQuestionID());
		startAc(intent);
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {

		// Shows the list again and requests the first page; isClearDate is false, so the rows are
		// appended.
		case R.id.djjz:
			jz.setVisibility(View.GONE);
			prv.setVisibility(View.VISIBLE);
			isClearDate = false;
			lasid = 0;
			getNote();
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
