/*
 * Holds the server addresses the app calls: HOST is the site root and every API address is
 * HOST_API followed by an action name, such as LOGIN becoming HOST_API + "userlogin". All fields
 * are static final Strings built from constants, so the compiler inlines them into calling
 * classes, and changing one means recompiling those callers.
 */
package com.normetia.polwork.config;

public class NetConstants {
	
	/**
	 * Ends in "Api/" after a query parameter, so each action name is appended directly with no
	 * separator; private, so callers only see the finished addresses.
	 */
	private static final String HOST_API = "http://www.county-portal.example/index.php?s=/Home/Api/";
	/**
	 * Same site root that HOST_API starts with, without the index.php query; the only public base
	 * address in this class.
	 */
	public static final String HOST = "http://www.county-portal.example/"; 
	
	/** Token标记，用于访问时获取header*/
	public static final String TOKEN = "token";
	/** 返回的code */
	public static final String AUTH = "auth";
	/** token过期错误码 */
	public static final String TOKEN_ERRER = "timeout";

	/** 1. 登录接口 参数：username、password*/
	public static final String LOGIN = HOST_API + "userlogin";
	
	/**2. 找回密码参数：username，无参数返回questions，传answers表示验证回答正确性，传password表示修改密码*/
	public static final String FINDPWD = HOST_API + "findpwd";
	
	/**3.发送一条问题（咨询、举报、建议、审计）参数：token、content、cate（类型）*/
	public static final String SENDMSG = HOST_API + "sbtongji";
	
	/**4.村情汇民--资金名录 请求参数：无请求数据*/
	public static final String CUNTHING_HUIMIN = HOST_API + "cshilist";
	/**
	 * Holds exactly the same string as CUNTHING_HUIMIN, so the two names reach one action and
	 * changing one leaves the other unchanged.
	 */
	public static final String CUNTHINFLIST = HOST_API + "cshilist";	//列表
	//资金名录模糊查找
	public static final String CUNTHINGLIST_SEARCH = HOST_API + "zijinms";

	/** 5.村情汇民-与我有关,网址详情，或政策文件详情*/
	public static final String CUNTHINF = HOST_API + "cshicat";
	/**
	 * Paired with CUNTHINF under item 5, ending in "cshipage" beside its "cshicat".
	 */
	public static final String CUNTHINGPAGE = HOST_API + "cshipage";
	
	/**6.发送手机验证码*/
	public static final String SMSSEND = HOST_API + "smssend";
	/**
	 * Paired with SMSSEND under item 6; the two differ only in action name, smscode versus
	 * smssend.
	 */
	public static final String SMSCODE = HOST_API + "smscode";
	
	/**7.查询镇三资的检查审计 分类*/
	public static final String JIANDU_CAT = HOST_API + "jianducat";
	/**
	 * Shares the jiandu stem with JIANDU_CAT, ending in add instead of cat.
	 */
	public static final String JIANDU_ADD = HOST_API + "jianduadd";
	
	/**（微信分享）村级财务 */
	public static final String CAIWU_MAIN = HOST_API + "cwopen";
	/**
	 * These three and the next three all use the cw action prefix of CAIWU_MAIN, grouped under the
	 * village finance heading.
	 */
	public static final String CAIWUBAOBIAO_LIST = HOST_API + "cwyuebaobiao";
	public static final String CAIWUBAOBIAO_TIME = HOST_API + "cwybyuefen";
	public static final String CAIWUSHOUZHI_LIST = HOST_API + "cwszlist";
	
	public static final String CAIWUSHOUZHI_TIME = HOST_API + "cwyxyuefen";
	public static final String CAIWUGONGKAI_ZICHAN = HOST_API + "cwzclist";
	public static final String CAIWUGONGKAI_ZIYUAN = HOST_API + "cwzylist";
	
	/**（微信分享）一事一议*/
	/**1. 当前民生一事一议*/
	public static final String YISHIYIYI_MAIN = HOST_API + "mysyy";
	/**2. 往届民生一事一议*/
	public static final String YISHIYIYI_CONTENT = HOST_API + "mysyyinfo";
	
	/**（微信分享）新闻*/
	
	/**1.新闻--镇级要闻*/
	public static final String NEAR_NEWS_LIST = HOST_API + "newslist";
	/**2.新闻--关于我*/
	public static final String NEAR_NEWS_CUNNEWS = HOST_API + "bnlist";
	/**3.新闻--全部新闻*/
	public static final String NEAR_NEWS_ALLNEWS = HOST_API + "anlist";
	/**4.新闻列表*/
	public static final String NEAR_NEWS_CONTENT = HOST_API + "cunnewslist";
	
	/**（扶贫---扶贫政策）扶贫政策--总纸*/
	public static final String FP_FUCAI_ZONGZHI = HOST_API + "axfucai";
	/**（扶贫---扶贫政策）扶贫政策--财政*/
	public static final String FP_FUCAI_CONTENT = HOST_API + "funcaipage";
	
