package com.velnezo.redhat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Time conversions for orders: pushed dates to epoch milliseconds, call lengths to minutes and
 * seconds.
 */
public class TimeUtil {

	/**
	 * Reads a date like "2016-05-20 14:30:00" (device time zone) and returns its epoch
	 * milliseconds as text. A date in another form throws IllegalArgumentException.
	 */
	public static String StringTOData(String time) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Seconds as "mm:ss", e.g. 75 gives "01:15"; a call of an hour or more counts on in minutes
	 * ("61:40").
	 */
	public static String secToTime(int time) {
		return String.format("%02d:%02d", time / 60, time % 60);
	}
}
