// Stand-in for UMeng social SDK (WXCallbackActivity), written for this project's callers.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain activity base for the share-callback entry; the share service itself is not rebuilt.
 * It takes the intent and closes, so the user returns to where they were.
 */
public class WXCallbackActivity extends Activity {
	public WXCallbackActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
