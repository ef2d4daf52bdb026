/*
 * Turns JSON reply strings from the server into status strings or entity objects (finance menus,
 * budget lists, content, news) for the app's screens. Every parser follows the same pattern: null
 * or empty input returns null (or "" for the error helper), otherwise it parses with org.json and
 * copies named fields through setters. Parse failures are only printed, so callers get whatever
 * was filled before the failing key. Several parsers first drop the first and last character of
 * the reply before parsing it. JsonHelper is the one step with side effects: it may sleep and
 * report device info through HttpUtil.
 */
package com.normetia.polwork.util;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.normetia.polwork.entity.CaiwuMenu;
import com.normetia.polwork.entity.CaiwuYbbInfo;
import com.normetia.polwork.entity.Content;
import com.normetia.polwork.entity.CunThingContent;
import com.normetia.polwork.entity.FragParameter;
import com.normetia.polwork.entity.IntCgmyContent;
import com.normetia.polwork.entity.News;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecodeJSON {

	/**
	 * Shows a short toast saying the network cannot be reached; it reads no data and returns
	 * nothing.
	 */
	public static void noJSON(Context context) {
		Toast.makeText(context, "无法连接网络，请稍候再试", Toast.LENGTH_SHORT).show();
	}

	/*
	 * 字符串数据统一验证处理，成功返回null;其它的为错误时的描述信息
	 */
	public static String JsonHelper(String data, Context context) {
		// A null result means status "0". Null also comes back for null or empty data, for
		// unparsable JSON and for a missing "status" key, so callers cannot tell these cases from
		// success.
		String resMes = null;
		if (data != null && !data.equals("")) {
			try {
				JSONObject jo = new JSONObject(data);
				// getString turns a numeric value into text, so both "status":0 and "status":"0"
				// match here.
				if (jo.getString("status").equals("0")) {
					resMes = null;
				} else if (jo.getString("status").equals("10")) {
					// Blocks the calling thread for 2000 ms before sendDeviceInfo runs, so every
					// status-"10" reply costs at least two seconds.
					SystemClock.sleep(2000);
					HttpUtil.getInstance().sendDeviceInfo(context);
					// Returns the fixed word "timeout" instead of server text, so callers can tell
					// this case apart from an "info" message.
					resMes = "timeout";
				} else {
					// Any other status returns the server's "info" text; if "info" is absent, the
					// exception is caught and null is returned.
					resMes = jo.getString("info");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resMes;
	}

	public static String JsonErrorHelper(String data) {//获取错误信息
		// Unlike JsonHelper, this falls back to an empty string, not null, when data is missing,
		// unparsable or has no "info" key.
		String resMes = "";
		if (data != null && !data.equals("")) {
			try {
				JSONObject jo = new JSONObject(data);
				resMes = jo.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resMes;
	}

	public static String JsonHomeIndex(String data) {// 首页解析
		if (data != null && !data.equals("")) {
			try {
				new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";

	}

	public static String JsonWeatherHelper(String result) {
		String str = null;
		if (result == null || result.equals("")) {
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				// Only "error" equal to "0" gives a result: the first element of "results", turned
				// back into JSON text. An empty "results" array throws, is caught, and the method
				// returns null.
				if (jo.getString("error").equals("0")) {
					JSONArray ja_results = jo.getJSONArray("results");
					JSONObject jsonObject = ja_results.getJSONObject(0);
					str = jsonObject.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	public static CaiwuMenu getCaiwuMenu(String result) {
		// Returns null only for null or empty input. The sub-objects are read in the order sz, yb,
		// zy, zc, and the first missing key stops the copying, so a reply without "zy" still
		// returns cm with its sz and yb fields set.
		CaiwuMenu cm = new CaiwuMenu();
		if (result == null || result.equals("")) {
			cm = null;
		} else {
			try {
				JSONObject jo = new JSONObject(result);

				JSONObject jo_sz = jo.getJSONObject("sz");// 收支
				cm.setSz_riqi(jo_sz.getString("riqi"));
				cm.setSz_shouru(jo_sz.getString("shouru"));
				cm.setSz_zhichu(jo_sz.getString("zhichu"));

				JSONObject jo_yb = jo.getJSONObject("yb");// 预算表
				cm.setYb_riqi(jo_yb.getString("riqi"));
				cm.setYb_shouru(jo_yb.getString("shouru"));
				cm.setYb_zhichu(jo_yb.getString("zhichu"));

				JSONObject jo_zy = jo.getJSONObject("zy");// 资源数字
				cm.setZy_riqi(jo_zy.getString("riqi"));
				cm.setZy_nums(jo_zy.getString("nums"));
				

				JSONObject jo_zc = jo.getJSONObject("zc");// 年终决算
				cm.setZc_riqi(jo_zc.getString("riqi"));
				cm.setZc_nums(jo_zc.getString("nums"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return cm;
	}

	// 预算表解析
	public static List<CaiwuYbbInfo> getCaiwuYbbList(String result) {
		// Each array element may give up to two entries. For example,
		// [{"sr":{"tax":[{"a":"1"},{"b":"2"}]}}] yields one entry with srPname "tax", snames [a,
		// b] and values [1, 2].
		List<CaiwuYbbInfo> list = new ArrayList<CaiwuYbbInfo>();
		List<String> snames;
		List<String> values;
		if (result == null || result.equals("")) {
			list = null;
		} else {
			try {
				JSONArray ja = new JSONArray(result);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jsonObject = ja.getJSONObject(i);
					Logs.v(jsonObject.toString());
					if (jsonObject.has("sr")) {
						CaiwuYbbInfo cyi = new CaiwuYbbInfo();
						snames = new ArrayList<String>();
						values = new ArrayList<String>();
						JSONObject jo_sr = jsonObject.getJSONObject("sr");
						Iterator<String> iterator = jo_sr.keys();
						// Only the first key the iterator returns is used as the group name; any
						// other keys in the "sr" object are ignored.
						String jsonKey = iterator.next();
						cyi.setSrPname(jsonKey);
						JSONArray ja_sr = jo_sr.getJSONArray(jsonKey);
						for (int j = 0; j < ja_sr.length(); j++) {
							JSONObject item = ja_sr.getJSONObject(j);
							Iterator<String> itemKeys = item.keys();
							// Each item object gives one name/value pair, taken from its first
							// key; further keys in the item are skipped.
							String itemKey = itemKeys.next();
							String jsonValue = item.getString(itemKey);
							snames.add(itemKey);
							values.add(jsonValue);
						}
						cyi.setSnames(snames);
						cyi.setValues(values);
						list.add(cyi);
					}
					// An element with both "sr" and "zc" adds two separate entries, the "sr" one
					// first, and each gets its own new name and value lists.
					if (jsonObject.has("zc")) {
						CaiwuYbbInfo cyi = new CaiwuYbbInfo();
						snames = new ArrayList<String>();
						values = new ArrayList<String>();
						JSONObject jo_zc = jsonObject.getJSONObject("zc");
						Iterator<String> iterator = jo_zc.keys();
						String jsonKey = iterator.next();
						Logs.v(jsonKey);
						cyi.setZcPname(jsonKey);
						JSONArray ja_zc = jo_zc.getJSONArray(jsonKey);
						for (int j = 0; j < ja_zc.length(); j++) {
							JSONObject item = ja_zc.getJSONObject(j);
							Iterator<String> itemKeys = item.keys();
							String itemKey = itemKeys.next();
							String jsonValue = item.getString(itemKey);
							snames.add(itemKey);
							values.add(jsonValue);
						}
						cyi.setSnames(snames);
						cyi.setValues(values);
						list.add(cyi);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	// 自律检查首页解析
	public static List<Content> getHuiminlist(String result) {
		List<Content> list = new ArrayList<Content>();
		if (result == null || result.equals("")) {
			list = null;
		} else {
			// Drops the first and last character of the reply, so the array must be wrapped in
			// exactly one extra character on each side. A JSONException in any element stops the
			// loop, but the entries added before it stay in the returned list.
			result = result.substring(1, result.length() - 1);
			try {
				JSONArray jsonarray = new JSONArray(result);
				for (int i = 0; i < jsonarray.length(); i++) {// 把表内的数据放入集合中
					Content con = new Content();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					con.setId(jsonObject.getString("id"));
					con.setTitle(jsonObject.getString("title"));
					con.setTimes(jsonObject.getString("times"));
					con.setStitle(jsonObject.getString("stitle"));
					list.add(con);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return list;
	}

	// 自律检查页面解析
	public static Content getHuiminpage(String result) {
		Content con = new Content();
		if (result == null || result.equals("")) {
			con = null;
		} else {
			// The reply is trimmed by one character at each end before being parsed as a single
			// object. If "content" is missing, the title is not set either.
			result = result.substring(1, result.length() - 1);
			try {
				JSONObject jo = new JSONObject(result);
				con.setContent(jo.getString("content"));
				con.setTitle(jo.getString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return con;
	}

	// 新闻页解析
	public static News getNewsContent(String result) {
		News news = new News();
		if (result == null || result.equals("")) {
			news = null;
		} else {
			result = result.substring(1, result.length() - 1);
			try {
				JSONObject jo = new JSONObject(result);
				news.setTitle(jo.getString("title"));
				news.setContent(jo.getString("content"));
				news.setCreate_time(jo.getString("create_time"));
				// The server's "jgmingcheng" field is stored as the news item's tname.
				news.setTname(jo.getString("jgmingcheng"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return news;
	}

	// 专项资金及政策一栏表页面解析
	public static List<FragParameter> getCunTingCat(String result) {
		List<FragParameter> list = new ArrayList<FragParameter>();
		if (result == null || result.equals("")) {
			list = null;
		} else {
			result = result.substring(1, result.length() - 1);
			try {
				JSONArray jsonarray = new JSONArray(result);
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					FragParameter fp = new FragParameter();
					// Only "id" and "title" are kept, mapped to the generic arg0 and arg1 slots.
					fp.setArg0(jsonObject.getString("id"));
					fp.setArg1(jsonObject.getString("title"));
					list.add(fp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// 专项资金首页解析
	public static List<Content> getCunThinglist(String result) {
		List<Content> list = new ArrayList<Content>();
		if (result == null || result.equals("")) {
			list = null;
		} else {
			result = result.substring(1, result.length() - 1);
			try {
				JSONArray jsonarray = new JSONArray(result);
				for (int i = 0; i < jsonarray.length(); i++) {// 把表内的数据放入集合中
					Content con = new Content();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					con.setId(jsonObject.getString("id"));
					con.setTitle(jsonObject.getString("title"));
					// JSON keys differ from the setters: "times2" goes to times, "zijigou" to
					// stitle and "cunzijin" to content.
					con.setTimes(jsonObject.getString("times2"));
					con.setStitle(jsonObject.getString("zijigou"));
					con.setContent(jsonObject.getString("cunzijin"));
					con.setYear(jsonObject.getString("year"));
					con.setMonth(jsonObject.getString("month"));
					con.setStatus(jsonObject.getString("status"));
					list.add(con);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return list;
	}

	// 专项资金首页新闻解析
	public static List<News> getCunThinglistNews(String result) {
		List<News> list = new ArrayList<News>();
		if (result == null || result.equals("")) {
			list = null;
		} else {
			result = result.substring(1, result.length() - 1);
			try {
				JSONArray jsonarray = new JSONArray(result);
				for (int i = 0; i < jsonarray.length(); i++) {// 把表内的数据放入集合中
					News news = new News();
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					news.setId(jsonObject.getString("id"));
					news.setTitle(jsonObject.getString("title"));
					news.setPic(jsonObject.getString("pic"));
					// "jgmingcheng" is stored as tname, the same mapping that getNewsContent uses.
					news.setTname(jsonObject.getString("jgmingcheng"));
					news.setImg(jsonObject.getString("img"));
					news.setCreate_time(jsonObject.getString("create_time"));
					list.add(news);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return list;
	}

	// 专项资金Page页面解析
	public static CunThingContent getCThmzjContent(String result) {
		CunThingContent ctc = new CunThingContent();
		if (result == null || result.equals("")) {
			ctc = null;
		} else {
			result = result.substring(1, result.length() - 1);
			try {
				// All eight fields are read as strings in this order; the first missing key leaves
				// it and every later field unset.
				JSONObject jo = new JSONObject(result);
				ctc.setTitle(jo.getString("title"));
				ctc.setZijigou(jo.getString("zijigou"));
				ctc.setCreate_time(jo.getString("create_time"));
				ctc.setBtdx(jo.getString("btdx"));
				ctc.setContent(jo.getString("content"));
				ctc.setXgzcyjtitle(jo.getString("xgzcyjtitle"));
				ctc.setYwzxdh(jo.getString("ywzxdh"));
				ctc.setTsjbdh(jo.getString("tsjbdh"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ctc;
	}

	// 诚恳谋益Page页面解析
	public static IntCgmyContent getIntCgmyContent(String result) {
		IntCgmyContent icc = new IntCgmyContent();
		if (result == null || result.equals("")) {
			icc = null;
		} else {
			result = result.substring(1, result.length() - 1);
			try {
				// Same trimming and partial-fill behaviour as the other single-object parsers,
				// here for three fields.
				JSONObject jo = new JSONObject(result);
				icc.setTitle(jo.getString("title"));
				icc.setContent(jo.getString("content"));
				icc.setCreate_time(jo.getString("create_time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return icc;
	}
}
