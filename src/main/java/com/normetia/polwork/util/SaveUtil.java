/*
 * Holds the last home-page data in memory only, so it is lost when the process ends.
 */
package com.normetia.polwork.util;

import com.normetia.polwork.entity.HomeIndex;

public class SaveUtil {

	private static SaveUtil instance;
	// 首页缓存
	private HomeIndex mHomeIndex;

	public static SaveUtil getInstance() {
		if (instance == null) {
			instance = new SaveUtil();
		}
		return instance;
	}

	public HomeIndex getmHomeIndex() {
		return mHomeIndex;
	}

	public void setmHomeIndex(HomeIndex mHomeIndex) {
		this.mHomeIndex = mHomeIndex;
	}

}
