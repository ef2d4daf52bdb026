/*
 * Static helpers that show messages as toasts through the application context, so they need no
 * Activity. v and i have empty bodies, so calling them does nothing.
 */
package com.normetia.polwork.util;

import android.view.Gravity;
import android.widget.Toast;

import com.normetia.polwork.application.PolApplication;

public class Logs {

	static PolApplication mApplication = PolApplication.getInstance();

	/**
	 * 详细日志（已关闭）
	 */
	public static void v(Object message) {
	}

	/**
	 * 调试信息（已关闭）
	 */
	public static void i(Object message) {
	}

	public static void tl(Object message) {
		// Concatenating with "" turns a null message into the text "null" instead of failing.
		Toast toast = Toast.makeText(mApplication, "" + message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}

	public static void ts(Object message) {
		Toast toast = Toast.makeText(mApplication, "" + message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.show();
	}
	
	/**
	 * Same as ts, but placed at the bottom of the screen.
	 */
	public static void ts_bottm(Object message) {
		Toast toast = Toast.makeText(mApplication, "" + message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 10);
		toast.show();
	}

}
