package com.normetia.polwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normetia.polwork.application.PolApplication;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import portal.PortalServer;

/**
 * What every test and the start command share: the portal stand-in, a clean start for the app's
 * static singletons (Robolectric keeps its class loader across tests), and
 * running the main looper until the stand-in's answers are in.
 */
public class AppTestSupport {

	/** Starts the portal stand-in with its data file as shipped and forgets every singleton. */
	public static void freshStart() throws Exception {
		PortalServer.start();
		PortalServer.reset();
		String[][] fields = { { "com.normetia.polwork.util.Logs", "mApplication" },
				{ "com.normetia.polwork.util.SharedPreferencesUtil", "mApplication" },
				{ "com.normetia.polwork.util.SharedPreferencesUtil", "instance" },
				{ "com.normetia.polwork.util.HttpUtil", "instance" }, { "com.normetia.polwork.util.SystemUtil", "mSystemUtil" },
				{ "com.normetia.polwork.util.SaveUtil", "instance" }, { "com.normetia.polwork.Database.DatabaseHelper", "myHelper" },
				{ "com.normetia.polwork.Database.PolWorkDatabase", "database" } };
		for (String[] f : fields) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			boolean app = field.getType() == PolApplication.class;
			field.set(null, app ? PolApplication.getInstance() : null);
		}
	}

	/**
	 * Leaves the app as a finished sign-in does (the User of the stand-in's resident stored, isLogin set, past the first
	 * run), for tests of the screens behind the login gate; the sign-in itself is the account tests' job.
	 */
	public static User signIn(String sfid) {
		User user = new Gson().fromJson(PortalServer.find("residents", "sfid", sfid), User.class);
		SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
		share.setCurrentUser(user);
		share.putBoolean("isLogin", true);
		share.putBoolean("isfirstlogin", false);
		return user;
	}

	/** Runs the main looper until the condition holds or ten seconds pass; returns the last answer. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** The texts of the visible TextViews (buttons and edit boxes included) under a view. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG (needs GraphicsMode NATIVE). */
	public static void screenshot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
