/*
 * Static helpers that parse date strings into Date or Calendar and format them back. Methods using
 * the three shared SimpleDateFormat fields are synchronized, because one formatter instance is
 * shared across callers. getCalendar builds on getDate, and the parse helpers signal failure by
 * returning null, the current time or an empty string rather than throwing.
 */
package com.samsung.music.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	static public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	static public SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	static public SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd");


	/**
	 * Tries "yyyy-MM-dd HH:mm", then "yyyy-MM-dd", then "yyyy.MM.dd", and returns the first
	 * success or null if none match. A dotted date fails the first two patterns and is read by the
	 * third.
	 */
	synchronized static public Date getDate(String dateStr) {
		Date date = null;


		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			try{
				date = sdf2.parse(dateStr);
			}catch(ParseException ee){
				try{
					date = sdf3.parse(dateStr);
				}catch(ParseException eee){

				}

			}
		}

		return date;
	}

	/**
	 * Formats epoch milliseconds in the default time zone as yyyy.MM.dd.
	 */
	synchronized static public String getDate(long d){
		Calendar calendar =  Calendar.getInstance();  
		calendar.setTimeInMillis(d);  

		return sdf3.format(calendar.getTime());
	}

	/**
	 * Returns null both for a null string and for one getDate cannot parse.
	 */
	synchronized static public Calendar getCalendar(String dateStr) {
		Calendar mCal;
		if (dateStr == null) {
			mCal = null;
		} else {
			mCal = Calendar.getInstance();
			Date date = getDate(dateStr);
			if (date == null) {
				mCal = null;
			} else {
				mCal.setTime(date);
			}
		}
		return mCal;
	}

	/**
	 * On a parse failure the calendar is returned unchanged, holding the current time rather than
	 * null.
	 */
	synchronized static public Calendar getCalendarFromString(String calendarText, String strFormat) {
		Calendar cal = Calendar.getInstance();
		Date date;
		SimpleDateFormat format = new SimpleDateFormat(strFormat);

		try {
			date = format.parse(calendarText);
			cal.setTime(date);
		} catch (ParseException e) {
		}
		return cal;
	}

	synchronized static public Date getDateFromString(String calendarText, String strFormat) {
		Date date;
		SimpleDateFormat format = new SimpleDateFormat(strFormat);

		try {
			date = format.parse(calendarText);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}
	
	/**
	 * Both overloads format with "yyyy-MM-dd HH:mm", so seconds are dropped.
	 */
	synchronized static public String getDateStr(Calendar cal) {
		String dateStr = sdf.format(cal.getTime());
		return dateStr;
	}

	synchronized static public String getDateStr(Date date) {
		String dateStr = sdf.format(date.getTime());
		return dateStr;
	}
	
	/**
	 * Builds a new formatter on each call, so it needs no synchronization.
	 */
	public static String getCalendarToString(Calendar c,String format) {
		Date day = c.getTime();
		DateFormat df = new SimpleDateFormat(format);
		return df.format(day);
	}

	public static String getCalendarToString(Date day,String format) {
		DateFormat df = new SimpleDateFormat(format);
		return df.format(day);
	} 

	/**
	 * Reparses with orgFormat and reformats with afterFormat, returning "" if parsing fails.
	 */
	synchronized static public String getDateStringFormatChange(String s_date, String orgFormat, String afterFormat) {
		Date date;
		SimpleDateFormat sdf_format = new SimpleDateFormat(afterFormat);
		String return_date = "";

		try {
			date = new SimpleDateFormat(orgFormat).parse(s_date);
			return_date = sdf_format.format(date);
		} catch (ParseException e) {
		}
		return return_date;
	}

	/**
	 * Copies fields down to seconds only; the target keeps its own milliseconds and time zone.
	 */
	public static void copyCalendar(Calendar original, Calendar target) {
		target.set(Calendar.YEAR, original.get(Calendar.YEAR));
		target.set(Calendar.MONTH, original.get(Calendar.MONTH));
		target.set(Calendar.DAY_OF_MONTH, original.get(Calendar.DAY_OF_MONTH));
		target.set(Calendar.HOUR_OF_DAY, original.get(Calendar.HOUR_OF_DAY));
		target.set(Calendar.MINUTE, original.get(Calendar.MINUTE));
		target.set(Calendar.SECOND, original.get(Calendar.SECOND));
	}

	/**
	 * Takes the date from original but sets the target to midnight; milliseconds are left as they
	 * were.
	 */
	public static void copyInitCalendar(Calendar original, Calendar target) {
		target.set(Calendar.YEAR, original.get(Calendar.YEAR));
		target.set(Calendar.MONTH, original.get(Calendar.MONTH));
		target.set(Calendar.DAY_OF_MONTH, original.get(Calendar.DAY_OF_MONTH));
		target.set(Calendar.HOUR_OF_DAY, 0);
		target.set(Calendar.MINUTE, 0);
		target.set(Calendar.SECOND, 0);
	}

	public static void initCalendar(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
	}

	/**
	 * Only ten-character strings in yyyy-MM-dd form are converted; anything else, or a parse
	 * error, returns null. Korea gets yyyy/MM/dd and every other country gets a weekday, month
	 * name, day and year in the device locale.
	 */
	public static String countryFormatChangeDate(Context ctx, String str_date) {
		String customized_date = null;
		try {
			Locale clsLocale = ctx.getResources().getConfiguration().locale;
			String country = clsLocale.getCountry();
			String langguage = clsLocale.getLanguage();

			if(str_date!= null && str_date.length() == 10){
				Locale currentLocale = new Locale(langguage, country);
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(str_date);
				if(country.equals("KR")){
					SimpleDateFormat fdf = new SimpleDateFormat("yyyy/MM/dd", currentLocale);
					customized_date = fdf.format(date);
				}else{
					SimpleDateFormat fdf = new SimpleDateFormat("EEE, MMM dd yyyy", currentLocale);
					customized_date = fdf.format(date);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customized_date;
	}

	public static String getCurrentDate() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1. The parts are not zero-padded, so month 3
		// and day 5 give "-3-5".
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return String.format("%d-%d-%d", year, month, day);
	}
}
