// Stand-in for the Umeng push SDK: handles a tap on a push notification; by default a custom action is ignored.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
