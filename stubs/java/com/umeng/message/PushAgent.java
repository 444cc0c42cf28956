// Stand-in for the Umeng push SDK: keeps the callbacks and handlers the app sets, so that a run can
// hand them a message; there is no push service behind it.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {

	private static final PushAgent sInstance = new PushAgent();

	private final String mRegistrationId = UUID.randomUUID().toString();
	private boolean mDebugMode;
	private IUmengRegisterCallback mRegisterCallback;
	private IUmengUnregisterCallback mUnregisterCallback;
	private UmengMessageHandler mMessageHandler;
	private UmengNotificationClickHandler mNotificationClickHandler;

	public static PushAgent getInstance(Context context) {
		return sInstance;
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		mRegisterCallback = callback;
	}

	public IUmengRegisterCallback getRegisterCallback() {
		return mRegisterCallback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		mUnregisterCallback = callback;
	}

	public IUmengUnregisterCallback getUnregisterCallback() {
		return mUnregisterCallback;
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
	 * Registers at once: the register callback, if set, gets this agent's generated id.
	 */
	public void enable() {
		if (mRegisterCallback != null) {
			mRegisterCallback.onRegistered(mRegistrationId);
		}
	}

	public void onAppStart() {
	}
}
