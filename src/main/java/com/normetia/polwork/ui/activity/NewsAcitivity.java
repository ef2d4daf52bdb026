/*
 * Hosts three news tabs: a RadioGroup of three buttons kept in step with a three-page ViewPager.
 * Checking a button moves the pager, and swiping the pager checks the matching button. Before
 * building the pager adapter, initData stores ACTIVITY_NEW under "activity" in shared preferences
 * and hands the preferences to FragmentViewPagerAdapter.
 */
package com.normetia.polwork.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.normetia.polwork.R;
import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.ui.Helper.BaseActivity;
import com.normetia.polwork.ui.adapter.FragmentViewPagerAdapter;
import com.normetia.polwork.util.SharedPreferencesUtil;

public class NewsAcitivity extends BaseActivity {

	private RadioGroup rg;
	private RadioButton rb_hot;
	private RadioButton rb_bn;
	private RadioButton rb_an;
	private ViewPager vp;

	private int index = 0;
	/**
	 * Pager positions 0 to 2. Each button id maps to one of them, and each position maps back to
	 * one button.
	 */
	private final int HOT = 0, BN = 1, AN = 2;

	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		initBar_Back("身边新闻");

		rg = (RadioGroup) findViewById(R.id.rg_news);
		rb_hot = (RadioButton) findViewById(R.id.rb_news_hot);
		rb_bn = (RadioButton) findViewById(R.id.rb_news_bn);
		rb_an = (RadioButton) findViewById(R.id.rb_news_an);

		vp = (ViewPager) findViewById(R.id.vp_news_frag);
	}

	@Override
	protected void initEvent() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_news_hot:
					index = HOT;
					break;
				case R.id.rb_news_bn:
					index = BN;
					break;
				case R.id.rb_news_an:
					index = AN;
					break;
				}
				// If checkedId matches none of the cases, index keeps its last value. When
				// onPageSelected checks a button, this listener asks for the page that is already
				// shown.
				vp.setCurrentItem(index);
			}
		});

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case HOT:
					rb_hot.setChecked(true);
					break;
				case BN:
					rb_bn.setChecked(true);
					break;
				case AN:
					rb_an.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	protected void initData() {
		// Written before the adapter is created, because the adapter receives these same
		// preferences.
		share.putInt("activity", PolConstants.ACTIVITY_NEW);
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(share, getSupportFragmentManager(), 3);
		vp.setAdapter(adapter);
	}

}
