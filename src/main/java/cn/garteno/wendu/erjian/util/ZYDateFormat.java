/*
 * Formats millisecond times with a pattern given by the caller, through one lazily made shared
 * instance.
 */
package cn.garteno.wendu.erjian.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats times given in milliseconds.
 */
public class ZYDateFormat {
	private static ZYDateFormat mInstance;

	public static ZYDateFormat getInstance() {
		if (mInstance == null) {
			mInstance = new ZYDateFormat();
		}
		return mInstance;
	}

	public String getDate(long millis, String pattern) {
		// A new formatter per call, so no SimpleDateFormat state is shared between calls.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
