package com.normetia.polwork.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sent when the login state changes; closes the activity that registered it (once, at its first
 * onStart). A repeated broadcast is ignored once it is finishing.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
	private static final String ACTION = "android.intent.action.MyBroadcastReceiver";
	private Activity activity;

	public MyBroadcastReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction()) && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
