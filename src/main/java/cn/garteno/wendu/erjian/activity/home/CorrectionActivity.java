/*
 * Lets the user submit a correction for a question, identified by the question_id and subject_id
 * intent extras, and limits successful submissions to one per 30 seconds. After each successful
 * submission the time is saved in UserSPF as a millisecond string. onCreate reads that time and,
 * if fewer than 30 seconds have passed, starts a MyTime countdown that greys out and disables
 * button1 until it finishes. A click on button1 posts the trimmed text. On status 0 the field is
 * cleared, a fresh 30-second countdown starts, the time is saved and a one-button dialog is shown.
 * onDestroy cancels the countdown.
 */
package cn.garteno.wendu.erjian.activity.home;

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
import cn.garteno.wendu.erjian.entity.Notes;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 纠错
 */
@SetContentView(R.layout.fragment_my_ask)
public class CorrectionActivity extends ZYActivity {

	@FindView
	private EditText editText1;
	private String question_id, subject_id;
	@FindView
	private Button button1;
	private OneBtnDialog oneBtnDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		question_id = getIntent().getStringExtra("question_id");
		subject_id = getIntent().getStringExtra("subject_id");

		setTitleByID(R.string.wyjc);
		editText1.setHint("一起来找茬吧!");

		long lastSubmitMillis = Long
				.parseLong(UserSPF.getInstance().getjcsj());
		long nowMillis = System.currentTimeMillis();
		// Both times are cut to whole seconds before subtracting, so the cooldown is measured in
		// seconds.
		int j_sj = (int) (lastSubmitMillis / 1000);
		int n_sj = (int) (nowMillis / 1000);

		// Seconds left of the 30-second cooldown. If the last submit was at 1000 s and now is 1012
		// s, this gives 30 - 12 = 18, so an 18000 ms countdown starts. If 30 or more seconds have
		// passed the result is zero or less, and no timer starts.
		int remainingSeconds = 30 - (n_sj - j_sj);

		if (remainingSeconds > 0) {

			myTime = new MyTime(remainingSeconds * 1000, 1000);
			myTime.start();
		}
	}

	/** 点击事件回调方法 */
	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			addUserCorrect(editText1.getText().toString().trim());
			break;
		default:
			super.onBtnClick(view);
			break;
		}
	}

	/** 发送内容 */
	private void addUserCorrect(final String content) {
		// Content that is empty after trimming only shows a toast, and no request is sent.
		if (TextUtils.isEmpty(content)) {

			showToast(getString(R.string.my_correct_null));
		} else {

			network(new RequestString(Request.Method.POST,
					"http://tiku.example/api/User/Correction",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String info) {
							Gson gson = new Gson();
							BaseBean<Notes> bean = gson.fromJson(info,
									new TypeToken<BaseBean<Notes>>() {
									}.getType());
							if (bean.getStatus() == 0) {
								editText1.setText(null);
								// Restarts the full 30-second lock after a success, replacing the
								// reference to any earlier timer.
								myTime = new MyTime(30000, 1000);
								myTime.start();

								// onCreate reads this saved time, so the lock still applies if the
								// screen is reopened within 30 seconds.
								UserSPF.getInstance().setjcsj(
										String.valueOf(System
												.currentTimeMillis()));

								// The dialog is created on the first success and reused for later
								// successes.
								if (oneBtnDialog == null) {
									oneBtnDialog = new OneBtnDialog(
											CorrectionActivity.this,
											oneBtnDialoglister);
								}
								oneBtnDialog.show(null, null);

							} else {
								showToast(bean.getErrorMsg());
							}
						}

					}, mErrorListener) {
				// The question and subject ids come from the intent extras and may be null if the
				// caller did not supply them.
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("QuestionID", question_id);
					params.put("SubjectID", subject_id);
					params.put("Content", content);
					return params;
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					return CorrectionActivity.this.getDefaultHeaders();
				}
			});
		}
	}

	/**
	 * The dialog's single button only closes the dialog.
	 */
	private View.OnClickListener oneBtnDialoglister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			oneBtnDialog.dismiss();
		}
	};

	private MyTime myTime;

	/**
	 * On each tick the button shows the whole seconds left and is greyed and disabled; for
	 * example, 17500 ms left shows "17s后再次提交". onFinish restores the submit label and the green
	 * background and makes the button clickable again.
	 */
	class MyTime extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            /毫秒
		 * @param countDownInterval
		 *            /毫秒
		 */
		public MyTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			button1.setText("提交");
			button1.setBackgroundResource(R.drawable.bg_green_deep_corner);
			button1.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			button1.setText((millisUntilFinished / 1000) + "s后再次提交");
			button1.setBackgroundResource(R.drawable.bg_grey_deep_corner);
			button1.setClickable(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops further ticks from updating button1 after the activity is
		// destroyed.
		if (myTime != null) {
			myTime.cancel();
			myTime = null;
		}

	}

}
