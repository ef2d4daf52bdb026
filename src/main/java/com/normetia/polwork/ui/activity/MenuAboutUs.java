/*
 * A screen with no behaviour of its own: each of the three BaseActivity init hooks is left empty.
 */
package com.normetia.polwork.ui.activity;

import com.normetia.polwork.ui.Helper.BaseActivity;

public class MenuAboutUs extends BaseActivity{

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void initData() {
		
	}

	
}
