/*
 * Shows the about page in two steps. onCreate first renders HTML text cached on disk under the key
 * "ABOUT_US" and sets the version label, then getAboutUs fetches fresh text from the server. A
 * successful response replaces the displayed text and overwrites the cache, so the next time the
 * page opens it shows the latest text before the network answers. A non-zero status only shows the
 * server's error message and leaves the cached text in place.
 */
package cn.garteno.wendu.erjian.activity.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ServiceTerms;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

//关于我们
@SetContentView(R.layout.fragment_about)
public class AboutUsActivity extends ZYActivity {

	@FindView
	private TextView textView1, textView2, tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.gywm);
		// The cast assumes the object saved under this key is a String; in this class only
		// getAboutUs writes to it, and it saves the content string.
		String data2View = (String) FileUtil.getInstance().getObject(
				"ABOUT_US");
		if (!TextUtils.isEmpty(data2View)) {
			textView2.setText(Html.fromHtml(data2View));
		}
		// The version comes from the package manager; if it cannot be read, the label ends with a
		// bare "V".
		textView1.setText("泉题库V" + getVersionName(this));
		getAboutUs();
	}

	// 关于我们
	private void getAboutUs() {
		String url = "http://quiz.example/api/aboutus";
		network(new RequestString(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Gson gson = new Gson();
						BaseBean<ServiceTerms> bean = gson.fromJson(response,
								new TypeToken<BaseBean<ServiceTerms>>() {
								}.getType());
						// Status 0 marks success; any other value carries an error message, which
						// is shown as a toast.
						if (bean.getStatus() == 0) {
							String data2View = bean.getData().getContent();
							// Empty content keeps the cached text on screen and leaves the cache
							// untouched.
							if (!TextUtils.isEmpty(data2View)) {
								textView2.setText(Html.fromHtml(data2View));
								FileUtil.getInstance().saveObject(data2View,
										"ABOUT_US");
							}
						} else {
							showToast(bean.getErrorMsg());
						}
					}
				}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Sends the current time in whole Unix seconds; for example, 5500 ms becomes "5".
				String value = String.valueOf(System.currentTimeMillis() / 1000);
				params.put("LastModifyDate", value);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		});
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 *            上下文
	 * @return 版本号
	 */
	public static String getVersionName(Context context) {
		// Returns "" both when the package lookup throws and when versionName is null or empty, so
		// callers never receive null.
		String version = "";
		try {

			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
			if (version == null || version.length() <= 0) {

				return "";
			}

		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);

		}
		return version;
	}
}
