/*
 * Drives HomeActivity under Robolectric against the JSON data held by PortalServer. It checks the
 * dashboard counts, banner paging and cell targets, the weather line, the title bar and unread
 * badge, the version check and its refused download, the daily sign-in, storing a push message,
 * and double Back to exit. setUp resets app state before each test. Each test then signs in or
 * calls signedOut before launching, so HomeActivity reads the intended preferences when it is
 * created. Asynchronous results are awaited through until, and expected values are mostly read
 * back from PortalServer.data() or SharedPreferencesUtil.
 */
package com.normetia.polwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normetia.polwork.Database.DatabaseHelper;
import com.normetia.polwork.entity.MsgInfo;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.activity.CaiwuActivity;
import com.normetia.polwork.ui.activity.CunThingActivity;
import com.normetia.polwork.ui.activity.ForPeopleActivity;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.HuiminActivity;
import com.normetia.polwork.ui.activity.InteractActivity;
import com.normetia.polwork.ui.activity.JianDuActivity;
import com.normetia.polwork.ui.activity.LoginActivity;
import com.normetia.polwork.ui.activity.LoginMyInfoActivity;
import com.normetia.polwork.ui.activity.MyFundActivity;
import com.normetia.polwork.ui.activity.NewsAcitivity;
import com.normetia.polwork.ui.activity.YsyyActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.TimeUtil;

