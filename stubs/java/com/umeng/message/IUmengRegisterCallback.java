// Stand-in for the Umeng push SDK: told the registration id when push is enabled.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
