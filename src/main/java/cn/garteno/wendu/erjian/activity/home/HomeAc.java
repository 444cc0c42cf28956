/*
 * Home screen built around a sliding menu. The left panel holds user statistics and the right
 * secondary menu holds more entries. The main area is a set of entries that open other screens,
 * plus an exam countdown. onCreate may open the left menu when the vip extra is 1, stores the
 * instance in INSTANCE, enables the push agent, sets each menu's width to three quarters of the
 * screen and requests the exam date. Each onResume reloads the side-panel user data and the unread
 * message count, and starts the countdown from the exam date cached in UserSPF. onPause cancels
 * that countdown, so it runs only while the screen is visible. Three entries require VIP and
 * otherwise show a dialog leading to VIPActivity.
 */
package cn.garteno.wendu.erjian.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.collect.QuestionCollectActivity;
import cn.garteno.wendu.erjian.activity.info.TestInfoActivity;
import cn.garteno.wendu.erjian.activity.message.MessageAc;
import cn.garteno.wendu.erjian.activity.note.NoteMyAc;
import cn.garteno.wendu.erjian.activity.person.PersonDataActivity;
import cn.garteno.wendu.erjian.activity.problem.ProblemMyAc;
import cn.garteno.wendu.erjian.activity.question.QuestionBankAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExamAc;
import cn.garteno.wendu.erjian.activity.question.QuestionExpertAc;
import cn.garteno.wendu.erjian.activity.question.ReformMistakeAc;
import cn.garteno.wendu.erjian.activity.search.SearchActivity;
import cn.garteno.wendu.erjian.activity.setting.SettingActivity;
import cn.garteno.wendu.erjian.activity.vip.VIPActivity;
import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ExamDate;
import cn.garteno.wendu.erjian.entity.UnreadCount;
import cn.garteno.wendu.erjian.entity.UserBean;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.view.RoundImageView;
import cn.garteno.wendu.erjian.view.slidingmenu.SlidingMenu;
import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页
 */
@SetContentView(R.layout.ac_home_main)
public class HomeAc extends ZYActivity {

	/**
	 * Set to the most recently created instance in onCreate and not cleared anywhere in this
	 * class.
	 */
	public static HomeAc INSTANCE;
	@FindView
	public SlidingMenu sm_menu;
	@FindView
	private LinearLayout ll_tiku;// 章节练习
	@FindView
	private LinearLayout ll_zhenti;// 历年真题
	@FindView
	private LinearLayout ll_yati;// 考前点睛
	@FindView
	private LinearLayout ll_moni;// 模拟考试
	@FindView
	private LinearLayout ll_zhuangxiang;// 专项
	@FindView
	private LinearLayout ll_zixun;// 二建资讯
	@FindView
	private LinearLayout ll_ranking;// 排行榜
	@FindView
	private LinearLayout ll_setting;// 设置
	@FindView
	private LinearLayout ll_search;// 查询
	@FindView
	private RelativeLayout ll_message;// 我的消息
	@FindView
	private RoundImageView iv_head;// 头像
	@FindView
	private TextView tv_detail, tv_count, tv_sum, tv_name, tv_accuracy,
			tv_unread_message_count;// 侧边栏内容文本框
	@FindView
	private ImageView iv_vip;// 会员标志
	/**
	 * 考试倒计时的Timer
	 */
	private CountDownTimer mCountDownTimer;
	@FindView
	private LinearLayout ll_person;// 个人中心
	@FindView
	private TextView tv_count_down;
	private Dialog mVipHintDialog;// vip提示对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//vip为1时显示左侧边栏
		int vip = getIntent().getIntExtra("vip", 0);
		// The menu is shown only when the starting intent carries vip equal to 1; the default is
		// 0.
		if (vip == 1) {
			sm_menu.showContent();
			sm_menu.showMenu();
		}
		INSTANCE = this;
		PushAgent.getInstance(this).enable();
		PushAgent.getInstance(this).onAppStart();

		// The right-hand layout becomes the secondary menu that ibtn_right opens.
		sm_menu.setSecondaryMenu(R.layout.ac_home_right);
		// Both menus are 3/4 of the screen width in pixels; for example, 1080 px gives 810 px.
		sm_menu.setBehindWidth(getResources().getDisplayMetrics().widthPixels
				* 3 / 4);
		setTitleByString("二级建造师");
		// Shows zeros until the countdown's first tick replaces the text.
		tv_count_down.setText(getString(R.string.time_countdown, 0, 0, 0));

		getExamDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so the panel reflects changes made on other screens, such as a
		// VIP purchase.
		getLeftInfo();

		//刷新考试剩余时间
		setExamDateToView(UserSPF.getInstance().getExamDate() - System.currentTimeMillis());
		//刷新消息
		getUserMessagesUnreadCount();

		// umeng统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//资源回收
		if (mCountDownTimer != null) {
			// Nulling the field lets setExamDateToView create a new timer on the next resume.
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}

