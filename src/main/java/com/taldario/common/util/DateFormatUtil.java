/*
 * Formats a date with a new SimpleDateFormat on each call, using the default locale, and returns
 * an empty string for a null date.
 */
package com.taldario.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * 日期格式化
 */
public class DateFormatUtil {

	/** 按 pattern（如 yyyy-MM-dd HH:mm:ss）格式化日期 */
	public static String formatString(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
