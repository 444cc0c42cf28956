// Stand-in for the Umeng social SDK: the WeChat sign-in handler; nothing to add here.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

public class UMWXHandler {

	public UMWXHandler(Activity activity, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
