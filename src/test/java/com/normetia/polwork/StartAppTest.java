/*
 * Runs a first launch under Robolectric: HomeActivity is created and resumed, and the test waits
 * for its weather text and checks its icon grid. It then builds LoginActivity from the intent Home
 * started and shows both screens. AppTestSupport.freshStart runs before each test.
 */
package com.normetia.polwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.LoginActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): a first run of the launcher activity against the portal stand-in.
 * It prints each screen's title and visible texts and writes PNGs of them to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
	}

	@Test
	public void firstRunOpensHomeThenLogin() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final TextView weather = (TextView) home.findViewById(R.id.tv_weather);
		// Polls through AppTestSupport.idleUntil until the weather text is non-empty; a false
		// return fails the test.
		assertTrue("weather line", AppTestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return weather.getText().length() > 0;
			}
		}));
		show(home, "home");
		assertEquals(9, ((GridView) home.findViewById(R.id.gv_icon)).getAdapter().getCount());

		// Robolectric records intents passed to startActivity, and this takes one of them; if Home
		// started none it gives null and the next line throws.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// Runs what LoginActivity posted to the main looper, so the screen has settled before show
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		show(login, "login");
	}

	private static void show(Activity activity, String name) throws Exception {
		// Every activity passed in needs an R.id.title view; otherwise findViewById gives null and
		// getText throws.
		TextView title = (TextView) activity.findViewById(R.id.title);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + title.getText());
		System.out.println(AppTestSupport.visibleTexts(activity.getWindow().getDecorView()));
		File png = new File("target/screen-" + name + ".png");
		AppTestSupport.screenshot(activity, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
