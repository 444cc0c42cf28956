/*
 * Entry screen that either shows a first-launch guide pager or waits three seconds and opens
 * LoginAc. When a user ID other than "0" is stored, it also fetches a secret key and saves it in
 * UserSPF. The guide's launch button, shown only on the last page, clears the first-launch flag so
 * later starts take the timer path. onDestroy cancels the timer so a pending task does not open
 * LoginAc after the screen has closed.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.adapter.LoadingVPAdapter;
import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.SecretKey;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SetContentView(R.layout.ac_loading)
public class LoadingAc extends ZYActivity {

	@FindView
	private ImageView iv;
	@FindView
	private ViewPager vp;
	@FindView
	private Button btn_launcher;
	public int version;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored ID of "0" is treated as no signed-in user, so no key is requested.
		if (!UserSPF.getInstance().getUserId().equals("0")) {
			getSecretKey();
		}
		if (UserSPF.getInstance().IsFirstLauncher()) {
			showLeadPager();
		} else {
			// The task runs on the java.util.Timer thread after 3 000 ms, not on the main thread.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					go2LoginAc();
				}
			}, 3 * 1000);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void showLeadPager() {
		vp.setVisibility(View.VISIBLE);
		vp.setAdapter(new LoadingVPAdapter(this));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The button appears only on the last page, e.g. with 4 images only position 3
				// shows it, and it is hidden again when the user swipes back.
				if (Constants.LOADING_IMG_IDS.length - 1 == position) {
					btn_launcher.setVisibility(View.VISIBLE);
				} else {
					btn_launcher.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_launcher:
			// The flag is cleared before leaving so the guide is not shown again on the next
			// start.
			UserSPF.getInstance().setFirstLauncher(false);
			go2LoginAc();
			break;
		default:
			super.onBtnClick(v);
			break;

		}

	}

	private void go2LoginAc() {
			startAc(LoginAc.class);
			finish();
	}

	private void getSecretKey() {
		network(new RequestString("http://exam-service.example/api/User/SecretKey",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean<SecretKey> baseBean = gson.fromJson(response,
								new TypeToken<BaseBean<SecretKey>>() {
								}.getType());
						// Only a zero status stores the returned key; any other status shows the
						// server's message instead.
						if (baseBean.getStatus() == 0) {
							UserSPF.getInstance().setSecretKey(
									baseBean.getData().getSecretKey());
						} else {
							showToast(baseBean.getErrorMsg());
						}
					}
				}, mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return super.getParams(null);
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return getDefaultHeaders();
			}
		});
	}
}
