// Stand-in for the maker's logging library (cn.zy.log): hands on to android.util.Log when enabled.
package cn.zy.log;

import android.util.Log;

public class ZYLog {

	private static final String TAG = "ZYLog";
	private static boolean sEnabled;

	public static void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}

	public static void i(String msg) {
		if (sEnabled) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg, Throwable tr) {
		if (sEnabled) {
			Log.e(TAG, String.valueOf(msg), tr);
		}
	}
}
