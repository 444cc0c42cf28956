/*
 * Lets a user set a new password: a click on the submit button runs changePWD, which checks both
 * fields locally and only then sends a PUT request. The request carries the stored phone number
 * and both passwords passed through Tools.encodeMD5. The reply is parsed into a BaseBean, and the
 * analytics agent is told of each resume and pause.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SetContentView(R.layout.fragment_changepwd)
public class ChangePwdAc extends ZYActivity{

	@FindView
	private EditText editText1;
	@FindView
	private EditText editText2;
	@FindView
	private Button buttontj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.xgmm);
	}
	
	@Override
	public void onBtnClick(View v) {
		// Only the submit button is handled here; any other view id falls through to the base
		// class handler.
		switch (v.getId()) {
		case R.id.buttontj:
			changePWD();
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows one toast and stops: empty new
	 * password, empty confirmation, the format of each, then equality. Two well-formed but
	 * different entries therefore fail only at the last check, and no request is sent.
	 */
	private void changePWD(){
		final String pwd = editText1.getText().toString();
		final String pwd1 = editText2.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showToast(getString(R.string.register_user_pwd_null));
        } else if (TextUtils.isEmpty(pwd1)) {
        	showToast(getString(R.string.register_user_pwd_confirm_null));
        } else {
			if (!Tools.validatePwd(pwd)) {
				showToast("密码为6-16位数字、字母、或组合，请重新输入");
			} else if (!Tools.validatePwd(pwd1)) {
				showToast("密码为6-16位数字、字母、或组合，请重新输入");
			} else if (!pwd.equals(pwd1)) {
				showToast(getString(R.string.register_user_pwd_different));
			}else {
				network(new RequestString(Request.Method.PUT, "http://exam-service.example/api/User/Password",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Gson gson = new Gson();
								BaseBean<?> baseBean = gson.fromJson(
										response,
										new TypeToken<BaseBean<?>>() {
										}.getType());
								// A status of 0 shows nothing; any other status shows the server's
								// message.
								if (baseBean.getStatus() != 0) {
									showToast(baseBean.getErrorMsg());
								}
							}
						}, mErrorListener) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						HashMap<String, String> mHashMap = new HashMap<String, String>();
						// The phone number comes from UserSPF, not from the form, so the request
						// names the locally stored account.
						mHashMap.put("Mobile",
								UserSPF.getInstance().getUserPhone());
						mHashMap.put("PasswordMD5",
								Tools.encodeMD5(pwd));
						mHashMap.put("PasswordConfirmMD5",
								Tools.encodeMD5(pwd1));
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
