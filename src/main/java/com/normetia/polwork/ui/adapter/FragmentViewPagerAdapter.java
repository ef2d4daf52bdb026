/*
 * Builds the pages of a ViewPager, choosing the fragment class from an int read under "activity"
 * from SharedPreferencesUtil when the adapter is created. The page count comes from the
 * fragParameters list when one is given, or otherwise from the index passed to the second
 * constructor. Page titles and most fragment kinds read the FragParameter at the page position.
 */
package com.normetia.polwork.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.normetia.polwork.config.PolConstants;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.ui.fragment.CunThingFragment;
import com.normetia.polwork.ui.fragment.FpFucaiFragment;
import com.normetia.polwork.ui.fragment.FpNongjiFragment;
import com.normetia.polwork.ui.fragment.FpShenghuoFragment;
import com.normetia.polwork.ui.fragment.HuiminFragment;
import com.normetia.polwork.ui.fragment.InteractFragment;
import com.normetia.polwork.ui.fragment.NewsFragment;
import com.normetia.polwork.util.Logs;
import com.normetia.polwork.util.SharedPreferencesUtil;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private List<FragParameter> fragParameters;
	private int activity;
	private int index;

	public FragmentViewPagerAdapter(SharedPreferencesUtil share, FragmentManager fm, Context context) {
		super(fm);
		// With this constructor neither index nor fragParameters is set, so getCount returns 0.
		this.activity = share.getInt("activity");
	}

	public FragmentViewPagerAdapter(SharedPreferencesUtil share, FragmentManager fm,
			int index) {
		super(fm);
		this.index = index;
		this.activity = share.getInt("activity");
	}

	public FragmentViewPagerAdapter(SharedPreferencesUtil share, FragmentManager fm,
			List<FragParameter> fragParameters) {
		super(fm);
		this.activity = share.getInt("activity");
		this.fragParameters = fragParameters;
		notifyDataSetChanged();
	}

	public void setData(List<FragParameter> fragParameters) {
		this.fragParameters = fragParameters;
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Requires fragParameters; arg1 of each entry becomes the tab title.
		return fragParameters.get(position).getArg1();
	}

	@Override
	public int getCount() {
		// Without a list, the count is index. For example, new FragmentViewPagerAdapter(share, fm,
		// 3) gives three pages, which works only for the news and fucai kinds because they need no
		// FragParameter.
		return fragParameters == null ? index : fragParameters.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only logs. super is not called, so the base class does not detach pages that leave the
		// window.
		Logs.v("Destroy Item...");
	}

	@Override
	public Fragment getItem(int position) {
		// A plain Fragment is returned when the stored value matches none of the cases.
		Fragment fragment = new Fragment();
		Logs.v("当前activity=" + activity);
		switch (activity) {
		case PolConstants.ACTIVITY_NEW:
			fragment = NewsFragment.newInstance(position);
			break;
		case PolConstants.ACTIVITY_HUIMIN:
			fragment = HuiminFragment.newInstance(fragParameters.get(position));
			break;
		case PolConstants.ACTIVITY_CUNTHING:
			fragment = CunThingFragment.newInstance(fragParameters.get(position),position);
			break;
		case PolConstants.ACTIVITY_INTERACT:
			fragment = InteractFragment.newInstance(fragParameters.get(position));
			break;
		case PolConstants.ACTIVITY_FP_FUCAI:
			fragment = FpFucaiFragment.newInstance(position);
			break;
		case PolConstants.ACTIVITY_FP_SHENGHUO:
			fragment = FpShenghuoFragment.newInstance(fragParameters.get(position));
			break;
		case PolConstants.ACTIVITY_FP_NONGJI:
			fragment = FpNongjiFragment.newInstance(fragParameters.get(position));
			break;

		}
		return fragment;
	}

}
