/*
 * Shows the worked analysis of one test report as pages in a ViewPager. onCreate reads the sheet
 * and exam ids from the intent. getUserReportAnswerSheet then fills the static mItemSheets and
 * chains to getExams, which loads one question group, rebuilds the adapter and sets the "n/total"
 * page label. A drag past the end of a group, or a question picked on the answer-sheet screen,
 * changes mGroupIndex and calls getExams again. The two pop-ups report back through popCallBack by
 * tag, to open a follow-up screen or to switch the day/night colours.
 */
package cn.garteno.wendu.erjian.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYFragmentActivity;
import cn.garteno.wendu.erjian.activity.home.CorrectionActivity;
import cn.garteno.wendu.erjian.activity.note.NoteLearnAc;
import cn.garteno.wendu.erjian.activity.problem.ProblemQuestionAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExamDetailAc;
import cn.garteno.wendu.erjian.activity.sheet.AnswerSheetTestReportAc;
import cn.garteno.wendu.erjian.adapter.TestReportAnalysisAdapter;
import cn.garteno.wendu.erjian.callback.PopCallBack;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemSheet;
import cn.garteno.wendu.erjian.entity.Questions;
import cn.garteno.wendu.erjian.entity.Sheets;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.popwindow.SimpleHorizontalListPop;
import cn.garteno.wendu.erjian.popwindow.SimpleListPop;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request.Method;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SetContentView(R.layout.ac_question_exam_detail)
public class TestReportAnalysisAc extends ZYFragmentActivity implements ViewPager.OnPageChangeListener, PopCallBack{

	@FindView
	private RelativeLayout rl_first;
	@FindView
	private LinearLayout ll_bottom, ll_main;
	@FindView
	private TextView tv_type, tv_page;
	@FindView
	private Button btn_datika, btn_setting;
	@FindView
	private LinearLayout ll_count_time;
	@FindView
	private ViewPager vp_content;
	@FindView
	private CheckBox cb_biaoji;

	/**
	 * Holds only the currently loaded group; getExams replaces its contents each time, so
	 * ViewPager positions index this list, not the whole exam.
	 */
	private ArrayList<ItemQuestion> mItemQuestions = new ArrayList<ItemQuestion>();
	private OneBtnDialog mLoadingDialog;
	/**
	 * Is 1 when the "jiexi" extra is 1, as TestReportExamAc sends; onCreate then starts at group 1
	 * and getExams adds jx=1 to its parameters.
	 */
	private int gettype;
	/**
	 * A value of -1 means no question has been picked on the answer sheet, so getQuestionIndex
	 * shows position 0.
	 */
	private int mQuestionID = -1;
	/**
	 * Set when a drag starts and cleared when the pager settles, so only a drag that ends without
	 * settling, such as pulling against the last page of a group, leads to loading the next group.
	 */
	private boolean isGetMore = false;

	/**
	 * Overwritten by the group index that each successful getExams response returns; while it is
	 * 0, getExams sends no parameters.
	 */
	public int mGroupIndex;
	private int sheet_id, exam_id;
	private String exam_name;
	/**
	 * Static and shared by every instance; getUserReportAnswerSheet appends to it and finish
	 * clears it, so a later report does not inherit old entries.
	 */
	public static ArrayList<ItemSheet> mItemSheets = new ArrayList<ItemSheet>();

	@FindView
	private View bg_view;

	private String[] name = { "问题答疑", "学习笔记", "我要纠错" };
	private String[] type = { "夜间", "白天","字大", "字小" };

	private SimpleListPop pop;
	private SimpleHorizontalListPop horizontalListPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown only through show() when the next group loads; getExams dismisses it on success or
		// on an empty group.
		mLoadingDialog = new OneBtnDialog(this, null);
		mLoadingDialog.setCanceledOnTouchOutside(false);

