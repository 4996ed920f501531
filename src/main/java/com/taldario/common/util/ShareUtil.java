/*
 * Opens the system chooser with plain text, adding the url after a space unless the text already
 * holds it; trim sends only the url when text is null.
 */
package com.taldario.common.util;

import android.app.Activity;
import android.content.Intent;

/*
 * 分享
 */
public class ShareUtil {

	// 第三方分享 SDK 是外部服务，这里不再集成，改用系统分享面板
	public static void share(String url, Activity activity, String text) {
		String content = text == null ? "" : text;
		if (url != null && !content.contains(url)) {
			content = (content + " " + url).trim();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
