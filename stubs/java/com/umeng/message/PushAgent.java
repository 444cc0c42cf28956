// Stand-in for the Umeng push SDK: keeps the register callback (told an id on enable), the message
// handler and the notification click handler the app sets, so that a run can hand them a message or a
// click; there is no push service behind it, so the debug mode and the unregister callback are not kept.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

	private static final PushAgent sInstance = new PushAgent();

	private final String mRegistrationId = UUID.randomUUID().toString();
	private IUmengRegisterCallback mRegisterCallback;
	private UmengMessageHandler mMessageHandler;
	private UmengNotificationClickHandler mNotificationClickHandler;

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
		mNotificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return mNotificationClickHandler;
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
