/*
 * Converts between Calendar values, epoch seconds and text stamps in the yyyy-MM-dd and yyyy-MM-dd
 * HH:mm patterns, and describes the gap between two second counts in English relative time. A new
 * formatter is created on each call, so no SimpleDateFormat instance is shared between callers.
 * Formatting and parsing use the default time zone and locale.
 */
package com.lanratec;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static final String DATE_STAMP_FORMAT = "yyyy-MM-dd";
	public static final String DATE_TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * Units are counted in seconds. MONTH is a fixed 30 days (2,592,000 seconds), not a calendar
	 * month.
	 */
	private static int SECOND = 1;
	private static int MINUTE = 60 * SECOND;
	private static int HOUR = 60 * MINUTE;
	private static int DAY = 24 * HOUR;
	private static int MONTH = 30 * DAY;

	public static long calToSecs(Calendar adate) {
		// Integer division drops the milliseconds, so 1,500 ms becomes 1 second.
		return adate.getTimeInMillis() / 1000;
	}
	
	public static String calToDateStr(Calendar adate) {
		DateFormat f = new SimpleDateFormat(DATE_STAMP_FORMAT);
		String datestr = f.format(adate.getTime());
		return datestr;
	}
	
	public static Calendar dateStrToCal(String datestampstr) throws ParseException {
		DateFormat f = new SimpleDateFormat(DATE_STAMP_FORMAT);
		Date adate = f.parse(datestampstr);
		Calendar cal = Calendar.getInstance();
		cal.setTime(adate);
		return cal;
	}
	
	public static String calToDateTimeStr(Calendar adatetime) {
		return calToDateTimeStr(DATE_TIME_STAMP_FORMAT, adatetime);
	}
	
	public static String calToDateTimeStr(String format, Calendar adatetime) {
		DateFormat f = new SimpleDateFormat(format);
		String datestr = f.format(adatetime.getTime());
		return datestr;
	}
	
	public static Calendar dateTimeStrToCal(String datetimestampstr) throws ParseException {
		DateFormat f = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);
		Date adatetime = f.parse(datetimestampstr);
		Calendar cal = Calendar.getInstance();
		cal.setTime(adatetime);
		return cal;
	}
	
	public static Calendar secsToCal(long secs) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(secs * 1000);
		return cal;
	}
	public static String secsToDateTimeStr(String format, long secs) {
		return calToDateTimeStr(format, secsToCal(secs));
	}
	public static String secsToDateTimeStr(long secs) {
		return calToDateTimeStr(secsToCal(secs));
	}
	
	public static String relativeTime(long fromSecs, long toSecs) {
		// fromSecs is earlier than toSecs
		long deltaSecs = toSecs - fromSecs;
		
		String s;
		// Example: a 3,000-second gap (50 minutes) fails the 45-minute test but is under 90
		// minutes, giving "an hour ago". A gap of 7,200 seconds gives "2 hours ago".
		if (deltaSecs < 1 * MINUTE) {
			s = deltaSecs == 1 ? "one second ago" : deltaSecs + " seconds ago";
		} else if (deltaSecs < 2 * MINUTE) {
			s = "a minute ago";
		} else if (deltaSecs < 45 * MINUTE) {
			s = deltaSecs / MINUTE + " minutes ago";
		} else if (deltaSecs < 90 * MINUTE) {
			s = "an hour ago";
		} else if (deltaSecs < 24 * HOUR) {
			s = deltaSecs / HOUR + " hours ago";
		} else if (deltaSecs < 48 * HOUR) {
			s = "yesterday";
		} else if (deltaSecs < 30 * DAY) {
			s = deltaSecs / DAY + " days ago";
		} else if (deltaSecs < 12 * MONTH) {
			// A gap of 45 days gives 1, which prints "one month ago". A gap of 100 days gives "3
			// months ago".
			long months = deltaSecs / DAY / 30;
			s = months <= 1 ? "one month ago" : months + " months ago";
		} else {
			// This branch starts at 360 days but divides by 365. Gaps of 360 to 364 days give 0
			// years, which also prints "one year ago" through the <= 1 check.
			long years = deltaSecs / DAY / 365;
			s = years <= 1 ? "one year ago" : years + " years ago";
		}
		return s;
	}
}
