// Stand-in for Umeng analytics' MobclickAgent: no statistics are sent and there are no online parameters,
// so every call does nothing and each parameter reads as "".
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public final class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	/*
	 * 没有在线参数，监听器不会被调用
	 */
	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}
}
