/*
 * Collects a nickname, gender, phone, email, SMS code and exam area, then submits them with a PUT;
 * on success it saves the values to UserSPF and moves to HomeAc. On creation it fetches the exam
 * area list and caches it under "EXAM_AREAS", which ExamAreasAc reads when the area button opens
 * it. The picked area comes back through onActivityResult into cityId and cityName. Requesting a
 * code stores its ID for the submit and starts a 60-second countdown that locks the code button.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ExamAreas;
import cn.garteno.wendu.erjian.entity.ItemEaxmArea;
import cn.garteno.wendu.erjian.entity.RandomCode;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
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

@SetContentView(R.layout.fragment_complete_info)
public class CompleteInfoAc extends ZYActivity {

	@FindView
	RadioGroup radioGroup;
	@FindView
	EditText et_nickName;
	@FindView
	EditText et_phone;
	@FindView
	EditText et_email;
	@FindView
	Button btn_adrress;
	@FindView
	EditText et_random_code;
	@FindView
	Button btn_random_code;
	/**
	 * Set from the code-request reply and sent with the submit; it stays 0 if no code was ever
	 * requested.
	 */
	private int mRandomCodeID;
	/**
	 * Stays 0 until an area is returned, and 0 blocks submission in completeUserInfo.
	 */
	private int cityId;
	private String cityName;
	private int sex = 0;// 0表示女生，1表示男生
	/**
	 * Only one countdown is referenced at a time; onDestroy cancels it so no tick touches the
	 * views after the screen is gone.
	 */
	private Mytime mMytime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Runs on every creation so the cache ExamAreasAc reads is filled before the area button
		// is likely pressed.
		getExamAreas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMytime!=null) {
			mMytime.cancel();
			mMytime = null;
		}
	}

	public void initView() {
		setTitleByID(R.string.wsxx);
		setRightButton(getString(R.string.queding), null);
		// Any checked id other than rb_girl sets 1, so a third button would also count as 1.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int resid) {
				if (resid == R.id.rb_girl) {
					sex = 0;
				} else {
					sex = 1;
				}
			}
		});
	}

	/**
	 * Fields are checked in order (name, phone empty, phone format, code, email empty, email
	 * format, area) and only the first failure is shown; the request is sent only when all of them
	 * pass.
	 */
	private void completeUserInfo() {
		final String name = et_nickName.getText().toString();
		final String phone = et_phone.getText().toString();
		final String emill = et_email.getText().toString();
		final String random_code = et_random_code.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showToast(getString(R.string.register_user_nicheng_null));
		} else if (TextUtils.isEmpty(phone)) {
			showToast(getString(R.string.register_user_phone_null));
		} else if (!Tools.validatePhone(phone)) {
			showToast(getString(R.string.register_user_phone_zq));
		} else if (TextUtils.isEmpty(random_code)) {
			showToast(getString(R.string.register_user_random_code_null));
		} else if (TextUtils.isEmpty(emill)) {
			showToast(getString(R.string.register_user_emill_null));
		} else if (!Tools.validateEmail(emill)) {
			showToast(getString(R.string.register_user_emill_zq));
		} else if (cityId == 0) {
			showToast(getString(R.string.register_user_city_null));
		} else {
			network(new RequestString(Request.Method.PUT, "http://exam-service.example/api/Customer/Info",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							BaseBean<?> baseBean = gson.fromJson(response,
									new TypeToken<BaseBean<?>>() {
									}.getType());
							// Only a zero status saves the entered values locally and replaces
							// this screen with HomeAc; finish keeps the back button from returning
							// here.
							if (baseBean.getStatus() == 0) {
								UserSPF.getInstance().setUserName(name);
								UserSPF.getInstance().setUserSex(sex + "");
								UserSPF.getInstance().setUserPhone(phone);
								UserSPF.getInstance().setUserEmill(emill);
								UserSPF.getInstance().setUserBkdid( cityId+"");
								UserSPF.getInstance().setUserBkd(cityName);
								startAc(HomeAc.class);
								finish();
							} else {
								showToast(baseBean.getErrorMsg());
							}
						}
					}, mErrorListener) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("UserNick", name);
					// Gender is sent as text, e.g. sex 1 becomes "1".
					mHashMap.put("Gender", sex + "");
					mHashMap.put("Email", emill);
					mHashMap.put("Mobile", phone);
					mHashMap.put("ProvinceID", cityId + "");
					mHashMap.put("RandomCode",
							random_code);
					mHashMap.put("RandomCodeID",
							mRandomCodeID + "");
					return mHashMap;
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					return getDefaultHeaders();
				}
			});
		}
	}
	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_adrress:
			Intent intent = new Intent(this, ExamAreasAc.class);
			startAc(intent, 1);
			break;
		case R.id.btn_random_code:
			getRandomCode();
			break;
		case R.id.btn_right:
			completeUserInfo();
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}

	/**
	 * Only emptiness is checked here, not the phone format, before the number is put into both the
	 * URL path and the body.
	 */
	private void getRandomCode() {
		final String phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else {
			network(new RequestString(Request.Method.GET, "http://exam-service.example/api/RandomCode/4/To/" + phone,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					BaseBean<RandomCode> baseBean = gson.fromJson(response,
							new TypeToken<BaseBean<RandomCode>>() {
							}.getType());
					if (baseBean.getStatus() == 0) {
						mRandomCodeID = baseBean.getData().getID();
						// Counts down 60 000 ms in 1 000 ms steps; onTick disables the button and
						// onFinish restores it.
						mMytime = new Mytime(60 * 1000, 1000);
						mMytime.start();
					} else {
						showToast(baseBean.getErrorMsg());
					}
				}
			}, mErrorListener) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("CodeFor", "4");
					mHashMap.put("Mobile", phone);
					return mHashMap;
				}

				// Fixed header values are used here instead of getDefaultHeaders.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("UserID", "0");
					mHashMap.put("ProductID", "2");
					return mHashMap;
				}
			});
		}
	}

	class Mytime extends CountDownTimer {

		public Mytime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left, e.g. 59 999 ms / 1000 gives 59.
			btn_random_code.setText(millisUntilFinished / 1000 + "s后再次提交");
			btn_random_code.setBackgroundResource(R.drawable.bg_grey_deep_corner);
			btn_random_code.setClickable(false);
		}

		@Override
		public void onFinish() {
			btn_random_code.setText("获取验证码");
			btn_random_code.setBackgroundResource(R.drawable.bg_green_deep_corner);
			btn_random_code.setClickable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked; any returned intent sets the area, and a
		// missing "city" extra gives 0, which still blocks the submit.
		if (data != null) {
			cityId = data.getIntExtra("city", 0);
			cityName = data.getStringExtra("name");
			btn_adrress.setText(cityName);
		}
	}

	/**
	 * 获取应试地区
	 */
	private void getExamAreas() {
		network(new RequestString(Request.Method.GET, "http://exam-service.example/api/ExamAreas",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						Gson gson = new Gson();
						BaseBean<ExamAreas> baseBean = gson.fromJson(
								json,
								new TypeToken<BaseBean<ExamAreas>>() {
								}.getType());
						if (baseBean.getStatus() == 0) {
							ArrayList<ItemEaxmArea> mList = baseBean.getData()
									.getProvinces();
							// Only a non-empty province list is written, so an empty reply leaves
							// any earlier cache in place.
							if (!mList.isEmpty()) {
								FileUtil.getInstance().saveObject(mList,
										"EXAM_AREAS");
							}
						} else {
							showToast(baseBean.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				// The current time in seconds, e.g. 12 345 678 ms becomes "12345".
				mHashMap.put("LastModifyDate",
						System.currentTimeMillis() / 1000 + "");
				return mHashMap;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("UserID", "0");
				mHashMap.put("ProductID", "2");
				return mHashMap;
			}
		});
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
}
