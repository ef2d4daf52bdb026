/*
 * Shows five tabbed pages by keeping a radio group of five buttons and a ViewPager in step: each
 * button chooses a page, and each swipe checks the matching button. onCreate runs initView,
 * initEvent and initData in that order, because the listeners need the views found first and the
 * adapter is built last. Page positions 0 to 4 are the link between the two sides.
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

public class FPfucaiActivity extends BaseActivity{
	private RadioGroup rg;
	private RadioButton rb_hot;
	private RadioButton rb_zz;
	private RadioButton rb_zc;
	private RadioButton rb_gysy;
	private RadioButton rb_szqz;
	private ViewPager vp;
	/**
	 * Holds the last page position chosen from the radio group. An unknown button id leaves it
	 * unchanged, so the pager is sent back to the same page.
	 */
	private int index = 0;
	/**
	 * These positions pair each button with one page. For example, rb_zc maps to ZC, which is
	 * position 2.
	 */
	private final int HOT = 0;
	private final int ZZ = 1;
	private final int ZC = 2;
	private final int GYSY = 3;
	private final int SZQZ = 4;
	private SharedPreferencesUtil share = SharedPreferencesUtil.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fp_fucai);
		initView();
		initEvent();
		initData();
	}
	@Override
	protected void initView() {
		initBar_Back("爱心福彩");
		rg = (RadioGroup) findViewById(R.id.rg_fp_fucai);
		rb_hot = (RadioButton) findViewById(R.id.rb_fp_fucai_hot);
		rb_zz = (RadioButton) findViewById(R.id.rb_fp_fucai_zz);
		rb_zc = (RadioButton) findViewById(R.id.rb_fp_fucai_zc);
		rb_gysy = (RadioButton) findViewById(R.id.rb_fp_fucai_gysy);
		rb_szqz = (RadioButton) findViewById(R.id.rb_fp_fucai_szqz);
		vp = (ViewPager) findViewById(R.id.vp_fp_fucai_frag);
	}
	@Override
	protected void initEvent() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_fp_fucai_hot:
					index = HOT;
					break;
				case R.id.rb_fp_fucai_zz:
					index = ZZ; 
					break;
				case R.id.rb_fp_fucai_zc:
					index = ZC;
					break;
				case R.id.rb_fp_fucai_gysy:
					index = GYSY;
					break;
				case R.id.rb_fp_fucai_szqz:
					index = SZQZ;
					break;
				default:
					break;
				}
				// Runs for every checked change, including those made from onPageSelected below.
				vp.setCurrentItem(index);
			}
		});
		
		// Works in the reverse direction: a swipe to position 3 checks rb_gysy, and positions
		// outside 0 to 4 check nothing.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case HOT:
					rb_hot.setChecked(true);
					break;
				case ZZ:
					rb_zz.setChecked(true);
					break;
				case ZC:
					rb_zc.setChecked(true);
					break;
				case GYSY:
					rb_gysy.setChecked(true);
					break;
				case SZQZ:
					rb_szqz.setChecked(true);
					break;
				default:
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
		// The activity code is stored before the adapter is created, and the adapter is handed the
		// same preferences object. The page count of 5 matches the five buttons.
		share.putInt("activity", PolConstants.ACTIVITY_FP_FUCAI);
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(share,getSupportFragmentManager(), 5);
		vp.setAdapter(adapter);
	}
}
