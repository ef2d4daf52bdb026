package com.normetia.polwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.Database.DatabaseHelper;
import com.normetia.polwork.ui.activity.CaiwuActivity;
import com.normetia.polwork.ui.activity.CunThingActivity;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.HuiminActivity;
import com.normetia.polwork.ui.activity.LoginActivity;
import com.normetia.polwork.ui.activity.LoginMobileActivity;
import com.normetia.polwork.ui.activity.LoginMyInfoActivity;
import com.normetia.polwork.ui.activity.LoginPasswordFindActivity;
import com.normetia.polwork.ui.activity.LoginPasswordUpdataAcitivity;
import com.normetia.polwork.ui.activity.LoginRegistActivity;
import com.normetia.polwork.ui.activity.LoginUpdataMobileActivity;
import com.normetia.polwork.ui.activity.MyFundActivity;
import com.normetia.polwork.ui.activity.YsyyActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.AccountActions;
import portal.PortalServer;

/** Account jobs A1-A11: sign in, register, recovery, mobile, password, my info and logout, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static final String ZHANG = "500111198001011234", LI = "500111199203154321", ZHAO = "500111198808083456",
			WANG = "500111197512204567";

	private SharedPreferencesUtil share;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
		share = SharedPreferencesUtil.getInstance();
	}

	/** Waits for the next screen the app starts, checks its class and opens it as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, nextIntent(from, cls)).setup().get();
	}

	/** Waits for the next screen the app starts and checks its class. */
	static Intent nextIntent(Activity from, Class<?> cls) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue("a screen started", AppTestSupport.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a control as a user can: only when it is enabled. */
	static void tap(Activity a, int id) {
		assertTrue("enabled: " + a.getResources().getResourceEntryName(id), a.findViewById(id).isEnabled());
		a.findViewById(id).performClick();
	}

	static void toast(String text) throws Exception {
		assertTrue("toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
				AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A field of the stand-in's resident record. */
	static String field(String sfid, String name) {
		return PortalServer.find("residents", "sfid", sfid).get(name).getAsString();
	}

	/** Once the app says the SMS is sent, the code of the SMS the stand-in sent to phone, read where the app's receiver reads it. */
	static String code(String phone) throws Exception {
		toast("短信发送成功，请稍候");
		return AccountActions.sms(phone).substring(16, 20);
	}

	/** Home on a first start opens the login screen. */
	static LoginActivity loginScreen() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		return follow(home, LoginActivity.class);
	}

	static void fillLogin(LoginActivity login, String sfid, String password) {
		type(login, R.id.et_sf, sfid);
		type(login, R.id.et_psd, password);
	}

	/** A1: a first start goes from Home to Login; logged out (as a logout leaves it), each screen behind the gate asks for a login. */
	@Test
	public void gateSendsToLogin() throws Exception {
		follow(Robolectric.buildActivity(HomeActivity.class).setup().get(), LoginActivity.class);
		share.putBoolean("isfirstlogin", false);
		share.putBoolean("isLogin", false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView gv = (GridView) home.findViewById(R.id.gv_icon);
		int[] cells = { 0, 1, 2, 3, 6 };
		Class<?>[] screens = { MyFundActivity.class, CaiwuActivity.class, HuiminActivity.class, YsyyActivity.class, CunThingActivity.class };
		for (int i = 0; i < cells.length; i++) {
			gv.performItemClick(gv.getChildAt(cells[i]), cells[i], 0);
			Activity screen = follow(home, screens[i].asSubclass(Activity.class));
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("你还没有登录，登录后才能查看相关信息", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			nextIntent(screen, LoginActivity.class);
			assertTrue(screen.isFinishing());
		}
	}

	/** A2: a resident with a mobile signs in and lands on Home, which greets him by nickname. */
	@Test
	public void signInLandsOnHome() throws Exception {
		LoginActivity login = loginScreen();
		fillLogin(login, ZHANG, "123456");
		tap(login, R.id.btn_login);
		HomeActivity home = follow(login, HomeActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(share.getBoolean("isLogin"));
		assertFalse(share.getBoolean("isfirstlogin"));
		assertEquals("张三", text(home, R.id.username));
		assertEquals("张三", text(home, R.id.tv_hello_name));
		assertEquals("张三", text(home, R.id.tv_menu_user_name));
		assertEquals("1024", PortalServer.data().getAsJsonArray("logins").get(0).getAsJsonObject().get("uid").getAsString());
		assertEquals("123456", share.getString("password"));
	}

	/** A2: the button follows the ID and password lengths; a wrong password shows the stand-in's message. */
	@Test
	public void signInChecks() throws Exception {
		LoginActivity login = loginScreen();
		fillLogin(login, ZHANG.substring(0, 10), "123456");
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		fillLogin(login, ZHANG.substring(0, 11), "1234");
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		fillLogin(login, ZHANG, "12345");
		tap(login, R.id.btn_login);
		toast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(share.contains("isLogin"));
	}

	/** The slip: an unticked remember box stays unticked and keeps no password. */
	@Test
	public void rememberBoxIsKept() throws Exception {
		LoginActivity login = loginScreen();
		((CheckBox) login.findViewById(R.id.cb_remenber)).performClick();
		fillLogin(login, ZHANG, "123456");
		tap(login, R.id.btn_login);
		nextIntent(login, HomeActivity.class);
		assertEquals("", share.getString("password"));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cb_remenber)).isChecked());
		assertEquals(ZHANG, text(again, R.id.et_sf));
		assertEquals("", text(again, R.id.et_psd));
	}

	/** A3: each sign-in is kept in the user table; the history button lists it and a tap fills the ID field. */
	@Test
	public void savedLoginUsers() throws Exception {
		LoginActivity login = loginScreen();
		fillLogin(login, ZHANG, "123456");
		tap(login, R.id.btn_login);
		nextIntent(login, HomeActivity.class);
		assertEquals(ZHANG, DatabaseHelper.getInstances(RuntimeEnvironment.getApplication()).queryUser().get(0).getSfid());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fillLogin(again, "50011119", "999999");
		again.findViewById(R.id.pb_record).performClick();
		ListView records = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_record);
		assertEquals(1, records.getAdapter().getCount());
		records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
		assertEquals(ZHANG, text(again, R.id.et_sf));
		assertEquals("", text(again, R.id.et_psd));
	}

	/** A2 without a mobile, then A4: the number is bound by the SMS code (a wrong code first) and Home follows. */
	@Test
	public void bindMobileAfterSignIn() throws Exception {
		LoginActivity login = loginScreen();
		noMobileDialog(login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginMobileActivity mobile = follow(login, LoginMobileActivity.class);

		type(mobile, R.id.et_mobile_phone, "1370000");
		tap(mobile, R.id.btn_mobile_send);
		toast("请输入你的电话号码");
		type(mobile, R.id.et_mobile_phone, "13700000002");
		tap(mobile, R.id.btn_mobile_send);
		String code = code("13700000002");
		toast("短信发送成功，请稍候");
		type(mobile, R.id.et_mobile_code, code.equals("0000") ? "1111" : "0000");
		tap(mobile, R.id.btn_mobile);
		toast("验证码错误");
		assertEquals(View.GONE, mobile.findViewById(R.id.progress).getVisibility());
		assertEquals("", field(LI, "mobile"));

		type(mobile, R.id.et_mobile_code, code);
		tap(mobile, R.id.btn_mobile);
		nextIntent(mobile, HomeActivity.class);
		assertEquals("13700000002", share.getString("mobile"));
		assertEquals("13700000002", field(LI, "mobile"));
		assertTrue(share.getBoolean("isLogin"));
	}

	/** 李四, who has no mobile, signs in: the dialog that asks for one. */
	static AlertDialog noMobileDialog(LoginActivity login) throws Exception {
		fillLogin(login, LI, "654321");
		tap(login, R.id.btn_login);
		assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您还没有登记手机号码", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * A5 then A8: a wrong name is refused; the resident registers by SMS code (sent after the token ran out once) and sets a
	 * password (passwords that differ first).
	 */
	@Test
	public void registerThenSetPassword() throws Exception {
		LoginActivity login = loginScreen();
		tap(login, R.id.tv_regist);
		LoginRegistActivity regist = follow(login, LoginRegistActivity.class);
		type(regist, R.id.et_name, "赵五");
		type(regist, R.id.et_sf_regist, ZHAO);
		type(regist, R.id.et_phone, "13600000003");
		tap(regist, R.id.btn_send);
		toast("身份证号码与姓名不符");
		assertNull(AccountActions.sms("13600000003"));

		type(regist, R.id.et_name, "赵六");
		assertTrue("countdown cut short", AppTestSupport.idleUntil(() -> regist.findViewById(R.id.btn_send).isEnabled()));
		AccountActions.timeouts = 1;
		tap(regist, R.id.btn_send);
		type(regist, R.id.et_code, code("13600000003"));
		tap(regist, R.id.btn_regist);
		toast("注册成功，请完善你的个人信息");
		LoginPasswordUpdataAcitivity password = follow(regist, LoginPasswordUpdataAcitivity.class);
		assertEquals("13600000003", field(ZHAO, "mobile"));

		type(password, R.id.et_psd, "abcde");
		type(password, R.id.et_again_psd, "abcdef");
		assertFalse(password.findViewById(R.id.btn_sure).isEnabled());
		type(password, R.id.et_psd, "abcdeg");
		tap(password, R.id.btn_sure);
		toast("两次输入的密码不匹配");
		type(password, R.id.et_psd, "abcdef");
		type(password, R.id.et_email, "zhao@mail.example");
		tap(password, R.id.btn_sure);
		nextIntent(password, HomeActivity.class);
		assertEquals("abcdef", field(ZHAO, "password"));
		assertEquals("zhao@mail.example", field(ZHAO, "email"));
		assertEquals("赵六", share.getString("nickname"));
		assertTrue(share.getBoolean("isLogin"));
	}

	/** A6: a phone that is not the resident's is refused; the SMS code confirms him and A8 asks for the new password. */
	@Test
	public void findPassword() throws Exception {
		LoginActivity login = loginScreen();
		tap(login, R.id.tv_forget);
		LoginPasswordFindActivity find = follow(login, LoginPasswordFindActivity.class);
		type(find, R.id.et_find_sf, ZHANG);
		type(find, R.id.et_find_phone, "13800000009");
		tap(find, R.id.btn_find_send);
		toast("身份证号码与手机号码不匹配");
		assertNull(AccountActions.sms("13800000009"));

		type(find, R.id.et_find_phone, "13800000000");
		tap(find, R.id.btn_find_send);
		type(find, R.id.et_find_code, code("13800000000"));
		type(find, R.id.et_find_sf, WANG);
		touchPhone(find);
		tap(find, R.id.btn_find);
		toast("身份证号码与手机号码不匹配");

		type(find, R.id.et_find_sf, ZHANG);
		touchPhone(find);
		tap(find, R.id.btn_find);
		Intent next = nextIntent(find, LoginPasswordUpdataAcitivity.class);
		assertEquals("请输入你的新密码", next.getStringExtra("info"));
		assertEquals("1024", share.getString("uid"));
		assertEquals("zhangsan@mail.example", share.getString("email"));
		assertEquals("", share.getString("password"));
	}

	/** A finger lifted from the phone field: the screen takes the ID field's text as the sfid it sends. */
	static void touchPhone(Activity a) {
		a.findViewById(R.id.et_find_phone).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * A7 then A8: a wrong old number is refused; the new one is set by its SMS code, and the password after it goes to that
	 * resident, not to 李四, who was left stored when he dismissed the dialog that asks for a mobile.
	 */
	@Test
	public void changeMobileThenSetPassword() throws Exception {
		LoginActivity login = loginScreen();
		noMobileDialog(login).cancel();
		tap(login, R.id.tv_forget);
		LoginPasswordFindActivity find = follow(login, LoginPasswordFindActivity.class);
		tap(find, R.id.tv_find_updatamobile);
		LoginUpdataMobileActivity change = follow(find, LoginUpdataMobileActivity.class);
		type(change, R.id.et_updatamobile_sfid, ZHANG);
		type(change, R.id.et_updatamobile_oldphone, "13800000009");
		type(change, R.id.et_updatamobile_phone, "13500000004");
		tap(change, R.id.btn_updatamobile_send);
		toast("原手机号码不正确");
		assertNull(AccountActions.sms("13500000004"));

		type(change, R.id.et_updatamobile_oldphone, "13800000000");
		tap(change, R.id.btn_updatamobile_send);
		type(change, R.id.et_updatamobile_code, code("13500000004"));
		tap(change, R.id.btn_updatamobile);
		toast("您的手机号码已更改成功");
		LoginPasswordUpdataAcitivity password = follow(change, LoginPasswordUpdataAcitivity.class);
		assertEquals("13500000004", field(ZHANG, "mobile"));
		assertEquals("1024", share.getString("uid"));

		type(password, R.id.et_psd, "newpass");
		type(password, R.id.et_again_psd, "newpass");
		tap(password, R.id.btn_sure);
		nextIntent(password, HomeActivity.class);
		assertEquals("newpass", field(ZHANG, "password"));
		assertEquals("654321", field(LI, "password"));
		assertEquals("13500000004", share.getString("mobile"));
		assertTrue(share.getBoolean("isLogin"));
	}

	/** A9: the title bar opens my info, which shows the stored user; 修改密码 opens A8; 退出 logs out to Login. */
	@Test
	public void myInfoAndLogout() throws Exception {
		AppTestSupport.signIn(ZHANG);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.user).performClick();
		LoginMyInfoActivity info = follow(home, LoginMyInfoActivity.class);
		assertEquals("张三", text(info, R.id.tv_myinfo_name));
		assertEquals("1980年01月01日", text(info, R.id.tv_myinfo_birth_content));
		assertEquals(ZHANG, text(info, R.id.tv_myinfo_sf_content));
		assertEquals("宝顶村3组", text(info, R.id.tv_myinfo_address_content));
		assertEquals("13800000000", text(info, R.id.tv_myinfo_contact_content));

		tap(info, R.id.btn_myinfo_updata);
		assertEquals("请输入你的新密码", nextIntent(info, LoginPasswordUpdataAcitivity.class).getStringExtra("info"));
		tap(info, R.id.btn_myinfo_logout);
		LoginActivity login = follow(info, LoginActivity.class);
		assertTrue(info.isFinishing());
		assertFalse(share.getBoolean("isLogin"));
		assertNull(share.getString("uid"));
		assertEquals("", text(login, R.id.et_sf));
	}

	/** A10: the code field takes chars 16-19 of a 【大足村务】 SMS; any other SMS leaves it empty. */
	@Test
	public void smsFillsCode() throws Exception {
		LoginActivity login = loginScreen();
		tap(login, R.id.tv_forget);
		LoginPasswordFindActivity find = follow(login, LoginPasswordFindActivity.class);
		type(find, R.id.et_find_sf, ZHANG);
		type(find, R.id.et_find_phone, "13800000000");
		tap(find, R.id.btn_find_send);
		String code = code("13800000000");
		receiveSms(AccountActions.sms("13800000000"));
		assertEquals(code, text(find, R.id.et_find_code));
		assertTrue(find.findViewById(R.id.btn_find).isEnabled());
		receiveSms("【大足村务】验证码1234");
		assertEquals("", text(find, R.id.et_find_code));
		receiveSms("您本次操作验证码为：1234，5分钟内有效。");
		assertEquals("", text(find, R.id.et_find_code));
	}

	/** A11: a sign-in closes the screens left open behind it (Home stays). */
	@Test
	public void sessionBroadcastClosesScreens() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoginActivity login = follow(home, LoginActivity.class);
		GridView gv = (GridView) home.findViewById(R.id.gv_icon);
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		MyFundActivity fund = follow(home, MyFundActivity.class);
		fillLogin(login, ZHANG, "123456");
		tap(login, R.id.btn_login);
		nextIntent(login, HomeActivity.class);
		assertTrue(AppTestSupport.idleUntil(() -> fund.isFinishing()));
		assertFalse(home.isFinishing());
	}

	/** 登记手机号码, 注册 and 密码找回 left and opened again keep one SMS receiver, and none once closed. */
	@Test
	public void smsReceiverOnce() throws Exception {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		for (Class<? extends Activity> cls : Arrays.asList(LoginMobileActivity.class, LoginRegistActivity.class, LoginPasswordFindActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup().pause().stop().restart().start().resume();
			assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size());
			screen.pause().stop().destroy();
			assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size());
		}
	}

	/** Delivers an SMS_RECEIVED broadcast carrying text as a GSM SMS-DELIVER PDU (UCS-2). */
	static void receiveSms(String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		int[] head = { 0x00, 0x04, 0x05, 0x81, 0x01, 0x80, 0xF6, 0x00, 0x08, 0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00, body.length };
		for (int b : head) {
			pdu.write(b);
		}
		pdu.write(body, 0, body.length);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
