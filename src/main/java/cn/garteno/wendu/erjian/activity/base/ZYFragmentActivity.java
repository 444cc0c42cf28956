/*
 * Abstract FragmentActivity counterpart of ZYActivity, with the same injection in onCreate, the
 * same title-bar helpers, ZYActivityTrans navigation and a lazily created request queue. It
 * differs in four ways: network sends without checking connectivity, mErrorListener only logs and
 * shows no toast, only the Versions "2" header set is offered, and setTitleByString and
 * setRightImageButton use tv_title and ibtn_right unchecked, so the layout must contain both
 * views.
 */
package cn.garteno.wendu.erjian.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.util.ZYActivityTrans;
import cn.zy.inject.ZYInject;
import cn.zy.log.ZYLog;
import cn.zy.volley.Request;
import cn.zy.volley.RequestQueue;
import cn.zy.volley.Response;
import cn.zy.volley.VolleyError;
import cn.zy.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public abstract class ZYFragmentActivity extends FragmentActivity {

	private RequestQueue mRequestQueue;
	protected Activity mCurActivity;

	/**
	 * Shared failure callback: logs the message with ZYLog and the cause with android.util.Log,
	 * and leaves any message for the user to the subclass.
	 */
	protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ZYLog.e(error.getMessage(), error.getCause());
			Log.e("volley_error", String.valueOf(error.getCause()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Exposes this activity to subclasses through mCurActivity, which is null before this
		// line.
		mCurActivity = this;
		ZYInject.inject(this);

	}

	public void onBtnClick(View v) {
		finishAc();
	}
	
    protected Map<String, String> getDefaultHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserID", UserSPF.getInstance().getUserId());
        map.put("ProductID", "2");
        map.put("Versions", "2");
        return map;
    }

	protected void setTitleByID(int res_id) {
		setTitleByString(getString(res_id));
	}

	protected void setTitleByString(String name) {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(name);
	}

	protected String getTitleString() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		return title.getText().toString();
	}

	protected void setLeftImageButton(int res_id, View.OnClickListener listener) {
		ImageButton ib = (ImageButton) findViewById(R.id.ibtn_left);
		// A res_id of -1 hides the left button; otherwise it is shown with that image, and a null
		// listener leaves the earlier one in place.
		if (-1 == res_id) {
			ib.setVisibility(View.GONE);
		} else {
			ib .setVisibility(View.VISIBLE);
			ib.setImageResource(res_id);
			if (listener != null)
				ib.setOnClickListener(listener);
		}
	}

	protected void setRightImageButton(int res_id, View.OnClickListener listener) {
		ImageButton ib = (ImageButton) findViewById(R.id.ibtn_right);
		if (-1 == res_id) {
			ib.setVisibility(View.GONE);
		} else {
			ib.setVisibility(View.VISIBLE);
			ib.setImageResource(res_id);
			if (listener != null)
				ib.setOnClickListener(listener);
		}
	}

	protected void setRightButton(String btn_name, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.btn_right);
		// A null or empty name hides the right text button.
		if (TextUtils.isEmpty(btn_name)) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
			btn.setText(btn_name);
			if (listener != null)
				btn.setOnClickListener(listener);
		}
	}

	protected void startAc(Class<?> clazz) {
		startAc(new Intent(this, clazz));
	}

	protected void startAc(Intent intent) {
		// Plain starts use the plain overload, as in ZYActivity.
		ZYActivityTrans.startMove(this, intent);
	}

	protected void startAc(Intent intent, int reques_code) {
		ZYActivityTrans.startMove(this, intent, reques_code);
	}

	protected void finishAc() {
		// NO_RESULT is passed with a null intent, so no data goes back to the caller.
		finishAc(null, ZYActivityTrans.NO_RESULT);
	}

	protected void finishAc(Intent intent, int result_code) {

		ZYActivityTrans.finishMove(this, intent, result_code);
	}

	protected void showToast(String content) {
		Tools.showToast(this, content);
	}

	protected <T> void network(Request<T> request) {
		// Created on first use, and again after onDestroy has cleared it.
		if(mRequestQueue==null)
		{
			mRequestQueue = Volley.newRequestQueue(this);
		}
		mRequestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mRequestQueue!=null) {
			// The queue is stopped, cancelAll gets this activity as the tag, and the field is
			// cleared so a later network call builds a new queue.
			mRequestQueue.stop();
			mRequestQueue.cancelAll(this);
			mRequestQueue = null;
		}
	}
}
