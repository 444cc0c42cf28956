// Stand-in for the Umeng push SDK: message tracking does nothing here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static final UTrack sInstance = new UTrack();

	public static UTrack getInstance(Context context) {
		return sInstance;
	}

	public void trackMsgClick(UMessage msg) {
	}
}