import java.io.File;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Home jobs B1-B7: HomeActivity launched as the launcher does, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * ID the main user signs in with; InteractTest.setUp signs in with the same value.
	 */
	static final String ZHANG = "500111198001011234";

	/**
	 * Preferences singleton, fetched after freshStart so each test reads the state that reset
	 * leaves behind.
	 */
	private SharedPreferencesUtil share;

	@Before
	public void setUp() throws Exception {
		// Must run before any activity is built, since HomeActivity reads stored user and flags as
		// it starts.
		AppTestSupport.freshStart();
		share = SharedPreferencesUtil.getInstance();
	}

	/**
	 * setup() runs create, start, resume and visible, so the grid and its children exist on
	 * return; a null intent starts it as the launcher would.
	 */
	static HomeActivity home(Intent intent) {
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	/** Leaves the app past its first run but signed out. */
	static void signedOut() {
		// Clears the stored user and sets both flags to false; tests call this before home() so
		// the activity starts signed out.
		SharedPreferencesUtil.getInstance().removrUser();
		SharedPreferencesUtil.getInstance().putBoolean("isfirstlogin", false);
		SharedPreferencesUtil.getInstance().putBoolean("isLogin", false);
	}

	static void until(String what, Callable<Boolean> condition) throws Exception {
		// Fails with the label what when idleUntil returns false, that is when the condition never
		// held.
		assertTrue(what, AppTestSupport.idleUntil(condition));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		// Latest dialog Robolectric recorded, or null when none was shown; the cast assumes an
		// AlertDialog.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** The records of list key whose field equals value, as the app's "可查看N条" shows them. */
	private static int count(String key, String field, String value) {
		// Entries lacking the field are skipped and a missing list counts zero; two ledger rows
		// with the user's townsid and one with another town give 2, shown as 可查看2条.
		int n = 0;
		if (PortalServer.data().has(key)) {
			for (JsonElement e : PortalServer.data().getAsJsonArray(key)) {
				JsonElement v = e.getAsJsonObject().get(field);
				n += v != null && v.getAsString().equals(value) ? 1 : 0;
			}
		}
		return n;
	}

	private static String subtitle(GridView gv, int position) {
		// Reads the cell's second line; getChildAt needs the cell laid out, so callers first wait
		// for nine children.
		return ((TextView) gv.getChildAt(position).findViewById(R.id.tv_home_gv_item_date)).getText().toString();
	}

	/** B1: the banner pages its four pictures with the dots; the counts of indextongji; the nine cells' screens. */
	@Test
	public void dashboard() throws Exception {
		User user = AppTestSupport.signIn(ZHANG);
		HomeActivity home = home(null);
		final GridView gv = (GridView) home.findViewById(R.id.gv_icon);
		// Waits until all nine cells exist and the six counted ones have swapped their date for a
		// count, which follows the portal's answer.
		until("counts", () -> {
			boolean in = gv.getChildCount() == 9;
			for (int i : new int[] { 0, 1, 2, 3, 5, 6 }) {
				in = in && subtitle(gv, i).startsWith("可查看");
			}
			return in;
		});
		assertEquals(user.getNickname(), text(home, R.id.tv_hello_name));
		// Per cell, the list, field and value its count comes from; null marks cells 4, 7 and 8,
		// which keep today's date. Cell 0 counts fund payments by uid, the rest by the user's
		// town.
		String[][] counted = { { "fundPayments", "uid", user.getUid() }, { "ledger", "townsid", user.getTownsid() },
				{ "policies", "townsid", user.getTownsid() }, { "projects", "townsid", user.getTownsid() }, null,
				{ "news", "townsid", user.getTownsid() }, { "affairs", "townsid", user.getTownsid() }, null, null };
		for (int i = 0; i < 9; i++) {
			String expected = counted[i] == null ? TimeUtil.getCurrentData("yyyy.MM.dd")
					: "可查看" + count(counted[i][0], counted[i][1], counted[i][2]) + "条";
			assertEquals("cell " + i, expected, subtitle(gv, i));
		}

		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_img);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		// One dot per banner picture.
		assertEquals(4, dots.getChildCount());
		// Only moves relative to the starting page are checked.
		int first = pager.getCurrentItem();
		for (int step = 1; step <= 4; step++) {
			// Advancing the main looper clock by three seconds must turn the banner exactly one
			// page.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			assertEquals(first + step, pager.getCurrentItem());
			for (int d = 0; d < 4; d++) {
				// The dot at step modulo 4 is fully opaque and the rest sit at 0.4; after step 4
				// the highlight is back on dot 0.
				assertEquals("dot " + d + " at step " + step, d == step % 4 ? 1f : 0.4f, dots.getChildAt(d).getAlpha(), 0.01f);
			}
		}

		// Expected target per cell in grid order; getNextStartedActivity consumes each intent, so
		// every click is checked against its own start.
		Class<?>[] screens = { MyFundActivity.class, CaiwuActivity.class, HuiminActivity.class, YsyyActivity.class,
				ForPeopleActivity.class, NewsAcitivity.class, CunThingActivity.class, InteractActivity.class, JianDuActivity.class };
		for (int i = 0; i < 9; i++) {
			gv.performItemClick(gv.getChildAt(i), i, 0);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** B2: today's weather and date from the weather stand-in; an unknown place leaves the line empty. */
	@Test
	public void weatherLine() throws Exception {
		signedOut();
		HomeActivity home = home(null);
		until("weather", () -> text(home, R.id.tv_weather).length() > 0);
		// The expected text is the first day's weather for 大足 in the portal data.
		JsonObject today = PortalServer.data().getAsJsonObject("weather").getAsJsonObject("大足").getAsJsonArray("days").get(0).getAsJsonObject();
		assertEquals(today.get("weather").getAsString(), text(home, R.id.tv_weather));
		// The date line must contain today's month and day.
		assertTrue(text(home, R.id.tv_data), text(home, R.id.tv_data).contains(new SimpleDateFormat("MM月dd日").format(new Date())));

		// With the place removed, the next launch gets no weather, so the test waits for the
		// progress view to hide instead of for text.
		PortalServer.data().getAsJsonObject("weather").remove("大足");
		HomeActivity other = home(null);
		until("weather answered", () -> other.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals("", text(other, R.id.tv_weather));
	}

	/** B3: nickname and unread count (two messages, one read) with its tap; signed out 未登录 and dated cells. */
	@Test
	public void titleBar() throws Exception {
		User user = AppTestSupport.signIn(ZHANG);
		DatabaseHelper db = DatabaseHelper.getInstances(RuntimeEnvironment.getApplication());
		// Two messages for this user, one read (1) and one unread (0), plus an unread one for
		// another ID; only the user's unread message counts, giving a badge of 1.
		db.insertMsg(msg(user.getSfid(), "1", "旧通知"));
		db.insertMsg(msg(user.getSfid(), "0", "新通知"));
		db.insertMsg(msg("500111199203154321", "0", "别人的通知"));
		HomeActivity home = home(null);
		assertEquals("大足村务", text(home, R.id.title));
		assertEquals(user.getNickname(), text(home, R.id.username));
		assertEquals("1", text(home, R.id.top_message_count));
		// Signed in, the name opens the profile screen; signed out it opens login, checked below.
		home.findViewById(R.id.username).performClick();
		assertEquals(LoginMyInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		signedOut();
		HomeActivity out = home(null);
		assertEquals("未登录", text(out, R.id.username));
		GridView gv = (GridView) out.findViewById(R.id.gv_icon);
		// Signed out, every cell, counted ones included, shows today's date.
		for (int i = 0; i < 9; i++) {
			assertEquals(TimeUtil.getCurrentData("yyyy.MM.dd"), subtitle(gv, i));
		}
		out.findViewById(R.id.username).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
	}

	static MsgInfo msg(String sfid, String isread, String title) {
		// The date's last digit is the title's character count, e.g. 3 for 旧通知; the content is the
		// title followed by 的内容.
		MsgInfo m = new MsgInfo();
		m.setSfid(sfid);
		m.setIsread(isread);
		m.setDate("2016-05-0" + title.length());
		m.setTitle(title);
		m.setContent(title + "的内容");
		return m;
	}

	/** B4: a token and no dialog at the newest version; a new major version forces the update dialog. */
	@Test
	public void versionCheck() throws Exception {
		signedOut();
		home(null);
		// The token shows the start-up request finished before checking that no dialog was shown
		// and no version stored.
		until("token", () -> share.getString("token") != null);
		assertNull(dialog());
		assertNull(share.getString("version"));

		// A newer major version than the app's.
		PortalServer.data().addProperty("version", "2.0.0");
		home(null);
		until("update dialog", () -> dialog() != null);
		assertEquals("有重要版本更新:2.0.0", shadowOf(dialog()).getTitle().toString());
		// The major update hides the negative button, so the dialog cannot be put off.
		assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals("2.0.0", share.getString("version"));
	}

	/** B4: 立刻更新 downloads the stand-in's file with the progress notification; the signature check refuses it. */
	@Test
	public void updateDownloadIsRefused() throws Exception {
		signedOut();
		// A minor version bump, which is offered with the 有新版本 title.
		PortalServer.data().addProperty("version", "1.1.0");
		HomeActivity home = home(null);
		until("update dialog", () -> dialog() != null);
		assertEquals("有新版本：1.1.0", shadowOf(dialog()).getTitle().toString());
		AlertDialog offer = dialog();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean progress = false;
		long end = System.currentTimeMillis() + 10000;
		// Pumps the main looper by hand for up to ten seconds until the offer is replaced by
		// another dialog, sleeping 20 ms when idle so background threads can post. Notification
		// 100 is sampled every turn, since it only has to appear at some point.
		while (dialog() == offer && System.currentTimeMillis() < end) {
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
			}
			progress |= shadowOf(nm).getNotification(100) != null;
		}
		assertTrue("progress notification", progress);
		assertEquals("安装包校验失败,请稍后再试", shadowOf(dialog()).getMessage().toString());
		// The refused package must not be left in the cache dir.
		assertFalse(new File(home.getCacheDir(), "app1.1.0.apk").exists());
	}

	/** B5: a day after the first run, a signed-in start records the day's sign-in; the first run only notes the time. */
	@Test
	public void dailySignIn() throws Exception {
		User user = AppTestSupport.signIn(ZHANG);
		home(null);
		// The first signed-in start stores the time, in seconds since the epoch.
		assertTrue(share.getLong("lgtongjitime") > 0);

		// Moves the stored time two days back (86400 seconds a day), so the next start sees more
		// than a day has passed.
		share.putLong("lgtongjitime", TimeUtil.getCurrentLongTime() / 1000 - 2 * 86400);
		home(null);
		until("sign-in", () -> PortalServer.data().has("signins"));
		JsonObject signin = PortalServer.data().getAsJsonArray("signins").get(0).getAsJsonObject();
		assertEquals(user.getUid(), signin.get("uid").getAsString());
		// Exactly one record, so the first start recorded no sign-in.
		assertEquals(1, PortalServer.data().getAsJsonArray("signins").size());
		// After the sign-in, the stored time is renewed to within the last day.
		until("time noted", () -> share.getLong("lgtongjitime") > TimeUtil.getCurrentLongTime() / 1000 - 86400);
	}

	/** B6: a push message in the launching intent is stored unread for the signed-in user; signed out it is not. */
	@Test
	public void pushMessage() throws Exception {
		Intent push = new Intent().putExtra("date", "2016-05-06").putExtra("title", "停水通知").putExtra("content", "明日9时至17时停水。");
		home(push);
		DatabaseHelper db = DatabaseHelper.getInstances(RuntimeEnvironment.getApplication());
		// Signed out, the push message is not stored.
		assertEquals(0, db.queryMsg().size());

		User user = AppTestSupport.signIn(ZHANG);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().recreate().get(); // turned: stored once
		List<MsgInfo> stored = db.queryMsg("sfid", user.getSfid());
		assertEquals(1, stored.size());
		assertEquals("0", stored.get(0).getIsread());
		assertEquals("2016-05-06", stored.get(0).getDate());
		assertEquals("停水通知", stored.get(0).getTitle());
		assertEquals("明日9时至17时停水。", stored.get(0).getContent());
		// The stored message is this user's only unread one, so the badge shows 1.
		assertEquals("1", text(home, R.id.top_message_count));
	}

	/** B7: the first Back only warns; the second exits. */
	@Test
	public void backTwiceExits() throws Exception {
		signedOut();
		HomeActivity home = home(null);
		home.onBackPressed();
		assertEquals("再按一次退出大足村务", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second Back is expected to call System.exit. This manager allows every other
		// permission check and turns exit into a SecurityException carrying the status.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onBackPressed();
			// Reached only if no exit was attempted.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restores the previous manager so later tests run under normal checks.
			System.setSecurityManager(before);
		}
	}
}