		gettype = getIntent().getIntExtra("jiexi", 0);
		sheet_id = getIntent().getIntExtra("sheet_id", 0);
		exam_id = getIntent().getIntExtra("exam_id", 0);
		exam_name = getIntent().getStringExtra("exam_name");
		// Full-analysis mode starts at the first group, with the page number at 1 to match.
		if (gettype == 1) {
			mGroupIndex = 1;
			no = 1;
		}
		initView();
		// Sheets must load before questions, because getExams needs mItemSheets for page numbers;
		// it is started only from the sheet response.
		getUserReportAnswerSheet();
	}

	private void initView() {
		setTitleByString("全套解析");
		setRightImageButton(R.drawable.iv_i, null);
		ll_count_time.setVisibility(View.GONE);
		cb_biaoji.setVisibility(View.GONE);
		findViewById(R.id.cb_collect).setVisibility(View.VISIBLE);
		tv_type.setText(exam_name);

		vp_content.setOnPageChangeListener(this);

		// The last constructor argument is the tag that popCallBack switches on: 0 for this menu,
		// 1 for the settings pop-up.
		pop = new SimpleListPop(this, name, this, 0);
		horizontalListPop = new SimpleHorizontalListPop(this, type, this, 1);

		// The night preference lives in UserSPF, and popCallBack writes it.
		if (UserSPF.getInstance().isNight()) {
			initEveningUI();
		}
	}

	@Override
	public void finish() {
		// Clears the shared static list before leaving.
		mItemSheets.clear();
		super.finish();
	}

	private void initEveningUI() {
		ll_main.setBackgroundResource(R.color.green_black);
		ll_bottom.setBackgroundResource(R.color.green_deep);
		rl_first.setBackgroundResource(R.color.green_black_light);
		btn_datika.setTextColor(getResources().getColor(R.color.green_black));
		btn_setting.setTextColor(getResources().getColor(R.color.green_black));
	}

	private void initDayUI() {
		ll_main.setBackgroundResource(R.color.grey_shallow);
		ll_bottom.setBackgroundResource(R.color.white);
		rl_first.setBackgroundResource(R.color.white);
		btn_datika.setTextColor(getResources().getColor(
				R.color.txt_white_green_press));
		btn_setting.setTextColor(getResources().getColor(
				R.color.txt_white_green_press));
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.cb_collect:
			// A click before any group has loaded would otherwise index an empty list.
			if (mItemQuestions.isEmpty())
				break;
			// Toggles the favourite state of the question on screen; the local flag changes only
			// when the server reply reports success.
			if (!mItemQuestions.get(vp_content.getCurrentItem()).isIsFavorited())
				getCollection(exam_id, mItemQuestions.get(
						vp_content.getCurrentItem()).getQuestionID());
			else
				deleteCollection(mItemQuestions.get(vp_content.getCurrentItem())
						.getQuestionID());
			break;
		case R.id.btn_datika:
			Intent intent = new Intent(this, AnswerSheetTestReportAc.class);
			intent.putExtra("title", getTitleString());
			// Passes the whole sheet list to the answer-sheet screen; its choice comes back
			// through onActivityResult.
			intent.putExtra("sheets", mItemSheets);
			startAc(intent, QuestionExamDetailAc.REQUEST_CODE_SHEET);
			break;
		case R.id.btn_setting:
			if (!horizontalListPop.isShowing()) {
				horizontalListPop.show(v);
				// bg_view dims the screen while a pop-up is open, and popDismiss hides it again.
				bg_view.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ibtn_left:
			finishAc();
			break;
		case R.id.ibtn_right:
			if (!pop.isShowing()) {
				pop.show(v);
				bg_view.setVisibility(View.VISIBLE);
			}
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The answer sheet returns the chosen group, question id and page. A different group is
		// fetched first, and getExams then jumps to the question; the same group moves the pager
		// at once. datika makes getExams show sheetPage instead of working out the label.
		if (QuestionExamDetailAc.REQUEST_CODE_SHEET == requestCode && QuestionExamDetailAc.RESULT_CODE_SHEET == resultCode) {
			datika = 1;
			int groupIndex = data.getIntExtra("group_index", 0);
			mQuestionID = data.getIntExtra("question_id", 0);

			sheetPage = data.getIntExtra("page", 0);
			if (mGroupIndex != groupIndex) {
				mGroupIndex = groupIndex;
				getExams();
			} else {
				getQuestionIndex();
			}

		}
	}

	/**
	 * Finds mQuestionID in the loaded group by a linear scan and falls back to 0 if it is unset or
	 * missing. Example: with id 57 at index 3, the pager shows item 3 and the label reads
	 * sheetPage/total.
	 */
	private void getQuestionIndex() {
		int questionIndex = 0;
		if (-1 != mQuestionID) {
			int size = mItemQuestions.size();
			for (int i = 0; i < size; i++) {
				if (mQuestionID == mItemQuestions.get(i).getQuestionID()) {
					questionIndex = i;
					break;
				}
			}
		}
		vp_content.setCurrentItem(questionIndex);
		tv_page.setText(sheetPage + "/" + mItemSheets.size());
	}

	private void getUserReportAnswerSheet() {
		// Appends to mItemSheets instead of replacing it, so it relies on finish having cleared
		// the list.
		network(
				new RequestString("http://api.quizbank.example/api/User/ReportAnswerSheet"
						+ File.separator + sheet_id, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<Sheets> base = gson.fromJson(response,
								new TypeToken<BaseBean<Sheets>>() {
								}.getType());
						if (base.getStatus() == 0) {
							mItemSheets.addAll(base.getData().getSheetItems());
							// On first load the question list is still empty, so this branch is
							// skipped and getExams builds the adapter.
							if (mItemQuestions.size() > 0 && mItemSheets.size() > 0) {

								vp_content.setAdapter(new TestReportAnalysisAdapter(
										getSupportFragmentManager(),
										mItemQuestions));

							}
							getExams();
						} else {
							showToast(base.getErrorMsg());
						}
					}
				}, mErrorListener) {
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return getDefaultHeaders();
					}
				});
	}

	private void get(String string) {
		showToast(string);
	}

	/**
	 * Fetches one question group of exam_id. On success it replaces mItemQuestions, takes
	 * mGroupIndex from the response, rebuilds the adapter, restores any chosen question and sets
	 * the page label.
	 */
	private void getExams() {
		network(new RequestString("http://api.quizbank.example/api/Questions/Exam" + exam_id,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<Questions> base = gson.fromJson(response,
								new TypeToken<BaseBean<Questions>>() {
								}.getType());
						if (base.getStatus() == 0) {
							// An empty group only closes the dialog and leaves the current pages
							// and mGroupIndex as they were.
							if (base.getData().getQuestions().isEmpty()) {
								mLoadingDialog.dismiss();
								return;
							}
							vp_content.removeAllViewsInLayout();
							mGroupIndex = base.getData().getGroupIndex();
							if (!mItemQuestions.isEmpty())
								mItemQuestions.clear();
							mItemQuestions.addAll(base.getData().getQuestions());
							if (mItemQuestions.size() > 0
									&& mItemSheets.size() > 0) {

								vp_content.setAdapter(new TestReportAnalysisAdapter(
										getSupportFragmentManager(),
										mItemQuestions));
								getQuestionIndex();

							}

							// startIndex changes only here, so the label is always worked out for
							// the group's first question.
							if (startIndex == -1) {
								startIndex = 0;
							}
							ItemQuestion item = mItemQuestions.get(startIndex);
							int no = 0;
							int size = mItemSheets.size();
							// Looks up that question's sheet number; the last match wins, and no
							// stays 0 if nothing matches. Example: first question QID 812 whose
							// sheet entry has No 21 gives "21/total".
							for (int i = 0; i < size; i++) {
								if (mItemSheets.get(i).getQID() == item
										.getQuestionID()) {
									no = mItemSheets.get(i).getNo();
								}
							}
							// After a jump from the answer sheet, the chosen page is shown once;
							// the flag then resets so later loads work out the label again.
							if (datika == 1) {
								tv_page.setText(sheetPage + "/"
										+ mItemSheets.size());
								datika = 0;
							} else {
								tv_page.setText(no + "/" + mItemSheets.size());
							}
							mLoadingDialog.dismiss();
						} else {
							showToast(base.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// With mGroupIndex 0 the map stays null and no group is sent; jx is added only in
				// full-analysis mode.
				Map<String, String> params = null;
				if (mGroupIndex != 0) {
					params = new HashMap<String, String>();
					params.put("GroupIndex", String.valueOf(mGroupIndex));
					if (gettype == 1) {
						params.put("jx", "1");
					}
				}

				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		});
	}

	/**
	 * 添加收藏
	 * 
	 * @param SubjectID
	 * @param QuestionID
	 */
	private void getCollection(final int SubjectID, final int QuestionID) {
		// Posts SubjectID and QuestionID; on success each loaded copy of that question is marked
		// favourite, so the next click on the checkbox deletes it.
		network(new RequestString(Method.POST, "http://api.quizbank.example/api/User/Collection",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> base = gson.fromJson(response,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (base.getStatus() == 0) {
							showToast(getString(R.string.collect_success));
							for (ItemQuestion item : mItemQuestions) {
								if (item.getQuestionID() == QuestionID)
									item.setIsFavorited(true);
							}
						} else {
							showToast(base.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("SubjectID", String.valueOf(SubjectID));
				map.put("QuestionID", String.valueOf(QuestionID));
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		});
	}

	private void deleteCollection(int ID) {
		// The question id goes in the path; on success the favourite flag is cleared on each
		// matching loaded question.
		network(new RequestString(Method.DELETE,
				"http://api.quizbank.example/api/User/Collection/" + String.valueOf(ID),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> base = gson.fromJson(response,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (base.getStatus() == 0) {
							showToast(getString(R.string.uncollect_success));
							for (ItemQuestion item : mItemQuestions) {
								if (item.getQuestionID() == ID)
									item.setIsFavorited(false);
							}
						} else {
							showToast(base.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		});
	}

	@Override
	public void popCallBack(int position, String value, Object tag) {
		// Tag 0 opens a follow-up screen for the current question, and tag 1 changes the colour
		// scheme.
		switch ((Integer) tag) {
		case 0:
			if (mItemQuestions.isEmpty())
				break;
			Intent intent = new Intent();
			// Both ids are sent as strings, while this activity received them as ints.
			intent.putExtra("question_id",
					String.valueOf(mItemQuestions.get(vp_content
							.getCurrentItem()).getQuestionID()));
			intent.putExtra("subject_id", String.valueOf(exam_id));
			switch (position) {
			case 0:
				intent.setClass(mCurActivity, ProblemQuestionAc.class);
				startAc(intent);
				break;
			case 1:
				intent.setClass(mCurActivity, NoteLearnAc.class);
				startAc(intent);
				break;

			case 2:
				intent.setClass(mCurActivity, CorrectionActivity.class);
				startAc(intent);
				break;

			}
			break;

		case 1:
			switch (position) {
			case 0:// 夜间
				// The choice is stored before recolouring, so initView applies it on the next
				// visit.
				UserSPF.getInstance().setNight(true);
				initEveningUI();
				break;
			case 1:// 白天
				UserSPF.getInstance().setNight(false);
				initDayUI();
				break;
			}
			break;

		}

	}

	@Override
	public void popDismiss() {
		bg_view.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

		switch (arg0) {
		case ViewPager.SCROLL_STATE_IDLE:

			if (isGetMore && vp_content.getCurrentItem() > 0) {

				// Loads another group only while sheet entries remain beyond the groups loaded so
				// far. Example: with PAGE_SIZE 20 and 45 sheets, group 2 loads (20<45), then group
				// 3 (40<45), and at group 3 the check 60<45 fails.
				if (mGroupIndex * QuestionExamDetailAc.PAGE_SIZE < mItemSheets.size()) {
					show();
					mGroupIndex++;
					getExams();
				}
			}
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			isGetMore = true;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			isGetMore = false;
			break;

		default:
			break;

		}
	}

	/**
	 * Dismisses any dialog already showing, then shows it with the loading text.
	 */
	private void show() {
		mLoadingDialog.dismiss();
		mLoadingDialog.show("加载中");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Resets the label from the sheet entry whose QID matches the selected question; no keeps
		// its previous value if nothing matches.
		ItemQuestion item = mItemQuestions.get(arg0);
		cb_biaoji.setChecked(mItemSheets.get(arg0).isIsM());

		int size = mItemSheets.size();
		for (int i = 0; i < size; i++) {
			if (mItemSheets.get(i).getQID() == item.getQuestionID()) {
				no = mItemSheets.get(i).getNo();
			}
		}
		tv_page.setText(no + "/" + mItemSheets.size());
	}

	/**
	 * Page-label state shared by onActivityResult, getExams and onPageSelected.
	 */
	int datika = 0;
	int sheetPage = 1;
	int startIndex = -1;
	int no = 1;
}
