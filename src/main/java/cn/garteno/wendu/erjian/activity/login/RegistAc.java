/*
 * Handles the first registration step, which takes a phone number and leads to RegistYzmAc. The
 * submit button checks that the number is non-empty and passes Tools.validatePhone, then asks the
 * server about it. Only when the returned status flag is true does it request a verification code.
 * The code button requests a code directly, skipping both checks. A successful code request opens
 * RegistYzmAc with the phone and the code's server id.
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
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.MobileStatus;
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
 * 注册界面
 *
 */
@SetContentView(R.layout.fragment_regist)
public class RegistAc extends ZYActivity {
	@FindView
	private Button buttontjyz,//提交验证
	buttonyzm;//获取验证码
	
	@FindView
	private EditText editText1,editText2;
	/**
	 * Holds the flag from the MobileStatus reply: true leads on to the code request, false shows
	 * the already-registered toast.
	 */
	private  boolean IsExistMobile = false;
	@FindView
	private TextView textViewfwtk;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.zhuche);
		setLeftImageButton(R.drawable.iv_cancel_new, null);
	}
	@Override
	public void onBtnClick(View v) {
		// Read on every click, including the terms link, so both requests use the text present at
		// the last click.
		phone = editText1.getText().toString();
		switch (v.getId()) {
		case R.id.buttontjyz://检查手机是否已经注册
			// An empty field or one failing Tools.validatePhone returns early without a request.
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入手机号码");
				return;
			} else if (!Tools.validatePhone(phone)) {
				showToast("请输入正确的11位手机号码");
				return;
			}
			checkMbileCode();
			break;
		case R.id.textViewfwtk://服务条款
			startAc(TermsAc.class);
			break;
		// No format or existence check runs here, so the phone can be empty or invalid.
		case R.id.buttonyzm: //获取验证码
			getRandomCode(); //直接获取验证码
			break;
		default:
			super.onBtnClick(v);
		}
	}
	
	private String phone  ; //手机号
	/**
	 * Server ID of the issued code as a string, handed to the next screen.
	 */
	private String random_code_id;
	/**
	 * 验证手机号
	 */
	private void checkMbileCode(){
		RequestString rs = new RequestString(Request.Method.POST, "http://quiz-service.example/api/Customer/MobileIsExist", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new  Gson();
				BaseBean<MobileStatus> bean = gson.fromJson(response, new TypeToken<BaseBean<MobileStatus>>(){}.getType());
				// Status 0 is success; any other status shows the server's ErrorMsg instead.
				if(bean.getStatus() ==0){
				     IsExistMobile = bean.getData().getStatus();
					Log.e("debug", String.valueOf(IsExistMobile)+bean.getData());
					Log.e("debug",  bean.getErrorMsg());
				     if(IsExistMobile){
				    	 getRandomCode();  //获取验证码 
				     }else{
				    	 showToast("该手机号已注册到其他的学途账号，请更换手机号码");
				     }
				} else {
					showToast(bean.getErrorMsg());
					}
				}
				
		}, mErrorListener){

			@Override
			protected Map<String, String>  getParams()throws AuthFailureError{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Mobile", phone);
				return map;
			}
			@Override
			public Map<String, String> getHeaders(){
				Map<String,String> pm = new HashMap<String, String>();
				pm.put("UserID", "0");
				pm.put("ProductID", "2");
				pm.put("Versions", "2");
				return pm;
			}
		};
		network(rs);
	}
	/**
	 * 获取验证码
	 */
	private void getRandomCode(){
		// The phone is appended to the GET path and also sent as "Mobile" with "CodeFor" 5 in the
		// params map.
		network(new RequestString(Request.Method.GET, "http://quiz-service.example/api/RandomCode/5/To/"+phone, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new  Gson();
				BaseBean<RandomCode> bean = gson.fromJson(response, new TypeToken<BaseBean<RandomCode>>(){}.getType());
				if(bean.getStatus() ==0){
					random_code_id = bean.getData().getID()+"";
					// RegistYzmAc gets the phone under "mobile" and the code id under "random_id".
					Intent i  = new Intent(RegistAc.this,RegistYzmAc.class);
					i.putExtra("mobile", phone);
					i.putExtra("random_id", random_code_id);
					startAc(i);
				} else {
					showToast(bean.getErrorMsg());
					}
				}
				
		},mErrorListener){
			@Override
			protected Map<String, String>  getParams()throws AuthFailureError{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("CodeFor", "5");
				map.put("Mobile", phone);
				return map;
			}
			@Override
			public Map<String, String> getHeaders(){
				Map<String,String> pm = new HashMap<String, String>();
				pm.put("UserID", "0");
				pm.put("ProductID", "2");
				pm.put("Versions", "2");
				return pm;
			}
			});
		}

	}
