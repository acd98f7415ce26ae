/*
 * Checks the label produced from a string of Unix seconds at five ages: 10 s, just over 5 minutes,
 * just over 3 hours, yesterday's midnight and a fixed older date.
 */
package com.solrino.core.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {

	private static String ago(long seconds) {
		return String.valueOf(System.currentTimeMillis() / 1000 - seconds);
	}

	@Test
	public void serverSecondsBecomeTimeAgoText() {
		assertEquals("刚刚", DateUtil.getDescriptionTimeFromTimestamp2(ago(10)));
		// The ".25" suffix requires that a fractional seconds string is accepted.
		assertEquals("5分钟前", DateUtil.getDescriptionTimeFromTimestamp2(ago(5 * 60 + 1) + ".25"));
		assertEquals("3小时前", DateUtil.getDescriptionTimeFromTimestamp2(ago(3 * 3600 + 5)));

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Yesterday's midnight is more than a day old, yet it must count as yesterday rather than
		// as hours ago.
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);
		assertEquals("昨天", DateUtil.getDescriptionTimeFromTimestamp2(String.valueOf(yesterday.getTimeInMillis() / 1000)));

		Calendar noon = Calendar.getInstance();
		noon.set(2017, Calendar.JULY, 14, 12, 0, 0);
		// A day before yesterday falls back to a year-month-day string with zero-padded fields.
		assertEquals("2017-07-14", DateUtil.getDescriptionTimeFromTimestamp2(String.valueOf(noon.getTimeInMillis() / 1000)));
	}
}
