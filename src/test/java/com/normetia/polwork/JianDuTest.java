/*
 * Drives the 四风监督 flow end to end under Robolectric. The Home grid opens the terms screen, and
 * ticking the checkbox unlocks the category list. A category opens the report form, which uploads
 * pictures and posts reports to the in-process PortalServer. Each test starts from
 * AppTestSupport.freshStart with a signed-in resident, then checks started intents, dialogs,
 * toasts and the JSON the portal stored under "uploads" and "reports". Helpers build the form as
 * the category list would, pick a fixed date, submit and wait for the success alert, and find the
 * progress dialog so each path can check that it was closed.
 */
package com.normetia.polwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.JianDuActivity;
import com.normetia.polwork.ui.activity.JianDuAddActivity;
import com.normetia.polwork.ui.activity.JianDuCatActivity;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** 四风监督 terms, categories and the report form. */
@RunWith(RobolectricTestRunner.class)
public class JianDuTest {

	/**
	 * Each test begins from AppTestSupport.freshStart and the same signed-in resident, whose uid
	 * and townsid the report assertions below expect (1024 and 12).
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
		AppTestSupport.signIn("500111198001011234");
		// Registers the gallery content provider under the InteractTest.GALLERY authority so the
		// picks made through InteractTest.gallery resolve to a provider.
		Robolectric.setupContentProvider(InteractTest.Gallery.class, InteractTest.GALLERY);
	}

	@Test
	public void termsMustBeTickedBeforeTheCategories() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gv_icon)).performItemClick(null, 8, 8);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(JianDuActivity.class.getName(), next.getComponent().getClassName());
		JianDuActivity terms = Robolectric.buildActivity(JianDuActivity.class, next).setup().get();

		// Before the checkbox is ticked, the button must only show the alert and start nothing.
		terms.findViewById(R.id.btn_jiandu).performClick();
		assertEquals("请先选择我已经阅读以上条款！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(terms).getNextStartedActivity());

		// Ticking the checkbox is the precondition for the same button to start the category list.
		terms.findViewById(R.id.cb_jindu_read).performClick();
		terms.findViewById(R.id.btn_jiandu).performClick();
		assertEquals(JianDuCatActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void categoriesOpenTheFormOfTheTappedOne() throws Exception {
		JianDuCatActivity cats = Robolectric.buildActivity(JianDuCatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JianDuCatActivity.class)).setup().get();
		final ListView lv = (ListView) cats.findViewById(R.id.lv_jinducat);
		// The category list fills asynchronously, so the adapter is awaited before the four
		// categories are counted.
		assertTrue(AppTestSupport.idleUntil(() -> lv.getAdapter() != null));
		assertEquals(4, lv.getAdapter().getCount());
		// Position 2, the third row, must pass its title and the id "3" as extras; form() builds
		// the same intent.
		lv.performItemClick(null, 2, 2);
		Intent form = shadowOf(cats).getNextStartedActivity();
		assertEquals(JianDuAddActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("违规配备使用公车", form.getStringExtra("jiandu_title"));
		assertEquals("3", form.getStringExtra("jiandu_catid"));

		// Back does more than finish: it starts JianDuActivity and also finishes the category
		// list.
		cats.onBackPressed();
		assertEquals(JianDuActivity.class.getName(), shadowOf(cats).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cats.isFinishing());
	}

	@Test
	public void reportWithTwoImagesThenOneWithout() throws Exception {
		JianDuAddActivity a = form();
		assertEquals("违规配备使用公车", ((EditText) a.findViewById(R.id.et_jianduadd_wtlb)).getText().toString());
		((EditText) a.findViewById(R.id.et_jianduadd_content)).setText("某单位公车周末接送子女。");
		// The counter counts down as text is typed: the 12-character content leaves 488, so the
		// limit is 500.
		assertEquals("(剩余488字)", ((TextView) a.findViewById(R.id.tv_jianduadd_font)).getText().toString());
		// pickDate sets the zero-based month 4, which the field shows as 5月.
		pickDate(a);
		assertEquals("2016年5月3日", ((TextView) a.findViewById(R.id.et_jianduadd_date)).getText().toString());

		a.findViewById(R.id.btn_jianduadd_img).performClick();
		InteractTest.gallery(a, "car.png");
		// the same picture again is ignored
		a.findViewById(R.id.btn_jianduadd_img).performClick();
		InteractTest.gallery(a, "car.png");
		// After the duplicate pick the second slot stays hidden; only the camera picture fills it.
		assertEquals(View.GONE, a.findViewById(R.id.ll_jianduadd_img2).getVisibility());
		a.findViewById(R.id.btn_jianduadd_img).performClick();
		InteractTest.camera(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_jianduadd_img1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_jianduadd_img2).getVisibility());

		// content left out: refused after the uploads; the retry sends one report with its own uploads
		EditText content = (EditText) a.findViewById(R.id.et_jianduadd_content);
		content.setText("");
		// The empty-content refusal comes only after the picture uploads, so the toast is awaited
		// rather than read at once.
		a.findViewById(R.id.btn_jianduadd_sure).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast())));
		content.setText("某单位公车周末接送子女。");
		submitAndWait(a, 1);
		JsonObject report = report(0);
		assertEquals("3", report.get("catid").getAsString());
		assertEquals("某单位公车周末接送子女。", report.get("content").getAsString());
		// uid 1024 and townsid 12 come from the signed-in resident, not from the form.
		assertEquals("1024", report.get("uid").getAsString());
		assertEquals("12", report.get("townsid").getAsString());
		// jbtime is in seconds: local midnight of the picked date in milliseconds divided by 1000,
		// with GregorianCalendar's month 4 matching picker.updateDate(2016, 4, 3).
		assertEquals(String.valueOf(new GregorianCalendar(2016, 4, 3).getTimeInMillis() / 1000), report.get("jbtime").getAsString());
		JsonArray uploads = PortalServer.data().getAsJsonArray("uploads");
		// Four uploads: the two pictures sent by the refused attempt plus the two sent again by
		// the retry.
		assertEquals(4, uploads.size());
		String gallery = null, camera = null;
		// The loop overwrites on each match, so it keeps the last car.png id and the last other
		// id; picids must equal exactly those two, gallery first, comma-joined.
		for (JsonElement e : uploads) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("name").getAsString().equals("car.png")) {
				gallery = u.get("id").getAsString();
			} else {
				camera = u.get("id").getAsString();
			}
		}
		assertEquals(gallery + "," + camera, report.get("picids").getAsString());
		// A stored report clears the content and hides the picture slots.
		assertEquals("", ((EditText) a.findViewById(R.id.et_jianduadd_content)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ll_jianduadd_img1).getVisibility());

		// the cleared form sends no picture with the next report
		((EditText) a.findViewById(R.id.et_jianduadd_content)).setText("村干部大操大办婚宴。");
		pickDate(a);
		submitAndWait(a, 2);
		assertEquals("", report(1).get("picids").getAsString());
		// Still four, because a report without pictures uploads nothing.
		assertEquals(4, uploads.size());
		// Two reports in all, which confirms the refused first attempt stored none.
		assertEquals(2, PortalServer.data().getAsJsonArray("reports").size());
	}

	@Test
	public void refusalsAndFailuresCloseTheProgress() throws Exception {
		JianDuAddActivity a = form();
		// With no content the click is refused at once; progress() must still find a progress
		// dialog, or the call throws, and that dialog must be closed.
		a.findViewById(R.id.btn_jianduadd_sure).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(progress().isShowing());

		((EditText) a.findViewById(R.id.et_jianduadd_content)).setText("内容");
		a.findViewById(R.id.btn_jianduadd_sure).performClick();
		// Content alone is refused for the missing date, and the date picker is then expected.
		assertEquals("请输入举报时间", ShadowToast.getTextOfLatestToast());
		assertFalse(progress().isShowing());
		// The result is ignored; the call only lets pending main-thread work run so the picker
		// fragment and its dialog can be checked.
		AppTestSupport.idleUntil(() -> true);
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("datePicker"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

		// an upload (of a picture the gallery gives no path for) failing on the portal, then a report it refuses
		((TextView) a.findViewById(R.id.et_jianduadd_date)).setText("2016年5月3日");
		a.findViewById(R.id.btn_jianduadd_img).performClick();
		InteractTest.gallery(a, "shared.png");
		// Swapping the uploads array for an object makes the portal answer the upload with error
		// 500; the array is kept so it can be put back afterwards.
		JsonElement uploads = PortalServer.data().remove("uploads");
		PortalServer.data().add("uploads", new JsonObject());
		a.findViewById(R.id.btn_jianduadd_sure).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "网络连接异常,错误代码:500".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(progress().isShowing());
		PortalServer.data().add("uploads", uploads);
		// Index 2 is the category that the list maps to id 3, the form's catid, so the portal
		// refuses the report.
		PortalServer.data().getAsJsonArray("jianduCats").remove(2);
		a.findViewById(R.id.btn_jianduadd_sure).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "举报类别不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(progress().isShowing());
		// Neither failure stored a report.
		assertEquals(0, PortalServer.data().getAsJsonArray("reports").size());
	}

	/** As the category list starts it. */
	private static JianDuAddActivity form() {
		// Carries the same two extras the category list puts on its intent for position 2.
		Intent intent = new Intent().putExtra("jiandu_title", "违规配备使用公车").putExtra("jiandu_catid", "3")
				.setClass(RuntimeEnvironment.getApplication(), JianDuAddActivity.class);
		return Robolectric.buildActivity(JianDuAddActivity.class, intent).setup().get();
	}

