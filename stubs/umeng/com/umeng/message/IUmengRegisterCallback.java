// Stand-in for Umeng push's IUmengRegisterCallback: receives the device's registration id.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
