/*
 * Lets the user submit feedback text and an email address, then enforces a 60-second wait before
 * the next submission. The time of the last successful submission is kept in UserSPF. onCreate
 * compares it with the current time and, if fewer than 60 seconds have passed, starts a MyTime
 * countdown that greys out and disables the submit button until it ends. feed validates the input
 * and posts it; on success it clears the fields, restarts the full countdown, stores the new time
 * and shows a dialog. onDestroy cancels any running countdown.
 */
package cn.garteno.wendu.erjian.activity.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.log.ZYLog;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 * 
 */
@SetContentView(R.layout.fragment_feedback)
public class FeedbackActivity extends ZYActivity {
	@FindView
	private EditText editText1, editText2;
	@FindView
	private Button button1;
	/**
	 * These hold the trimmed inputs read in feed, so that getParams, which the request calls
	 * later, sends the same values.
	 */
	private String feedback, emil;
	private OneBtnDialog oneBtnDialog;
	private MyTime myTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.yjfk);
		// 上次的反馈时间
		String str = UserSPF.getInstance().getfksj();
		// 上次的反馈时间
		long lastFeedbackMillis = Long.parseLong(str);
		// 现在的时间
		long currentTimeMillis = System.currentTimeMillis();
		// 上次反馈时间的转为秒
		int lastFeedbackSeconds = (int) (lastFeedbackMillis / 1000);
		// 现在时间的转为秒
		int currentSeconds = (int) (currentTimeMillis / 1000);

		// 剩余的等待秒数
		int result = 60 - (currentSeconds - lastFeedbackSeconds);
		// For example, a submission 45 s ago gives 60 - 45 = 15, so a 15000 ms countdown starts;
		// at 60 s or more the result is zero or negative and no timer runs.
		if (result > 0) {
			myTime = new MyTime(result * 1000, 1000);
			myTime.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later onTick/onFinish calls from touching the button after the screen
		// is gone.
		if (myTime != null) {
			myTime.cancel();
			myTime = null;
		}
	}

	class MyTime extends CountDownTimer {
		/**
		 * The timer never reads this field; the displayed seconds come from millisUntilFinished.
		 */
		int countdownSeconds = 60;

		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 14600 ms remaining shows as "14s".
			button1.setText(millisUntilFinished / 1000 + "s" + "后再次提交");
			button1.setBackgroundResource(R.drawable.bg_grey_deep_corner);
			button1.setClickable(false);
		}

		@Override
		public void onFinish() {
			// Restores the label, green background and clickability that onTick changed.
			button1.setText("提交");
			button1.setBackgroundResource(R.drawable.bg_green_deep_corner);
			button1.setClickable(true);
		}
	}

	@Override
	public void onBtnClick(View view) {

		switch (view.getId()) {
		case R.id.button1:
			feed();
			break;

		default:
			super.onBtnClick(view);
			break;
		}
	}

	// 提交反馈
	private void feed() {
		feedback = editText1.getText().toString().trim();
		emil = editText2.getEditableText().toString().trim();
		// The feedback text is checked first, so empty text is reported even when the email is
		// also invalid.
		if (Tools.isNull(feedback)) {
			showToast(getString(R.string.my_feedback_null));
		} else if (!Tools.validateEmail(emil)) {
			showToast(getString(R.string.register_user_emill_zq));
		} else {
			String url = "http://quiz.example/api/User/Feedback";
			network(new RequestString(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							ZYLog.i(response);
							Gson gson = new Gson();
							BaseBean<?> bean = gson.fromJson(response,
									new TypeToken<BaseBean<?>>() {
									}.getType());
							// Only status 0 triggers the reset; any other status produces no
							// message here.
							if (bean.getStatus() == 0) {
								editText1.setText(null);
								editText2.setText(null);
								myTime = new MyTime(60 * 1000, 1000);
								myTime.start();
								// Stored as milliseconds in a string, the form that onCreate
								// parses back with Long.parseLong.
								UserSPF.getInstance().setfksj(
										String.valueOf(System
												.currentTimeMillis()));

								showHintDialog();
							}

						}
					}, mErrorListener) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Content", feedback);
					params.put("Email", emil);
					return params;
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					return getDefaultHeaders();
				}
			});
		}
	}

	// 提交成功
	private void showHintDialog() {
		if (oneBtnDialog == null) {
			// Tapping the dialog's button finishes this activity.
			new OneBtnDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			}).show("提交成功", "确定");
		}
	}
}
