package com.normetia.polwork.view.LoopPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager。startImageTimerTask and stopImageTimerTask may be called in any order and
 * any number of times; at most one timer runs. The timer pauses while the view is detached.
 */
public class LoopViewPager extends ViewPager {
	private static final long DELAY = 3000;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	private Runnable task = new Runnable() {

		@Override
		public void run() {
			setCurrentItem(getCurrentItem() + 1);
			handler.postDelayed(this, DELAY);
		}
	};

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startImageTimerTask() {
		running = true;
		handler.removeCallbacks(task);
		handler.postDelayed(task, DELAY);
	}

	public void stopImageTimerTask() {
		running = false;
		handler.removeCallbacks(task);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			startImageTimerTask();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(task);
		super.onDetachedFromWindow();
	}
}
