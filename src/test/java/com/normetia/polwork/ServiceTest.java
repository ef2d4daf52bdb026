/*
 * Robolectric tests that open each convenience-service screen from the Home grid and its menu, as
 * a user would, and check lists, paging, search, the job-seeker form and the shared reader against
 * PortalServer's data. fromHome returns the intent a grid cell starts and service returns the one
 * a menu row starts; launch checks the target class and builds the activity. Every wait goes
 * through AppTestSupport.idleUntil, and rows reads each data row with visibleTexts. Network
 * failures come from offline, which points the http.proxyPort system property at a closed port;
 * PortalServer.start restores the network. The property is process-wide, so a test must start the
 * server again before it needs another answer.
 */
package com.normetia.polwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.activity.FPfucaiActivity;
import com.normetia.polwork.ui.activity.FPfucaiSzqzActivity;
import com.normetia.polwork.ui.activity.FPnongjiActivity;
import com.normetia.polwork.ui.activity.FPqiuzhiActivity;
import com.normetia.polwork.ui.activity.FPshenghuoActivity;
import com.normetia.polwork.ui.activity.FPtianqiActivity;
import com.normetia.polwork.ui.activity.FPwenjuanActivity;
import com.normetia.polwork.ui.activity.FPzhaogongActivity;
import com.normetia.polwork.ui.activity.ForPeopleActivity;
import com.normetia.polwork.ui.activity.HomeActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** G1-G10: the convenience-service menu and its screens, each opened from the Home grid as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Before
	public void setUp() throws Exception {
		// Only the reset runs here; tests that need a user sign in themselves.
		AppTestSupport.freshStart();
	}

	/** Home grid cell: the Intent its click starts. */
	static Intent fromHome(int cell) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.idleUntil(() -> true);
		// Each call removes one queued intent, and the empty loop runs until none is left, so the
		// read after the click returns the grid cell's own intent.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// a first run also opens the login screen
		}
		((GridView) home.findViewById(R.id.gv_icon)).performItemClick(null, cell, cell);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Home grid cell 4 (便民服务), then the menu's row: the Intent the row starts. */
	static Intent service(int row) throws Exception {
		// Cell 4 is 便民服务; its menu rows start the service screens.
		ForPeopleActivity menu = launch(fromHome(4), ForPeopleActivity.class);
		((ListView) menu.findViewById(R.id.lv_fp)).performItemClick(null, row, row);
		return shadowOf(menu).getNextStartedActivity();
	}

	static <T extends Activity> T launch(Intent intent, Class<T> cls) {
		// Checks the intent's target class before the activity is built, so a wrong row fails
		// here.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The visible texts of each data row of a list (header rows left out). */
	static List<List<String>> rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Header rows are left out by unwrapping, so row 0 is the first data row.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<List<String>> rows = new ArrayList<List<String>>();
		// A list with no adapter yet gives an empty list rather than failing.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			rows.add(AppTestSupport.visibleTexts(a.getView(i, null, lv)));
		}
		return rows;
	}

	/** Waits for a list to get its adapter (the first answer). */
	static ListView filled(final ListView lv) throws Exception {
		// The adapter is set only when the first answer arrives, so this waits for the first load.
		assertTrue("list filled", AppTestSupport.idleUntil(() -> lv.getAdapter() != null));
		return lv;
	}

	/** Whether the picture of that width (the stand-in's, not the default one) arrives in the view. */
	static boolean loaded(final ImageView view, final int width) throws Exception {
		return AppTestSupport.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
	}

	/** Pulls the list up past its end as a user does: the list refreshes and its listener is told. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView plv) throws Exception {
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		// setRefreshing(false) puts the list into its refreshing state without scrolling, the way
		// a pull does; it stays refreshing until the app completes the refresh, which pullUp and
		// pullOffline wait on.
		plv.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(plv)).onRefresh(plv);
	}

	/** Points the app's proxy at a closed port: requests fail on the network until PortalServer.start(). */
	static void offline() throws Exception {
		// Port 0 lets the system pick a free port; it is closed again at once, so nothing listens
		// on the port the proxy now points at.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
	}

	/** A pull-up that fails on the network, then the network back. */
	static void pullOffline(PullToRefreshListView plv) throws Exception {
		offline();
		pull(plv);
		// The failed request still ends the refresh; only then is the network restored, so that
		// request cannot reach the server.
		assertTrue(AppTestSupport.idleUntil(() -> !plv.isRefreshing()));
		PortalServer.start();
	}

	/** Pulls the list up and waits until it holds rows data rows. */
	static void pullUp(final PullToRefreshListView plv, final int rows) throws Exception {
		pull(plv);
		// Waits for an exact count after the refresh ends: 5 rows and one more page of 2 gives 7.
		assertTrue("rows after pull-up", AppTestSupport.idleUntil(() -> !plv.isRefreshing() && rows(plv.getRefreshableView()).size() == rows));
	}

	/** The pager page at position i of a FragmentViewPagerAdapter on pager vp, once its list has its adapter. */
	static ListView page(final FragmentActivity activity, int vp, int i) throws Exception {
		final String tag = "android:switcher:" + vp + ":" + i;
		// The page fragment and its view may be created later than the tab switch, so both are
		// waited for before the list is read.
		assertTrue("page " + i, AppTestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null));
		return filled((ListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv));
	}

	/** Types text into the current DialogEtTwo and confirms it. */
	private static void enter(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_content)).setText(text);
		// btn_ok applies whatever is typed, including text that is only spaces.
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/** Picks item of the current list dialog. */
	private static void pick(int item) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
		// The position also serves as the row id.
		list.performItemClick(null, item, item);
	}

	/** Types title into the search box and taps 搜索. */
	private static void search(Activity activity, String title) {
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.requestFocus();
		// As in a real tap, the box is focused and reported as the activity's focused view before
		// the search.
		shadowOf(activity).setCurrentFocus(box);
		box.setText(title);
		activity.findViewById(R.id.tv_search_sure).performClick();
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		ForPeopleActivity menu = launch(fromHome(4), ForPeopleActivity.class);
		ListView lv = (ListView) menu.findViewById(R.id.lv_fp);
		List<String> titles = new ArrayList<String>();
		for (List<String> row : rows(lv)) {
			titles.addAll(row);
		}
		assertEquals("[问卷调查, 招工信息, 我要求职, 爱心福彩, 违章查询, 天气预报, 农技知识, 生活常识]", titles.toString());
		// Row 4 (违章查询) has no screen of its own; it opens the browser, as
		// outsideLinkRowOpensTheBrowser checks. Its null entry skips it here.
		Class<?>[] screens = { FPwenjuanActivity.class, FPzhaogongActivity.class, FPqiuzhiActivity.class, FPfucaiActivity.class, null,
				FPtianqiActivity.class, FPnongjiActivity.class, FPshenghuoActivity.class };
		for (int row = 0; row < screens.length; row++) {
			if (screens[row] != null) {
				lv.performItemClick(null, row, row);
				// Each click's intent is read at once, so the next click's intent is the one read
				// next.
				assertEquals(screens[row].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void questionnaireOpensWithItsTitle() throws Exception {
		FPwenjuanActivity wenjuan = launch(service(0), FPwenjuanActivity.class);
		assertEquals("问卷调查", text(wenjuan, R.id.title));
		// The questionnaire screen shows its title and leaves its list without an adapter.
		assertNull(((ListView) wenjuan.findViewById(R.id.lv_fp_wenjuan)).getAdapter());
	}

	@Test
	public void outsideLinkRowOpensTheBrowser() throws Exception {
		Intent link = service(4);
		// The row starts a VIEW intent for an outside web page instead of one of the app's
		// screens.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://203.0.113.18:2333/cxxt/jdcwf.html", link.getDataString());
	}

	@Test
	public void jobAdsPageSearchAndOpen() throws Exception {
		FPzhaogongActivity jobs = launch(service(1), FPzhaogongActivity.class);
		PullToRefreshListView plv = (PullToRefreshListView) jobs.findViewById(R.id.lv_fp_zhaogong);
		List<List<String>> rows = rows(filled(plv.getRefreshableView()));
		// The first page holds 5 jobs; the pull-up below brings 2 more, for 7.
		assertEquals(5, rows.size());
		assertTrue(rows.get(0).contains("招聘电焊工5名"));
		// A row's second line joins the company and its trade with four spaces.
		assertTrue(rows.get(0).contains("大足某某建筑公司    建筑"));
		pullUp(plv, 7);
		assertTrue(rows(plv.getRefreshableView()).get(6).contains("招聘养猪场饲养员2名"));

		search(jobs, "采茶");
		ListView found = (ListView) jobs.findViewById(R.id.lv_fp_zhaogong_search);
		assertTrue(AppTestSupport.idleUntil(() -> found.getAdapter() != null));
		// Search results replace the paged list: it is hidden while the results list is shown.
		assertEquals(View.GONE, plv.getVisibility());
		assertEquals(1, rows(found).size());
		assertTrue(rows(found).get(0).contains("招聘采茶工20名"));
		found.performItemClick(null, 0, 0);
		// The result's intent carries the job's id as a string.
		assertEquals("13", shadowOf(jobs).getNextStartedActivity().getStringExtra("id"));
		search(jobs, "木匠");
		assertTrue(AppTestSupport.idleUntil(() -> found.getAdapter().getCount() == 0));
		((EditText) jobs.findViewById(R.id.et_search)).setText("");
		assertEquals(View.VISIBLE, plv.getVisibility());
		assertEquals(View.GONE, found.getVisibility());

		// Position 2 skips the header and opens the second job. Its intent carries the same
		// company-and-trade text as the row, in the cate extra.
		plv.getRefreshableView().performItemClick(null, 2, 0);
		Intent open = shadowOf(jobs).getNextStartedActivity();
		assertEquals("宝顶茶叶专业合作社    农业", open.getStringExtra("cate"));
		ContentWebActivity reader = launch(open, ContentWebActivity.class);
		assertTrue(AppTestSupport.idleUntil(() -> text(reader, R.id.tv_content_title).length() > 0));
		assertEquals("招聘采茶工20名", text(reader, R.id.tv_content_title));
		// The reader titles job content 招工内容.
		assertEquals("招工内容", text(reader, R.id.title));
	}

	@Test
	public void jobSeekerFormLoadsEditsSavesAndReadsBack() throws Exception {
		AppTestSupport.signIn("500111198001011234");
		FPqiuzhiActivity form = launch(service(2), FPqiuzhiActivity.class);
		// The form is filled from the user's saved record, shown with its units (岁, 个月).
		assertTrue(AppTestSupport.idleUntil(() -> text(form, R.id.tv_fpqiuzhi_name).length() > 0));
		assertEquals("张三", text(form, R.id.tv_fpqiuzhi_name));
		assertEquals("男", text(form, R.id.tv_fpqiuzhi_sex));
		assertEquals("36岁", text(form, R.id.tv_fpqiuzhi_age));
		assertEquals("6个月", text(form, R.id.tv_fpqiuzhi_yxqx));

		form.findViewById(R.id.ll_fpqiuzhi_name).performClick();
		// A blank name is not applied; the name shown stays as it was.
		enter(" ");
		assertEquals("张三", text(form, R.id.tv_fpqiuzhi_name));
		form.findViewById(R.id.ll_fpqiuzhi_sex).performClick();
		// The second option of the sex dialog is 女, which the read-back shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content2).performClick();
		form.findViewById(R.id.ll_fpqiuzhi_age).performClick();
		enter("40");
		form.findViewById(R.id.ll_fpqiuzhi_edu).performClick();
		// Education list item 4 reads back as 大专, and validity item 3 below reads back as 12个月.
		pick(4);
		form.findViewById(R.id.ll_fpqiuzhi_qwzy).performClick();
		enter("焊工");
		form.findViewById(R.id.ll_fpqiuzhi_qwxz).performClick();
		enter("5000");
		form.findViewById(R.id.ll_fpqiuzhi_yxqx).performClick();
		pick(3);
		// The new age shows at once with its 岁 suffix, before anything is saved.
		assertEquals("40岁", text(form, R.id.tv_fpqiuzhi_age));
		form.findViewById(R.id.btn_fpqiuzhi).performClick();
		View progress = form.findViewById(R.id.progress);
		// Saving shows the progress view; it going GONE marks the end of the save.
		assertTrue(AppTestSupport.idleUntil(() -> progress.getVisibility() == View.GONE));

		FPqiuzhiActivity again = launch(service(2), FPqiuzhiActivity.class);
		assertTrue(AppTestSupport.idleUntil(() -> text(again, R.id.tv_fpqiuzhi_name).length() > 0));
		assertEquals("女", text(again, R.id.tv_fpqiuzhi_sex));
		assertEquals("40岁", text(again, R.id.tv_fpqiuzhi_age));
		assertEquals("大专", text(again, R.id.tv_fpqiuzhi_edu));
		assertEquals("焊工", text(again, R.id.tv_fpqiuzhi_qwzy));
		assertEquals("5000元", text(again, R.id.tv_fpqiuzhi_qwxz));
		assertEquals("12个月", text(again, R.id.tv_fpqiuzhi_yxqx));
		// The phone is never edited here, so it reads back from the stored record.
		assertEquals("13800000000", text(again, R.id.tv_fpqiuzhi_phone));
	}

	@Test
	public void aFirstJobSeekerFormIsSavedByTheRetryAfterANetworkFailure() throws Exception {
		AppTestSupport.signIn("500111199203154321");
		FPqiuzhiActivity form = launch(service(2), FPqiuzhiActivity.class);
		// This user has no record yet, so the form opens empty with a toast.
		assertTrue(AppTestSupport.idleUntil(() -> "您还没有发布求职信息".equals(ShadowToast.getTextOfLatestToast())));
		form.findViewById(R.id.ll_fpqiuzhi_name).performClick();
		enter("李四");

		offline();
		form.findViewById(R.id.btn_fpqiuzhi).performClick();
		TextView retry = (TextView) form.findViewById(R.id.progressBtn);
		// With the network down, the save fails and the progress button turns into a retry button
		// ending in 点击重试.
		assertTrue(AppTestSupport.idleUntil(() -> retry.getText().toString().endsWith("点击重试")));
		PortalServer.start();
		// Once the server is back, the retry sends the form again and the record is created.
		retry.performClick();
		View progress = form.findViewById(R.id.progress);
		assertTrue(AppTestSupport.idleUntil(() -> progress.getVisibility() == View.GONE));

		FPqiuzhiActivity again = launch(service(2), FPqiuzhiActivity.class);
		assertTrue(AppTestSupport.idleUntil(() -> text(again, R.id.tv_fpqiuzhi_name).length() > 0));
		assertEquals("李四", text(again, R.id.tv_fpqiuzhi_name));
	}

	/** Home, 便民服务, 爱心福彩: the lottery screen. */
	private static FPfucaiActivity fucai() throws Exception {
		return launch(service(3), FPfucaiActivity.class);
	}

	@Test
	public void lotteryTabsShowTheirArticlesAndOpenTheReader() throws Exception {
		FPfucaiActivity fucai = fucai();
		ListView hot = page(fucai, R.id.vp_fp_fucai_frag, 0);
		assertEquals(5, rows(hot).size());
		assertTrue(rows(hot).get(0).contains("福彩助学金发放仪式在区民政局举行"));
		// Row 1's picture arrives 160px wide.
		assertTrue("picture", loaded((ImageView) hot.getAdapter().getView(1, null, hot).findViewById(R.id.iv_fp_fucai_item), 160));
		// Row 0 is the banner; tapping it starts nothing, so the next intent read is row 1's.
		hot.performItemClick(null, 0, 0); // the banner opens nothing
		hot.performItemClick(null, 1, 0);
		ContentWebActivity reader = launch(shadowOf(fucai).getNextStartedActivity(), ContentWebActivity.class);
		assertTrue(AppTestSupport.idleUntil(() -> text(reader, R.id.tv_content_title).length() > 0));
		assertEquals("福彩助学金发放仪式在区民政局举行", text(reader, R.id.tv_content_title));
		assertEquals("福彩内容", text(reader, R.id.title));

		// The radio buttons switch the pager: zz is page 1, zc page 2, gysy page 3 and szqz page
		// 4.
		fucai.findViewById(R.id.rb_fp_fucai_zz).performClick();
		ListView zz = page(fucai, R.id.vp_fp_fucai_frag, 1);
		assertEquals(3, rows(zz).size());
		zz.performItemClick(null, 2, 0);
		Intent open = shadowOf(fucai).getNextStartedActivity();
		assertEquals("55", open.getStringExtra("id"));
		assertEquals("福彩内容", open.getStringExtra("ContentWebTitle"));

		fucai.findViewById(R.id.rb_fp_fucai_zc).performClick();
		ListView zc = page(fucai, R.id.vp_fp_fucai_frag, 2);
		assertEquals(2, rows(zc).size());
		assertTrue(rows(zc).get(0).contains("福彩公益金为残疾人送去轮椅"));
		zc.performItemClick(null, 1, 0);
		open = shadowOf(fucai).getNextStartedActivity();
		assertEquals("54", open.getStringExtra("id"));
		assertEquals("福彩内容", open.getStringExtra("ContentWebTitle"));

		fucai.findViewById(R.id.rb_fp_fucai_gysy).performClick();
		fucai.findViewById(R.id.rb_fp_fucai_szqz).performClick();
		String gysy = "android:switcher:" + R.id.vp_fp_fucai_frag + ":3";
		// Page 3 has no list, only a placeholder message on its progress button.
		View placeholder = fucai.getSupportFragmentManager().findFragmentByTag(gysy).getView();
		assertEquals("本模块暂未使用，敬请期待...", ((TextView) placeholder.findViewById(R.id.progressBtn)).getText().toString());
		ListView szqz = page(fucai, R.id.vp_fp_fucai_frag, 4);
		assertEquals(2, rows(szqz).size());
		// A donation row shows the project name, the department, the amount with ￥ and two
		// decimals, and a link to the list of people helped.
		assertTrue(rows(szqz).get(0).containsAll(Arrays.asList("2016年福彩助学", "区民政局", "￥50000.00", "查看名单")));
	}

	@Test
	public void aidedPeopleListPagesToItsEnd() throws Exception {
		FPfucaiActivity fucai = fucai();
		fucai.findViewById(R.id.rb_fp_fucai_szqz).performClick();
		ListView szqz = page(fucai, R.id.vp_fp_fucai_frag, 4);
		// Tapping a donation row opens the list of people it helped, with the donation's name and
		// department in the header.
		szqz.performItemClick(null, 0, 0);
		FPfucaiSzqzActivity people = launch(shadowOf(fucai).getNextStartedActivity(), FPfucaiSzqzActivity.class);
		assertEquals("2016年福彩助学", text(people, R.id.tv_fp_fucai_szqz_name));
		assertEquals("区民政局", text(people, R.id.tv_fp_fucai_szqz_cate));
		PullToRefreshListView plv = (PullToRefreshListView) people.findViewById(R.id.lv_fp_caiwu_szqz);
		assertEquals(5, rows(filled(plv.getRefreshableView())).size());
		assertTrue(rows(plv.getRefreshableView()).get(0).contains("李四"));
		assertTrue(rows(plv.getRefreshableView()).get(0).contains("500.00"));
		// The failed pull is followed by one that succeeds, 5 to 7 rows, so the failure did not
		// skip a page.
		pullOffline(plv);
		pullUp(plv, 7);
		pull(plv);
		// A pull after the last page only shows the no-more-data toast; the count stays at 7.
		assertTrue(AppTestSupport.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(7, rows(plv.getRefreshableView()).size());
		people.onBackPressed();
		assertTrue(people.isFinishing() && !shadowOf(people).isTaskMovedToBack());
	}

	@Test
	public void weatherShowsTodayTheFollowingDaysTheIndexAndIcons() throws Exception {
		FPtianqiActivity weather = launch(service(5), FPtianqiActivity.class);
		ListView days = filled((ListView) weather.findViewById(R.id.lv_fp_tianqi));
		// The current temperature, the day's range written high ~ low, and the conditions come
		// from today's forecast.
		assertEquals("22℃", text(weather, R.id.tv_fp_tianqi_nowtp));
		assertEquals("25 ~ 17℃", text(weather, R.id.tv_fp_tianqi_wendu));
		assertEquals("多云转阴", text(weather, R.id.tv_fp_tianqi_alt));
		// The date shown is today's local date.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(weather, R.id.tv_fp_tianqi_date));
		assertTrue("day icon", loaded((ImageView) weather.findViewById(R.id.iv_fp_tianqi1), 48));
		// The list holds the following days, 3 rows each with conditions, wind and range.
		assertEquals(3, rows(days).size());
		assertTrue(rows(days).get(1).containsAll(Arrays.asList("阴转多云", "北风3-4级", "24 ~ 17℃")));
		GridView index = (GridView) weather.findViewById(R.id.gv_fp_tianqi);
		// The index grid has 5 entries, each a name:level line followed by advice.
		assertEquals(5, index.getAdapter().getCount());
		assertEquals("[穿衣:较舒适, 建议着薄外套、开衫牛仔衫裤等服装。]", AppTestSupport.visibleTexts(index.getAdapter().getView(0, null, index)).toString());
	}

	/** G9 and G10 share their shape: tabs per category, a list per tab, a title search, the reader. */
	private static void knowledge(Class<? extends FragmentActivity> cls, int row, String[] tabs, String first, String hit, String reader)
			throws Exception {
		// Both screens reuse the policy screen's view ids (vp_huimin, lv_huiminlist), so one check
		// serves both.
		FragmentActivity screen = launch(service(row), cls);
		ListView tab0 = page(screen, R.id.vp_huimin, 0);
		android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_huimin);
		// There is one pager page per tab name.
		assertEquals(tabs.length, vp.getAdapter().getCount());
		assertEquals(tabs[1], vp.getAdapter().getPageTitle(1));
		assertTrue(rows(tab0).get(0).contains(first));
		assertEquals(2, rows(page(screen, R.id.vp_huimin, 1)).size());
		tab0.performItemClick(null, 0, 0);
		ContentWebActivity content = launch(shadowOf(screen).getNextStartedActivity(), ContentWebActivity.class);
		assertTrue(AppTestSupport.idleUntil(() -> text(content, R.id.tv_content_title).length() > 0));
		assertEquals(first, text(content, R.id.tv_content_title));
		// The reader title opened from a tab is the one passed in: 常识内容 for farming, 新闻内容 for
		// living tips.
		assertEquals(reader, text(content, R.id.title));

		ListView found = (ListView) screen.findViewById(R.id.lv_huiminlist);
		// Searches by the first two characters of hit; "稻田养鱼技术", for example, is searched as "稻田".
		search(screen, hit.substring(0, 2));
		assertTrue(AppTestSupport.idleUntil(() -> found.getAdapter() != null));
		assertEquals(View.GONE, vp.getVisibility());
		assertEquals(1, rows(found).size());
		assertTrue(rows(found).get(0).contains(hit));
		found.performItemClick(null, 0, 0);
		// A search result opens the reader titled 常识内容 on both screens.
		assertEquals("常识内容", shadowOf(screen).getNextStartedActivity().getStringExtra("ContentWebTitle"));
		search(screen, "小麦");
		assertTrue(AppTestSupport.idleUntil(() -> found.getAdapter().getCount() == 0));
		// With no match, the results list shows its empty view.
		assertEquals(View.VISIBLE, found.getEmptyView().getVisibility());
	}

	@Test
	public void farmingKnowledgeTabsSearchAndReader() throws Exception {
		// Menu row 6; its two categories become the two tabs.
		knowledge(FPnongjiActivity.class, 6, new String[] { "种植技术", "养殖技术" }, "水稻病虫害防治", "稻田养鱼技术", "常识内容");
	}

	@Test
	public void livingTipsTabsSearchAndReader() throws Exception {
		// Menu row 7, checked with the same steps as farming.
		knowledge(FPshenghuoActivity.class, 7, new String[] { "健康养生", "居家小窍门" }, "春季养生小常识", "厨房油污巧清洗", "新闻内容");
	}

	@Test
	public void farmingKnowledgeWithoutCategoriesSaysSo() throws Exception {
		// An empty farmCats array leaves the screen with no categories, which a dialog reports in
		// place of tabs.
		PortalServer.data().add("farmCats", new JsonArray());
		launch(service(6), FPnongjiActivity.class);
		assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		assertTrue(AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("农技知识还没收集到数据"));
	}
}