	/** Taps the date field and sets 2016-05-03 in the picker. */
	private static void pickDate(JianDuAddActivity a) throws Exception {
		// The picker is awaited because tapping the field shows it asynchronously; month 4 is
		// zero-based, so 2016-05-03.
		a.findViewById(R.id.et_jianduadd_date).performClick();
		AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2016, 4, 3);
		// Confirming and waiting for the dialog to close lets the field update before the caller
		// reads it.
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idleUntil(() -> !picker.isShowing());
	}

	/**
	 * reports is the total count the portal must hold once this submission is stored.
	 */
	private static void submitAndWait(JianDuAddActivity a, final int reports) throws Exception {
		// Remembering the current alert lets the wait ignore a success alert left over from an
		// earlier submission.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.btn_jianduadd_sure).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> PortalServer.data().getAsJsonArray("reports").size() == reports
				&& ShadowAlertDialog.getLatestAlertDialog() != before
				&& "你提交的信息已经上传至服务器".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		// The progress dialog must be closed on success as well.
		assertFalse(progress().isShowing());
		// Dismisses the success alert before the caller continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The last 正在提交数据 dialog. */
	private static Dialog progress() {
		// Keeps the last ProgressDialog among all shown dialogs, so the dialog of the latest
		// submission wins; returns null when none was shown.
		Dialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				last = d;
			}
		}
		return last;
	}

	private static JsonObject report(int i) {
		// Reports are read by index in the order the portal array holds them.
		return PortalServer.data().getAsJsonArray("reports").get(i).getAsJsonObject();
	}
}
