// Stand-in for UMeng social SDK (WXCallbackActivity), written for this project's callers.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Plain activity base for the share-callback entry; the share service itself is not rebuilt. */
public class WXCallbackActivity extends Activity {
	public WXCallbackActivity() {
		super();
	}
}
