/*
 * Drives the village-affairs screen under Robolectric as a signed-in resident. Each test opens
 * CunThingActivity from the Home grid through cunThing, reaches a tab's fragment view through
 * page, and polls with await until the list or detail loaded in the background is filled. Fund
 * rows lead to CunThinghmzjContentActivity and MyFundbencunActivity, and affairs rows lead to
 * ContentWebActivity. Each of these is built from the intent the tap recorded, so its extras are
 * checked first. setUp must reset the singletons before signing in, because signIn stores the user
 * through SharedPreferencesUtil.
 */
package com.normetia.polwork;

import static com.normetia.polwork.PolicyTest.await;
import static com.normetia.polwork.PolicyTest.data;
import static com.normetia.polwork.PolicyTest.fromHome;
import static com.normetia.polwork.PolicyTest.latestPopup;
import static com.normetia.polwork.PolicyTest.next;
import static com.normetia.polwork.PolicyTest.row;
import static com.normetia.polwork.PolicyTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normetia.polwork.entity.Content;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.activity.CunThingActivity;
import com.normetia.polwork.ui.activity.CunThingGridViewActivity;
import com.normetia.polwork.ui.activity.CunThinghmzjContentActivity;
import com.normetia.polwork.ui.activity.MyFundbencunActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** I1–I4 村里的事: the tabs, 宝顶村's funds by year and a fund's detail, the government and party affairs and their reader. */
@RunWith(RobolectricTestRunner.class)
public class AffairsTest {

	/**
	 * The request address every affairs row must pass to the reader as its net extra; reader
	 * compares the started intent against it.
	 */
	static final String CSHIPAGE = "http://www.village-affairs.example/index.php?s=/Home/Api/cshipage";

	@Before
	public void setUp() throws Exception {
		// Resets the portal data and clears the app's static singletons before the sign-in below,
		// so the user lands in a new SharedPreferencesUtil instance rather than one kept from an
		// earlier test.
		AppTestSupport.freshStart();
		AppTestSupport.signIn(PolicyTest.ZHANG);
	}

