/*
 * First registration step: shows the phone number from the "mobile" extra in a read-only field,
 * takes the code id from "random_id", lets the user request a new SMS code and submit a 4-digit
 * code. Submitting posts the code and its id for checking; status 0 opens RegistSaveMobile with
 * the phone number. A successful code request replaces the stored id and starts a 60-second Mytime
 * countdown that makes the resend label unclickable until it ends. onDestroy cancels the timer so
 * it stops touching views after the screen closes.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.RandomCode;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.Tools;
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
 * 第一步 验证码页面
 */
@SetContentView(R.layout.fragment_yzm)
public class RegistYzmAc extends ZYActivity {

	@FindView
	private Button buttontjyz;

	@FindView
	private Button buttonyzm;

	@FindView
	private EditText editText1;

	@FindView
	private EditText editText2;

	@FindView
	private TextView textViewyzm;

	/**
	 * The last code typed; read by getParams when the check request is built.
	 */
	private String random_code;

	/**
	 * Starts from the intent extra and is replaced on each successful code request, so a check
	 * sends the id of the most recently requested code.
	 */
	private String random_code_id;

	private Mytime mMytime;

	private boolean IsCorrect = false;

	private String mobileNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.zhuche);
		setLeftImageButton(R.drawable.iv_back_new, null);
		final Intent intent = getIntent();
		random_code_id = intent.getStringExtra("random_id");
		// The number is fixed by the previous screen; disabling the field keeps the number used
		// for the code request and passed to RegistSaveMobile unchanged.
		editText1.setText(intent.getStringExtra("mobile"));
		editText1.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from changing views after the activity is
		// destroyed.
		if (mMytime != null) {
			mMytime.cancel();
			mMytime = null;
		}
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.buttontjyz:
			random_code = editText2.getText().toString();
			// Only a code that is non-empty and passes Tools.validateInt with length 4 is sent to
			// the server.
			if (TextUtils.isEmpty(random_code)) {
				showToast("请输入验证码");
			} else if (!Tools.validateInt(random_code, 4)) {
				showToast("请输入正确的4位验证码");
				return;
			} else {
				checkrandom();
			}

			break;
		// The resend label doubles as the request-code button; Mytime makes it unclickable during
		// the countdown.
		case R.id.textViewyzm:
			getRandomCode();
			break;
		default:
			super.onBtnClick(view);
			break;
		}
	}

	// 校验验证码
	private void checkrandom() {
		RequestString r = new RequestString(Request.Method.POST, "http://quiz.example/api/Customer/CodeIsCorrect",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<?> bean = gson.fromJson(response, new TypeToken<BaseBean<?>>() {
						}.getType());
						if (bean.getStatus() == 0) {
							stratReg();
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("RandomCode", random_code);
				map.put("RandomCodeID", random_code_id);
				// Purpose 5 is the same value used in the code request path and its CodeFor field.
				map.put("RandomCodeFor", "5");
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("UserID", "0");
				map.put("ProductID", "2");
				map.put("Versions", "2");
				return map;
			}
		};
		network(r);
	}

	/**
	 * This screen is not finished here, and the typed code itself is not passed on.
	 */
	private void stratReg() {
		Intent intent = new Intent(RegistYzmAc.this, RegistSaveMobile.class);
		intent.putExtra("phone", editText1.getText().toString());
		startAc(intent);

	}

	/**
	 * 获取验证码
	 */
	private void getRandomCode() {
		// Reads the disabled field, so this is the number passed in; an empty value stops before
		// any request.
		final String phone = editText1.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else {
			RequestString r = new RequestString(Request.Method.GET,
					"http://quiz.example/api/RandomCode/5/To/" + phone, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							BaseBean<RandomCode> bean = gson.fromJson(response, new TypeToken<BaseBean<RandomCode>>() {
							}.getType());
							if (bean.getStatus() == 0) {
								// The numeric id is stored as a string, for example 42 becomes
								// "42".
								random_code_id = bean.getData().getID() + "";
								// 60000 ms total with 1000 ms ticks, so the label counts down from
								// about 60 seconds.
								mMytime = new Mytime(60000, 1000);
								mMytime.start();
							} else {
								showToast(bean.getErrorMsg());
							}
						}
					}, mErrorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("CodeFor", "5");
					map.put("Mobile", phone);
					return map;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("UserID", "0");
					map.put("ProductID", "2");
					map.put("Versions", "2");
					return map;
				}
			};
			network(r);
		}
	}

	class Mytime extends CountDownTimer {

		public Mytime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, for example 59400 ms remaining shows 59s.
			textViewyzm.setText(millisUntilFinished / 1000 + "s" + "后再次发送");
			textViewyzm.setClickable(false);

		}

		@Override
		public void onFinish() {
			// Restores the label text and clickability so another code can be requested.
			textViewyzm.setText("重新发送");
			textViewyzm.setClickable(true);

		}
	}

}
