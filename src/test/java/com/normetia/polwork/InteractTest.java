/*
 * Exercises InteractActivity and its three tabs: the town notice, the opinion form and a web
 * petition page. Each test starts fresh, signs in and registers Gallery as a content provider. The
 * screen is then opened either from HomeActivity's grid (fromHome) or with an index extra (open).
 * Opinion tests fill the form and supply a picture through camera or gallery, which answer the
 * activity's intents with files holding PNG. They submit through submitAndThank, which waits for
 * the portal's opinion count and a new thank-you dialog, and then check uploads and opinions in
 * PortalServer.data().
 */
package com.normetia.polwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.InteractActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The 村情互动 screen, its notice, opinion and web-petition tabs. */
@RunWith(RobolectricTestRunner.class)
public class InteractTest {

	/** A 1x1 PNG, the picture every camera and gallery pick here hands back. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
	/**
	 * Authority Gallery is registered under; gallery and petition URIs are built on it.
	 */
	static final String GALLERY = "com.normetia.polwork.test.gallery";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
		AppTestSupport.signIn("500111198001011234");
		// Lets content URIs with this authority resolve when the app reads a picked image.
		Robolectric.setupContentProvider(Gallery.class, GALLERY);
	}

	@Test
	public void homeCellOpensThreeTabsAndTheIndexExtraPicksOne() throws Exception {
		InteractActivity a = fromHome();
		assertEquals(4, SharedPreferencesUtil.getInstance().getInt("activity"));
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_interact_frag);
		assertEquals(3, vp.getAdapter().getCount());
		// Without an index extra the first tab opens.
		assertEquals(0, vp.getCurrentItem());
		assertTrue(((RadioButton) a.findViewById(R.id.rb_interact_0)).isChecked());
		// Tapping a radio button moves the pager to the matching page.
		a.findViewById(R.id.rb_interact_2).performClick();
		assertEquals(2, vp.getCurrentItem());

		// the 我要意见 buttons start it with index 1
		InteractActivity b = open(1);
		assertEquals(1, ((ViewPager) b.findViewById(R.id.vp_interact_frag)).getCurrentItem());
		assertTrue(((RadioButton) b.findViewById(R.id.rb_interact_1)).isChecked());
	}

	@Test
	public void noticeTabShowsTheTownsNewestNotice() throws Exception {
		InteractActivity a = fromHome();
		final TextView title = (TextView) a.findViewById(R.id.tv_int_cgmy_title);
		// Waits for the notice request to fill the title.
		assertTrue(AppTestSupport.idleUntil(() -> title.length() > 0));
		assertEquals("宝顶镇关于开展防汛演练的通知", title.getText().toString());
		// The expected text formats the notice's timestamp with the JVM's default zone and the
		// yyyy-MM-dd HH:mm pattern.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1462060800000L));
		assertEquals(date, ((TextView) a.findViewById(R.id.tv_int_cgmy_date)).getText().toString());
		WebView wv = (WebView) a.findViewById(R.id.wv_int_cgmy_content);
		// The content is loaded as HTML data, not as a URL.
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("防汛演练"));
		assertEquals("text/html", shadowOf(wv).getLastLoadDataWithBaseURL().mimeType);
	}

	@Test
	public void opinionWithACameraPhotoThenOneWithout() throws Exception {
		InteractActivity a = open(1);
		// The form shows the signed-in user's name and village.
		assertTrue(AppTestSupport.visibleTexts(a.findViewById(R.id.vp_interact_frag)).containsAll(Arrays.asList("张三", "宝顶村")));
		fill(a, "村道路灯坏了", "三组路口的路灯坏了一个月。");
		a.findViewById(R.id.rl_int_zmhd_photo).performClick();
		camera(a);
		submitAndThank(a, 1);
		JsonObject upload = PortalServer.data().getAsJsonArray("uploads").get(0).getAsJsonObject();
		// The upload holds the picture base64-encoded; decoding must give back the exact bytes
		// written.
		assertArrayEquals(PNG, Base64.getDecoder().decode(upload.get("data").getAsString()));
		JsonObject first = opinion(0);
		assertEquals("村道路灯坏了", first.get("title").getAsString());
		assertEquals("三组路口的路灯坏了一个月。", first.get("content").getAsString());
		assertEquals("1024", first.get("uid").getAsString());
		// The opinion links to its picture by the upload's id.
		assertEquals(upload.get("id").getAsString(), first.get("picid").getAsString());
		// After the thanks, the title field is emptied.
		assertEquals("", ((EditText) a.findViewById(R.id.et_int_zmhd_title)).getText().toString());

		// the form was cleared with its picture: the next opinion goes without one
		fill(a, "感谢修路", "道路硬化后出行方便多了。");
		submitAndThank(a, 2);
		// Still one upload: the second submit sent no picture, and its picid reads 0.
		assertEquals(1, PortalServer.data().getAsJsonArray("uploads").size());
		assertEquals("0", opinion(1).get("picid").getAsString());
	}

	@Test
	public void galleryPhotoIsPreviewedAndUploaded() throws Exception {
		InteractActivity a = open(1);
		fill(a, "垃圾清运", "请增加垃圾清运次数。");
		a.findViewById(R.id.iv_int_img).performClick();
		gallery(a, "pick.png");
		// a second tap previews the picked picture instead of asking again
		a.findViewById(R.id.iv_int_img).performClick();
		// The preview is a dialog holding iv_dialog.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog) != null);
		submitAndThank(a, 1);
		JsonObject upload = PortalServer.data().getAsJsonArray("uploads").get(0).getAsJsonObject();
		// The upload keeps the picked file's name.
		assertEquals("pick.png", upload.get("name").getAsString());
		assertEquals(upload.get("id").getAsString(), opinion(0).get("picid").getAsString());

		// a gallery that gives no file path: the picture is sent all the same
		fill(a, "路灯", "路灯坏了。");
		a.findViewById(R.id.iv_int_img).performClick();
		// A name starting with shared makes Gallery return no path column, so the picture has to
		// be read through openFile.
		gallery(a, "shared.png");
		submitAndThank(a, 2);
		// The second upload's id, 2, is what the opinion references.
		assertEquals("2", opinion(1).get("picid").getAsString());
	}

	@Test
	public void errorsShowTheStandInsMessage() throws Exception {
		// no title: the app sends it as it is, the portal refuses it
		InteractActivity a = open(1);
		fill(a, "", "只有内容");
		a.findViewById(R.id.tv_int_zmhd_btn).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "请填写标题和内容".equals(ShadowToast.getTextOfLatestToast())));
		// The refused opinion is not stored, and the content stays in the form.
		assertEquals(0, PortalServer.data().getAsJsonArray("opinions").size());
		assertEquals("只有内容", ((EditText) a.findViewById(R.id.et_int_zmhd_content)).getText().toString());

		// the portal failing: the overlay goes
		fill(a, "路灯", "路灯坏了。");
		// Replacing the opinions list with an object makes the next submit fail with status 500,
		// as the toast below shows.
		PortalServer.data().add("opinions", new JsonObject());
		a.findViewById(R.id.tv_int_zmhd_btn).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "网络连接异常,错误代码:500".equals(ShadowToast.getTextOfLatestToast())));
		// The overlay is found through the form's grandparent; after the failure it must be
		// hidden.
		assertEquals(View.GONE, ((View) a.findViewById(R.id.et_int_zmhd_title).getParent().getParent()).findViewById(R.id.progress).getVisibility());

		// a town with no notice
		PortalServer.data().getAsJsonArray("notices").remove(2);
		AppTestSupport.signIn("500111197512204567");
		open(0);
		assertTrue(AppTestSupport.idleUntil(() -> "暂无村务公告".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void petitionPageGetsTheHostsFileChooser() throws Exception {
		InteractActivity a = open(2);
		WebView wv = (WebView) a.findViewById(R.id.wv_fragment);
		assertEquals("http://portal.example:8001/2013/sj/sqtj.aspx", shadowOf(wv).getLastLoadedUrl());
		// Holds what each chooser callback receives, slot 0 for the pick and slot 1 for the
		// cancel; the array lets the lambdas write to it.
		final Uri[][] picked = new Uri[2][];
		ValueCallback<Uri[]> callback = v -> picked[0] = v;
		// True means the activity handles the page's file chooser.
		assertTrue(shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, callback, null));
		ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		Uri uri = Uri.parse("content://" + GALLERY + "/form.png");
		// The URI returned as the result's data reaches the page as a one-element array.
		shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertArrayEquals(new Uri[] { uri }, picked[0]);

		// a cancelled pick answers null
		shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> picked[1] = v, null);
		// Set non-null so the null check below proves the callback ran.
		picked[1] = new Uri[0];
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(picked[1]);
	}

	private static InteractActivity fromHome() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView gv = (GridView) home.findViewById(R.id.gv_icon);
		// Position 7 is the grid cell that starts InteractActivity; no view is passed.
		gv.performItemClick(null, 7, 7);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(InteractActivity.class.getName(), next.getComponent().getClassName());
		return launch(next);
	}

	/** As the 我要意见 buttons start it. */
	private static InteractActivity open(int index) throws Exception {
		Intent intent = new Intent().putExtra("index", index).setClass(RuntimeEnvironment.getApplication(), InteractActivity.class);
		return launch(intent);
	}

	private static InteractActivity launch(Intent intent) throws Exception {
		InteractActivity a = Robolectric.buildActivity(InteractActivity.class, intent).setup().get();
		// The condition is true at once and the result is ignored.
		AppTestSupport.idleUntil(() -> true);
		return a;
	}

	private static void fill(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.et_int_zmhd_title)).setText(title);
		((EditText) a.findViewById(R.id.et_int_zmhd_content)).setText(content);
	}

	private static void submitAndThank(Activity a, final int opinions) throws Exception {
		// Taken first so the wait needs a new dialog, not the earlier thanks.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.tv_int_zmhd_btn).performClick();
		// Waits until the portal holds exactly opinions entries and a new dialog shows the
		// thank-you message.
		assertTrue(AppTestSupport.idleUntil(() -> PortalServer.data().getAsJsonArray("opinions").size() == opinions
				&& ShadowAlertDialog.getLatestAlertDialog() != before
				&& "你提交的信息已经上传至服务器,谢谢你宝贵的建议".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Confirms the thanks so the form is ready for the next opinion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static JsonObject opinion(int i) {
		return PortalServer.data().getAsJsonArray("opinions").get(i).getAsJsonObject();
	}

	/** Picks 拍照 in the open photo dialog, writes the photo where the camera is told to, then lets the crop finish. */
	static void camera(Activity a) throws IOException {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content1).performClick();
		ShadowActivity.IntentForResult take = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		// The photo must exist at the path the app named in EXTRA_OUTPUT before the result is
		// delivered.
		write(new File(((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(take.intent, Activity.RESULT_OK, null);
		// A successful capture starts a crop, which is answered OK with no data.
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	/** Picks 相册 in the open photo dialog and answers with a picture of the app's cache dir, served by Gallery. */
	static void gallery(Activity a, String name) throws IOException {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Written to the cache dir, where Gallery.file looks for it.
		write(new File(a.getCacheDir(), name));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + GALLERY + "/" + name)));
	}

	private static void write(File file) throws IOException {
		// Creates the directory first, since the path may point into one that does not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(PNG);
		}
	}

	/** The gallery's side of a pick: each content://GALLERY/name is the file name of the cache dir, with its path as _data (none for shared*). */
	public static class Gallery extends ContentProvider {

		private File file(Uri uri) {
			return new File(getContext().getCacheDir(), uri.getLastPathSegment());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Names starting with shared get a DISPLAY_NAME column with the bare name, others a
			// DATA column with the absolute path; either way there is one row, whatever projection
			// is asked.
			boolean path = !uri.getLastPathSegment().startsWith("shared");
			MatrixCursor c = new MatrixCursor(new String[] { path ? MediaStore.Images.Media.DATA : MediaStore.Images.Media.DISPLAY_NAME });
			c.addRow(new Object[] { path ? file(uri).getAbsolutePath() : uri.getLastPathSegment() });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Read-only; throws FileNotFoundException when the file was never written.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as PNG.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes do nothing: insert returns null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
