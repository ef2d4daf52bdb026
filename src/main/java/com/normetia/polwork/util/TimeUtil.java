/*
 * Static date helpers that format the current time or a millisecond timestamp with a caller-given
 * pattern, parse text back to milliseconds, and name the weekday in Chinese. Each call creates its
 * own SimpleDateFormat, so no formatter is shared between calls. All results use the device's
 * default time zone and locale.
 */
package com.normetia.polwork.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 获取当前日期
	 * 
	 * @param dateFormat
	 *            (例：yyyy.MM.dd 2018.08.08)
	 */

	public static String getCurrentData(String dateFormat) {
		long time = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Date date = new Date(time);
		return formatter.format(date);
	}

	/**
	 * 获取当前时间的Long类型值
	 */
	public static Long getCurrentLongTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 获得当天是星期几
	 */
	public static String getCurrentWeek() {
		Calendar calendar = Calendar.getInstance();
		String week = "";
		// Any value outside the seven Calendar constants leaves the result as "".
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			week = "星期一";
			break;
		case Calendar.TUESDAY:
			week = "星期二";
			break;
		case Calendar.WEDNESDAY:
			week = "星期三";
			break;
		case Calendar.THURSDAY:
			week = "星期四";
			break;
		case Calendar.FRIDAY:
			week = "星期五";
			break;
		case Calendar.SATURDAY:
			week = "星期六";
			break;
		case Calendar.SUNDAY:
			week = "星期日";
			break;
		}
		return week;
	}

	/**
	 * 根据Format参数和参数时间戳返回时间
	 * 
	 * @param format
	 *            (例 yyyy.MM.dd HH:mm:ss)
	 * @param millis
	 *            (例：1410926094000)
	 */

	public static String getTime(String format, long millis) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = new Date(millis);
		return formatter.format(date);
	}

	/**
	 * 根据Format参数和参数时间戳返回时间，解析失败时返回null
	 * 
	 * @param format
	 *            (例 yyyy.MM.dd)
	 * @param millis
	 *            (例：1410926094000)
	 */

	public static String getTime(String format, String millis) {
		// The string is parsed with Long.valueOf inside the try, so a non-numeric or null input,
		// or a bad pattern, makes the method return null instead of throwing.
		String tiem = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			Date date = new Date(Long.valueOf(millis));
			tiem = formatter.format(date);
		} catch (Exception e) {
		}
		return tiem;
	}

	/**
	 * 根据目标的格式，返回长整型值
	 * 
	 * @param format
	 *            (例 yyyy.MM.dd HH:mm:ss)
	 * @param sourceTime
	 *            （例：2018.08.19 09:43:43）
	 * @throws ParseException
	 */

	public static long getLongTime(String format, String sourceTime) throws ParseException {
		// Unlike the string overload of getTime, text that does not match the pattern raises
		// ParseException to the caller.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = formatter.parse(sourceTime);
		return date.getTime();
	}

}
