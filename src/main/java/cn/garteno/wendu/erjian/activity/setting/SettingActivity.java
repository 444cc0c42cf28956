/*
 * Settings menu: onBtnClick maps each row to a screen, namely feedback, about (reached from two
 * rows) and software recommendations, while the tuichu row either opens password setup or logs
 * out. onResume refreshes the version label, so the package version name is read again each time
 * the screen returns to the foreground. Clicks not handled here go to ZYActivity.onBtnClick.
 */
package cn.garteno.wendu.erjian.activity.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.activity.login.LoginAc;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

//设置
@SetContentView(R.layout.fragment_setting)
public class SettingActivity extends ZYActivity {

	@FindView
	private RelativeLayout dafen, banben, yijian, ruanjian, about;
	@FindView
	private TextView version_code;

	@FindView
	private ImageButton ibtn_left;

	@FindView
	private Button button1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleByID(R.string.setting);
	}

	@Override
	protected void onResume() {
		super.onResume();
		version_code.setText("V" + getVersionName(this));
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.dafen:

			break;

		case R.id.yijian:// 意见反馈
			startAc(FeedbackActivity.class);
			break;
		case R.id.banben:// 关于我们
			startAc(AboutUsActivity.class);
			break;
		case R.id.ruanjian:// 软件推荐
			startAc(SoftwareActivity.class);
			break;
		case R.id.about:// 关于我们
			startAc(AboutUsActivity.class);
			break;
		case R.id.tuichu:// 退出登录
		{
			// A mobile-registered account is sent to set a login password instead of being logged
			// out; SettingLoginPwdActivity clears this flag after a successful change, so the next
			// tap logs out.
			if (UserSPF.getInstance().IsMobileRegiest()) {
				// 修改登录密码
				startAc(SettingLoginPwdActivity.class);
			} else {
				// The login flag is cleared before the home screen and this one close, so LoginAc
				// starts with the user logged out.
				UserSPF.getInstance().setIsLongin(false);
				// 退出主页
				HomeAc.INSTANCE.finish();
				finishAc();
				startAc(LoginAc.class);
			}
		}

			break;
		default:
			super.onBtnClick(view);
			break;
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 *            上下文
	 * @return 版本号
	 */
	public static String getVersionName(Context context) {
		// Same logic as AboutUsActivity.getVersionName: returns "" when the lookup fails or the
		// name is null or empty.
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
