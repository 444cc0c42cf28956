/*
 * Base activity that gives subclasses annotation-driven setup, title-bar helpers, navigation
 * through ZYActivityTrans and a lazily created request queue. onCreate records the activity in
 * mCurActivity and passes it to ZYInject.inject. network then uses mCurActivity for a connectivity
 * check, creates the queue on first use and adds requests to it. onDestroy stops, cancels and
 * drops the queue. Requests built by subclasses can use getDefaultHeaders and mErrorListener,
 * which shows the error message as a toast.
 */
package cn.garteno.wendu.erjian.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class ZYActivity extends Activity {

	private RequestQueue mRequestQueue;
	protected Activity mCurActivity;

	/**
	 * Shared failure callback for subclass requests: it logs the error through both Log and ZYLog
	 * and shows its message as a toast.
	 */
	protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e("onErrorResponse", "" + error);
			ZYLog.e(error.getMessage(), error.getCause());
			showToast(error.getMessage());
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// network reads mCurActivity for its connectivity check, so the field is null until this
		// line runs.
		mCurActivity = this;
		ZYInject.inject(this);
	}
	
    /**
     * Builds a fresh map on each call, so callers may add entries to it; the user id comes from
     * UserSPF, which the application has already set up.
     */
    protected Map<String, String> getDefaultHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserID", UserSPF.getInstance().getUserId());
        map.put("ProductID", "2");
        map.put("Versions", "2");
        return map;
    }
    
    /**
     * Same headers as getDefaultHeaders except Versions, which is "3" here instead of "2".
     */
    protected Map<String, String> getDefaultHeadersSubject() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserID", UserSPF.getInstance().getUserId());
        map.put("ProductID", "2");
        map.put("Versions", "3");
        return map;
    }

	/**
	 * Any view whose click reaches this method closes the activity through finishAc, returning
	 * NO_RESULT.
	 */
	public void onBtnClick(View v) {
		finishAc();
	}

	protected void setTitleByID(int res_id) {
		setTitleByString(getString(res_id));
	}

	protected void setTitleByString(String name) {
		TextView title = (TextView) findViewById(R.id.tv_title);
		if (title != null) {
			title.setText(name);
		}
	}

	protected String getTitleString() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		return title.getText().toString();
	}

	protected void setLeftImageButton(int res_id, View.OnClickListener listener) {
		ImageButton ib = (ImageButton) findViewById(R.id.ibtn_left);
		// A res_id of -1 hides the button; any other id shows it, and a null listener keeps
		// whatever listener was set before.
		if (-1 == res_id) {
			ib.setVisibility(View.GONE);
		} else {
			ib.setVisibility(View.VISIBLE);
			ib.setImageResource(res_id);
			if (listener != null)
				ib.setOnClickListener(listener);
		}
	}

	protected void setRightImageButton(int res_id, View.OnClickListener listener) {
		ImageButton ib = (ImageButton) findViewById(R.id.ibtn_right);
		if (ib != null) {
			if (-1 == res_id) {
				ib.setVisibility(View.GONE);
			} else {
				ib.setVisibility(View.VISIBLE);
				ib.setImageResource(res_id);
				if (listener != null)
					ib.setOnClickListener(listener);
			}
		}
	}

	protected void setRightButton(String btn_name, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.btn_right);
		// A null or empty name hides the button, just as -1 does for the image buttons.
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
		// Plain starts use the plain overload, which passes no request code. Callers that need their
		// own code use the two-argument overload.
		ZYActivityTrans.startMove(this, intent);
	}

	protected void startAc(Intent intent, int reques_code) {
		ZYActivityTrans.startMove(this, intent, reques_code);
	}

	protected void finishAc() {
		finishAc(null, ZYActivityTrans.NO_RESULT);
	}

	protected void finishAc(Intent intent, int result_code) {

		ZYActivityTrans.finishMove(this, intent, result_code);
	}

	protected void showToast(String content) {
		Tools.showToast(this, content);
	}

	protected <T> void network(Request<T> request) {
		// When offline, the request is dropped rather than queued, and the user sees a toast
		// instead.
		if (!Tools.isNetworkConnected(mCurActivity)) {
			showToast("无网络连接，请检查网络");
			return;
		}
		// The queue is created on first use, and again after onDestroy has set it to null.
		if (mRequestQueue == null) {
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

	protected void setLeftTextByID(int res_id) {
		setLeftTextByID(res_id, View.VISIBLE);
	}

	protected void setLeftTextVisibility(int visibility) {
		setLeftTextByID(0, visibility);
	}

	protected void setLeftTextByID(int res_id, int visibility) {
		TextView left = (TextView) findViewById(R.id.tv_left);
		left.setVisibility(visibility);
		// When hidden or gone, or when res_id is 0, the text is left as is, which is why
		// setLeftTextVisibility can pass 0.
		if (View.INVISIBLE == visibility || View.GONE == visibility || 0 == res_id) {
		} else {
			setLeftTextByString(getString(res_id));
		}
	}

	protected void setLeftTextByString(String name) {
		TextView left = (TextView) findViewById(R.id.tv_left);
		if (left != null)
			left.setText(name);
	}
}