		// umeng统计
		MobclickAgent.onPause(this);

	}


	/**
	 * 点击的回调请在此处理
	 */
	@Override
	public void onBtnClick(View view) {

		Intent intent = null;
		switch (view.getId()) {

		// 左侧边栏
		case R.id.ibtn_left:
			// Either button closes whichever menu is open, so a menu only opens from the content
			// view.
			if (sm_menu.isMenuShowing()) {
				sm_menu.showContent();
			} else {
				sm_menu.showMenu();
			}
			break;
		// 右侧边栏
		case R.id.ibtn_right:
			if (sm_menu.isMenuShowing()) {
				sm_menu.showContent();
			} else {
				sm_menu.showSecondaryMenu();

			}
			break;
		case R.id.ll_search:// 搜索
			startAc(SearchActivity.class);
			break;
		// 首页功能
		case R.id.ll_tiku:// 章节练习
			intent = new Intent(this, QuestionBankAc.class);
			intent.putExtra("leixing", "tklx");
			intent.putExtra("title", "章节练习");
			startAc(intent);

			break;
		case R.id.ll_zhenti:// 历年真题
			// Each exam entry opens QuestionExamAc with type 1 and a different leixing and title
			// pair.
			intent = new Intent(this, QuestionExamAc.class);
			intent.putExtra("type", 1);
			intent.putExtra("leixing", "ztcs");
			intent.putExtra("title", "历年真题");
			startAc(intent);
			break;
		case R.id.ll_yati:// 考前点睛
			// Non-VIP users get the hint dialog and return early, so QuestionExamAc is not
			// started.
			if (!UserSPF.getInstance().isVip()) {
				if (mVipHintDialog == null) {
					initDialog();
				}
				mVipHintDialog.show();
				return;
			}
			intent = new Intent(this, QuestionExamAc.class);
			intent.putExtra("type", 1);
			intent.putExtra("leixing", "zyyt");
			intent.putExtra("title", "考前点睛");
			startAc(intent);
			break;

		case R.id.ll_moni:// 模拟考试
			if (!UserSPF.getInstance().isVip()) {
				if (mVipHintDialog == null) {
					initDialog();
				}
				mVipHintDialog.show();
				return;
			}
			intent = new Intent(this, QuestionExamAc.class);
			intent.putExtra("type", 1);
			intent.putExtra("leixing", "mlks");
			intent.putExtra("title", "模拟考试");
			startAc(intent);
			break;
		case R.id.ll_zhuangxiang:// 专项
			if (!UserSPF.getInstance().isVip()) {
				if (mVipHintDialog == null) {
					initDialog();
				}
				mVipHintDialog.show();
				return;
			}
			startAc(QuestionExpertAc.class);
			break;
		case R.id.ll_zixun:// 二建资讯
			startAc(TestInfoActivity.class);
			break;
		case R.id.ll_ranking:// 排行榜
			startAc(ChartsActivity.class);
			break;
		// 我的消息
		case R.id.ll_message:
			startAc(MessageAc.class);
			break;
		case R.id.ll_person:// 个人中心
			startAc(PersonDataActivity.class);
			break;
		// 设置
		case R.id.ll_setting:
			startAc(SettingActivity.class);
			break;
		// 我的收藏
		case R.id.ll_collect:
			startAc(QuestionCollectActivity.class);
			break;
		// 答题记录
		case R.id.ll_record:
			startAc(StudyRecordAc.class);
			break;
		// 问题纠错
		case R.id.ll_reform:
			startAc(ReformMistakeAc.class);
			break;
		// 我的提问
		case R.id.ll_my_question:
			startAc(ProblemMyAc.class);
			break;
		// 我的笔记
		case R.id.ll_my_note:
			startAc(NoteMyAc.class);
			break;
		// vip购买
		case R.id.ll_VIP:
			startAc(VIPActivity.class);
			break;

		default:
			break;
		}

	}

	/** 回退时清除用户ID */
	@Override
	public void onBackPressed() {
		// Clears the stored user id before the activity closes.
		UserSPF.getInstance().setUserId(null);
		super.onBackPressed();
	}

	/**
	 * Built on first use and kept for later taps. Cancel only dismisses; confirm dismisses and
	 * opens VIPActivity.
	 */
	private void initDialog() {
		mVipHintDialog = new Dialog(this, R.style.dialog_base);
		View view = LayoutInflater.from(this).inflate(R.layout.dg_two_btn,
				null);
		Button btn_concal = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_concal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVipHintDialog.dismiss();

			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVipHintDialog.dismiss();
				startAc(VIPActivity.class);

			}
		});
		mVipHintDialog.setContentView(view);
	}

	/** 获取侧边栏用户数据 */
	private void getLeftInfo() {
		// Method 0 is GET in the Volley request constants. The response is parsed without a status
		// check before the fields are read.
		network(new RequestString(0, "http://tiku.example/api/User/BasicInfo",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String info) {
						Gson gson = new Gson();
						BaseBean<UserBean> bean = gson.fromJson(info,
								new TypeToken<BaseBean<UserBean>>() {
								}.getType());
						UserBean userBean = bean.getData();
						// Adds 1 so the registration day counts as day one; registering 3 full
						// days ago shows 4 days.
						tv_sum.setText("登录题库："
								+ (getLoginDate(userBean.getRegisterDate()) + 1)
								+ "天");
						tv_count.setText("做题总数:" + userBean.getQuestionTotal()
								+ "道");
						// CorrectPrecent is parsed as a fraction and truncated by the int cast;
						// for example, "0.857" gives 85.7, which shows as 85%.
						tv_accuracy
								.setText("做题正确率:"
										+ (int) (Double
												.valueOf(userBean
														.getCorrectPrecent()) * 100)
										+ "%");
						// The value "2" marks an ordinary member. Any other value shows VIP with
						// the days until VIPEndDate and shows the VIP badge.
						if (userBean.getVIPStatus().equals("2")) {
							tv_detail.setText("普通会员");
							iv_vip.setVisibility(View.GONE);
						} else {
							tv_detail.setText("VIP(还剩"
									+ getLoginDate(userBean.getVIPEndDate())
									+ "天)");
							iv_vip.setVisibility(View.VISIBLE);
						}
					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return HomeAc.this.getDefaultHeaders();
			}
		});

		// The name and avatar come from UserSPF right away, without waiting for the request above.
		tv_name.setText(UserSPF.getInstance().getUserName());
		Log.e("head", "头像地址" + UserSPF.getInstance().getUserTx() + "UserID"
				+ UserSPF.getInstance().getUserId());
		ImageLoader.getInstance().displayImage(
				UserSPF.getInstance().getUserTx(), iv_head,
				Constants.IMAGE_DOWNLOADER_OPTIONS);

	}

	// 根据秒级时间戳返回与当前相差的天数
	private long getLoginDate(String time) {
		// Subtracts the current time in seconds from the given seconds and divides by 86400 with
		// integer division. A gap of 172800 s gives 2 days, and 100000 s gives 1 day. The absolute
		// value turns past dates such as a registration date into a positive count.
		long mistiming = (Long.valueOf(time).longValue()
				- System.currentTimeMillis() / 1000) / 86400;
		return Math.abs(mistiming);
	}

	/**
	 * 获取考试时间
	 */
	private void getExamDate() {
		network(new RequestString("http://tiku.example/api/ExamDate", new Response.Listener<String>() {

			@Override
			public void onResponse(String info) {
				Gson gson = new Gson();
				BaseBean<ExamDate> bean = gson.fromJson(info,
						new TypeToken<BaseBean<ExamDate>>() {
						}.getType());
				// The server sends the exam date in seconds. It is stored in milliseconds so
				// onResume can subtract System.currentTimeMillis directly.
				if (bean.getStatus() == 0 && bean.getData().getExamDate() > 0) {
					UserSPF.getInstance().setExamDate(bean.getData().getExamDate() * 1000);
					// If a timer already exists this call does nothing, so a new date is only
					// shown after the next pause and resume.
					setExamDateToView(bean.getData().getExamDate() * 1000 - System.currentTimeMillis());
				} 

			}
		}, mErrorListener) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// 最后修改时间（秒级时间戳）
				map.put("LastModifyDate", String.valueOf(System.currentTimeMillis()/1000));
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return HomeAc.this.getDefaultHeaders();
			}
		});
		
		}

	/**
	 * 获取用户消息未读条数
	 */
	private void getUserMessagesUnreadCount() {

		// No getParams override, so only the default headers accompany this request.
		network(new RequestString("http://tiku.example/api/User/Messages/UnreadCount ",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String info) {
						Gson gson = new Gson();
						BaseBean<UnreadCount> bean = gson.fromJson(info,
								new TypeToken<BaseBean<UnreadCount>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							int count = bean.getData().getUnreadCount();
							// The badge is shown only for a positive count and hidden otherwise.
							if (count > 0) {
								tv_unread_message_count
										.setVisibility(View.VISIBLE);
								tv_unread_message_count.setText(count + "");
							} else {
								tv_unread_message_count.setVisibility(View.GONE);
							}

						}

					}
				}, mErrorListener) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return HomeAc.this.getDefaultHeaders();
			}

		});

	}

	/**
	 * 开启考试倒计时
	 */
	private void setExamDateToView(long time_lag) {
		// Only one timer runs at a time; later calls are ignored until onPause or onFinish clears
		// the field.
		if (mCountDownTimer == null) {


			mCountDownTimer = new CountDownTimer(time_lag, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					//按天和小时显示
					int days = (int) ((millisUntilFinished / 1000/ 60 /60/ 24));
					tv_count_down.setText(getString(
							R.string.time_countdown_day,
							millisUntilFinished / 1000/ 60 /60/ 24,
							millisUntilFinished / 1000/ 60 /60
							-days*24)
							);
				}

				@Override
				public void onFinish() {
					// Clearing the field lets a later call start a new countdown.
					mCountDownTimer.cancel();
					mCountDownTimer = null;
				}
			};
			mCountDownTimer.start();
		}
		
		}

}
