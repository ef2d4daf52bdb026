// Stand-in for Umeng push's PushAgent: no push service and no network; enable() registers at once with a
// device id derived from the package name and ANDROID_ID.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {

	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
	}

	public void enable(IUmengRegisterCallback callback) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = context.getPackageName() + ":" + androidId;
		callback.onRegistered(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
	}
}
