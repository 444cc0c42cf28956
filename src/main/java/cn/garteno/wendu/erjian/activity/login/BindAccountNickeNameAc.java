/*
 * Lets the user set a nickname, prefilled from the "userid" intent extra, and sends it to the
 * server. onBtnClick validates the text, and setNickname issues a PUT with the nickname and the
 * stored user id in the headers. On Status 0, stratReg shows a one-button dialog, and its confirm
 * button saves the nickname in UserSPF and opens HomeAc.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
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

@SetContentView(R.layout.fragment_bindaccount_nick)
public class BindAccountNickeNameAc extends ZYActivity {

	@FindView
	private EditText editText1, editText2;
	@FindView
	private Button buttonyzm, buttontjyz;
	@FindView
	private TextView textViewyzm;
	/**
	 * Nickname starts as the "userid" extra and is replaced by the field's text on submit. Both
	 * the request parameters and the dialog callback read this field.
	 */
	private String Nickname, userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.bind);
		setLeftTextVisibility(View.GONE);
		Nickname = getIntent().getStringExtra("userid");
		editText1.setText(Nickname);
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.buttontjyz:
			Nickname = editText1.getText().toString();
			// Checks stop at the first failure, and the two rule failures share one message.
			if (TextUtils.isEmpty(Nickname)) {
				showToast("请输入昵称");
			} else if (!Tools.validateNickname(Nickname)) {
				showToast("昵称为2~16位数字、字母、汉字、或组合");
			} else if (Nickname.length() > 16 || Nickname.length() < 2) {
				showToast("昵称为2~16位数字、字母、汉字、或组合");
			} else {
				setNickname();
			}
			break;

		default:
			super.onBtnClick(view);
			break;
		}
	}

	private void setNickname() {

		network(new RequestString(Request.Method.PUT,
				"http://tiku.example/api/Customer/Nick", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						// A wildcard type is enough because only Status and ErrorMsg are read from
						// the response.
						BaseBean<?> bean = gson.fromJson(arg0,
								new TypeToken<BaseBean<?>>() {
								}.getType());
						if (bean.getStatus() == 0) {
							stratReg();
							// 跳转
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Nick", Nickname);
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				// The UserID header comes from the id already stored in UserSPF, and ProductID is
				// fixed at 2.
				map.put("UserID", UserSPF.getInstance().getUserId());
				map.put("ProductID", "2");
				return map;
			}

		});
	}

	private void stratReg() {

		// The nickname is written to UserSPF only when the dialog button is tapped, not when the
		// server accepts it.
		OneBtnDialog dialog = new OneBtnDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserSPF.getInstance().setUserName(Nickname);
				startAc(HomeAc.class);
				finish();
			}
		});
		dialog.show("注册成功", "确定");

	}
}
