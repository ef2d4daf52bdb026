/*
 * Robolectric tests that walk the policy, one-matter-one-discussion and content-reader screens
 * from Home as a signed-in user, checking what appears against the portal's answers. Each test
 * taps through the screens and builds the next activity from the intent the tap started (next). It
 * waits through AppTestSupport.idleUntil (await) until the asynchronous loads land, then reads
 * what is shown with AppTestSupport.visibleTexts (texts). Pager pages are found by their fragment
 * tag. The tests share the application's shadow state: the latest popup and dialog are read back
 * from it, so a popup left open must be dismissed before another one is read. The reader-settings
 * test also reads back saved preferences.
 */
package com.normetia.polwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.HuiminActivity;
import com.normetia.polwork.ui.activity.YsyyActivity;
import com.normetia.polwork.ui.activity.YsyyContentActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;
import com.normetia.polwork.util.ViewUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** E1–E2 policies, F1–F2 one matter one discussion, M1–M2 the content reader and its settings, run from Home as 张三 of 宝顶村. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

	/**
	 * Identity signed in before every test; every expected title, count and id below is the
	 * portal's data for this user's town.
	 */
	static final String ZHANG = "500111198001011234";
	/**
	 * Every policy row is expected to hand the reader this address as its "net" extra, with the
	 * policy's own id beside it.
	 */
	static final String HUIMINPAGE = "http://www.portal.example/index.php?s=/Home/Api/huiminpage";

	@Before
	public void setUp() throws Exception {
		// The reset runs before the sign-in, so each test starts signed in and Home opens its grid
		// rather than the login screen.
		AppTestSupport.freshStart();
		AppTestSupport.signIn(ZHANG);
	}

	/** E1: 全部 and the town's categories become tabs; a tab pages on pull-up; a row opens the policy in the reader. */
	@Test
	public void policyTabsPageAndOpenTheReader() throws Exception {
		HuiminActivity huimin = huimin();
		// The strip's texts are 全部 followed by the town's categories, in the order the pager pages
		// use.
		assertEquals("[全部, 农业补贴, 社会救助, 医疗保障]", texts(huimin.findViewById(R.id.category_strip)).toString());
		// Page 0 is 全部, so it lists policies of every category.
		PullToRefreshListView plv = page(huimin, 0);
		ListView lv = plv.getRefreshableView();
		// The first page of 全部 holds 10 rows; rows waits for that exact count.
		await(rows(lv, 10));
		assertEquals("[2016年耕地地力保护补贴发放办法, 农业补贴, 2016-05-01]", row(lv, 0).toString());
		// The pull-up appends the next page: 10 rows plus 2 more gives 12, and row 11 is the last
		// policy of the second page.
		pullUp(plv);
		await(rows(lv, 12));
		assertEquals("[困难群众冬春救助安排, 社会救助, 2015-11-15]", row(lv, 11).toString());

		// Item positions count the pull-to-refresh header at 0, so position 2 is the second policy
		// (policyReader's position 1 opens the first).
		lv.performItemClick(null, 2, 0);
		Intent reader = next(huimin, ContentWebActivity.class);
		assertEquals(HUIMINPAGE, reader.getStringExtra("net"));
		assertEquals("78", reader.getStringExtra("id"));
		assertEquals("政策内容", reader.getStringExtra("ContentWebTitle"));
	}

	/** E1's popup grid picks a category (bid filter), marks the current tab when shown again; an empty category shows 没有数据. */
	@Test
	public void categoryPopupFiltersAndAnEmptyCategory() throws Exception {
		HuiminActivity huimin = huimin();
		ViewPager vp = huimin.findViewById(R.id.vp_huimin);
		// Opens the category popup; its grid items follow the same order as the tabs.
		GridView grid = popupGrid(huimin);
		// Grid item 2 is 社会救助, so the pager moves to page 2 and the popup closes.
		grid.performItemClick(null, 2, 0);
		assertEquals(2, vp.getCurrentItem());
		assertFalse(latestPopup().isShowing());
		ListView lv = page(huimin, 2).getRefreshableView();
		// The bid filter leaves 6 rows on this page, each of them in 社会救助, as the loop checks.
		await(rows(lv, 6));
		for (int i = 0; i < 6; i++) {
			assertEquals("社会救助", row(lv, i).get(1));
		}
		grid = popupGrid(huimin);
		// When the popup is shown again, the cell of the current page (2) is drawn with white_bg
		// text, which marks it as chosen.
		TextView marked = (TextView) grid.getAdapter().getView(2, null, grid);
		assertEquals(huimin.getResources().getColor(R.color.white_bg), marked.getCurrentTextColor());
		// Dismissed so that latestPopup no longer reports this popup as showing.
		latestPopup().dismiss();

		// The strip's first child holds the tab views in tab order, so child 3 is 医疗保障, a category
		// with no policies.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) huimin.findViewById(R.id.category_strip)).getChildAt(0);
		tabs.getChildAt(3).performClick();
		assertEquals(3, vp.getCurrentItem());
		final View empty = fragmentView(huimin, 3);
		// An empty page already has 0 rows before its answer arrives, so the wait is on the
		// progress view going GONE, not on the row count.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return empty.findViewById(R.id.progress).getVisibility() == View.GONE;
			}
		});
		assertTrue(texts(empty).contains("没有数据"));
		assertEquals(0, data(page(huimin, 3).getRefreshableView()).getCount());
	}

	/** E2: a search replaces the tabs with its results (or 没有查询到相关内容); clearing the box returns; a blank box sends nothing. */
	@Test
	public void searchReplacesTheTabsUntilCleared() throws Exception {
		HuiminActivity huimin = huimin();
		ViewPager vp = huimin.findViewById(R.id.vp_huimin);
		final ListView results = huimin.findViewById(R.id.lv_huiminlist);
		EditText box = huimin.findViewById(R.id.et_search);
		// The search is run with the box focused, and setCurrentFocus makes the activity report
		// the box as its focused view, as a real tap would.
		box.requestFocus();
		shadowOf(huimin).setCurrentFocus(box);
		search(huimin, "低保");
		await(rows(results, 2));
		// While results are shown the pager is hidden; the results list is a separate ListView.
		assertEquals(View.GONE, vp.getVisibility());
		assertEquals("[农村低保申请条件, 社会救助, 2016-04-01]", row(results, 0).toString());
		// The reader intent carries the id of the row tapped, 87 here, and the same net as the tab
		// rows use.
		results.performItemClick(null, 1, 0);
		Intent reader = next(huimin, ContentWebActivity.class);
		assertEquals(HUIMINPAGE, reader.getStringExtra("net"));
		assertEquals("87", reader.getStringExtra("id"));

		// The old adapter already reports a count, so the wait is for a different adapter object
		// that has zero rows.
		final Adapter before = results.getAdapter();
		search(huimin, "养老");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter() != before && results.getAdapter().getCount() == 0;
			}
		});
		assertTrue(texts(huimin.getWindow().getDecorView()).contains("没有查询到相关内容"));

		// The tap on the × clears the text, which by itself brings the pager back and hides the
		// results; no 搜索 tap follows.
		clear(box);
		assertEquals("", box.getText().toString());
		assertEquals(View.VISIBLE, vp.getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		// A box holding only spaces counts as blank: the frame's progress view (child 3) stays
		// GONE and the pager stays visible, so no search is shown as running.
		search(huimin, "  ");
		ViewGroup frame = (ViewGroup) vp.getParent();
		assertEquals(R.id.progress, frame.getChildAt(3).getId());
		assertEquals(View.GONE, frame.getChildAt(3).getVisibility());
		assertEquals(View.VISIBLE, vp.getVisibility());
	}

	/** F1: the town's projects, each drawn with its step line (reached steps in the title-bar colour); a row opens the project. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void projectListDrawsStepsAndOpensTheProject() throws Exception {
		// Home grid cell 3 starts the project list.
		YsyyActivity ysyy = fromHome(3, YsyyActivity.class);
		assertEquals("宝顶村一事一议公开列表", ((TextView) ysyy.findViewById(R.id.tv_ysyy_name)).getText().toString());
		ListView lv = ysyy.findViewById(R.id.lv_ysyy);
		await(rows(lv, 2));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("宝顶村道路硬化", ((TextView) row.findViewById(R.id.tv_ysyy_item_title)).getText().toString());
		View pv = row.findViewById(R.id.pv_ysyy);
		int width = ViewUtil.dip2px(ysyy, 320);
		// Measures the step line at exactly 320dp wide with an unconstrained height, then lays it
		// out at its measured size so it can be drawn.
		pv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		pv.layout(0, 0, pv.getMeasuredWidth(), pv.getMeasuredHeight());
		Bitmap line = Bitmap.createBitmap(pv.getMeasuredWidth(), pv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		pv.draw(new Canvas(line));
		// half is half of a 38dp step, and y is one and a half times 15dp. If dip2px maps 1dp to
		// 1px, half is 19 and y is 45/2 = 22 with integer division.
		int half = ViewUtil.dip2px(ysyy, 38) / 2, y = ViewUtil.dip2px(ysyy, 15) * 3 / 2;
		// The first step of this project has been reached, so it is drawn in the title-bar colour.
		// The step at the far end, width - half, has not been reached and stays gray.
		assertEquals(ysyy.getResources().getColor(R.color.bg_titlebar), line.getPixel(half, y));
		assertEquals(ysyy.getResources().getColor(R.color.bg_gray), line.getPixel(width - half, y));

		YsyyContentActivity project = openProject(ysyy, 0);
		assertEquals("宝顶村道路硬化", ((TextView) project.findViewById(R.id.title)).getText().toString());
		// This project reached two steps; steps leaves its popup open, so it is dismissed right
		// after.
		assertEquals("[民主决策, 公开公示]", steps(project).toString());
		latestPopup().dismiss();
	}

	/** F2: each stage of a project that reached all eight (mysyyinfo lcid 1–8) in its adapter's shape; stage 1 alone folds; results are kept. */
	@Test
	public void eachStageShowsItsRecord() throws Exception {
		YsyyActivity ysyy = fromHome(3, YsyyActivity.class);
		await(rows((ListView) ysyy.findViewById(R.id.lv_ysyy), 2));
		// Project 1 is the one that reached all eight stages.
		YsyyContentActivity project = openProject(ysyy, 1);
		final ExpandableListView elv = project.findViewById(R.id.elv_ysyy_content);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return elv.getExpandableListAdapter() != null;
			}
		});
		// Stage 1's adapter is kept here so the last check can show that going back to stage 1
		// reuses this same object.
		ExpandableListAdapter first = elv.getExpandableListAdapter();
		assertEquals("[支部（村居委）提议情况, 两委会商议情况, 党员议事大会审批情况, 村（居）民会议或村（居）民代表大会决议情况]", groups(elv).toString());
		assertTrue(child(elv, 3).containsAll(java.util.Arrays.asList("主持人：陈刚", "70", "66", "60\n赞成", "决议通过")));
		// Group 0's child shows the host line even though its result field is empty.
		assertTrue(child(elv, 0).contains("主持人：陈刚")); // its result field is empty
		// Only stage 1 starts with its groups folded, so a click on group 0 expands it.
		elv.performItemClick(null, 0, 0);
		assertTrue(elv.isGroupExpanded(0));

		// Each entry gives the expected group titles first, then texts that must appear in the
		// children. A "label|value" text needs the value right after its label. day formats epoch
		// milliseconds as a local date.
		String[][] stages = { { "[公示内容]", "023-43720002" }, { "[乡镇审批]", "呈报时间：|" + day(1461945600000L), "决策事项：|化龙村灌溉水渠整治", "36万元" },
				{ "[筹资筹劳, 资劳分配]", "80000", "户主：吴八", "筹劳时间：2天" }, { "[招投标, 参加招投标有关人员签字]", "大足区水利建筑有限公司", "周七、吴八" },
				{ "[工程进度 基本信息, 工程记录]", day(1465488000000L), "60天", "工程完成率：100%", "时间：" + day(1471190400000L) },
				{ "[验收结果]", "352000元" }, { "[公示结果]", "公示期七天，如有异议请拨打023-43720002。" } };
		// Stages 2 to 8 follow stage 1 in the popup, so this project lists all eight. The popup is
		// dismissed before the loop opens it again.
		assertEquals(8, steps(project).size());
		latestPopup().dismiss();
		for (int i = 0; i < stages.length; i++) {
			final ExpandableListAdapter before = elv.getExpandableListAdapter();
			// Popup position i + 1 is stage i + 2, so entry 0 of stages is checked against stage
			// 2.
			pickStep(project, i + 1);
			await(new Callable<Boolean>() {
				public Boolean call() {
					// Both parts are needed: the new adapter proves the stage switched, and group
					// 0 being expanded shows that later stages open unfolded.
					return elv.getExpandableListAdapter() != before && elv.isGroupExpanded(0);
				}
			});
			assertEquals(stages[i][0], groups(elv).toString());
			List<String> shown = new ArrayList<String>();
			for (int g = 0; g < elv.getExpandableListAdapter().getGroupCount(); g++) {
				// Texts of every group's child are gathered into one list, in group order, so a
				// label and its value can be matched by position.
				shown.addAll(child(elv, g));
			}
			for (int t = 1; t < stages[i].length; t++) {
				String[] pair = stages[i][t].split("\\|"); // "label|value": the value right after its label
				// With no "|", pair has length 1 and the check reads the text's own index. With
				// one "|", it reads the entry at at + 1, so "label|value" passes only if the value
				// directly follows its label.
				int at = shown.indexOf(pair[0]);
				assertTrue(stages[i][t] + " in " + shown, at >= 0 && shown.get(at + pair.length - 1).equals(pair[pair.length - 1]));
			}
		}
		// On stage 8, a click on group 0 leaves it expanded; only stage 1's groups fold.
		elv.performItemClick(null, 0, 0);
		assertTrue(elv.isGroupExpanded(0));

		pickStep(project, 0);
		// Picking stage 1 again hands back the adapter it had before, so its result is reused
		// rather than requested again.
		assertSame(first, elv.getExpandableListAdapter());
	}

	/** M1: the reader asks net for id and shows title, category, date and the HTML; on Wi-Fi the picture, enlarged on a tap. */
	@Test
	public void readerShowsThePolicyAndItsPictureOnWifi() throws Exception {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		// Mobile is marked disconnected and Wi-Fi connected, so the reader sees Wi-Fi and loads
		// the picture.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final ContentWebActivity reader = policyReader();
		assertEquals("政策内容", ((TextView) reader.findViewById(R.id.title)).getText().toString());
		assertEquals("2016年耕地地力保护补贴发放办法", ((TextView) reader.findViewById(R.id.tv_content_title)).getText().toString());
		assertEquals("农业补贴", ((TextView) reader.findViewById(R.id.tv_content_cate)).getText().toString());
		// Local midnight of the policy's date in milliseconds; the reader must show that instant
		// as yyyy-MM-dd HH:mm in the default zone, which gives 2016-05-01 00:00.
		long day = java.time.LocalDate.parse("2016-05-01").atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond() * 1000;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(day)), ((TextView) reader.findViewById(R.id.tv_content_date)).getText().toString());
		WebView web = reader.findViewById(R.id.wv_content);
		// The policy body reaches the WebView through loadDataWithBaseURL, and its data is
		// compared exactly.
		assertEquals("<p>按确权面积发放，每亩补贴105.60元。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

		final ImageView small = reader.findViewById(R.id.iv_content_min);
		// Waits for the small view to show the 64px-wide picture.
		await(picture(small));
		// The tap hides the small view and fills the large one with the same picture.
		small.performClick();
		assertEquals(View.GONE, small.getVisibility());
		await(picture((ImageView) reader.findViewById(R.id.iv_content_max)));
	}

	/** M1 on mobile data: the page shows without its picture; Back returns to the list. */
	@Test
	public void readerLeavesThePictureOffWithoutWifi() throws Exception {
		ContentWebActivity reader = policyReader();
		// With the network shadow left as the runner sets it up, the small picture stays GONE.
		assertEquals(View.GONE, reader.findViewById(R.id.iv_content_min).getVisibility());
		reader.onBackPressed();
		// Back finishes the reader instead of moving the task to the back.
		assertTrue(reader.isFinishing() && !shadowOf(reader).isTaskMovedToBack());
	}

	/** M2: the title-bar button's dialog applies brightness above 10 and the font size at once, saves both, and a new screen starts with them. */
	@Test
	public void settingsDialogSavesFontAndBrightness() throws Exception {
		ContentWebActivity reader = policyReader();
		// The title bar's user button opens the settings dialog.
		reader.findViewById(R.id.user).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar bar = dialog.findViewById(R.id.sb_dialog_bright);
		SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
		// Brightness 8 is not above 10, so nothing is saved and bright still reads 0.
		bar.setProgress(8);
		assertEquals(0, share.getInt("bright"));
		bar.setProgress(200);
		assertEquals(200, share.getInt("bright"));
		// Brightness 200 is saved and applied to the window as 200 / 255, about 0.784.
		assertEquals(200 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001);
		// rb_big saves font 10 and at once sets the WebView's default font size to dip2px(10).
		dialog.findViewById(R.id.rb_big).performClick();
		assertEquals(10, share.getInt("font"));
		int big = ViewUtil.dip2px(reader, 10);
		assertEquals(big, ((WebView) reader.findViewById(R.id.wv_content)).getSettings().getDefaultFontSize());
		dialog.findViewById(R.id.btn_dialog_font_sure).performClick();
		assertFalse(dialog.isShowing());

		// A new reader started from the same intent reads both saved values back, font and
		// brightness, when it starts.
		ContentWebActivity again = Robolectric.buildActivity(ContentWebActivity.class, reader.getIntent()).setup().get();
		assertEquals(big, ((WebView) again.findViewById(R.id.wv_content)).getSettings().getDefaultFontSize());
		assertEquals(200 / 255f, again.getWindow().getAttributes().screenBrightness, 0.001);
	}

	// ---- how a user gets there and what the screen shows

	/** Home (signed in), a tap on grid cell, and the screen it starts. */
	static <T extends Activity> T fromHome(int cell, Class<T> cls) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Clears the intents started so far, so next returns the one the grid tap starts.
		shadowOf(home).clearNextStartedActivities();
		((GridView) home.findViewById(R.id.gv_icon)).performItemClick(null, cell, 0);
		// The target activity is built from that intent and taken through setup, as a real launch
		// would.
		return Robolectric.buildActivity(cls, next(home, cls)).setup().get();
	}

	/** The intent the last tap started, which must be for cls. */
	static Intent next(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the intent it returns, so each tap's intent can be read
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// The test fails here if the condition never holds within idleUntil.
		assertTrue(AppTestSupport.idleUntil(condition));
	}

	static List<String> texts(View view) {
		return AppTestSupport.visibleTexts(view);
	}

	/** The list's own adapter, without the pull-to-refresh header and footer. */
	static Adapter data(ListView lv) {
		// HeaderViewListAdapter is unwrapped so counts and positions cover data rows only, with no
		// pull-to-refresh header or footer.
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
	}

	static Callable<Boolean> rows(final ListView lv, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so waiting for 12 does not pass while the list
				// still holds the first 10.
				return lv.getAdapter() != null && data(lv).getCount() == count;
			}
		};
	}

	/** The texts of row i as the list's adapter draws it. */
	static List<String> row(ListView lv, int i) {
		// A null convertView makes the adapter inflate a new row, which gives its texts without
		// any layout pass.
		return texts(data(lv).getView(i, null, lv));
	}

	static Callable<Boolean> picture(final ImageView image) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Passes only once the view is visible and shows a bitmap exactly 64px wide.
				return image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
			}
		};
	}

	static PopupWindow latestPopup() {
		// Read from the application's shadow, so it returns the most recently created popup of any
		// screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A pull up at the end of the list, as the list reports it. */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView plv) throws Exception {
		// The listener sits in a private field of PullToRefreshBase; reading it by reflection lets
		// the test fire onRefresh as the list does at the end of a pull.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(plv)).onRefresh(plv);
	}

	private static HuiminActivity huimin() throws Exception {
		// Home grid cell 2 starts the policy screen.
		HuiminActivity huimin = fromHome(2, HuiminActivity.class);
		final ViewPager vp = huimin.findViewById(R.id.vp_huimin);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The pager gets its adapter only after the categories arrive, so waiting for it
				// also means the tab strip is filled.
				return vp.getAdapter() != null;
			}
		});
		return huimin;
	}

	private static View fragmentView(HuiminActivity huimin, int page) {
		// Looks up a pager page by its fragment tag, "android:switcher:" plus the pager id and the
		// position; only pages the pager has already created are found.
		return huimin.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_huimin + ":" + page).getView();
	}

	private static PullToRefreshListView page(HuiminActivity huimin, int page) {
		return fragmentView(huimin, page).findViewById(R.id.lv);
	}

	private static GridView popupGrid(HuiminActivity huimin) {
		huimin.findViewById(R.id.icon_category).performClick();
		assertTrue(latestPopup().isShowing());
		// The category grid is read from the content view of the popup that has just opened.
		return latestPopup().getContentView().findViewById(R.id.category_girdview);
	}

	/** A tap on the box's clear (×) icon at its right end. */
	private static void clear(EditText box) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Touches 2px in from the right padding, half way down, so DOWN and UP land on the
			// clear icon at the box's right end.
			box.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.getWidth() - box.getPaddingRight() - 2, box.getHeight() / 2, 0));
		}
	}

	private static void search(HuiminActivity huimin, String text) {
		((EditText) huimin.findViewById(R.id.et_search)).setText(text);
		// The search runs on the 搜索 tap, not on typing.
		huimin.findViewById(R.id.tv_search_sure).performClick();
	}

	/** The first policy of 全部 opened from its row, with its page loaded. */
	private static ContentWebActivity policyReader() throws Exception {
		HuiminActivity huimin = huimin();
		ListView lv = page(huimin, 0).getRefreshableView();
		await(rows(lv, 10));
		// Position 1 is the first data row, after the header.
		lv.performItemClick(null, 1, 0);
		final ContentWebActivity reader = Robolectric.buildActivity(ContentWebActivity.class, next(huimin, ContentWebActivity.class)).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The reader's title fills in only after its content arrives, so a non-empty title
				// means the page has loaded.
				return ((TextView) reader.findViewById(R.id.tv_content_title)).length() > 0;
			}
		});
		return reader;
	}

	private static YsyyContentActivity openProject(YsyyActivity ysyy, int position) {
		((ListView) ysyy.findViewById(R.id.lv_ysyy)).performItemClick(null, position, 0);
		// The project screen is built from the intent the row tap started.
		return Robolectric.buildActivity(YsyyContentActivity.class, next(ysyy, YsyyContentActivity.class)).setup().get();
	}

	/** The reached steps the stage popup offers (it stays open). */
	private static List<String> steps(YsyyContentActivity project) {
		// Tapping the stage label opens the popup of reached steps; the item strings are read from
		// its adapter.
		project.findViewById(R.id.tv_ysyy_content_cate).performClick();
		ListView list = latestPopup().getContentView().findViewById(R.id.pop_list);
		List<String> steps = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			steps.add(list.getAdapter().getItem(i).toString());
		}
		return steps;
	}

	private static void pickStep(YsyyContentActivity project, int position) {
		project.findViewById(R.id.tv_ysyy_content_cate).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.pop_list)).performItemClick(null, position, 0);
		// Runs the main looper's pending work, so the stage switch the pick starts has begun
		// before the caller waits on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> groups(ExpandableListView elv) {
		List<String> titles = new ArrayList<String>();
		for (int g = 0; g < elv.getExpandableListAdapter().getGroupCount(); g++) {
			// Group views are inflated fresh, each collapsed.
			titles.addAll(texts(elv.getExpandableListAdapter().getGroupView(g, false, null, elv)));
		}
		return titles;
	}

	/** The texts of group g's child, with the rows of a list inside it. */
	private static List<String> child(ExpandableListView elv, int g) {
		// Each group has exactly one child, at index 0.
		View view = elv.getExpandableListAdapter().getChildView(g, 0, true, null, elv);
		List<String> shown = texts(view);
		// The child view is inflated outside any window, so the rows of a ListView inside it are
		// read from the list's adapter.
		addRows(view, shown);
		return shown;
	}

	private static void addRows(View view, List<String> shown) {
		// A ListView's rows come from its adapter, and its own children are not walked; other view
		// groups are searched recursively.
		if (view instanceof ListView) {
			for (int i = 0; i < ((ListView) view).getAdapter().getCount(); i++) {
				shown.addAll(row((ListView) view, i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				addRows(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	private static String day(long millis) {
		// Formats in the default time zone, as the screen is expected to.
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(millis));
	}
}
