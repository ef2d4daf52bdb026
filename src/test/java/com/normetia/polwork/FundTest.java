package com.normetia.polwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normetia.polwork.entity.MyFundBencunPeople;
import com.normetia.polwork.ui.activity.CunThinghmzjContentActivity;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.MyFundActivity;
import com.normetia.polwork.ui.activity.MyFundbencunActivity;
import com.normetia.polwork.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** C1 my funds and C2 a fund's recipients in the user's village, run from the Home grid against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundTest {

	/** 张三 of 宝顶村, town 12: three fund payments over two years */
	static final String ZHANG = "500111198001011234";

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
	}

	/** C1: list, grand total, the newest year's total, the cumulative chart, the year popup and the row opening the fund detail. */
	@Test
	public void myFundsListTotalsYearsAndChart() throws Exception {
		AppTestSupport.signIn(ZHANG);
		MyFundActivity fund = fromHome(MyFundActivity.class, 0);
		final ListView lv = (ListView) fund.findViewById(R.id.lv_mf);
		await(count(lv, 3));
		assertEquals("我的资金", text(fund, R.id.title));
		assertEquals("4556.4元", text(fund, R.id.tv_mf_sum));
		// the year shown first is the last the app's HashMap gives; the list still holds every year
		assertEquals("2015", text(fund, R.id.tv_mf_year));
		assertEquals("￥3000.0元", text(fund, R.id.tv_mf_year_sum));
		List<String> row = AppTestSupport.visibleTexts(lv.getAdapter().getView(0, null, lv));
		assertTrue(row.toString(), row.contains("耕地地力保护补贴") && row.contains("区农委 宝顶镇 宝顶村") && row.contains("￥356.40"));

		// the line runs from 0 through the running totals, oldest payment first, up to the grand total
		RelativeLayout chart = (RelativeLayout) fund.findViewById(R.id.rl_mf_chart);
		assertEquals(1, chart.getChildCount());
		Field field = GraphicalView.class.getDeclaredField("dataset");
		field.setAccessible(true);
		XYSeries line = ((XYMultipleSeriesDataset) field.get(chart.getChildAt(0))).getSeriesAt(0);
		double[] expected = { 0, 3000, 4200, 4556.4 };
		assertEquals(expected.length, line.getItemCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], line.getY(i), 0.001);
		}

		pick((TextView) fund.findViewById(R.id.tv_mf_year), "2016");
		assertEquals("2016", text(fund, R.id.tv_mf_year));
		assertTrue(text(fund, R.id.tv_mf_year_sum).startsWith("￥1556.4"));
		assertEquals(2, lv.getAdapter().getCount());

		lv.performItemClick(null, 1, 1);
		Intent detail = shadowOf(fund).getNextStartedActivity();
		assertEquals(CunThinghmzjContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("302", detail.getStringExtra("id"));
		assertEquals(3, SharedPreferencesUtil.getInstance().getInt("activity"));
	}

	/** C1 empty and error cases: no payments leave the empty view; no signed-in uid gets the stand-in's message. */
	@Test
	public void myFundsEmptyAndSignedOut() throws Exception {
		Robolectric.buildActivity(MyFundActivity.class).setup();
		await(toast("请先登录"));

		AppTestSupport.signIn(ZHANG);
		PortalServer.data().remove("fundPayments");
		MyFundActivity fund = fromHome(MyFundActivity.class, 0);
		final ListView lv = (ListView) fund.findViewById(R.id.lv_mf);
		await(count(lv, 0));
		assertEquals(View.VISIBLE, fund.findViewById(R.id.tv_mf_empty).getVisibility());
		assertEquals(0, ((RelativeLayout) fund.findViewById(R.id.rl_mf_chart)).getChildCount());
	}

	/** C2 from the C1 row button: the fund's header, paging, search by name, the clear button restoring the list, and back. */
	@Test
	public void villageRecipientsPageSearchAndClear() throws Exception {
		AppTestSupport.signIn(ZHANG);
		MyFundbencunActivity bencun = openBencun();
		final PullToRefreshListView plv = (PullToRefreshListView) bencun.findViewById(R.id.lv_mf_bencun);
		final ListView lv = plv.getRefreshableView();
		await(count(lv, 10));
		assertEquals("宝顶村村民资金", text(bencun, R.id.title));
		assertEquals("耕地地力保护补贴", text(bencun, R.id.tv_mf_bencun_title));
		assertEquals("区农委", text(bencun, R.id.tv_mf_bencun_cate));
		assertEquals("13", text(bencun, R.id.tv_mf_bencun_bcnums));
		assertEquals("12", text(bencun, R.id.tv_mf_bencun_bznums));
		assertEquals("3402.20", text(bencun, R.id.tv_mf_bencun_bzprices));

		pullUp(plv);
		await(count(lv, 12));
		pullUp(plv);
		await(toast("没有更多数据了"));
		assertEquals(12, rows(lv).getCount());

		EditText search = (EditText) bencun.findViewById(R.id.et_search);
		// the user taps into the box first (Robolectric keeps the activity's focus apart)
		search.requestFocus();
		shadowOf(bencun).setCurrentFocus(search);
		search.setText("张");
		bencun.findViewById(R.id.tv_search_sure).performClick();
		await(count(lv, 2));
		assertEquals("[张三, 张建国]", names(lv).toString());
		search.setText("钱");
		bencun.findViewById(R.id.tv_search_sure).performClick();
		await(toast("本村没有姓名含“钱”的受助人"));
		assertEquals(0, rows(lv).getCount());

		search.setText("");
		assertEquals(12, rows(lv).getCount());

		// back returns to the fund list and leaves the app in front
		bencun.onBackPressed();
		assertTrue(bencun.isFinishing() && !shadowOf(bencun).isTaskMovedToBack());
	}

	/** C2's retry button (the slip mended at MyFundbencunActivity:165): after a failed first page it sends wzbencun again. */
	@Test
	public void villageRecipientsRetryAfterFailure() throws Exception {
		AppTestSupport.signIn(ZHANG);
		// an amount that does not parse makes the stand-in fail with HTTP 500
		JsonObject bad = new JsonObject();
		bad.addProperty("zjmgid", "301");
		bad.addProperty("cun", "宝顶村");
		bad.addProperty("uname", "错帐");
		bad.addProperty("price", "x");
		bad.addProperty("create_time", "1462060800");
		PortalServer.data().getAsJsonArray("fundPayments").add(bad);
		MyFundbencunActivity bencun = openBencun();
		final TextView retry = (TextView) bencun.findViewById(R.id.progressBtn);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return retry.getText().toString().equals("错误代码：500，点击重试");
			}
		});
		PortalServer.data().getAsJsonArray("fundPayments").remove(bad);
		retry.performClick();
		await(count(((PullToRefreshListView) bencun.findViewById(R.id.lv_mf_bencun)).getRefreshableView(), 10));
		assertEquals(View.GONE, bencun.findViewById(R.id.progress).getVisibility());
	}

	/** Opens C1 from Home and C2 from the first row's 本村 button. */
	private static MyFundbencunActivity openBencun() throws Exception {
		MyFundActivity fund = fromHome(MyFundActivity.class, 0);
		ListView lv = (ListView) fund.findViewById(R.id.lv_mf);
		await(count(lv, 3));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_mf_status).performClick();
		Intent intent = shadowOf(fund).getNextStartedActivity();
		assertEquals("301", intent.getStringExtra("zjmgid"));
		assertEquals("宝顶村", intent.getStringExtra("cun"));
		return follow(intent, MyFundbencunActivity.class);
	}

	/** Starts Home (signed in) and taps grid cell position; returns the screen it opens. */
	static <T extends Activity> T fromHome(Class<T> cls, int position) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gv_icon);
		grid.performItemClick(null, position, position);
		return follow(shadowOf(home).getNextStartedActivity(), cls);
	}

	/** Launches the intent a tap started, after checking it names cls. */
	static <T extends Activity> T follow(Intent intent, Class<T> cls) {
		assertNotNull("nothing was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a PopupList's button and the popup's item with that text. */
	static void pick(TextView button, String item) {
		button.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pop_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(item + " not in the popup");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void await(Callable<Boolean> condition) throws Exception {
		assertTrue("the screen did not get there", AppTestSupport.idleUntil(condition));
	}

	static Callable<Boolean> count(final AdapterView<?> list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == n;
			}
		};
	}

	/** The list's own adapter, without the pull-to-refresh list's header and footer. */
	static Adapter rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(lv).getCount(); i++) {
			names.add(((MyFundBencunPeople) rows(lv).getItem(i)).getUname());
		}
		return names;
	}

	/** A pull-up as the user makes it, handed to the list's refresh listener. */
	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshListView plv) throws Exception {
		ShadowToast.reset();
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(plv)).onRefresh(plv);
	}
}
