/*
 * Converts between epoch milliseconds, formatted date strings and seconds within a day, and
 * computes weekday names and ages. All conversions share static SimpleDateFormat and Calendar
 * instances; most methods reset the formatter's zone to the device default before use, so a later
 * zone change on the device still applies. getMillSecond returns 0 instead of throwing, and
 * CommonUtils.getBeginTime relies on it.
 */
package com.example.yahu.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTool {
	private static final String TAG = Constant.PREFIX + "DateTool";

	/**
	 * One Calendar and one formatter per pattern are shared by every caller; each method reuses
	 * the instance for its pattern.
	 */
	private final static Calendar calendar = Calendar.getInstance();
	private static SimpleDateFormat dateWithMillFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat ymdhmFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat mdFormat = new SimpleDateFormat("MM/dd");

	/**
	 * Computed in int and widened; the largest, 86,400,000 for a day, still fits in an int.
	 */
	public final static long MILL_SECONDS_OF_MINUTE = 60 * 1000;
	public final static long MILL_SECONDS_OF_HALF_HOUR = 30 * 60 * 1000;
	public final static long MILL_SECONDS_OF_HOUR = 60 * 60 * 1000;
	public final static long MILL_SECONDS_OF_DAY = 24 * 60 * 60 * 1000;

	/**
	 * 将日期转换为星期
	 * @param strTime 日期
	 * @return 星期
	 * @throws ParseException .
	 */
	public static String dateToWeek(String strTime) throws ParseException{
		String[] weekNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = dayFormat.parse(strTime);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
		// weekNames, which starts with Sunday; e.g. Sunday gives index 0.
		int dayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if(dayIndex < 0) {
			dayIndex = 0;
		}
		return weekNames[dayIndex];
	}

	public static Date strToDate(String strTime) throws ParseException {
		return dateFormat.parse(strTime);
	}

	public static String longToYmdhm(Long time){
		ymdhmFormat.setTimeZone(TimeZone.getDefault());
		return ymdhmFormat.format(new Date(time));
	}

	public static String ymdTomd(String ymdTime) throws ParseException {
		mdFormat.setTimeZone(TimeZone.getDefault());
		ymdFormat.setTimeZone(TimeZone.getDefault());
		Long time = ymdFormat.parse(ymdTime).getTime();
		return mdFormat.format(new Date(time));

	}

	/**
	 * 将时间字符串转换为时间戳
	 * @param dateTime 格式2018-08-20 10:12:30
	 * @return Long
	 */
	public static long getMillSecond(String dateTime) {
		try {
			dateFormat.setTimeZone(TimeZone.getDefault());
			return dateFormat.parse(dateTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "getMillSecond Err:" + e.toString());
		}
		return 0L;
	}
	public static String getHMValue(long millSecond){
		hmFormat.setTimeZone(TimeZone.getDefault());
		return hmFormat.format(new Date(millSecond));
	}
	public static String getCurrentDateMill() {
		dateWithMillFormat.setTimeZone(TimeZone.getDefault());
		return dateWithMillFormat.format(new Date());
	}

	public static String formatDateMill(long millSecond) {
		dateWithMillFormat.setTimeZone(TimeZone.getDefault());
		return dateWithMillFormat.format(new Date(millSecond));
	}

	/**
	 * 获取指定日期的时间
	 * @param now 指定日期
	 * @return 时间字符串
	 */
	public static String format(long now) {
		dateFormat.setTimeZone(TimeZone.getDefault());
		return dateFormat.format(new Date(now));
	}

	/**
	 * Seconds since local midnight, from formatting the time and summing its parts; e.g. 01:02:03
	 * gives 3600 + 120 + 3 = 3723.
	 */
	public static Long getHMSValue(long millSecond){
		Long res = 0L;
		hmsFormat.setTimeZone(TimeZone.getDefault());
		String[] hms = hmsFormat.format(new Date(millSecond)).split(":");
		res += Long.parseLong(hms[0]) * 3600;
		res += Long.parseLong(hms[1]) * 60;
		res += Long.parseLong(hms[2]);
		return res;
	}
	/**
	 * Expects "HH:mm:ss"; a string with fewer than three colon-separated parts throws
	 * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	public static long getHMSValue(String time){
		Long res = 0L;
		String[] hms = time.split(":");
		res += Long.parseLong(hms[0]) * 3600;
		res += Long.parseLong(hms[1]) * 60;
		res += Long.parseLong(hms[2]);
		return res;
	}
	public static String getYMDString(long millSecond){
		ymdFormat.setTimeZone(TimeZone.getDefault());
		return ymdFormat.format(millSecond);
	}
	/**
	 * Inverse of getHMSValue: 3723 gives "01:02:03". Hours are not wrapped at 24, so 90000 gives
	 * "25:00:00".
	 */
	public static String getFormatSecond(long second) {
		StringBuilder buffer = new StringBuilder();
		long temp = second / 3600;
		buffer.append((temp < 10 ? "0" + temp : String.valueOf(temp)) + ":");
		temp = second % 3600 / 60;
		buffer.append((temp < 10 ? "0" + temp : String.valueOf(temp)) + ":");
		temp = second % 3600 % 60;
		buffer.append(temp < 10 ? "0" + temp : String.valueOf(temp));
		return buffer.toString();
	}
	/**
	 * 通过生日计算年龄
	 */
	public static int getAgeByBirth(Date birthday) {
		int age = 0;
		Calendar now = Calendar.getInstance();// 当前时间
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);

		if (now.before(birth)) {
			return age;
		}

		int yearNow = now.get(Calendar.YEAR);
		int monthNow = now.get(Calendar.MONTH);
		int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);

		int yearBirth = birth.get(Calendar.YEAR);
		int monthBirth = birth.get(Calendar.MONTH);
		int dayOfMonthBirth = birth.get(Calendar.DAY_OF_MONTH);

		age = yearNow - yearBirth;   //计算整岁数

		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) age--;//当前日期在生日之前，年龄减一
			}else{
				age--;//当前月份在生日之前，年龄减一

			}
		}
		return age;
	}
}
