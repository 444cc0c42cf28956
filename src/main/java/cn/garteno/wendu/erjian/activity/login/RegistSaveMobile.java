/*
 * Final step of mobile registration: takes the phone number from the "phone" extra, checks the
 * nickname the user types, and posts both to the register endpoint. On status 0 the returned
 * profile, a mobile-registration flag and the secret key are written to UserSPF, then a one-button
 * dialog closes this screen and opens the login and home screens. The bind-account link is hidden
 * on create; its click case forwards phone and random_code_id to BindAccountAc. Click ids not
 * matched here go to the base class's onBtnClick.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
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

/* 手机号注册：设置昵称 */
@SetContentView(R.layout.fragment_nicheng)
public class RegistSaveMobile extends ZYActivity {

	@FindView
	private Button buttontjyz;

	@FindView
	private Button buttonyzm;

	@FindView
	private TextView textViewfwtk;

	@FindView
	private EditText editText1;

	@FindView
	private EditText editText2;

	/**
	 * Sent only as the "random_id" extra when opening BindAccountAc.
	 */
	private String random_code_id;

	private String nickname;

	/**
	 * Read from the "phone" extra in onCreate; becomes OtherAccount in the register request and is
	 * forwarded to BindAccountAc.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.zhuche);
		setLeftImageButton(R.drawable.iv_cancel_new, null);
		// The bind-account link starts hidden, so its click case runs only if the view is made
		// visible again.
		textViewfwtk.setVisibility(View.GONE);
		Intent intent = getIntent();
		textViewfwtk.setText("已有示例账号？前去绑定");
		phone = intent.getStringExtra("phone");
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.buttontjyz:
			nickname = editText1.getText().toString();
			// Checks run in order: empty, Tools.validateNickname, then length 2 to 16. A
			// one-character nickname such as "a" fails the length test even if the format check
			// accepts it, since 1 < 2.
			if (TextUtils.isEmpty(nickname)) {
				showToast("请输入昵称");
			} else if (!Tools.validateNickname(nickname)) {
				showToast("昵称为2~16位数字、字母、汉字、或组合");

			} else if (nickname.length() < 2 || nickname.length() > 16) {
				showToast("昵称为2~16位数字、字母、汉字、或组合");
				return;
			} else {

				// Reached only when all three checks pass; the nickname field now holds the value
				// getParams will send.
				register();
			}
			break;
		case R.id.textViewfwtk:
			Intent intent = new Intent(this, BindAccountAc.class);
			intent.putExtra("phone", phone);
			intent.putExtra("random_id", random_code_id);
			startAc(intent);
			break;
		default:
			super.onBtnClick(view);
			break;
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		// The listener handles only a received response; request failures go to the shared
		// mErrorListener.
		RequestString r = new RequestString(Request.Method.POST, "http://quiz.example/api/Customer/Register",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						// Status 0 means success; any other status shows the server's error
						// message as a toast.
						BaseBean<UserInfoBase> jsonToGsonBean = gson.fromJson(response.toString(),
								new TypeToken<BaseBean<UserInfoBase>>() {
								}.getType());
						if (jsonToGsonBean.getStatus() == 0) {
							// saveUserInfo skips a null user info, but the flag and secret key are
							// still stored.
							saveUserInfo(jsonToGsonBean.getData().getUserInfo());
							UserSPF.getInstance().setIsMobileRegiest(true);
							UserSPF.getInstance().setSecretKey(jsonToGsonBean.getData().getSecretKey());
							showDialog();
						} else {
							Log.e("aaa", jsonToGsonBean.getErrorMsg());
							showToast(jsonToGsonBean.getErrorMsg());
						}

					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				// Form fields for the POST: the phone number is the account and the nickname comes
				// from the value checked in onBtnClick.
				map.put("OtherType", "4");
				map.put("OtherAccount", phone);
				map.put("NickName", nickname);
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

	private void showDialog() {
		new OneBtnDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is closed, then LoginAc and HomeAc are started in that order, so
				// HomeAc is launched last.
				finish();
				startAc(LoginAc.class);
				startAc(HomeAc.class);
			}
		}).show("注册成功", "确定");
	}

	/**
	 * Copies each profile field into UserSPF as a string, turning numbers into text with + "" (a
	 * gender of 1 is stored as "1"); nothing is written when us is null.
	 */
	private void saveUserInfo(UserInfo us) {
		if (us != null) {
			UserSPF.getInstance().setUserName(us.getUserNick());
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
			// Only status 0 stores true; every other value, including unexpected ones, stores
			// false.
			if (us.getVIPStatus() == 0) {// 开通了vip
				UserSPF.getInstance().setVIP(true);
			} else {
				UserSPF.getInstance().setVIP(false);
			}
			UserSPF.getInstance().setUservipsj(us.getVIPEndDate() + "");
			// Clears the first-launch flag once a profile has been saved.
			UserSPF.getInstance().setFirstLauncher(false);
			UserSPF.getInstance().IsFirstLauncher();

		}
	}

}
