package cn.garteno.wendu.erjian.util;

import android.app.Activity;
import android.content.Intent;

import cn.garteno.wendu.erjian.R;

/**
 * Starts and finishes activities with the push transitions.
 */
public class ZYActivityTrans {

	/**
	 * This request code means a plain start, with no result.
	 */
	private static final int NO_REQUEST = -123455;

	/**
	 * This result code means finish without setting a result, so one set earlier survives.
	 */
	public static final int NO_RESULT = -123456;

	public static void startMove(Activity activity, Intent intent) {
		startMove(activity, intent, NO_REQUEST);
	}

	public static void startMove(Activity activity, Intent intent, int requestCode) {
		if (requestCode == NO_REQUEST) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void finishMove(Activity activity, Intent intent, int resultCode) {
		if (resultCode != NO_RESULT) {
			activity.setResult(resultCode, intent);
		}
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