	/** I1: cshicat's three categories label the radio buttons and make the pages; a radio shows its page, a page checks its radio; the grid variant makes the same pages. */
	@Test
	public void tabsFollowTheCategories() throws Exception {
		CunThingActivity cun = cunThing();
		ViewPager vp = cun.findViewById(R.id.vp_ct);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals("惠民资金", text(cun, R.id.rb_ct_hmzj));
		assertEquals("政务公开", text(cun, R.id.rb_ct_zwgk));
		assertEquals("党务公开", text(cun, R.id.rb_ct_dwgk));
		// Clicking the third radio must move the pager to index 2, and moving the pager to index 1
		// must check the second radio, so the link is checked in both directions.
		cun.findViewById(R.id.rb_ct_dwgk).performClick();
		assertEquals(2, vp.getCurrentItem());
		vp.setCurrentItem(1);
		assertTrue(((RadioButton) cun.findViewById(R.id.rb_ct_zwgk)).isChecked());

		// The grid variant is built directly rather than through Home, and nothing has waited for
		// it yet, so its pager is polled until an adapter exists and holds the same three pages.
		final ViewPager grid = Robolectric.buildActivity(CunThingGridViewActivity.class).setup().get().findViewById(R.id.vp_ct);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
			}
		});
	}

	/** I2: what each fund item paid to 宝顶村, totalled and by year; the year popup switches the list; a row opens its detail, its button the recipients. */
	@Test
	public void villageFundsByYear() throws Exception {
		CunThingActivity cun = cunThing();
		// Page 0 is the funds tab; its list fills asynchronously, so the wait needs both an
		// adapter and at least one data row.
		View page = page(cun, 0);
		final ListView lv = page.findViewById(R.id.lv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && data(lv).getCount() > 0;
			}
		});
		assertEquals("宝顶村资金总收入", text(page, R.id.tv_ct_hmzj_cun));
		assertTrue(row(lv, 0).containsAll(Arrays.asList("耕地地力保护补贴", "区农委")));
		// years opens the year popup and leaves it showing, so it is dismissed here; pickYear
		// opens it again for each year in the loop.
		List<String> years = years(page);
		latestPopup().dismiss();
		assertTrue(years.containsAll(Arrays.asList("2015", "2016")));
		double total = 0;
		// Each offered year must list only rows starting with that year, whose amounts add up to
		// the year label. The year sums then add up to the grand total: years summing to 100 and
		// 50 must leave the grand total at 150.
		for (String year : years) {
			pickYear(page, year);
			assertEquals(year, text(page, R.id.tv_ct_hmzj_year));
			double sum = 0;
			for (int i = 0; i < data(lv).getCount(); i++) {
				List<String> shown = row(lv, i);
				assertTrue(shown.get(0).startsWith(year + "年"));
				// Column 3 is the amount behind a one-character prefix, which substring(1) strips;
				// the year sum below is stripped the same way, while the grand total is parsed as
				// it stands.
				sum += Double.parseDouble(shown.get(3).substring(1));
			}
			assertEquals(sum, Double.parseDouble(text(page, R.id.tv_ct_hmzj_year_sum).substring(1)), 0.001);
			total += sum;
		}
		assertEquals(total, Double.parseDouble(text(page, R.id.tv_ct_hmzj_sum)), 0.001);

		// Clicking position 1 reaches data item 0 because the list has a row ahead of the data at
		// position 0; the detail screen must receive item 0's id.
		String id = ((Content) data(lv).getItem(0)).getId();
		lv.performItemClick(null, 1, 0);
		assertEquals(id, next(cun, CunThinghmzjContentActivity.class).getStringExtra("id"));
		// The status button in item 0's row view must pass the same id, as zjmgid, to the
		// recipients screen.
		data(lv).getView(0, null, lv).findViewById(R.id.tv_mf_status).performClick();
		assertEquals(id, next(cun, MyFundbencunActivity.class).getStringExtra("zjmgid"));
	}

	/** I3: zijinms fills the fund item's detail under 惠民资金, or under "<cunming>村民资金" when 我的资金 opened it; Back returns to the list. */
	@Test
	public void fundItemDetail() throws Exception {
		CunThingActivity cun = cunThing();
		ListView lv = page(cun, 0).findViewById(R.id.lv);
		await(rows(lv, 3));
		lv.performItemClick(null, 1, 0);
		Intent intent = next(cun, CunThinghmzjContentActivity.class);
		// detail builds the screen from the captured intent and waits until the fund title has
		// text, so the checks below read loaded data.
		CunThinghmzjContentActivity detail = detail(intent);
		assertEquals("惠民资金", text(detail, R.id.title));
		assertEquals("耕地地力保护补贴", text(detail, R.id.tv_ct_hmzj_title));
		assertEquals("区农委", text(detail, R.id.tv_ct_hmzj_cate));
		assertEquals("拥有耕地承包权的种地农民", text(detail, R.id.tv_ct_hmzj_btdx));
		assertEquals("按确权面积计算，每亩补贴105.60元。", text(detail, R.id.tv_ct_hmzj_btbz).trim());
		assertEquals("重庆市耕地地力保护补贴实施方案", text(detail, R.id.tv_ct_hmzj_xgzcyj));
		assertEquals("023-43721001", text(detail, R.id.tv_ct_hmzj_ywzxdh));
		assertEquals("023-43721002", text(detail, R.id.tv_ct_hmzj_tsjbdh));
		detail.onBackPressed();
		// Back must finish the detail screen without moving the task to the background.
		assertTrue(detail.isFinishing() && !shadowOf(detail).isTaskMovedToBack());

		// With the activity flag at 3, a second detail built from the same intent must take its
		// heading from the signed-in user's village instead of the fixed heading.
		SharedPreferencesUtil.getInstance().putInt("activity", 3);
		assertEquals("宝顶村村民资金", text(detail(intent), R.id.title));
	}

	/** I4: the government and party tabs list the town's articles of their category; a row opens cshipage in the reader under the tab's title. */
	@Test
	public void affairsListsOpenTheReader() throws Exception {
		CunThingActivity cun = cunThing();
		ListView lv = page(cun, 1).findViewById(R.id.lv);
		await(rows(lv, 2));
		assertTrue(row(lv, 0).contains("宝顶村2016年5月村务公开"));
		assertTrue(row(lv, 1).contains("宝顶镇2016年农村危房改造名单公示"));
		// reader checks that the intent carries the shared request address and article id 41
		// before building the reader and comparing its heading with the tab's.
		lv.performItemClick(null, 1, 0);
		final ContentWebActivity reader = reader(cun, CSHIPAGE, "41", "政务公开");
		assertEquals("宝顶村2016年5月村务公开", text(reader, R.id.tv_content_title));
		assertEquals("宝顶村村民委员会", text(reader, R.id.tv_content_cate));
		// The article body goes into the WebView as HTML, so the check reads the data of the last
		// loadDataWithBaseURL call from the WebView's shadow.
		assertEquals("<p>本月村务收支情况公示。</p>", shadowOf((WebView) reader.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data);

		// The radio click moves the pager to the third tab before that tab's fragment is looked up
		// by tag.
		cun.findViewById(R.id.rb_ct_dwgk).performClick();
		lv = page(cun, 2).findViewById(R.id.lv);
		await(rows(lv, 1));
		assertTrue(row(lv, 0).contains("宝顶村党支部发展党员公示"));
		lv.performItemClick(null, 1, 0);
		assertEquals("宝顶村党支部", text(reader(cun, CSHIPAGE, "42", "党务公开"), R.id.tv_content_cate));
	}

	private static CunThingActivity cunThing() throws Exception {
		// Home grid index 6 opens this screen; the pager adapter appears only after the categories
		// arrive, so it is polled before any page is looked up.
		CunThingActivity cun = fromHome(6, CunThingActivity.class);
		final ViewPager vp = cun.findViewById(R.id.vp_ct);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return vp.getAdapter() != null;
			}
		});
		return cun;
	}

	private static View page(CunThingActivity cun, int page) {
		// FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, so a
		// page's fragment is found by rebuilding that tag; a page not yet created is not found.
		return cun.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_ct + ":" + page).getView();
	}

	private static String text(Object in, int id) {
		// Accepts either a View or an Activity to search in; any other object fails the cast.
		View view = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The years the year popup offers (it stays open). */
	private static List<String> years(View page) {
		// Clicking the year label opens the popup; the newest popup is taken as that one, and its
		// items are read as strings in the order offered.
		page.findViewById(R.id.tv_ct_hmzj_year).performClick();
		ListView list = latestPopup().getContentView().findViewById(R.id.pop_list);
		List<String> years = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			years.add(list.getAdapter().getItem(i).toString());
		}
		return years;
	}

	private static void pickYear(View page, String year) {
		List<String> years = years(page);
		((ListView) latestPopup().getContentView().findViewById(R.id.pop_list)).performItemClick(null, years.indexOf(year), 0);
	}

	private static CunThinghmzjContentActivity detail(Intent intent) throws Exception {
		// setup runs onCreate, which starts the detail request; the wait ends once the fund title
		// is filled.
		final CunThinghmzjContentActivity detail = Robolectric.buildActivity(CunThinghmzjContentActivity.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_ct_hmzj_title)).length() > 0;
			}
		});
		return detail;
	}

	/** The reader the row tap started, checked to ask net for id under title, with its page loaded. */
	private static ContentWebActivity reader(CunThingActivity cun, String net, String id, String title) throws Exception {
		Intent intent = next(cun, ContentWebActivity.class);
		assertEquals(net, intent.getStringExtra("net"));
		assertEquals(id, intent.getStringExtra("id"));
		final ContentWebActivity reader = Robolectric.buildActivity(ContentWebActivity.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) reader.findViewById(R.id.tv_content_title)).length() > 0;
			}
		});
		// Checked only after the content title has loaded; the heading must match the name of the
		// tab that opened the reader.
		assertEquals(title, text(reader, R.id.title));
		return reader;
	}
}
