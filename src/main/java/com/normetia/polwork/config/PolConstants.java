/*
 * Groups fixed string keys and integer codes shared across the app as compile-time constants.
 */
package com.normetia.polwork.config;

public class PolConstants {
	public static final String PREFERENTNAME = "sharePreferent";
	/**缓存路径名称*/
	public static final String CACHE_NAME = "/polwork";
	/** 存储是否记住密码的key */
	public static final String ISREMENBER = "isRemenber";
	/** 存储是否登陆成功的标记  */
	public static final String ISLOGIN = "isLogin";
	/** 存储时间 */
	public static final String DATE = "date";
	/** 首页面统计时间*/
	public static final String LGTONGJITIME = "lgtongjitime";
	/**
	 * Key value isfirstlogin, all lower case, unlike the camel-case isLogin and isRemenber above.
	 */
	public static final String ISFIRSTLOGIN = "isfirstlogin";
	/** 存储用户名、密码 */
	public static final String USERNAME = "username";
	/**
	 * Like USERNAME, these and the townsid, sfid and iswifi keys below take their own name in
	 * lower case as the value.
	 */
	public static final String PASSWORD = "password";
	public static final String MOBILE = "mobile";
	public static final String CUNMING = "cunming";
	/** 存储activity标签  */
	public static final String ACTIVITY = "activity";
	public static final String TOWNSID = "townsid";
	public static final String SFID = "sfid";
	public static final String ISWIFI = "iswifi";
	//存储字体大小
	public static final String FONT = "font";
	public static final String BRIGHT = "bright";
	//类型
	public static final String CATE = "cate";
	//更新
	public static final String ISUPDATA = "isupdate";
	//版本
	public static final String VERSION = "version";
	/**
	 * The value ContentWebTitle does not match the name TITLE, so anything stored under this key
	 * uses that text.
	 */
	public static final String TITLE = "ContentWebTitle";
	public static final String ID = "id";
	public static final String NICKNAME = "nickname";
		
	public static final String UID = "uid";
	
	public static final String NET = "net";
	/**
	 * The ACTIVITY_ codes run 0 to 4 and then 6 to 8; no constant here has value 5, and each value
	 * is distinct.
	 */
	public static final int ACTIVITY_NEW = 0;
	public static final int ACTIVITY_HUIMIN = 1;
	public static final int ACTIVITY_CUNTHING = 2;
	public static final int ACTIVITY_MYFOUND = 3;
	public static final int ACTIVITY_INTERACT = 4;	
	public static final int ACTIVITY_FP_FUCAI = 6;
	public static final int ACTIVITY_FP_SHENGHUO= 7;
	public static final int ACTIVITY_FP_NONGJI = 8;
	
}
