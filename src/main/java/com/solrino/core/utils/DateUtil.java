/*
 * Turns a server timestamp in seconds into a relative Chinese label, falling back to a date.
 */
package com.solrino.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示。
 */
public class DateUtil {

	/**
	 * 服务器的时间戳（秒，十进制字符串）转成“刚刚 / N分钟前 / N小时前 / 昨天 / yyyy-MM-dd”。不是数字时原样返回。
	 */
	public static String getDescriptionTimeFromTimestamp2(String timestamp) {
		long time;
		try {
			// Parsed as a double, so "1400000000.5" also works. Null or non-numeric input is
			// returned unchanged.
			time = (long) (Double.parseDouble(timestamp.trim()) * 1000);
		} catch (NumberFormatException | NullPointerException e) {
			return timestamp;
		}
		long diff = System.currentTimeMillis() - time;
		// Thresholds are checked from smallest up. A diff of 3,700,000 ms gives 3,700,000 /
		// 3,600,000 = 1, so "1小时前". A time in the future gives a negative diff and "刚刚".
		if (diff < 60 * 1000L)
			return "刚刚";
		if (diff < 60 * 60 * 1000L)
			return diff / (60 * 1000L) + "分钟前";
		if (diff < 24 * 60 * 60 * 1000L)
			return diff / (60 * 60 * 1000L) + "小时前";
		// Reached only when the time is at least 24 hours old. It still counts as "昨天" only if it
		// falls on the previous calendar day, and comparing year as well keeps Dec 31 correct when
		// today is Jan 1.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
			return "昨天";
		// Any older time shows as a date in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
