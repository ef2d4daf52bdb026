package com.normetia.polwork.application;

import android.app.Application;

import com.normetia.polwork.util.Logs;
import com.umeng.message.IUmengRegisterCallback;

/**
 * Logs and SharedPreferencesUtil capture getInstance() in static fields when they are first
 * loaded, so the instance is set in the constructor, before any of them can be touched.
 */
public class PolApplication extends Application {

	private static PolApplication instance;

	/** 友盟推送注册回调，收到设备的注册ID */
	public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String deviceToken) {
			Logs.v("deviceToken=" + deviceToken);
		}
	};

	public PolApplication() {
		instance = this;
	}

	public static PolApplication getInstance() {
		return instance;
	}

}
