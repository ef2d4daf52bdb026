package com.normetia.polwork.util;

import com.normetia.polwork.entity.HomeIndex;

public class SaveUtil {

	private static SaveUtil tools;
	// 首页缓存
	private HomeIndex mHomeIndex;

	public static SaveUtil getInstance() {
		if (tools == null) {
			tools = new SaveUtil();
		}
		return tools;
	}

	public HomeIndex getmHomeIndex() {
		return mHomeIndex;
	}

	public void setmHomeIndex(HomeIndex mHomeIndex) {
		this.mHomeIndex = mHomeIndex;
	}

}
