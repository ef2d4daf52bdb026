/*
 * Exercises the village finance screens under Robolectric. Each test signs in as one of two
 * residents and opens CaiwuActivity from the Home grid through overview. It reaches the
 * income-expense, monthly report, asset and resource screens by tapping a card and launching the
 * recorded intent with FundTest.follow. The screens load from PortalServer in the background, so
 * each check follows an await that polls the main looper until a label, progress view, group count
 * or dialog shows the loaded state. The empty case removes the ledger from PortalServer's data,
 * and PortalServer.reset in setUp's freshStart brings it back for the next test.
 */
package com.normetia.polwork;

import static com.normetia.polwork.FundTest.await;
import static com.normetia.polwork.FundTest.follow;
import static com.normetia.polwork.FundTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normetia.polwork.ui.activity.CaiwuActivity;
import com.normetia.polwork.ui.activity.CaiwuShouzhiActivity;
import com.normetia.polwork.ui.activity.CaiwuYuebaobiaoActivity;
import com.normetia.polwork.ui.activity.CaiwuZichanActivity;
import com.normetia.polwork.ui.activity.CaiwuZiyuanActivity;
import com.normetia.polwork.ui.activity.InteractActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

/** D1-D6 village finance, run from the Home grid against the portal stand-in, as 张三 of town 12 unless said. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

	/** 王芳 of town 13: a ledger, but no asset or resource registered */
	static final String WANG = "500111197512204567";

	/**
	 * Only the reset happens here; each test signs in itself, because the empty-data test uses a
	 * different resident from the rest.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
	}

	/** D1: the four cards from the ledger's newest month and the registers' newest batches; each card opens its screen. */
	@Test
	public void overviewCardsOpenTheirScreens() throws Exception {
		AppTestSupport.signIn(FundTest.ZHANG);
		CaiwuActivity caiwu = overview();
		assertEquals("欢迎来到宝顶村财务公开页面", text(caiwu, R.id.tv_caiwu_name));
		assertEquals("本月收入：4200.00元", text(caiwu, R.id.tv_caiwu_sz_bysr));
		assertEquals("本月支出：2300.00元", text(caiwu, R.id.tv_caiwu_sz_byzc));
		assertEquals("2016-05-25", text(caiwu, R.id.tv_caiwu_sz_date));
		assertEquals("本月收入：4200.00元", text(caiwu, R.id.tv_caiwu_ybb_bysr));
		assertEquals("本次新增1项", text(caiwu, R.id.tv_caiwu_zy_new));
		assertEquals("2016-05-03", text(caiwu, R.id.tv_caiwu_zy_date));
		assertEquals("本次新增2项", text(caiwu, R.id.tv_caiwu_zc_new));
		assertEquals("2016-04-12", text(caiwu, R.id.tv_caiwu_zc_date));

		// The resource and asset cards pass the batch date shown on the card as the date extra, so
		// the detail screens ask for that same batch.
		assertEquals("2016-05-03", tap(caiwu, R.id.rl_caiwu_zy, CaiwuZiyuanActivity.class).getStringExtra("date"));
		assertEquals("2016-04-12", tap(caiwu, R.id.rl_caiwu_zc, CaiwuZichanActivity.class).getStringExtra("date"));
		tap(caiwu, R.id.rl_caiwu_sz, CaiwuShouzhiActivity.class);
		tap(caiwu, R.id.rl_caiwu_ybb, CaiwuYuebaobiaoActivity.class);
	}

	/** D1-D3 with nothing to show: the "no data" texts and dialogs; the month screens close from theirs. */
	@Test
	public void emptyFinanceShowsNoDataDialogs() throws Exception {
		AppTestSupport.signIn(WANG);
		// Removing the ledger array before the overview is built leaves both month cards with
		// nothing; this resident also has no asset or resource register.
		PortalServer.data().remove("ledger");
		CaiwuActivity caiwu = overview();
		assertEquals("本月没有财务收支数据", text(caiwu, R.id.tv_caiwu_sz_bysr));
		assertEquals("本月没有财务月报表数据", text(caiwu, R.id.tv_caiwu_ybb_bysr));
		// With no ledger month, the date label stays empty.
		assertEquals("", text(caiwu, R.id.tv_caiwu_sz_date));
		// With an empty register, the resource and asset cards show a dialog instead of starting a
		// screen; message reads the newest dialog after each tap.
		caiwu.findViewById(R.id.rl_caiwu_zy).performClick();
		assertEquals("资源情况暂无数据可以展示", message());
		caiwu.findViewById(R.id.rl_caiwu_zc).performClick();
		assertEquals("资产情况暂无数据可以展示", message());
		// Null here means neither tap above started an activity.
		assertNull(shadowOf(caiwu).getNextStartedActivity());

		// The two month screens do start and then show their own dialog; closesOnDialog checks
		// that its button closes them.
		closesOnDialog(caiwu, R.id.rl_caiwu_sz, CaiwuShouzhiActivity.class, "您的财务收支暂没有数据可以展示");
		closesOnDialog(caiwu, R.id.rl_caiwu_ybb, CaiwuYuebaobiaoActivity.class, "您的财务月报表暂没有数据可以展示");
	}

	/** D2: the newest month first, split into income and expense with their totals; the radio and the month popup switch it. */
	@Test
	public void incomeAndExpenseByMonth() throws Exception {
		AppTestSupport.signIn(FundTest.ZHANG);
		final CaiwuShouzhiActivity sz = follow(tap(overview(), R.id.rl_caiwu_sz, CaiwuShouzhiActivity.class), CaiwuShouzhiActivity.class);
		final ListView lv = (ListView) sz.findViewById(R.id.lv_caiwu_sz);
		// Two rows on the default expense side of the newest month; each radio label carries its
		// side's total, and the sum label follows the checked side.
		await(FundTest.count(lv, 2));
		assertEquals("宝顶村财务收支", text(sz, R.id.title));
		assertEquals("2016年5月", text(sz, R.id.tv_caiwu_sz_popbtn));
		assertEquals("收入：4200.00", text(sz, R.id.rb_caiwu_sz_shouru));
		assertEquals("支出：2300.00", text(sz, R.id.rb_caiwu_sz_zhichu));
		assertEquals("2300.00", text(sz, R.id.tv_caiwu_sz_sum));
		// visibleTexts lists the row's non-empty visible texts in layout order: item, person in
		// charge, amount and day.
		assertEquals(Arrays.asList("村道维修", "负责人：赵六", "800.00", "05月09日"), AppTestSupport.visibleTexts(lv.getAdapter().getView(0, null, lv)));

		((RadioButton) sz.findViewById(R.id.rb_caiwu_sz_shouru)).setChecked(true);
		// No wait comes before this check, so switching to the income side must update the sum and
		// the list within the radio's own callback.
		assertEquals("4200.00", text(sz, R.id.tv_caiwu_sz_sum));
		assertEquals(2, lv.getAdapter().getCount());

		// Picking the earlier month starts a new load; the wait keys on the expense label reaching
		// that month's value before anything else is read.
		FundTest.pick((TextView) sz.findViewById(R.id.tv_caiwu_sz_popbtn), "2016年4月");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(sz, R.id.rb_caiwu_sz_zhichu).equals("支出：150.50");
			}
		});
		assertEquals("收入：600.00", text(sz, R.id.rb_caiwu_sz_shouru));
		assertEquals("600.00", text(sz, R.id.tv_caiwu_sz_sum));
		// The income side stays checked across the month change, so the list holds that month's
		// single income row.
		assertEquals("鱼塘发包", AppTestSupport.visibleTexts(lv.getAdapter().getView(0, null, lv)).get(0));
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** D3: the month's report groups with their totals, numbered lines and "— — —" for a line with nothing booked. */
	@Test
	public void monthlyReportGroups() throws Exception {
		AppTestSupport.signIn(FundTest.ZHANG);
		final CaiwuYuebaobiaoActivity ybb = follow(tap(overview(), R.id.rl_caiwu_ybb, CaiwuYuebaobiaoActivity.class),
				CaiwuYuebaobiaoActivity.class);
		final ExpandableListView elv = (ExpandableListView) ybb.findViewById(R.id.elv_caiwu_ybb);
		// Waits for exactly two report groups.
		await(groups(elv, 2));
		assertEquals("2016年5月", text(ybb, R.id.tv_caiwu_ybb_popbtn));
		assertEquals("收入：4200.00", text(ybb, R.id.rb_caiwu_ybb_shouru));
		assertEquals("支出：2300.00", text(ybb, R.id.rb_caiwu_ybb_zhichu));
		ExpandableListAdapter report = elv.getExpandableListAdapter();
		// Group and child views are built with no recycled view; a group row gives the group name
		// and its total.
		assertEquals(Arrays.asList("管理费用", "1500.00"), AppTestSupport.visibleTexts(report.getGroupView(0, false, null, elv)));
		assertEquals(Arrays.asList("1、", "干部报酬", "1500.00"), AppTestSupport.visibleTexts(report.getChildView(0, 0, false, null, elv)));
		// A line with nothing booked shows the dash placeholder in place of an amount; lines are
		// numbered from 1.
		assertEquals(Arrays.asList("2、", "办公费", "— — —"), AppTestSupport.visibleTexts(report.getChildView(0, 1, true, null, elv)));

		((RadioButton) ybb.findViewById(R.id.rb_caiwu_ybb_shouru)).setChecked(true);
		assertEquals("4200.00", text(ybb, R.id.tv_caiwu_ybb_sum));
		assertEquals(Arrays.asList("其他收入", "3000.00"), AppTestSupport.visibleTexts(report.getGroupView(1, false, null, elv)));

		FundTest.pick((TextView) ybb.findViewById(R.id.tv_caiwu_ybb_popbtn), "2016年4月");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(ybb, R.id.rb_caiwu_ybb_shouru).equals("收入：600.00");
			}
		});
		assertEquals("支出：150.50", text(ybb, R.id.rb_caiwu_ybb_zhichu));
		assertEquals("600.00", text(ybb, R.id.tv_caiwu_ybb_sum));
	}

	/** D4: each asset with its details, and the net value per category. */
	@Test
	public void assetsWithCategoryTotals() throws Exception {
		AppTestSupport.signIn(FundTest.ZHANG);
		CaiwuZichanActivity zc = follow(tap(overview(), R.id.rl_caiwu_zc, CaiwuZichanActivity.class), CaiwuZichanActivity.class);
		ExpandableListView elv = (ExpandableListView) zc.findViewById(R.id.elv_caiwu_zc);
		// Four asset groups; the expanded child only has to contain the listed texts, since
		// containsAll tolerates any others in the row.
		await(groups(elv, 4));
		assertEquals("2016-04-12", text(zc, R.id.tv_caiwu_zc_date));
		ExpandableListAdapter assets = elv.getExpandableListAdapter();
		assertEquals(Arrays.asList("ZC001", "村办公楼", "1", "350000.00"), AppTestSupport.visibleTexts(assets.getGroupView(0, false, null, elv)));
		assertTrue(AppTestSupport.visibleTexts(assets.getChildView(0, 0, true, null, elv))
				.containsAll(Arrays.asList("房屋建筑物", "栋", "2010年01月01日", "自建", "村委办公")));
		// The category summary list is compared through its string form, one inner list per
		// category holding its name and net value.
		assertEquals("[[房屋建筑物, 470000.00], [机器设备, 13800.00]]", rows((ListView) zc.findViewById(R.id.lv_caiwu_zc)).toString());
	}

	/** D5: each resource through CaiwuZyAdapter, and the area per category. */
	@Test
	public void resourcesWithCategoryAreas() throws Exception {
		AppTestSupport.signIn(FundTest.ZHANG);
		CaiwuZiyuanActivity zy = follow(tap(overview(), R.id.rl_caiwu_zy, CaiwuZiyuanActivity.class), CaiwuZiyuanActivity.class);
		ExpandableListView elv = (ExpandableListView) zy.findViewById(R.id.elv_caiwu_zy);
		await(groups(elv, 3));
		assertEquals("2016-05-03", text(zy, R.id.tv_caiwu_zy_date));
		ExpandableListAdapter resources = elv.getExpandableListAdapter();
		assertEquals(Arrays.asList("ZY001", "集体耕地", "宝顶村3组", "120.50"), AppTestSupport.visibleTexts(resources.getGroupView(0, false, null, elv)));
		assertTrue(AppTestSupport.visibleTexts(resources.getChildView(0, 0, true, null, elv)).containsAll(Arrays.asList("耕地", "2016年03月15日", "发包经营")));
		// The summary list gives the area per resource category in the same string form.
		assertEquals("[[耕地, 165.50], [林地, 300.00]]", rows((ListView) zy.findViewById(R.id.lv_caiwu_zy)).toString());
	}

	/** D6: 我要意见 on D2-D5 opens InteractActivity on its second tab. */
	@Test
	public void opinionButtonsOpenInteractSecondTab() throws Exception {
		AppTestSupport.signIn(FundTest.ZHANG);
		CaiwuActivity caiwu = overview();
		// Each entry pairs a card id, the screen class it must open and that screen's opinion
		// button, so one loop covers all four screens.
		Object[][] screens = { { R.id.rl_caiwu_sz, CaiwuShouzhiActivity.class, R.id.btn_caiwu_sz_wyyj },
				{ R.id.rl_caiwu_ybb, CaiwuYuebaobiaoActivity.class, R.id.btn_caiwu_ybb_wyyj },
				{ R.id.rl_caiwu_zc, CaiwuZichanActivity.class, R.id.btn_caiwu_zc_wyyj },
				{ R.id.rl_caiwu_zy, CaiwuZiyuanActivity.class, R.id.btn_caiwu_zy_wyyj } };
		// Kept across iterations so the intent from the last screen can be launched after the
		// loop.
		Intent interact = null;
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) s[1];
			Activity screen = follow(tap(caiwu, (Integer) s[0], cls), cls);
			screen.findViewById((Integer) s[2]).performClick();
			interact = shadowOf(screen).getNextStartedActivity();
			assertEquals(InteractActivity.class.getName(), interact.getComponent().getClassName());
			// The extra defaults to 0 here, so an intent without it fails; 1 asks for the second
			// tab.
			assertEquals(1, interact.getIntExtra("index", 0));
		}
		// Launching the last captured intent checks that InteractActivity honours the index by
		// showing pager item 1.
		InteractActivity opened = follow(interact, InteractActivity.class);
		assertEquals(1, ((ViewPager) opened.findViewById(R.id.vp_interact_frag)).getCurrentItem());
	}

	/** Opens D1 from the Home grid and waits for its cards. */
	private static CaiwuActivity overview() throws Exception {
		// Home grid index 1 opens the finance overview; its progress view turning GONE signals
		// that the cards have been filled.
		final CaiwuActivity caiwu = FundTest.fromHome(CaiwuActivity.class, 1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return caiwu.findViewById(R.id.progress).getVisibility() == View.GONE;
			}
		});
		return caiwu;
	}

	/** Taps a view and returns the intent it started, after checking that it names cls. */
	private static Intent tap(Activity activity, int id, Class<? extends Activity> cls) {
		activity.findViewById(id).performClick();
		// Robolectric removes the returned intent from the started queue, so each tap is checked
		// against its own intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The message of the dialog shown last. */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Opens a month screen from its card, waits for its dialog and presses 返回, which must close the screen. */
	private static void closesOnDialog(Activity caiwu, int card, Class<? extends Activity> cls, String text) throws Exception {
		// Clearing the recorded dialogs first keeps the overview's earlier dialogs from satisfying
		// the wait below.
		ShadowAlertDialog.reset();
		final Activity screen = follow(tap(caiwu, card, cls), cls);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(text, message());
		// The positive button must finish the screen; isFinishing is polled because the close may
		// only happen once the looper runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	private static Callable<Boolean> groups(final ExpandableListView elv, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Needs the exact group count, so a partly filled adapter keeps the wait going.
				return elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() == n;
			}
		};
	}

	/** The texts of each row of a list. */
	private static List<List<String>> rows(ListView lv) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built through getView with no recycled view and reduced to its visible
			// texts.
			rows.add(AppTestSupport.visibleTexts(lv.getAdapter().getView(i, null, lv)));
		}
		return rows;
	}
}
