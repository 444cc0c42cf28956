/*
 * Lets the user submit a question about the question and subject named in the launching intent,
 * and makes them wait 30 seconds between successful submissions. onCreate reads the time of the
 * last successful submission from UserSPF. If fewer than 30 seconds have passed, it starts a
 * MyTime countdown for the remainder. A successful POST in addUserProblem clears the input, starts
 * a full 30-second countdown and stores the new timestamp. While MyTime runs, its ticks grey out
 * and disable button1, and its finish restores the button. onDestroy cancels any running countdown
 * so its callbacks stop touching the views.
 */
package cn.garteno.wendu.erjian.activity.problem;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我要提问
 */
@SetContentView(R.layout.fragment_my_ask)
public class ProblemAddAc extends ZYActivity {

	@FindView
	private EditText editText1;
	@FindView
	private Button button1;

	private String question_id;
	private String subject_id;
	private OneBtnDialog oneBtnDialog;
	/** 提问的时间差 */
	private MyTime myTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		question_id = getIntent().getStringExtra("question_id");
		subject_id = getIntent().getStringExtra("subject_id");
		setTitleByID(R.string.wytw);
		editText1.setHint("有疑问就来提问吧!");
		// A question may be asked once every 30 seconds; the rest of the wait survives leaving
		// the screen.
		long last = Long.parseLong(UserSPF.getInstance().gettwsj());
		// Elapsed milliseconds become whole seconds by integer division and are subtracted from
		// 30. For example, a submission 12,400 ms ago gives 12 seconds elapsed and left = 18, so
		// an 18,000 ms countdown starts. A timestamp 30 seconds old or older makes left zero or
		// negative, and the button stays enabled.
		int left = 30 - (int) ((System.currentTimeMillis() - last) / 1000);
		if (left > 0) {
			myTime = new MyTime(left * 1000, 1000);
			myTime.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// myTime is null when no wait was pending at creation and no submission succeeded, so
		// there is nothing to cancel.
		if (myTime != null) {
			myTime.cancel();
			myTime = null;
		}
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			addUserProblem(editText1.getText().toString().trim());
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}

	/**
	 * 提交问题
	 * 
	 * @param content
	 *            问题内容
	 */
	private void addUserProblem(final String content) {
		// content was trimmed by the caller, so input of only whitespace counts as empty and sends
		// no request.
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.my_question_null));
		} else {
			network(new RequestString(Request.Method.POST, "http://api.example/api/User/Problem",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							BaseBean<?> baseBean = gson.fromJson(response,
									new TypeToken<BaseBean<?>>() {
									}.getType());
							// Status 0 marks success. Any other status shows the server's error
							// message and leaves the text and the timer as they were.
							if (baseBean.getStatus() == 0) {
								editText1.setText(null);
								// The countdown starts when the response arrives, and that same
								// moment is saved, so reopening the screen resumes the remaining
								// wait.
								myTime = new MyTime(30000, 1000);
								myTime.start();
								UserSPF.getInstance().settwsj(
										String.valueOf(System.currentTimeMillis()));
								showHintDialog();
							} else {
								showToast(baseBean.getErrorMsg());
							}
						}
					}, mErrorListener) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// question_id and subject_id are the intent extras read in onCreate and are
					// sent unchanged.
					params.put("QuestionID", question_id);
					params.put("SubjectID", subject_id);
					params.put("Content", content);
					return params;
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					// The request carries the activity's default headers, the same ones
					// ProblemMyAc sends.
					return ProblemAddAc.this.getDefaultHeaders();
				}
			});
		}
	}

	private void showHintDialog() {
		// The dialog is built once and reused for every later successful submission.
		if (oneBtnDialog == null) {
			oneBtnDialog = new OneBtnDialog(this, null);
		}
		oneBtnDialog.show(getString(R.string.my_question_submit_succ), null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Keeps button1 locked while counting down the seconds left.
	 */
	class MyTime extends CountDownTimer {

		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 17,600 ms left shows "17s". The button is greyed and
			// made unclickable again on each tick.
			button1.setText((millisUntilFinished / 1000) + "s后再次提交");
			button1.setBackgroundResource(R.drawable.bg_grey_deep_corner);
			button1.setClickable(false);
		}

		@Override
		public void onFinish() {
			button1.setText("提交");
			button1.setBackgroundResource(R.drawable.bg_green_deep_corner);
			button1.setClickable(true);
		}
	}
}
