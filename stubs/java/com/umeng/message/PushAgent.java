// Stand-in for the Umeng push SDK: keeps the register callback (told an id on enable) and the message
// handler the app sets, so that a run can hand it a message; there is no push service behind it, so
// the debug mode, the unregister callback and the notification click handler are not kept.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

	private static final PushAgent sInstance = new PushAgent();

	private final String mRegistrationId = UUID.randomUUID().toString();
	private IUmengRegisterCallback mRegisterCallback;
	private UmengMessageHandler mMessageHandler;

	public static PushAgent getInstance(Context context) {
		return sInstance;
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		mRegisterCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return mMessageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
	}

	/**
	 * Registers at once: the register callback gets this agent's generated id.
	 */
	public void enable() {
		mRegisterCallback.onRegistered(mRegistrationId);
	}

	public void onAppStart() {
	}
}
