/*
 * Runs a timed exam screen. It first asks the server for the exam status, then either loads one
 * group of questions plus the whole answer sheet, or offers to resume saved progress.
 * mItemQuestions holds only the current group, shown in a ViewPager. mItemSheets holds one sheet
 * item per question of the whole exam, matched to questions by question ID, and the adapter shares
 * both lists. A one-second Timer drives the elapsed clock through mTimerHandler, which also picks
 * the submit or leave dialog text. Submitting posts the full sheet with a score summed from the
 * correct items, and finish() stores the position, group and time in UserSPF for a later resume.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.sheet.AnswerSheetExamAc;
import cn.garteno.wendu.erjian.activity.test.TestReportExamAc;
import cn.garteno.wendu.erjian.adapter.QuestionExamDetailAdapter;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.callback.PopCallBack;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.dialog.TwoBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ExamStatus;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.ItemSheet;
import cn.garteno.wendu.erjian.entity.NightEvent;
import cn.garteno.wendu.erjian.entity.Questions;
import cn.garteno.wendu.erjian.entity.SheetRecord;
import cn.garteno.wendu.erjian.entity.Sheets;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.popwindow.SimpleHorizontalListPop;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request.Method;
import cn.zy.volley.Response;
import cn.zy.volley.VolleyError;
import cn.zy.volley.toolbox.JsonObjectRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SetContentView(R.layout.ac_question_exam_detail)
public class QuestionExamDetailAc extends ZYActivity implements PopCallBack, ViewPager.OnPageChangeListener,
		View.OnClickListener, AnswerCallBack {

	/**
	 * Questions per group fetched by getExams. Group index and pager position together give an
	 * overall number: group 2, item 3 gives (2-1)*15+3+1 = 19.
	 */
	public static final int PAGE_SIZE = 15;

	@FindView
	private Button btn_datika, btn_setting;

	@FindView
    private RelativeLayout rl_first;

	@FindView
	private CheckBox cb_biaoji;

	@FindView
	private TextView tv_count_down, tv_page, tv_type;

	@FindView
	private View bg_view;

	@FindView
	private ViewPager vp_content;

	private String exam_id, exam_name;

	@FindView
	private ProgressBar pb;

	@FindView
    private LinearLayout ll_main;

	/**
	 * Set by mTimerHandler when the dialog is shown: true only when every sheet item has an answer
	 * and a submit was asked for.
	 */
	boolean isFinishExa = false;

	/**
	 * Questions of the loaded group only; each successful getExams response clears and refills it.
	 */
	private ArrayList<ItemQuestion> mItemQuestions = new ArrayList<ItemQuestion>();
	/**
	 * Sheet items for the whole exam, appended with addAll by both answer sheet requests; nothing
	 * in this class clears it.
	 */
	private ArrayList<ItemSheet> mItemSheets = new ArrayList<ItemSheet>();

	private QuestionExamDetailAdapter mExamDetailAdapter;

	private SimpleHorizontalListPop horizontalListPop;

	@FindView
	private LinearLayout ll_bottom;

	/**
	 * Elapsed time counting up, not down: it starts at zero or at the hour and minute restored on
	 * resume, and mTimerHandler advances it.
	 */
	private int mTimeSecond, mTimeMinute, mTimeHour;

	private Timer mTimer;

	private float mScore;

	/**
	 * One-based group index sent as GroupIndex; every successful question response overwrites it
	 * with the server's value.
	 */
	private int mGroupIndex = 1;

	private TwoBtnDialog mFinishedDialog,mRelaodDialog;

	/**
	 * Question ID chosen on the answer sheet screen; -1 means no target, so getQuestionIndex falls
	 * back to index 0.
	 */
	private int mQuestionID = -1;

	/**
	 * Set true when a drag starts and false when the pager settles. Only a drag that goes back to
	 * idle without settling, such as pulling against the last page, can load the next group.
	 */
	private boolean isGetMore = false;

	private boolean isDataEnd;

	private OneBtnDialog mLoadingDialog;
	/**
	 * Request and result codes shared with AnswerSheetExamAc; onActivityResult acts only when both
	 * match.
	 */
	public static final int REQUEST_CODE_SHEET = 1111;
	public static final int RESULT_CODE_SHEET = 1112;
	/**
	 * Labels for the settings pop; positions 0 to 3 match the cases under tag 1 in popCallBack.
	 */
	private String[] type = { "夜间", "白天", "字大", "字小" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any request because show() and the getExams response both use it.
		mLoadingDialog = new OneBtnDialog(this, null);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		// Views and the adapter must exist before getExamStatus, since its responses update them.
		initView();
		getExamStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopCountTime also stores the elapsed hour and minute, so leaving the screen keeps the
		// time.
		stopCountTime();
	}

	private void initView() {
		// exam_id keys the requests and the stored time and group; exam_name keys the stored pager
		// position.
		exam_id = getIntent().getStringExtra("exam_id");
		exam_name=getIntent().getStringExtra("exam_name");
		setTitleByString(getIntent().getStringExtra("title"));
		setRightButton("交卷", null);
		tv_type.setText(exam_name);
		tv_count_down.setText(getString(R.string.time_countdown, 0, 0, 0));

		mExamDetailAdapter = new QuestionExamDetailAdapter(this, this,mItemQuestions, mItemSheets);
		vp_content.setAdapter(mExamDetailAdapter);
		vp_content.setOnPageChangeListener(this);

		// Copies the mark flag to every sheet item whose QID equals the current question's ID.
		// onPageSelected sets the box from the sheet, which fires this again with the same value.
		cb_biaoji
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						if (mItemQuestions.isEmpty()) {
							return;
						}
						ItemQuestion itemQuestion = mItemQuestions.get(vp_content.getCurrentItem());

						for (int j = 0,size_j = mItemSheets.size(); j < size_j; j++) {
							if(mItemSheets.get(j).getQID()==itemQuestion.getQuestionID()){
								mItemSheets.get(j).setIsM(isChecked);
							}
						}
					}
				});

		// The final 1 comes back as the tag in popCallBack and selects its page settings branch.
		horizontalListPop = new SimpleHorizontalListPop(this, type,
				this, 1);
		if (UserSPF.getInstance().isNight()) {
			initEveningUI();
		}
	}
	private void initEveningUI(){
		ll_main.setBackgroundResource(R.color.green_black);
		ll_bottom.setBackgroundResource(R.color.yjsc);
		rl_first.setBackgroundResource(R.color.green_black_light);

		btn_datika.setTextColor(getResources().getColor(R.color.green_black));
	    btn_setting.setTextColor(getResources().getColor(R.color.green_black));
	    cb_biaoji.setTextColor(getResources().getColor(R.color.green_black));
	}
	private void initDayUI(){
		ll_main.setBackgroundResource(R.color.grey_shallow);
		ll_bottom.setBackgroundResource(R.color.white);
		rl_first.setBackgroundResource(R.color.white);

		btn_datika.setTextColor(getResources().getColor(R.color.txt_white_green_press));
		btn_setting.setTextColor(getResources().getColor(R.color.txt_white_green_press));
		cb_biaoji.setTextColor(getResources().getColor(R.color.txt_white_green_press));
	}
	/**
	 * Creates the dialog on first use and closes any open copy. It then posts a check that every
	 * sheet item has at least one user answer (non-empty UIs) and sends message 1 with arg1 as 1
	 * or 0. mTimerHandler uses that and isFinishExam to pick the text. An empty sheet list counts
	 * as all done.
	 */
	private void showFinishedDialog() {
		if (mFinishedDialog == null) {
			mFinishedDialog = new TwoBtnDialog(this,this);
		}
		if (mFinishedDialog.isShowing()) {
			mFinishedDialog.dismiss();
		}
		mTimerHandler.post(new Runnable() {
			@Override
			public void run() {
				int is_finish = 1;
				for(ItemSheet itemSheet:mItemSheets){
					if(itemSheet.getUIs().size() == 0){
						is_finish = 0;
						break;
					}
				}
				Message msg = mTimerHandler.obtainMessage(1);
				msg.arg1=is_finish;
				mTimerHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * The back arrow and any unlisted view mean leaving with progress kept (isFinishExam false);
	 * only the right button means submitting.
	 */
	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_datika:

			// The answer sheet screen receives the whole sheet list and returns group, question ID
			// and page under RESULT_CODE_SHEET.
			Intent intent = new Intent(this, AnswerSheetExamAc.class);
			intent.putExtra("title", getTitleString());
			intent.putExtra("exam_id", exam_id);
			intent.putExtra("sheets", mItemSheets);
			startAc(intent, REQUEST_CODE_SHEET);
			break;
		case R.id.btn_setting:
			if (!horizontalListPop.isShowing()) {
				horizontalListPop.show(view);
				bg_view.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ibtn_left:
			isFinishExam = false;
			showFinishedDialog();
			break;
		case R.id.btn_right:
			isFinishExam = true;
			showFinishedDialog();
			break;
		default:
			isFinishExam = false;
			showFinishedDialog();
			break;
		}
	}
	/**
	 * datika = 1 tells the next label update to use sheetPage from the sheet screen. If the chosen
	 * question is in another group, getExams loads it and positions the pager once the data
	 * arrives; otherwise the pager moves at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_SHEET == requestCode) {
			if(RESULT_CODE_SHEET == resultCode){
				datika = 1;
				int groupIndex = data.getIntExtra("group_index", 0);
				mQuestionID = data.getIntExtra("question_id", 0);
				sheetPage = data.getIntExtra("page", 0);

				if(mGroupIndex!=groupIndex){
					mGroupIndex = groupIndex;
					getExams();
				}else{
					getQuestionIndex();
				}
		}
		}
	}
	/**
	 * Finds the position of mQuestionID in the loaded group, with 0 if it is -1 or not found. A
	 * restored startIndex is added unless the jump came from the answer sheet: startIndex 3 with a
	 * match at 2 gives item 5.
	 */
	private void getQuestionIndex(){
		int index = 0;
		if(-1!=mQuestionID){
			for (int i = 0,size = mItemQuestions.size(); i < size; i++) {
				if(mQuestionID==mItemQuestions.get(i).getQuestionID()){
					index = i;
					break;
				}
			}
		}
		if (startIndex < 0) {
			vp_content.setCurrentItem(index);
		} else {

			if (datika == 1) {
				vp_content.setCurrentItem(index);
			} else {
				vp_content.setCurrentItem(startIndex + index);
			}
		}
		tv_page.setText(sheetPage + "/" + mItemSheets.size());
		isDataEnd = true;
	}

    /**
     * Callback from the adapter after an answer. After a wrong answer it checks whether every
     * sheet item is answered and, if so, prepares the dialog and sets isFinishExam true without
     * showing it.
     */
    @Override
    public void answerCallBack(int position, boolean isCorrect) {
		if(!isCorrect){
			int isAllDone = 1;
			for (ItemSheet itemSheet : mItemSheets) {
				if (itemSheet.getUIs().size() == 0) {
					isAllDone = 0;
					break;
				}
			}

			if (isAllDone == 1) {
				if(mFinishedDialog==null){
					mFinishedDialog=new TwoBtnDialog(this,this);
				}
				if(mFinishedDialog.isShowing()){
					mFinishedDialog.dismiss();
				}
				isFinishExam = true;
			}
		}
		// The call passes the current index, so the pager stays on the same item.
		if((vp_content.getCurrentItem()+1)<mItemQuestions.size()){
			vp_content.setCurrentItem(vp_content.getCurrentItem());
		}
    }

	/**
	 * Chooses what the dialog's confirm does: true sends AnswerStatus 1 (submit), false sends 0
	 * (leave with progress kept).
	 */
	private boolean isFinishExam;
	/**
	 * Click handler for the finish dialog buttons; cancel only closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		mFinishedDialog.dismiss();
		if (v.getId() == R.id.btn_confirm) {
			if (isFinishExam) {
				if (isFinishExa) {
					saveExamAnswerSheet(1);
				} else {
					saveExamAnswerSheet(1);
				}
			} else {
				saveExamAnswerSheet(0);
			}
		} else if (v.getId() == R.id.btn_cancel) {

		}
	}
	/**
	 * One counter shared by all four retrying requests. Each error adds one and reissues the
	 * request until the count reaches 30; then a toast is shown and the count resets. Errors from
	 * different requests add to the same total.
	 */
	int retryCount=0;
	/**
	 * Fetches the exam's answer sheet and appends its items. The adapter and label are refreshed
	 * only when questions are loaded too, so with parallel loading whichever of this and getExams
	 * finishes last fills the screen.
	 */
	private void getExamAnswerSheet() {
        RequestString request = new RequestString(
                "http://quiz.api.example/api/Exam/AnswerSheet" + File.separator + exam_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean<Sheets> bean = gson.fromJson(response,
                                new TypeToken<BaseBean<Sheets>>() {
                                }.getType());
                        if (bean.getStatus() == 0) {
                            mItemSheets.addAll(bean.getData().getSheetItems());
                            if (mItemQuestions.size() > 0
                                    && mItemSheets.size() > 0) {
                                mExamDetailAdapter.notifyDataSetChanged();
                                // On a fresh start the label is computed from group and pager
                                // position. On redo (again) it uses the sheet number of the
                                // group's first question, and again is cleared afterwards.
                                if (!again) {
									tv_page.setText((mGroupIndex - 1)
											* PAGE_SIZE
											+ vp_content.getCurrentItem() + 1
											+ "/" + mItemSheets.size());
								} else {
									// The loop keeps the last matching item's number, or 0 if none
									// matches.
									int no=0;
									for (int j = 0,size_j = mItemSheets.size(); j < size_j; j++) {
										if(mItemSheets.get(j).getQID()==mItemQuestions.get(0).getQuestionID()){
											no = mItemSheets.get(j).getNo();
										}
									}
									tv_page.setText(no + "/" + mItemSheets.size());
								}
								again=false;
							}

                        } else {
                            showToast(bean.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
						retryCount++;
						if(retryCount>=30){
							showToast("亲 网络不给力，请重试！");
							retryCount=0;
						}else {
							getExamAnswerSheet();
						}
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }

        };
        network(request);
	}
	/**
	 * Resume path: fetches the user's saved sheet for this exam and appends it. Questions are then
	 * loaded through mReloadHandler.
	 */
	private void getExamAnswerSheetReLoad() {
        RequestString request = new RequestString(
                "http://quiz.api.example/api/User/AnswerSheet" + File.separator + exam_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

						Gson gson = new Gson();
                        BaseBean<Sheets> bean = gson.fromJson(response,
                                new TypeToken<BaseBean<Sheets>>() {
                                }.getType());
                        if (bean.getStatus() == 0) {
                            mItemSheets.addAll(bean.getData().getSheetItems());
							// Posting and then sending message 0 means getExams starts only after
							// the saved items are in mItemSheets, so its response can match
							// questions to sheet numbers.
							mReloadHandler.post(new Runnable() {

								@Override
								public void run() {

									for (int i = mItemSheets.size() - 1; i >= 0; i--) {
										ItemSheet itemSheet = mItemSheets.get(i);
										if (itemSheet.getUIs().size() > 0
												&& itemSheet.isIsD()) {
											break;
										}
									}
									mReloadHandler.sendEmptyMessage(0);
								}
							});

						} else {
                            showToast(bean.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

						retryCount++;
						if(retryCount>=30){
							showToast("亲 网络不给力，请重试！");
							retryCount=0;
						}else {
							getExamAnswerSheetReLoad();
						}
					}
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }

        };
        network(request);
	}

	/** 提交用户答题的对错答案 */
	private void saveExamAnswerSheet(int answer_status) {
		// The score is the sum of getScore over items flagged correct. Elapsed minutes drop the
		// seconds: 1 h 25 min gives 85.
		JSONObject jsonObject = new JSONObject();
		mScore = 0;
		for (int i = 0,len = mItemSheets.size(); i < len; i++) {
			if(mItemSheets.get(i).isIsC()){
				mScore += mItemSheets.get(i).getScore();
			}
		}

		try {
			jsonObject.put("ExamID", exam_id);
			jsonObject.put("ElapsedMinutes", String.valueOf(mTimeHour * 60 + mTimeMinute));
			jsonObject.put("Score", String.valueOf(mScore));
			jsonObject.put("AnswerStatus", String.valueOf(answer_status));
			JSONArray jsonArray = new JSONArray();
			for (ItemSheet itemSheet : mItemSheets) {
				JSONObject jsonObject2;
				jsonObject2 = new JSONObject();
				jsonObject2.put("No", itemSheet.getNo());
				jsonObject2.put("IsD", itemSheet.isIsD());
				jsonObject2.put("IsM", itemSheet.isIsM());
				jsonObject2.put("IsC", itemSheet.isIsC());
				jsonObject2.put("GpInx", itemSheet.getGpInx());
				jsonObject2.put("QID", itemSheet.getQID());
				jsonObject2.put("QInx", itemSheet.getQInx());
				jsonObject2.put("S", itemSheet.getScore());
				JSONArray jsonArray2 = new JSONArray();
				for (Integer integer : itemSheet.getUIs()) {
					jsonArray2.put(integer);
				}
				jsonObject2.put("UIs", jsonArray2);
				jsonArray.put(jsonObject2);
			}
			jsonObject.put("SheetItems", jsonArray);
			System.out.println("json==" + jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On success, a submit opens the report screen with time, score and the server's record
		// ID, then calls finish(), which stores the progress keys. A leave calls finishAc instead.
		JsonObjectRequest request = new JsonObjectRequest(
				"http://quiz.api.example/api/User/AnswerSheet", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						BaseBean<SheetRecord> bean = gson.fromJson(
								response.toString(),
								new TypeToken<BaseBean<SheetRecord>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							if (isFinishExam) {
								Intent intent = new Intent(mCurActivity,
										TestReportExamAc.class);
								intent.putExtra("hour", mTimeHour);
								intent.putExtra("minute", mTimeMinute);
								intent.putExtra("second", mTimeSecond);
								intent.putExtra("score", mScore);
								intent.putExtra("exam_id",exam_id);
								intent.putExtra("exam_name",exam_name);
								intent.putExtra("sheet_id",String.valueOf(bean.getData().getRecordId()));
								startAc(intent);
								finish();
							} else {
								finishAc();
							}
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}

		};
		network(request);
	}
	/**
	 * Sheet number of the question on screen, set by onPageSelected and stored under "page" by
	 * finish().
	 */
	int no=1;
	/**
	 * Loads the questions of group mGroupIndex. An empty list shows the server message and keeps
	 * the old group. Otherwise it replaces the questions and, only if sheet items exist, refreshes
	 * the adapter and positions the pager. It restarts the clock and updates the label.
	 */
	private void getExams() {
		RequestString request = new RequestString(
				"http://quiz.api.example/api/Questions/Exam"+exam_id, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Gson gson = new Gson();
						BaseBean<Questions> bean = gson.fromJson(response,
								new TypeToken<BaseBean<Questions>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							if (bean.getData().getQuestions().size() == 0) {
								showToast(bean.getErrorMsg());
								return;
							}
							mGroupIndex = bean.getData().getGroupIndex();
							if (!mItemQuestions.isEmpty()) {
								mItemQuestions.clear();
							}
							mItemQuestions.addAll(bean.getData().getQuestions());
							if (mItemQuestions.size() > 0&&mItemSheets.size()>0) {
								mExamDetailAdapter.notifyDataSetChanged();
								getQuestionIndex();
							}

							mItemQuestions.get(0).isIsFavorited();
							// stopCountTime runs first inside, so only one Timer ticks. The
							// counters are not reset, so time keeps running across groups.
							startCountTime();
							if(startIndex == -1){
								// -1 means no restored position, so the label is taken from the
								// first question.
								startIndex=0;
							}
							ItemQuestion itemQuestion = mItemQuestions.get(startIndex);
							int no= 0;
							for (int j = 0,size_j = mItemSheets.size(); j < size_j; j++) {
								if(mItemSheets.get(j).getQID()==itemQuestion.getQuestionID()){
									no=mItemSheets.get(j).getNo();
								}
							}
							// datika is consumed here, so only the first load after returning from
							// the answer sheet uses sheetPage.
							if(datika == 1) {
								tv_page.setText(sheetPage + "/" + mItemSheets.size());
								datika = 0;
							}else {
								tv_page.setText(no + "/" + mItemSheets.size());
							}
							mLoadingDialog.dismiss();
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//** 无网络 */
						retryCount++;
						if(retryCount>=30){
							showToast("亲 网络不给力，请重试！");
							retryCount=0;
						}else {
							System.out.println(retryCount);
							getExams();
						}
					}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}

			// With mGroupIndex 0 no parameters are sent; otherwise GroupIndex carries it.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = null;
				if(mGroupIndex==0){
				}else{
				   map=new HashMap<String, String>();
				   map.put("GroupIndex",String.valueOf(mGroupIndex));
				}
				return map;
			}

		};
		network(request);
	}
	/**是否重做**/
	boolean again=false;
	/**
	 * Pager position restored from UserSPF on resume; loading the next group sets it back to -1.
	 */
	int startIndex = -1;
	/**
	 * 1 between a jump from the answer sheet and the next label update.
	 */
	int datika = 0;
	boolean isget=true;
	/**
	 * Entry request. A data status of 0 asks whether to continue; any other value starts fresh,
	 * with questions and sheet requested in parallel.
	 */
	private void getExamStatus() {
        RequestString req = new RequestString(
                "http://quiz.api.example/api/User/ExamStatus" + File.separator + exam_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean<ExamStatus> bean = gson.fromJson(response,
								new TypeToken<BaseBean<ExamStatus>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							switch (bean.getData().getStatus()) {

								case 0:
									showReloadHintDialog();
									break;
								case 1:
								default:
									getExams();
									getExamAnswerSheet();
									break;
							}
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						retryCount++;
						if(retryCount>=30){
							showToast("亲 网络不给力，请重试！");
							retryCount=0;
						}else {
							System.out.println(retryCount);
							getExamStatus();
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		};

		network(req);
	}
    /**
     * Restored from the "page" key, which finish() writes from no.
     */
    int page=1;
	/**
	 * Runs after the resume sheet has loaded. It sets a provisional label from group and position,
	 * e.g. group 2, item 4 gives 20, then loads that group's questions.
	 */
	private Handler mReloadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(mItemSheets.size()>0){
				tv_page.setText((mGroupIndex - 1) * PAGE_SIZE + vp_content.getCurrentItem() + 1 + "/" + mItemSheets.size());
			}
			getExams();
			return false;
		}
	});
	/**
	 * Overall question number returned by the answer sheet screen.
	 */
	int sheetPage = 1;
	/**
	 * Continue restores the pager position, group, page and elapsed hour and minute, then loads
	 * the saved sheet, which in turn loads the questions. Redo starts over at group 1 with fresh
	 * requests. The dialog can't be cancelled, so one button must be chosen.
	 */
	private void showReloadHintDialog() {
		if (mRelaodDialog == null) {
			mRelaodDialog = new TwoBtnDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mRelaodDialog.dismiss();
					switch (v.getId()) {
						case R.id.btn_confirm:

							startIndex = UserSPF.getInstance().getid(exam_name+"");
							mGroupIndex = UserSPF.getInstance().getGroupIndex(exam_id);
							page = UserSPF.getInstance().getid("page");

							vp_content.setCurrentItem(startIndex);
							getExamAnswerSheetReLoad();
							// These are set before any response can run on the main thread, so the
							// clock that getExams starts continues from the stored time; seconds
							// start at zero.
							mTimeHour=UserSPF.getInstance().getksH(exam_id);
							mTimeMinute=UserSPF.getInstance().getksf(exam_id);

							break;

						case R.id.btn_cancel:
							mGroupIndex = 1;
							again=true;
							getExams();
							getExamAnswerSheet();
							break;
					}
				}
			});
		}
		mRelaodDialog.setCancelable(false);
          mRelaodDialog.show("是否继续上次进度?","继续","重做");
	}
    /**收藏试题*/
	private void getCollection(final String SubjectID, final int QuestionID) {
		RequestString req = new RequestString(Method.POST,"http://quiz.api.example/api/User/Collection",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> bean = gson.fromJson(response,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							showToast(getString(R.string.collect_success));
							mItemQuestions.get(vp_content.getCurrentItem()).setIsFavorited(true);
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				},mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("SubjectID", SubjectID);
				params.put("QuestionID", String.valueOf(QuestionID));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}


		};
		network(req);
	}
    /**取消收藏试题*/
	private void deleteCollection(int ID) {
		RequestString req = new RequestString(Method.DELETE,"http://quiz.api.example/api/User/Collection/"+String.valueOf(ID),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> bean = gson.fromJson(response,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							showToast(getString(R.string.uncollect_success));
							mItemQuestions.get(vp_content.getCurrentItem()).setIsFavorited(false);
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				},mErrorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}

		};
		network(req);
	}

	/**
	 * The Timer thread only posts message 0, so the counting and view updates run on the handler's
	 * thread. The zero delay makes the first tick add one second at once.
	 */
	private void startCountTime() {
		stopCountTime();
		mTimer = new Timer();

		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimerHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	/**
	 * Also called by startCountTime, so every group load stores the current hour and minute under
	 * exam_id.
	 */
	private void stopCountTime() {
		if (mTimer != null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
		UserSPF.getInstance().setkstimeH(exam_id, mTimeHour);
		UserSPF.getInstance().setkstimef(exam_id, mTimeMinute);
	}

	/**
	 * Created as a field while the activity is built, so it handles messages on the main thread's
	 * looper.
	 */
	private Handler mTimerHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Roll-over example: 0:59:59 gives second 60, then 0, and minute 60, then 0,
					// and hour 1, so 1:00:00.
					mTimeSecond+=1;
					if (mTimeSecond > 59) {
						mTimeSecond = 0;
						mTimeMinute++;
					}
					if (mTimeMinute > 59) {
						mTimeMinute = 0;
						mTimeHour++;
					}
					tv_count_down.setText(getString(R.string.time_countdown,
							mTimeHour, mTimeMinute, mTimeSecond));
					break;
				// arg1 is 1 when every item is answered. A submit asks for confirmation with the
				// matching text; a leave shows one text either way, saying the record is kept.
				case 1:
					if(msg.arg1==1) {
						if (isFinishExam) {
							isFinishExa = true;
							mFinishedDialog.show("题目已做完, 是否交卷？", "交卷", "取消");
						} else {
							isFinishExa = false;
							mFinishedDialog.show("系统将保留本次做题记录，再次返回可继续做题！", "确定", "");
						}
					}else {
						if (isFinishExam) {
							mFinishedDialog.show("题目未做完, 是否交卷？", "交卷", "取消");
						} else {
							mFinishedDialog.show("系统将保留本次做题记录，再次返回可继续做题！", "确定", "");
						}
					}
					break;
			}
			return false;
		}
	});

	/**
	 * Tag 1 is the settings pop. Night and day are stored in UserSPF and the screen is recolored.
	 * Text size changes are posted as a NightEvent on the default EventBus. The adapter is
	 * refreshed so pages redraw; tag 0 does nothing.
	 */
	@Override
	public void popCallBack(int position, String value, Object tag) {
		switch ((Integer) tag) {
			case 0:
				switch (position) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;
					case 3:
						break;
				}
				break;

			case 1:// 页面设置
				switch (position) {
					case 0://夜间
						UserSPF.getInstance().setNight(true);
                        initEveningUI();
						mExamDetailAdapter.notifyDataSetChanged();

						break;
					case 1://白天
						UserSPF.getInstance().setNight(false);
						initDayUI();
						mExamDetailAdapter.notifyDataSetChanged();
						break;
					case 2://字大
						EventBus.getDefault().post(new NightEvent(false,false,0));
						mExamDetailAdapter.notifyDataSetChanged();
						break;
					case 3://字小
						EventBus.getDefault().post(new NightEvent(false,true,0));
						mExamDetailAdapter.notifyDataSetChanged();
						break;
				}
				break;

		}
	}

	/**
	 * Stores what showReloadHintDialog reads on resume: page number, group under exam_id and pager
	 * position under exam_name. It also stores status 0 through setExeamStatus. The submit path
	 * reaches this too.
	 */
	@Override
	public void finish() {
		UserSPF.getInstance().setid("page", no);
		UserSPF.getInstance().setGroupIndex(exam_id,mGroupIndex);
		UserSPF.getInstance().setid(exam_name,vp_content.getCurrentItem());
		UserSPF.getInstance().setExeamStatus(exam_id,0);
		super.finish();
	}

	@Override
	public void popDismiss() {
		bg_view.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE://空闲
				// More questions remain while mGroupIndex*PAGE_SIZE is below the sheet count. With
				// 40 items, group 2 gives 30 < 40 and loads group 3; group 3 gives 45 and stops.
				if (isGetMore && vp_content.getCurrentItem() > 0&& mGroupIndex * PAGE_SIZE < mItemSheets.size()) {
					show();
					isDataEnd = false;
					vp_content.setCurrentItem(1);
					mGroupIndex++;
					startIndex= -1;
					getExams();
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING://拖动
				isGetMore = true;
				break;
			case ViewPager.SCROLL_STATE_SETTLING://滑动
				isGetMore = false;
				break;
		}
	}
	/**
	 * Dismissing first lets a dialog that is already shown take the new text.
	 */
	private void show(){
		mLoadingDialog.dismiss();
		mLoadingDialog.show("加载中");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Syncs the mark box from the first sheet item matching the question, and the page number from
	 * the last match.
	 */
	@Override
	public void onPageSelected(int position) {
		/**收藏*/
		mItemQuestions.get(position).isIsFavorited();
		ItemQuestion itemQuestion = mItemQuestions.get(position);
		for (int j = 0,size_j = mItemSheets.size(); j < size_j; j++) {
			if(mItemSheets.get(j).getQID()==itemQuestion.getQuestionID()){
				cb_biaoji.setChecked(mItemSheets.get(j).isIsM());
				break;
			}
		}
		for (int j = 0,size_j = mItemSheets.size(); j < size_j; j++) {
			if(mItemSheets.get(j).getQID()==itemQuestion.getQuestionID()){
				no = mItemSheets.get(j).getNo();
			}
		}
		tv_page.setText(no + "/"+mItemSheets.size());
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Reports the analytics session resume for this screen; onPause reports the pause.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
