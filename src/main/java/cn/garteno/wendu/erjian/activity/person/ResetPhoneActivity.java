/*
 * Screen for changing the account's phone number, reusing the retrieve-password layout with a new
 * hint. The code button sends a GET with the phone number in the path and CodeFor and Mobile
 * parameters; on status 0 it shows the returned code ID as a toast. The submit button case does
 * nothing.
 */
package cn.garteno.wendu.erjian.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.RandomCode;
import cn.garteno.wendu.erjian.net.RequestString;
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
 * 
 * 重设手机
 *
 */
@SetContentView(R.layout.fragment_retrievepwd)
public class ResetPhoneActivity extends ZYActivity{

	@FindView
	private Button buttonyzm,buttontjyz;
	@FindView
	private EditText editText1, editText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.wjmm);
		// The layout is shared with password retrieval; this hint is the only change made to it
		// here.
		editText1.setHint("输入新手机号");
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.buttontjyz: //提交验证
			break;
			
		case R.id.buttonyzm://获取验证码
			getRandomCode();
			break;

			
		default:
			super.onBtnClick(view);
			break;
		}
	}
	

	/**
	 * 获取验证码
	 */
	private void getRandomCode() {
		final String phone = editText1.getText().toString();
		// Only emptiness is checked here; any other phone format is passed through as typed, both
		// in the path and in the Mobile parameter.
		if(TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		}else {
			network(new RequestString(Request.Method.GET, "http://exam.example/api/RandomCode/1/To/"+phone, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					BaseBean<RandomCode> mBaseBean = gson.fromJson(response, new TypeToken<BaseBean<RandomCode>>(){}.getType());
					if(mBaseBean.getStatus() == 0) {
						// The returned code ID is only shown and not kept.
						showToast(String.valueOf(mBaseBean.getData().getID()));
					}else {
						showToast(mBaseBean.getErrorMsg());
					}
				}
				
			}, mErrorListener) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("CodeFor", "1");
					params.put("Mobile", phone);
					return params;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					return ResetPhoneActivity.this.getDefaultHeaders();
				}
			});
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with onPause so the analytics agent records each visible period.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
