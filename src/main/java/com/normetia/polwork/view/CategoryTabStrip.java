/*
 * Builds a scrollable row of text tabs from a ViewPager's adapter and keeps the highlight in step
 * with the pager. setViewPager creates the tabs and registers one shared page listener. Both tab
 * clicks and swipes end in select, which records the position, recolours every tab and scrolls the
 * chosen one to the centre.
 */
package com.normetia.polwork.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normetia.polwork.R;

/**
 * 栏目标签条：one tab per page of the pager, titled by the adapter's page titles. A tab click shows
 * that page and leaves search mode; the current tab is highlighted and scrolled into view.
 */
public class CategoryTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private int currentItem;
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		// The container wraps its content, so tabs that are wider in total than the strip overflow
		// it and can be scrolled.
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager, final ListView searchList) {
		// Clearing first lets setViewPager be called again without doubling the tabs.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					searchList.setVisibility(View.GONE);
					pager.setVisibility(View.VISIBLE);
					// The highlight is not set here; it follows when the pager reports the page
					// change through pageListener.
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Removing before adding keeps a single registration of the listener on the pager across
		// repeated calls.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		select(pager.getCurrentItem());
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void select(int position) {
		currentItem = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == position ? R.color.bg_titlebar : R.color.black_5));
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// This centres the tab. With a strip 400 px wide and a tab at left 500 with width 100,
			// the target is 500 - 150 = 350, which puts the tab at 150-250 on screen.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
