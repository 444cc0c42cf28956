/*
 * Binds an existing account, given by name and password, to an external account identified by the
 * "phone" intent extra. onBtnClick validates the inputs locally, then baindAccount posts the
 * account, the MD5 of the password and the phone with OtherType 4. On Status 0 with user info,
 * saveUserInfo copies the profile into UserSPF, marks the user as logged in and opens HomeAc or
 * CompleteInfoAc depending on whether the profile is complete. The secret key is stored after that
 * call returns. Any other status shows the server's message.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.UserInfo;
import cn.garteno.wendu.erjian.entity.UserInfoBase;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.Tools;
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

@SetContentView(R.layout.fragment_bind_account)
public class BindAccountAc extends ZYActivity {

	/**
	 * External account value taken from the "phone" extra and sent as OtherAccount.
	 */
	private String phone;
	@FindView
	private EditText editText1, editText2;
	@FindView
	private Button buttonyzm, buttontjyz;
	@FindView
	private TextView textViewyzm;
	private String account, pwd, random_code_id;
	private boolean IsCorrect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.bind);
		setLeftImageButton(R.drawable.iv_back_new, null);
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		// Checks run in order and stop at the first failure. The last three failures show the same
		// message, so the toast does not say which rule was broken.
		case R.id.buttontjyz:
			pwd = editText2.getText().toString();
			account = editText1.getText().toString();
			if (TextUtils.isEmpty(account)) {
				showToast("请输入账号");
			} else if (TextUtils.isEmpty(pwd)) {
				showToast("请输入密码");
			} else if (!Tools.validateNickname(account)) {
				showToast("账号或者密码错误");
			} else if (pwd.length() > 16 || pwd.length() < 6) {
				showToast("账号或者密码错误");
			} else if (!Tools.validatePwd(pwd)) {
				showToast("账号或者密码错误");
			} else {
				baindAccount();
			}
			break;
		// Taps on the verification-code text do nothing on this screen.
		case R.id.textViewyzm:
			break;

		default:
			// All other ids are passed to the base class's click handling.
			super.onBtnClick(view);
			break;
		}
	}

	private void baindAccount() {
		network(new RequestString(Request.Method.POST,
				"http://tiku.example/api/Customer/BindAccount",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						BaseBean<UserInfoBase> bean = gson.fromJson(arg0,
								new TypeToken<BaseBean<UserInfoBase>>() {
								}.getType());
						// Status 0 alone is not enough: nothing is saved and no screen opens
						// unless the response carries user info.
						if (bean.getStatus() == 0) {
							UserInfo info = bean.getData().getUserInfo();
							if (info != null) {
								saveUserInfo(bean.getData().getUserInfo());
								// The secret key is written after saveUserInfo has already started
								// the next screen and called finish.
								UserSPF.getInstance().setSecretKey(
										bean.getData().getSecretKey());
							}
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("UserAccount", account);
				// Only the MD5 digest of the password is sent, not the raw text.
				map.put("PasswordMD5", Tools.encodeMD5(pwd));
				map.put("OtherType", "4");
				map.put("OtherAccount", phone);

				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				// Uses fixed headers, UserID 0 and ProductID 2, instead of getDefaultHeaders.
				map.put("UserID", "0");
				map.put("ProductID", "2");
				return map;
			}

		});
	}

	private void stratReg(UserInfo info) {
		startAc(LoginAc.class);
		Intent intent = new Intent(this, HomeAc.class);
		startAc(intent);
		finish();

	}

	/**
	 * A null user does nothing: no preferences are written and no navigation happens.
	 */
	private void saveUserInfo(UserInfo us) {
		if (us != null) {
			UserSPF.getInstance().setUserName(us.getUserNick());
			// Numeric profile fields are stored as strings by appending an empty string.
			UserSPF.getInstance().setUserSex(us.getGender() + "");
			UserSPF.getInstance().setUserPhone(us.getMobile());
			UserSPF.getInstance().setUserEmill(us.getEmail());
			UserSPF.getInstance().setUserBkd(us.getProvinceName());
			UserSPF.getInstance().setUserBkdid(us.getProvinceID() + "");
			UserSPF.getInstance().setUserTx(us.getUserHead());
			UserSPF.getInstance().setUserId(us.getUserID() + "");
			UserSPF.getInstance().setUserts(us.getRegisterDate() + "");
			UserSPF.getInstance().setUserzs(us.getQuestionTotal() + "");
			UserSPF.getInstance().setUserzql(us.getCorrectPrecent() + "");
			UserSPF.getInstance().setUservipzt(us.getVIPStatus() + "");
			// VIPStatus 0 sets the VIP flag to true; every other value sets it to false.
			if (us.getVIPStatus() == 0) {
				UserSPF.getInstance().setVIP(true);
			} else {
				UserSPF.getInstance().setVIP(false);
			}
			UserSPF.getInstance().setUservipsj(us.getVIPEndDate() + "");
			UserSPF.getInstance().setIsLongin(true);
			// 跳转

			if (us.isIsCompleted()) {
				// A completed profile goes to HomeAc, otherwise to CompleteInfoAc. Both paths
				// finish this screen.
				startAc(HomeAc.class);
				finish();
			} else {
				startAc(CompleteInfoAc.class);
				finish();
			}
		}
	}

}
