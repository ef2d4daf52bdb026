package com.normetia.polwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normetia.polwork.ui.activity.HomeActivity;
import com.normetia.polwork.ui.activity.HuiminActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolicyTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
		AppTestSupport.signIn("500111198001011234");
	}

	@Test
	public void explore() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home).clearNextStartedActivities();
		GridView gv = home.findViewById(R.id.gv_icon);
		gv.performItemClick(null, 2, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		final HuiminActivity h = Robolectric.buildActivity(HuiminActivity.class, next).setup().get();
		final ViewPager vp = h.findViewById(R.id.vp_huimin);
		assertTrue(AppTestSupport.idleUntil(() -> vp.getAdapter() != null));
		System.out.println("pages " + vp.getAdapter().getCount());
		AppTestSupport.idleUntil(() -> false == true);
		Fragment f = h.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_huimin + ":0");
		PullToRefreshListView plv = f.getView().findViewById(R.id.lv);
		ListView lv = plv.getRefreshableView();
		System.out.println("count " + lv.getCount() + " headers " + lv.getHeaderViewsCount() + " footers " + lv.getFooterViewsCount() + " h=" + lv.getHeight());
		System.out.println(AppTestSupport.visibleTexts(h.getWindow().getDecorView()));
		AppTestSupport.screenshot(h, new File("/tmp/explore6/huimin.png"));
	}
}
