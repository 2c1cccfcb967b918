/*
 * Formats a date for display: only hour and minute when it falls on the current day, otherwise the
 * full date with hour and minute.
 */
package com.ct108.tcysdk.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	// 今天只显示时间，否则显示日期和时间
	public static String getTimestampString(Date date) {
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		// Compares calendar days by formatting both dates as yyyyMMdd, so 23:59 yesterday and
		// 00:01 today count as different days.
		boolean istoday = today.equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date));
		return new SimpleDateFormat(istoday ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
