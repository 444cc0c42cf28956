/*
 * Sets a login password for a phone number. init pre-fills and locks the phone field from UserSPF
 * when a number is stored. check validates the three fields in order and stops with a toast at the
 * first failure; settingPwd then sends a PUT carrying MD5 hashes of both passwords. On status 0
 * the mobile-registered flag is cleared, this screen closes and the login screen opens; otherwise
 * the server's error message is shown.
 */
package cn.garteno.wendu.erjian.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.login.LoginAc;
import cn.garteno.wendu.erjian.entity.BaseBean;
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

/**
 * 设置登录密码界面
 * 
 */
@SetContentView(R.layout.ac_setting_login_pwd)
public class SettingLoginPwdActivity extends ZYActivity {
	// 电话号码
	@FindView
	private EditText et_settingpwd_phone;
	// 输入密码框
	@FindView
	private EditText et_settingpwd_pwd;
	// 确认密码框
	@FindView
	private EditText et_settingpwd_confirm_pwd;
	// 电话号码
	private String mPhone;
	// 密码
	private String mPwd;
	// 确认密码
	private String mConfirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.set_login_pwd);
		setLeftImageButton(R.drawable.iv_back_new, null);
		init();

	}

	private void init() {

		String phoneNum = UserSPF.getInstance().getUserPhone();
		// With no stored number, the field stays editable so the user can type one.
		if (!TextUtils.isEmpty(phoneNum)) {
			et_settingpwd_phone.setText(phoneNum);
			et_settingpwd_phone.setEnabled(false);
		}
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_settingpwd_confirm:// 确定
			check();
			break;
		default:
			super.onBtnClick(view);
			break;
		}
	}

	// 校验输入信息
	private void check() {
		// 获取电话号码
		mPhone = et_settingpwd_phone.getText().toString().trim();
		// 获取密码
		mPwd = et_settingpwd_pwd.getText().toString().trim();
		// 获取确认密码
		mConfirmPwd = et_settingpwd_confirm_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(mPhone)) {
			showToast(getString(R.string.register_user_phone_null));
			return;
		}
		if (TextUtils.isEmpty(mPwd)) {
			showToast("请输入密码");
			return;
		}
		// Lengths are measured after trimming, so "  abc123  " counts as 6 characters; 5 or 17
		// characters are rejected.
		if (mPwd.length() > 16 || mPwd.length() < 6) {
			showToast("密码为6-16位数字、字母、或组合，请重新输入");
			return;
		}
		if (TextUtils.isEmpty(mConfirmPwd)) {
			showToast("请输入确认密码");
			return;
		}
		// The confirmation follows the same 6-16 rule, so a short confirmation is reported as a
		// length error before the mismatch check runs.
		if (mConfirmPwd.length() > 16 || mConfirmPwd.length() < 6) {
			showToast("密码为6-16位数字、字母、或组合，请重新输入");
			return;
		}
		// The comparison is case-sensitive and uses the trimmed strings.
		if (!mPwd.equals(mConfirmPwd)) {
			showToast("两次密码输入不一致");
			return;
		}
		settingPwd();
	}

	// 设置密码
	private void settingPwd() {
		String url = "http://quiz.example/api/Customer/Password";
		network(new RequestString(Request.Method.PUT, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean bean = gson.fromJson(response.toString(),
								new TypeToken<BaseBean>() {
								}.getType());
						if (bean.getStatus() == 0) {
							showToast("密码重置成功");
							// Clearing this flag makes the tuichu row in SettingActivity log out
							// next time instead of returning here.
							UserSPF.getInstance().setIsMobileRegiest(false);
							finish();
							startAc(LoginAc.class);
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("RandomCode", "");
				params.put("RandomCodeID", String.valueOf(0));
				// The request parameters carry hashes of the trimmed passwords, not the typed
				// text.
				params.put("PasswordMD5", Tools.encodeMD5(mPwd));
				params.put("PasswordConfirmMD5", Tools.encodeMD5(mConfirmPwd));
				params.put("Mobile", mPhone);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Unlike the other requests in these screens, this one builds its own headers (the
				// stored user ID plus a fixed ProductID of "2") instead of calling
				// getDefaultHeaders.
				Map<String, String> params = new HashMap<String, String>();
				String UserID = UserSPF.getInstance().getUserId();
				params.put("UserID", UserID);
				params.put("ProductID", "2");
				return params;
			}
		});
	}
}
