package com.normetia.polwork.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转
 */
public class UiUtil {

	public static void startUi(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	/** The callers' intents carry only extras, so the target class is set here. */
	public static void startUi(Activity activity, Class<?> cls, Intent intent) {
		intent.setClass(activity, cls);
		activity.startActivity(intent);
	}

	public static void startUi_finish(Activity activity, Class<?> cls) {
		startUi(activity, cls);
		activity.finish();
	}

	public static void startUi_finish(Activity activity, Class<?> cls, Intent intent) {
		startUi(activity, cls, intent);
		activity.finish();
	}

	public static void finish(Activity activity) {
		activity.finish();
	}

	/**
	 * Called after moveTaskToBack: the activity stays alive in the background task, so nothing is
	 * finished here.
	 */
	public static void nofinish(Activity activity) {
	}
}
