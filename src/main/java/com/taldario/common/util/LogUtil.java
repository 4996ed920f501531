/*
 * Sends debug log lines; a null message is logged as the text "null" rather than failing.
 */
package com.taldario.common.util;

import android.util.Log;

/*
 * 日志输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
