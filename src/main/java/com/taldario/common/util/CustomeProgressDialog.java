/*
 * ProgressDialog subclass that adds only a context-only constructor.
 */
package com.taldario.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/*
 * 上传等耗时操作的进度框
 */
public class CustomeProgressDialog extends ProgressDialog {

	public CustomeProgressDialog(Context context) {
		super(context);
	}
}
