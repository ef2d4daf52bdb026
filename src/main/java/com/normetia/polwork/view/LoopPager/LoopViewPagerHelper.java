package com.normetia.polwork.view.LoopPager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Fills a LoopViewPager with local pictures, one dot per picture in the indicator group, and starts
 * its timer. It may be called again on the same pager and group: both are rebuilt.
 */
public class LoopViewPagerHelper {
	/** Pages on each side of the start, so the user can swipe either way for a long time. */
	private static final int HALF = 1000;

	public static void setViewPager(final ArrayList<Integer> imageResIds, final ViewGroup indicatorGroup,
			LoopViewPager pager, Context ctx) {
		final int size = imageResIds.size();
		int dotSize = (int) (8 * ctx.getResources().getDisplayMetrics().density);
		indicatorGroup.removeAllViews();
		for (int i = 0; i < size; i++) {
			View dot = new View(ctx);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(dotSize, dotSize);
			params.leftMargin = dotSize / 2;
			params.rightMargin = dotSize / 2;
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(Color.WHITE);
			dot.setBackgroundDrawable(shape);
			indicatorGroup.addView(dot, params);
		}
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return size * HALF * 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageResource(imageResIds.get(position % size));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.clearOnPageChangeListeners();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				select(indicatorGroup, position % size);
			}
		});
		pager.setCurrentItem(size * HALF, false);
		select(indicatorGroup, 0);
		pager.startImageTimerTask();
	}

	/** The selected dot is opaque, the others faint. */
	private static void select(ViewGroup indicatorGroup, int index) {
		for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
			indicatorGroup.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
		}
	}
}