	/**（扶贫---基本知识）基本知识--资助群众*/
	public static final String FP_FUCAI_SHOUZHUQUNZHONG = HOST_API + "fczizhuqz";
	/**（扶贫---基本知识）基本知识--资助名单*/
	public static final String FP_FUCAI_SHOUZHUMINGDAN = HOST_API + "fczizhuqzmd";
	
	/**
	 * Sits after the basic knowledge items with action fucai, distinct from axfucai and funcaipage
	 * above.
	 */
	public static final String FP_FUCAI_ZUIXIN = HOST_API + "fucai";
	
	/**（扶贫---求职招聘）求职信息列表*/
	public static final String FP_QIUZHIVIEW = HOST_API + "qiuzhiview";
	/**（扶贫---求职招聘）求职发布*/
	public static final String FP_QIUZHIPOST = HOST_API + "qiuzhipost";
	/**（扶贫---求职招聘）招工信息*/
	public static final String FP_ZHAOGONGLIST = HOST_API + "joblist";
	/**
	 * Same job stem as FP_ZHAOGONGLIST, with jobsoso and jobpage in place of joblist.
	 */
	public static final String FP_ZHAOGONGSO = HOST_API + "jobsoso";
	public static final String FP_ZHAOGONGPAGE = HOST_API + "jobpage";
	
	
	/**（扶贫---农技种植）农技种植*/
	public static final String FP_NOGNJICAT  = HOST_API + "nongjicscat";
	/**
	 * With FP_NOGNJICAT these form a cat, list, page and so set on one stem, the same pattern as
	 * the shenghuocs and huimin groups.
	 */
	public static final String FP_NOGNJILIST = HOST_API + "nongjicslist";
	public static final String FP_NOGNJIPAGE = HOST_API + "nongjicspage";
	public static final String FP_NOGNJISO   = HOST_API + "nongjicsso";
		
	/**（扶贫---生活常识）查找生活常识 */
	public static final String FP_SHENGHUOCAT  = HOST_API + "shenghuocscat";
	/**
	 * Same four suffixes as the nongjics group, on the shenghuocs stem.
	 */
	public static final String FP_SHENGHUOLIST = HOST_API + "shenghuocslist";
	public static final String FP_SHENGHUOPAGE = HOST_API + "shenghuocspage";
	public static final String FP_SHENGHUOSO   = HOST_API + "shenghuocsso";
	
	/**（天气）*/
	public static final String FP_WEATER = "http://api.map.baidu.com/telematics/v3/weather?location=%E5%A4%A7%E8%B6%B3&output=json&ak=YOUR_BAIDU_AK";

	
	/**========================================== 互动交流模块==================================================*/
			
	public static final String INTERACT_CGMY = HOST_API + "cgmy";
	
	/**政民互动-互动发布*/
	public static final String INTERACT_ZMHDFB = HOST_API + "zmhdfb";
	
	/**政民互动-列表*/
	public static final String INTERACT_ZMHDLIST = HOST_API + "zmhdlist";
	
	/**政民互动-意见回复*/
	public static final String INTERACT_ZMHDONG = HOST_API + "zmhdong";
	
	/**政民互动-上传图片*/
	public static final String INTERACT_SHANGCHUAN = HOST_API + "uploadimg";
	
	/**我的资金*/
	public static final String MYFUND = HOST_API + "wozijin";
	
	//本村资金筛选
	public static final String MYFUNDBENCUN  = HOST_API + "wzbencun";
	//本村资金搜索
	public static final String MYFUNDBENCUNSO  = HOST_API + "wzbencunso";
	
	/** （资金）资金名录 */
	public static final String HUIMINCAT = HOST_API + "huimincat";
	/**
	 * Completes the huimin set with HUIMINCAT; the search address is hmlistcountso rather than a
	 * huiminso action.
	 */
	public static final String HUIMINLIST = HOST_API + "huiminlist";
	public static final String HUIMINSO = HOST_API + "hmlistcountso";
	public static final String HUIMINPAGE = HOST_API + "huiminpage";
	
	/**========================================统计接口=========================================*/
	
	/**首页面统计*/
	public static final String INDEX_TONGJI = HOST_API + "indextongji";
	
	/**浏览量统计*/
	public static final String UTONGJI = HOST_API + "utongji";
	
	/**签到统计*/
	public static final String QDTONGJI = HOST_API + "qdtongji";
	
	/**村概况*/
	public static final String MENU_CUNGAIKUANG = HOST_API + "cungaikuang";
	/**
	 * Shares the menu heading with MENU_CUNGAIKUANG; action yzcha.
	 */
	public static final String MENU_YZCHAXUN = HOST_API + "yzcha";
	
	//短信
	public static final String YZOLDPHONE = HOST_API + "checkphonecode";
	
	// 重设密码
	public static final String RESETPSD = HOST_API + "resetpsd";
	
	// 重设手机
	public static final String RESETPHONE = HOST_API + "resetphonecode";
	
	// 验证身份证且用户名
	public static final String SFNAMEYZ = HOST_API + "sfidname";
}
