/*
 * Shows one group of practice questions from the server in a swipeable pager, where the user
 * answers, favourites, switches night/day and font size, and opens related screens for the current
 * question. onCreate picks the request URL and question type from the launch title and subject id,
 * then getQuestions fills mItemQuestions and installs a new pager adapter; the page counter and
 * favourite box follow the current page. Answers come back from the pages through answerCallBack
 * and are posted with mGroupIndex. One two-button dialog, steered by istj and lkorzl, either loads
 * the next group or leaves. Leaving saves the group and page in UserSPF, and the back and leave
 * paths first ask the server to advance the group index.
 */
package cn.garteno.wendu.erjian.activity.question;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYFragmentActivity;
import cn.garteno.wendu.erjian.activity.home.CorrectionActivity;
import cn.garteno.wendu.erjian.activity.note.NoteLearnAc;
import cn.garteno.wendu.erjian.activity.problem.ProblemQuestionAc;
import cn.garteno.wendu.erjian.activity.sheet.AnswerSheetBankAc;
import cn.garteno.wendu.erjian.adapter.QuestionBankDetailAdapter;
import cn.garteno.wendu.erjian.callback.AnswerCallBack;
import cn.garteno.wendu.erjian.callback.PopCallBack;
import cn.garteno.wendu.erjian.dialog.TwoBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ItemQuestion;
import cn.garteno.wendu.erjian.entity.NightEvent;
import cn.garteno.wendu.erjian.entity.Questions;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.popwindow.SimpleHorizontalListPop;
import cn.garteno.wendu.erjian.popwindow.SimpleListPop;
import cn.garteno.wendu.erjian.util.ExerciseQuestionSPF;
import cn.garteno.wendu.erjian.util.QuestionSPF;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request.Method;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SetContentView(R.layout.ac_question_bank_detail)
public class QuestionBankDetailAc extends ZYFragmentActivity implements
		PopCallBack, ViewPager.OnPageChangeListener, AnswerCallBack {

	@FindView
	private ViewPager vp_content;
	@FindView
	private TextView tv_page, tv_type;
	@FindView
	private Button btn_delete, btn_setting, btn_datika, btn_right;
	@FindView
	private CheckBox cb_collect;
	@FindView
	private LinearLayout ll_bottom, ll_main, nr;
	@FindView
	private RelativeLayout rl_first, zhiyin;
	@FindView
	private EditText ed_search;
	@FindView
	private Button butzhiy;

	/**
	 * Questions of the current group, replaced in place on each load; the adapter, the counter and
	 * the favourite handlers all read this one list.
	 */
	private ArrayList<ItemQuestion> mItemQuestions = new ArrayList<ItemQuestion>();
	private SimpleHorizontalListPop horizontalListPop;
	private SimpleListPop pop;
	@FindView
	private View bg_view;

	/**
	 * Menu labels; popCallBack positions follow these arrays' order.
	 */
	private String[] name = { "热门答疑", "学习笔记", "我要纠错" }, type = { "夜间",
			"白天", "字大", "字小" };
	private TwoBtnDialog mTwoBtnDialog;
	private String subject_id;
	private String subject_name;
	/**
	 * Group number last reported by the server, sent back in the answer and reload requests and
	 * used to build the group-advance path.
	 */
	private int mGroupIndex = 0;

	private String mNetField;
	private int mQuestionType;
	/**
	 * Set just before the dialog is shown: istj true means "leave" must advance the group first,
	 * and lkorzl 0 means "confirm" loads the next group.
	 */
	boolean istj;
	int lkorzl;
	boolean isFirstLoad;

	/**
	 * True only between a drag starting and a settle; a drag that ends without settling leaves it
	 * true.
	 */
	private boolean isGetMore = false;
	/**
	 * Page shown on the counter after a load; reset to 0 when a new group starts.
	 */
	int index;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExerciseQuestionSPF.getInstance().clear();

		//第一次安装，指引页面
		final Dialog dialog = new Dialog(QuestionBankDetailAc.this,R.style.Dialog_Fullscreen);
		View v = LayoutInflater.from(QuestionBankDetailAc.this).inflate(R.layout.zhiyin,null);
		LinearLayout lin = (LinearLayout)v.findViewById(R.id.zhiying);
		dialog.setContentView(v);
		dialog.setCancelable(false);
		if(UserSPF.getInstance().IsFirstLauncher2()) {
			dialog.show();
			lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					UserSPF.getInstance().setFirstLauncher2(false);
				}
			});
		}
		// Makes the first getQuestions send no parameters.
		isFirstLoad = true;
		initView();
		// Type 3 or 4 for example questions, chosen by subject id; otherwise type 1 with the
		// subject id appended to the path. The type is also reused in the group-advance path.
		if (getTitleString().equals("典型例题")) {
			if (subject_id.equals("Fallibility")) {
				mNetField = "http://quiz.example/api/Questions/Fallibility";
				mQuestionType = 4;

			} else {
				mNetField = "http://quiz.example/api/Questions/Frequent";
				mQuestionType = 3;
			}
		} else {
			mNetField = "http://quiz.example/api/Questions/Subject"
					+ subject_id;
			mQuestionType = 1;
		}
		getQuestions();
	}

	public void initView() {
		// Must run before onCreate reads subject_id to pick the URL.
		subject_id = getIntent().getStringExtra("subject_id");
		subject_name = getIntent().getStringExtra("subject_name");
		setTitleByString(getIntent().getStringExtra("title"));
		tv_type.setText(subject_name);

		setRightImageButton(R.drawable.iv_i, null);

		vp_content.setOnPageChangeListener(this);
		// Keeps one page on each side of the current one alive in the pager.
		vp_content.setOffscreenPageLimit(1);

		// The last argument is the tag that popCallBack switches on: 0 for this list, 1 for the
		// display-settings list.
		pop = new SimpleListPop(this, name, this, 0);
		horizontalListPop = new SimpleHorizontalListPop(this, type, this, 1);
		if (UserSPF.getInstance().isNight()) {
			initEveningUI();

		}
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_datika:
			Intent intent = new Intent(QuestionBankDetailAc.this,
					AnswerSheetBankAc.class);
			intent.putExtra("title", getTitleString());
			intent.putExtra("group_id", subject_id);
			intent.putExtra("questions", mItemQuestions);
			// Reuses QuestionExamDetailAc's request code, which onActivityResult checks to jump to
			// the chosen page.
			startAc(intent, QuestionExamDetailAc.REQUEST_CODE_SHEET);
			break;
		case R.id.cb_collect:
			// "0/0" is the counter before any question is loaded, so nothing is sent then.
			// Otherwise a question not yet favourited is added with POST, and anything else is
			// removed with DELETE.
			if (!tv_page.getText().toString().equals("0/0")) {
				if (mItemQuestions != null
						&& mItemQuestions.size() > vp_content.getCurrentItem()
						&& !mItemQuestions.get(vp_content.getCurrentItem())
								.isIsFavorited()) {
					getCollection(subject_id, mItemQuestions.get(
							vp_content.getCurrentItem()).getQuestionID());
				} else {
					deleteCollection(mItemQuestions.get(vp_content
							.getCurrentItem()).getQuestionID());
				}
			}
			break;
		case R.id.btn_setting:
			if (!horizontalListPop.isShowing()) {
				horizontalListPop.show(view);
				bg_view.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ibtn_right:
			if (!pop.isShowing()) {
				pop.show(view);
				bg_view.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.ibtn_left:
			// lkorzl 1 makes "confirm" only dismiss the dialog; istj false makes "leave" finish
			// without the server call.
			showLeaveHintDialog("是否离开本练习组？", "返回", "离开");
			istj = false;
			lkorzl = 1;
			break;
		default:
			super.onBtnClick(view);
			break;
		}
	}

	private void showLeaveHintDialog(String first, String second, String third) {
		if (mTwoBtnDialog == null) {
			mTwoBtnDialog = new TwoBtnDialog(mCurActivity, mTwoBtnDialogListener);
		}
		mTwoBtnDialog.show(first, second, third);
	}

	private View.OnClickListener mTwoBtnDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The confirm button either starts the next group (lkorzl 0) or keeps the user here;
			// the other button clears QuestionSPF and leaves, advancing the group first when the
			// dialog came from the end-of-pages prompt.
			mTwoBtnDialog.dismiss();
			if (v.getId() == R.id.btn_confirm) {
				if (lkorzl == 0) {
					// "zlyz" 11 makes the first page of the new group clear the old answers.
					UserSPF.getInstance().setid("zlyz",11);
					// index is reset so the counter of the new group starts at 1.
					mGroupIndex += 1;
					index = 0;
					getQuestions();
				}

			} else {
				QuestionSPF.getInstance().clear();
				if (istj) {
					getQuestionSetGroupIndex();
				} else {
					finishAc();
				}

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (QuestionExamDetailAc.REQUEST_CODE_SHEET == requestCode
				&& QuestionExamDetailAc.RESULT_CODE_SHEET == resultCode) {

			// The sheet returns the chosen page as "index"; if it is absent, the pager stays where
			// it is.
			vp_content.setCurrentItem(data.getIntExtra("index",
					vp_content.getCurrentItem()));
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the screen closes only when the group-advance request succeeds.
		QuestionSPF.getInstance().clear();
		getQuestionSetGroupIndex();
	}

	/**
	 * 初始化夜间模式的UI
	 */
	private void initEveningUI() {
		ll_main.setBackgroundResource(R.color.green_black);
		ll_bottom.setBackgroundResource(R.color.yjsc);
		rl_first.setBackgroundResource(R.color.green_black_light);

		cb_collect.setTextColor(getResources().getColor(R.color.green_black));
		btn_datika.setTextColor(getResources().getColor(R.color.green_black));
		btn_delete.setTextColor(getResources().getColor(R.color.green_black));
		btn_setting.setTextColor(getResources().getColor(R.color.green_black));
	}

	/**
	 * 初始化日间模式UI
	 */
	private void initDayUI() {
		ll_main.setBackgroundResource(R.color.grey_shallow);
		ll_bottom.setBackgroundResource(R.color.white);
		rl_first.setBackgroundResource(R.color.white);

		cb_collect.setTextColor(getResources().getColor(R.color.txt_white_green));
		btn_datika.setTextColor(getResources().getColor(
				R.color.txt_white_green_press));
		btn_delete.setTextColor(getResources().getColor(
				R.color.txt_white_green_press));
		btn_setting.setTextColor(getResources().getColor(
				R.color.txt_white_green_press));
	}

	@Override
	public void finish() {
		// Stores the group per subject and the current page under the group number as key, e.g.
		// group 3 on page 4 gives setid("3", 4). "zlyz" is reset to 0 so a later visit does not
		// clear answers.
		UserSPF.getInstance().setGroupIndex(subject_id, mGroupIndex);
		UserSPF.getInstance()
				.setid(String.valueOf(mGroupIndex), vp_content.getCurrentItem());
		UserSPF.getInstance().setid("zlyz",0);
		super.finish();
	}

	@Override
	public void popCallBack(int position, String value, Object tag) {
		// Tag 0: screens for the current question. Tag 1: positions 0 and 1 save night or day mode
		// and restyle this screen, while 2 and 3 only post an event for the pages to handle.
		switch ((Integer) tag) {
		case 0:
			switch (position) {
			case 0:
				go2NextAc(ProblemQuestionAc.class);

				break;
			case 1:
				go2NextAc(NoteLearnAc.class);

				break;
			case 2:
				go2NextAc(CorrectionActivity.class);

				break;
			}
			break;
		case 1:
			switch (position) {
			case 0:
				UserSPF.getInstance().setNight(true);
				initEveningUI();
				EventBus.getDefault().post(
						new NightEvent(true, true, 1));

				break;
			case 1:
				UserSPF.getInstance().setNight(false);
				initDayUI();
				EventBus.getDefault().post(
						new NightEvent(false, true, 1));

				break;
			case 2:
				EventBus.getDefault().post(
						new NightEvent(false, false,
								0));

				break;
			case 3:
				EventBus.getDefault().post(
						new NightEvent(false, true, 0));
				break;
			}
			break;
		}

	}

	/**
	 * 免去各种跳转
	 * 
	 * @param clazz
	 */
	private void go2NextAc(Class<?> clazz) {
		// question_id is added only when the list has items; subject_id is always sent.
		if (mItemQuestions == null
				|| mItemQuestions.size() < vp_content.getCurrentItem()) {
			return;
		}

		Intent intent = new Intent();
		if (mItemQuestions.size() != 0) {
			intent.putExtra("question_id", String.valueOf(mItemQuestions.get(
					vp_content.getCurrentItem()).getQuestionID()));
		}
		intent.putExtra("subject_id", String.valueOf(subject_id));
		intent.setClass(mCurActivity, clazz);
		startAc(intent);
	}

	@Override
	public void popDismiss() {
		bg_view.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag that settles clears the flag, so only a drag ending straight in idle, as when
		// pulling past the last page, prompts for another group on any page after the first.
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			// 拖动下一页
			isGetMore = true;
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			if (isGetMore && vp_content.getCurrentItem() > 0) {
				showLeaveHintDialog("再来一组练习？", "再来一组", "离开");
				istj = true;
				lkorzl = 0;
			}
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			isGetMore = false;
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The box and counter follow the page; position is 0-based, so position 2 of 10 shows
		// "3/10".
		if (mItemQuestions.get(position).isIsFavorited()) {
			cb_collect.setChecked(true);
		} else {
			cb_collect.setChecked(false);
		}
		tv_page.setText(new StringBuilder().append(position + 1).append("/")
				.append(mItemQuestions.size()));
	}

	@Override
	public void answerCallBack(int position, boolean isCorrect) {
		// The page position is ignored and the pager's current item is used instead.
		getQuestionAnswer(vp_content.getCurrentItem(), isCorrect);
	}

	private void getQuestions() {
		RequestString request = new RequestString(mNetField,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<Questions> bean = gson.fromJson(response,
								new TypeToken<BaseBean<Questions>>() {
								}.getType());
						System.out.println("点击事件-----i hate you ----"+response);
						// Status 0 clears isFirstLoad even when data is null. A non-empty result
						// replaces the list and installs a new adapter, so the pager starts again
						// at page 0.
						if (bean.getStatus() == 0) {
							isFirstLoad = false;
							Questions questions = bean.getData();
							if (questions != null) {
								mGroupIndex = questions.getGroupIndex();
								ArrayList<ItemQuestion> itemQuestions = questions
										.getQuestions();
								if (itemQuestions != null
										&& itemQuestions.size() > 0) {
									if (!mItemQuestions.isEmpty()) {
										mItemQuestions.clear();
									}
									mItemQuestions.addAll(itemQuestions);
									vp_content
											.setAdapter(new QuestionBankDetailAdapter(
													getSupportFragmentManager(),
													QuestionBankDetailAc.this,
													mItemQuestions,
													subject_id));

									tv_page.setText(new StringBuilder()
											.append(index + 1).append("/")
											.append(mItemQuestions.size()));
									// The new adapter starts on the first page, so the box follows
									// item 0.
									if (mItemQuestions.get(0).isIsFavorited()) {
										cb_collect.setChecked(true);
									} else {
										cb_collect.setChecked(false);
									}
								}
							}
							if (bean.getData() != null) {
								mGroupIndex = bean.getData().getGroupIndex();
							}
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params;
				// The first request sends no parameters. Once any response has status 0, isFirstLoad is
				// false and later requests carry GroupIndex.
				if (isFirstLoad) {
					params = null;
				} else {
					params = new HashMap<String, String>();
					params.put("GroupIndex", String.valueOf(mGroupIndex));

				}
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		};
		network(request);
	}

	private void getQuestionAnswer(final int index, final boolean IsCorrect) {
		RequestString request = new RequestString(Method.POST,
				"http://quiz.example/api/Question/Answer",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> bean = gson.fromJson(response,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (bean.getStatus() != 0) {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// getParams runs when the request is sent and reads mItemQuestions and mGroupIndex
				// then. QuestionIndex is 1-based: page 0 is sent as 1.
				Map<String, String> params = new HashMap<String, String>();
				params.put("SubjectID", subject_id);
				params.put("SubSubjectID", String.valueOf(mItemQuestions.get(
						index).getSubSubjectID()));
				params.put("GroupIndex", String.valueOf(mGroupIndex));
				params.put("QuestionIndex", String.valueOf(index + 1));
				params.put("QuestionID", String.valueOf(mItemQuestions.get(index)
						.getQuestionID()));
				params.put("IsCorrect", String.valueOf(IsCorrect));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		};
		network(request);
	}

	private void getCollection(final String SubjectID, final int QuestionID) {
		RequestString request = new RequestString(Method.POST,
				"http://quiz.example/api/User/Collection",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> bean = gson.fromJson(response,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							showToast(getString(R.string.collect_success));
							// The item that gets updated is the one that was tapped, found by its id;
							// the box shows the page shown when the response arrives.
							for (ItemQuestion itemQuestion : mItemQuestions) {
								if (itemQuestion.getQuestionID() == QuestionID) {
									itemQuestion.setIsFavorited(true);
								}
							}
							cb_collect.setChecked(mItemQuestions.get(vp_content.getCurrentItem()).isIsFavorited());
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {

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
		network(request);
	}

	private void deleteCollection(final int ID) {
		// The id goes in the URL path, so no body parameters are sent.
		RequestString request = new RequestString(Method.DELETE,
				"http://quiz.example/api/User/Collection/"
						+ String.valueOf(ID), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> bean = gson.fromJson(response,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							showToast(getString(R.string.uncollect_success));
							for (ItemQuestion itemQuestion : mItemQuestions) {
								if (itemQuestion.getQuestionID() == ID) {
									itemQuestion.setIsFavorited(false);
								}
							}
							// As with adding, every item with the id is updated and the box shows
							// the current page.
							cb_collect.setChecked(mItemQuestions.get(vp_content.getCurrentItem()).isIsFavorited());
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

	private void getQuestionSetGroupIndex() {
		String id = "0";
		// Only subject practice (type 1) puts the subject id in the path; the example types send
		// "0".
		if (1 == mQuestionType) {
			id = subject_id;
		}
		// The path asks for the next group: type 1, subject "7", group 2 gives ".../1/7/3".
		// File.separator is "/" on Android.
		RequestString request = new RequestString(Method.PUT,
				"http://quiz.example/api/Question/SetGroupIndex"
						+ File.separator + mQuestionType + File.separator + id
						+ File.separator + (mGroupIndex + 1),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> bean = gson.fromJson(response,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							// Only a successful reply closes the screen; on failure a toast is
							// shown and the user stays.
							finishAc();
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

	@Override
	public void onResume() {
		super.onResume();
		// Opens and closes the Umeng analytics session with the activity's lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
