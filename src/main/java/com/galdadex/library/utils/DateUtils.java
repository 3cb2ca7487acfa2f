/*
 * Formats an int of epoch seconds as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package com.galdadex.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String getDateString(int time) {
		Date date = new Date(time * 1000L);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fmt.format(date);
	}
}
