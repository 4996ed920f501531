/*
 * Shows a dialog built from the page alert layout, with the given tip text placed in its text
 * view.
 */
package com.taldario.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taldario.common.R;

public class PageLoadingDialog extends Dialog {
	TextView tipTextView;

	public PageLoadingDialog(Context context, String tipString) {
		super(context);
		setContentView(R.layout.page_alert_layout);
		tipTextView = (TextView) findViewById(R.id.tip_textview);
		tipTextView.setText(tipString);
	}
}
