/*
 * Drives NewsAcitivity, reached from Home's position 5, through its three ViewPager tabs with the
 * ServiceTest helpers. tab waits for a tab's fragment and its first page, and rows reads the
 * visible rows. pullUp and pullOffline page the list, and launch builds an activity from a started
 * intent. Tests cover a signed-in resident's town-first lists and the reader, a signed-out user,
 * per-tab offline retries and an empty news feed. Portal data is edited through PortalServer
 * before the activity starts.
 */
package com.normetia.polwork;

import static com.normetia.polwork.ServiceTest.fromHome;
import static com.normetia.polwork.ServiceTest.launch;
import static com.normetia.polwork.ServiceTest.loaded;
import static com.normetia.polwork.ServiceTest.pullOffline;
import static com.normetia.polwork.ServiceTest.pullUp;
import static com.normetia.polwork.ServiceTest.rows;
import static com.normetia.polwork.ServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normetia.polwork.ui.activity.ContentWebActivity;
import com.normetia.polwork.ui.activity.NewsAcitivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** H1: the news tabs (newslist, bnlist, anlist), their paging and pictures, and the reader (cunnewslist). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
	}

	/** The PullToRefreshListView of news tab i, once its first page is in. */
	private static PullToRefreshListView tab(NewsAcitivity news, int i) throws Exception {
		// A one-element array lets the lambda hand the found view out, since captured locals must
		// be effectively final.
		final View[] page = { null };
		assertTrue("tab " + i, AppTestSupport.idleUntil(() -> {
			// The tag is FragmentPagerAdapter's default, android:switcher:<pager id>:<position>,
			// so position i finds tab i's fragment.
			android.support.v4.app.Fragment f = news.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_news_frag + ":" + i);
			page[0] = f == null ? null : f.getView();
			// A non-null adapter shows that the tab's first page has arrived; until then the wait
			// keeps looping.
			return page[0] != null && ((PullToRefreshListView) page[0].findViewById(R.id.lv)).getRefreshableView().getAdapter() != null;
		}));
		return (PullToRefreshListView) page[0].findViewById(R.id.lv);
	}

	@Test
	public void newsTabsPageShowPicturesAndOpenTheReader() throws Exception {
		AppTestSupport.signIn("500111198001011234");
		NewsAcitivity news = launch(fromHome(5), NewsAcitivity.class);

		// 最新: the resident's town (宝顶镇) first, newest first, five a page; a pull-up appends the next page
		PullToRefreshListView hot = tab(news, 0);
		List<List<String>> rows = rows(hot.getRefreshableView());
		// Five rows per page; row 0 is the resident's town news and carries the 最新 tag.
		assertEquals(5, rows.size());
		assertTrue(rows.get(0).contains("宝顶镇召开春耕生产动员会"));
		assertTrue(rows.get(0).contains("最新"));
		assertTrue(rows.get(4).contains("宝顶镇表彰十户文明家庭"));
		// Row 2's view is built directly so its picture can be awaited through ServiceTest.loaded.
		ImageView picture = (ImageView) hot.getRefreshableView().getAdapter().getView(2, null, hot.getRefreshableView()).findViewById(R.id.iv_news_item);
		assertTrue("picture", loaded(picture, 160));
		// After pullUp(hot, 9), rows 5 and 8 exist, so the second page is appended after the first
		// five and the 刷新完成 toast shows.
		pullOffline(hot);
		pullUp(hot, 9);
		assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
		rows = rows(hot.getRefreshableView());
		assertTrue(rows.get(5).contains("宝顶村新建文化广场投入使用"));
		assertTrue(rows.get(8).contains("龙水镇集中整治农村人居环境"));

		// a row (after the pull header and the picture header) opens the reader on that news
		hot.getRefreshableView().performItemClick(null, 2, 0);
		Intent open = shadowOf(news).getNextStartedActivity();
		// The reader gets the tab's name as cate and shows the title of the first news row.
		assertEquals("最新", open.getStringExtra("cate"));
		ContentWebActivity reader = launch(open, ContentWebActivity.class);
		assertTrue(AppTestSupport.idleUntil(() -> text(reader, R.id.tv_content_title).length() > 0));
		assertEquals("宝顶镇召开春耕生产动员会", text(reader, R.id.tv_content_title));
		assertEquals("新闻内容", text(reader, R.id.title));
		assertEquals("最新", text(reader, R.id.tv_content_cate));

		// 本村: the six news of the resident's town, in two pages
		news.findViewById(R.id.rb_news_bn).performClick();
		// Tapping the 本村 radio button brings in tab 1, which is awaited like tab 0.
		PullToRefreshListView bn = tab(news, 1);
		rows = rows(bn.getRefreshableView());
		assertEquals(5, rows.size());
		assertTrue(rows.get(0).contains("本村"));
		// Six town news: five on the first page and the sixth appended by the pull-up.
		pullUp(bn, 6);
		assertTrue(rows(bn.getRefreshableView()).get(5).contains("宝顶村新建文化广场投入使用"));

		// 全区: every news, newest first
		news.findViewById(R.id.rb_news_an).performClick();
		PullToRefreshListView an = tab(news, 2);
		rows = rows(an.getRefreshableView());
		assertEquals(5, rows.size());
		assertTrue(rows.get(3).contains("龙水镇举办农技培训"));
		pullUp(an, 9);
		// Row 8 of 全区 is the same 龙水镇 item that 最新 reached after its pull-up.
		assertTrue(rows(an.getRefreshableView()).get(8).contains("龙水镇集中整治农村人居环境"));
	}

	@Test
	public void signedOutTheNewsOfAllTownsShowAndTheOwnVillageTabIsEmpty() throws Exception {
		NewsAcitivity news = launch(fromHome(5), NewsAcitivity.class);
		ListView hot = tab(news, 0).getRefreshableView();
		// Signed out, 最新 lists every town, so row 3 is the 龙水镇 item that 全区 also shows.
		assertEquals(5, rows(hot).size());
		assertTrue(rows(hot).get(3).contains("龙水镇举办农技培训"));

		ListView bn = tab(news, 1).getRefreshableView();
		// With nobody signed in, the 本村 tab loads an empty list and shows its empty view.
		assertEquals(0, rows(bn).size());
		assertEquals(View.VISIBLE, bn.getEmptyView().getVisibility());
	}

	/** Offline, both first tabs fail; each one's 点击重试 then loads that tab. */
	@Test
	public void eachTabsRetryReloadsItsOwnTab() throws Exception {
		Intent intent = fromHome(5);
		// Going offline after the intent is built and before launch makes both tabs' first loads
		// fail.
		ServiceTest.offline();
		NewsAcitivity news = launch(intent, NewsAcitivity.class);
		TextView[] retry = new TextView[2];
		// Only the first two tabs are awaited, and each must show a progressBtn ending in 点击重试.
		assertTrue(AppTestSupport.idleUntil(() -> {
			for (int i = 0; i < 2; i++) {
				android.support.v4.app.Fragment f = news.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_news_frag + ":" + i);
				retry[i] = f == null || f.getView() == null ? null : (TextView) f.getView().findViewById(R.id.progressBtn);
				if (retry[i] == null || !retry[i].getText().toString().endsWith("点击重试")) {
					return false;
				}
			}
			return true;
		}));
		// With the portal back, each tab's own button is tapped, and each tab must then load.
		PortalServer.start();
		retry[0].performClick();
		retry[1].performClick();
		assertEquals(5, rows(tab(news, 0).getRefreshableView()).size());
		// tab asserts that tab 1's adapter appears.
		tab(news, 1);
	}

	@Test
	public void withoutNewsTheHotRowSaysSoAndALaterPullUpLoadsTheFirstPage() throws Exception {
		// An empty news array makes the first tab show a single 没有数据 row.
		PortalServer.data().add("news", new JsonArray());
		NewsAcitivity news = launch(fromHome(5), NewsAcitivity.class);
		PullToRefreshListView hot = tab(news, 0);
		assertEquals("[[没有数据]]", rows(hot.getRefreshableView()).toString());
		// Tapping position 2, the 没有数据 row, must start nothing.
		hot.getRefreshableView().performItemClick(null, 2, 0);
		assertNull(shadowOf(news).getNextStartedActivity());
		// After the data is reset, a pull-up on the same list must load the first page.
		PortalServer.reset();
		pullUp(hot, 5);
	}
}
