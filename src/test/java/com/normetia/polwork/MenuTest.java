/*
 * Checks each side-menu entry of HomeActivity the way a user reaches it. A resident is signed in
 * and Home is built through HomeTest.home. A menu row is tapped and the started intent is checked;
 * where an activity is started, it is built from that same intent. Portal answers come from
 * PortalServer.data(), which several tests edit in place before or between steps. Local state is
 * read through SharedPreferencesUtil and DatabaseHelper, and HomeTest supplies the shared fixtures
 * ZHANG, dialog, text and until.
 */
package com.normetia.polwork;

import static com.normetia.polwork.HomeTest.ZHANG;
import static com.normetia.polwork.HomeTest.dialog;
import static com.normetia.polwork.HomeTest.home;
import static com.normetia.polwork.HomeTest.text;
import static com.normetia.polwork.HomeTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.Database.DatabaseHelper;
import com.normetia.polwork.entity.User;
import com.normetia.polwork.ui.activity.CunGaiKuangActivity;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.LoginActivity;
import com.normetia.polwork.ui.activity.MenuYzChaxunActivity;
import com.normetia.polwork.ui.activity.MessgeActivity;
import com.normetia.polwork.ui.activity.MessgeContentActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.view.SlidingMenu;
import com.normetia.polwork.view.SwitchButton;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Side-menu jobs L1-L9, each reached from HomeActivity's menu as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * A second resident: the village overview test expects an empty text for them, and the
	 * messages test expects their message to be left out of ZHANG's list.
	 */
	static final String WANG = "500111197512204567";

	/**
	 * Preference store read for the version the check stored and for the Wi-Fi choice; it is taken
	 * after freshStart once per test.
	 */
	private SharedPreferencesUtil share;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
		share = SharedPreferencesUtil.getInstance();
	}

	/** Taps a menu row of a signed-in Home and launches the screen it starts. */
	private static <T extends Activity> T open(String sfid, int row, Class<T> cls) {
		// Signs in before Home is built, so the menu is the signed-in one; row is the view id of
		// the menu row, and the target is built from the real started intent, extras included.
		AppTestSupport.signIn(sfid);
		HomeActivity home = home(null);
		home.findViewById(row).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** L1: the title bar's left icon opens the menu, and again closes it. */
	@Test
	public void leftIconTogglesMenu() throws Exception {
		AppTestSupport.signIn(ZHANG);
		HomeActivity home = home(null);
		SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.sm_main);
		// Closed, the menu sits at a positive horizontal scroll; that offset is kept so closing
		// again can be compared with it.
		int closed = menu.getScrollX();
		assertTrue(closed > 0);
		home.findViewById(R.id.back).performClick();
		// isOpen flips at once on the tap, while the scroll position moves only as frames run.
		assertTrue(menu.isOpen);
		settle(menu);
		assertEquals(0, menu.getScrollX());
		home.findViewById(R.id.back).performClick();
		assertFalse(menu.isOpen);
		settle(menu);
		assertEquals(closed, menu.getScrollX());
	}

	/** Runs a smooth scroll's frames, as drawing the window would. */
	private static void settle(SlidingMenu menu) {
		// 60 frames of 16 ms advance the clock by 960 ms; computeScroll is called by hand because
		// nothing draws the window.
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			menu.computeScroll();
		}
	}

	/** L2: 设置 shows the installed version and the newest one the version check stored. */
	@Test
	public void settingShowsVersions() throws Exception {
		// The version is set before Home is built, and the wait below confirms the check stored
		// one before 设置 is tapped.
		PortalServer.data().addProperty("version", "1.1.0");
		AppTestSupport.signIn(ZHANG);
		HomeActivity home = home(null);
		until("version check", () -> share.getString("version") != null);
		home.findViewById(R.id.rl_setting).performClick();
		assertEquals("查看版本号", shadowOf(dialog()).getTitle().toString());
		// 1.0.0 is the installed version; 1.1.0 is the portal's, read back from the stored value.
		assertEquals("当前版本：1.0.0\n最新版本：1.1.0", shadowOf(dialog()).getMessage().toString());
	}

	/** L3: a code in any case finds its seal's thirteen fields; a blank code sends nothing; an unknown one is told. */
	@Test
	public void sealQuery() throws Exception {
		final MenuYzChaxunActivity seal = open(ZHANG, R.id.rl_yzchaxun, MenuYzChaxunActivity.class);
		EditText code = (EditText) seal.findViewById(R.id.et_search);
		code.requestFocus();
		shadowOf(seal).setCurrentFocus(code); // Robolectric's Activity.getCurrentFocus reads only this
		// A code of only spaces must send nothing, which shows as the progress view staying GONE.
		code.setText("  ");
		seal.findViewById(R.id.tv_search_sure).performClick();
		assertEquals(View.GONE, seal.findViewById(R.id.progress).getVisibility());

		// Lower-case input yz2016a001 must come back as YZ2016A001 in the first field.
		code.setText("yz2016a001");
		seal.findViewById(R.id.tv_search_sure).performClick();
		until("seal", () -> text(seal, R.id.menu_yzchaxun_chaxuma).length() > 0);
		// ids and shown are paired by index, and each holds thirteen entries.
		int[] ids = { R.id.menu_yzchaxun_chaxuma, R.id.menu_yzchaxun_lurutime, R.id.menu_yzchaxun_kjsydanwei, R.id.menu_yzchaxun_sqname,
				R.id.menu_yzchaxun_danwei, R.id.menu_yzchaxun_sqrsfid, R.id.menu_yzchaxun_lianxiphone, R.id.menu_yzchaxun_sxid,
				R.id.menu_yzchaxun_sqtime, R.id.menu_yzchaxun_yxday, R.id.menu_yzchaxun_shiyongname, R.id.menu_yzchaxun_content,
				R.id.menu_yzchaxun_cxnums };
		String[] shown = { "YZ2016A001", "2016-03-02 09:30", "宝顶镇宝顶村民委员会", "张三", "宝顶村村委会", "500111198001011234", "13800000000",
				"土地流转合同用印", "2016-03-01", "30", "宝顶村村民委员会印章", "村集体土地流转合同签章", "1" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(seal, ids[i]));
		}

		// An unknown code only toasts, and the fields keep the previous result.
		code.setText("YZ0000");
		seal.findViewById(R.id.tv_search_sure).performClick();
		until("refusal", () -> "查询码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("YZ2016A001", text(seal, R.id.menu_yzchaxun_chaxuma));
		seal.onBackPressed();
		// Back finishes the screen rather than moving the task to the back.
		assertTrue(seal.isFinishing() && !shadowOf(seal).isTaskMovedToBack());
	}

	/** L4: the village's name, text and picture (tap to enlarge); an empty text shows 暂无信息展示; no overview is told. */
	@Test
	public void villageOverview() throws Exception {
		final CunGaiKuangActivity village = open(ZHANG, R.id.rl_cungaikuang, CunGaiKuangActivity.class);
		until("overview", () -> text(village, R.id.tv_menu_cungaikuang_title).length() > 0);
		assertEquals("宝顶村", text(village, R.id.tv_menu_cungaikuang_title));
		assertTrue(text(village, R.id.tv_menu_cungaikuang_content).startsWith("宝顶村位于宝顶镇"));
		final ImageView small = (ImageView) village.findViewById(R.id.iv_content_min);
		// The wait passes only once a 48-pixel-wide bitmap is in the small view.
		until("picture", () -> small.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) small.getDrawable()).getBitmap().getWidth() == 48);
		// A tap swaps the small picture for the large one.
		small.performClick();
		assertEquals(View.GONE, small.getVisibility());
		assertEquals(View.VISIBLE, village.findViewById(R.id.iv_content_max).getVisibility());

		// WANG's village has an overview with an empty text, shown as 暂无信息展示.
		final CunGaiKuangActivity other = open(WANG, R.id.rl_cungaikuang, CunGaiKuangActivity.class);
		until("overview", () -> text(other, R.id.tv_menu_cungaikuang_title).length() > 0);
		assertEquals("暂无信息展示", text(other, R.id.tv_menu_cungaikuang_content));

		// Removing the first overview leaves ZHANG's village without one, which is toasted as
		// 暂无本村概况.
		PortalServer.data().getAsJsonArray("overviews").remove(0);
		open(ZHANG, R.id.rl_cungaikuang, CunGaiKuangActivity.class);
		until("refusal", () -> "暂无本村概况".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** L5, L6: the user's two messages, one marked read; a tap marks the other read and opens it; Back lists again. */
	@Test
	public void messages() throws Exception {
		User user = AppTestSupport.signIn(ZHANG);
		DatabaseHelper db = DatabaseHelper.getInstances(RuntimeEnvironment.getApplication());
		// Two messages for ZHANG, one stored with isread "1" and one with "0", plus one for WANG
		// that the list must leave out.
		db.insertMsg(HomeTest.msg(ZHANG, "1", "旧通知"));
		db.insertMsg(HomeTest.msg(ZHANG, "0", "新通知啊"));
		db.insertMsg(HomeTest.msg(WANG, "0", "别人的通知"));
		MessgeActivity list = open(ZHANG, R.id.rl_messge, MessgeActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_msg);
		assertEquals(2, lv.getAdapter().getCount());
		// Row 0, the message stored as read, carries a left drawable; row 1, the unread one,
		// carries none.
		assertNotNull(((TextView) lv.getChildAt(0).findViewById(R.id.tv_msg_item_title)).getCompoundDrawables()[0]);
		assertNull(((TextView) lv.getChildAt(1).findViewById(R.id.tv_msg_item_title)).getCompoundDrawables()[0]);
		assertEquals("新通知啊", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_msg_item_title)).getText().toString());
		// Handing row 0's view back as the convertView for position 1 checks that the adapter
		// clears the drawable instead of keeping it from the recycled row.
		View recycled = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
		assertNull(((TextView) recycled.findViewById(R.id.tv_msg_item_title)).getCompoundDrawables()[0]);

		// Tapping position 1 must store isread "1" for that message and finish the list before the
		// detail starts.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("1", db.queryMsg("sfid", ZHANG).get(1).getIsread());
		assertTrue(list.isFinishing());
		Intent next = shadowOf(list).getNextStartedActivity();
		MessgeContentActivity detail = Robolectric.buildActivity(MessgeContentActivity.class, next).setup().get();
		assertEquals("新通知啊", text(detail, R.id.tv_content_title1));
		assertEquals("新通知啊的内容", text(detail, R.id.tv_content));
		assertEquals("2016-05-04", text(detail, R.id.tv_content_date1));
		// The category field shows the signed-in user's village name.
		assertEquals(user.getCunming(), text(detail, R.id.tv_content_cate1));
		// Back from the detail starts the list again instead of moving the task back.
		detail.onBackPressed();
		assertFalse(shadowOf(detail).isTaskMovedToBack());
		assertEquals(MessgeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent login = new Intent("android.intent.action.MyBroadcastReceiver");
		// The count is taken first so the check stays relative to receivers already registered by
		// earlier screens.
		int receivers = app.getReceiversForIntent(login).size();
		// Going through stop, restart and start must leave exactly one more receiver for the login
		// action.
		Robolectric.buildActivity(MessgeActivity.class).setup().stop().restart().start();
		assertEquals(receivers + 1, app.getReceiversForIntent(login).size());

		// A resident with no stored messages gets no adapter, only the empty view.
		MessgeActivity none = open("500111199203154321", R.id.rl_messge, MessgeActivity.class);
		assertNull(((ListView) none.findViewById(R.id.lv_msg)).getAdapter());
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
	}

	/** L7: 新版本 opens the browser on the newest version's package. */
	@Test
	public void newVersionLink() throws Exception {
		// The browser link is built from the stored version, so the check must have stored 1.1.0
		// before the tap; the intent's data must name the app1.1.0.apk package.
		PortalServer.data().addProperty("version", "1.1.0");
		AppTestSupport.signIn(ZHANG);
		HomeActivity home = home(null);
		until("version check", () -> share.getString("version") != null);
		home.findViewById(R.id.rl_newvison).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.village-affairs.example/APK/app1.1.0.apk", view.getDataString());
	}

	/** L8: the Wi-Fi image switch shows the stored choice and stores a change. */
	@Test
	public void wifiSwitch() throws Exception {
		AppTestSupport.signIn(ZHANG);
		// On a fresh start the switch is on.
		assertTrue(((SwitchButton) home(null).findViewById(R.id.sb_wifi)).isChecked());
		// After false is stored, the switch is read from another home(null) call, which must show
		// it off; one click then stores true.
		share.putBoolean("iswifi", false);
		SwitchButton sb = (SwitchButton) home(null).findViewById(R.id.sb_wifi);
		assertFalse(sb.isChecked());
		sb.performClick();
		assertTrue(share.getBoolean("iswifi"));
	}

	/** L9: the menu names the signed-in user; signed out it says 未登录 and a tap opens the login. */
	@Test
	public void menuUserName() throws Exception {
		User user = AppTestSupport.signIn(ZHANG);
		assertEquals(user.getNickname(), text(home(null), R.id.tv_menu_user_name));
		// After HomeTest.signedOut, Home must show 未登录, and tapping the name row must start
		// LoginActivity.
		HomeTest.signedOut();
		HomeActivity home = home(null);
		assertEquals("未登录", text(home, R.id.tv_menu_user_name));
		home.findViewById(R.id.tv_menu_user_name).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
