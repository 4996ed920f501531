// Stand-in for MaterialDesignLibrary (widgets.Dialog), written for this project's callers.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple dialog built in code: title, message and a right-aligned row holding an optional cancel
 * button and the accept button. Accept runs its listener, then dismisses.
 */
public class Dialog extends android.app.Dialog {
	private final LinearLayout root;
	private final TextView titleView;
	private final TextView messageView;
	private final LinearLayout buttonRow;
	private final Button buttonAccept;
	private Button buttonCancel;
	private View.OnClickListener onAcceptButtonClickListener;

	public Dialog(Context context, String title, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int pad = dp(24);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, dp(8));
		root.setMinimumWidth(dp(280));

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(Color.BLACK);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		root.addView(titleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		messageLp.topMargin = dp(16);
		root.addView(messageView, messageLp);

		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLp.topMargin = dp(16);
		root.addView(buttonRow, rowLp);

		buttonAccept = newFlatButton(context, "确定");
		buttonAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAcceptButtonClickListener != null) {
					onAcceptButtonClickListener.onClick(v);
				}
				// Dismissal here is immediate, with no animation; the library's dialog plays a
				// hide animation before it closes.
				dismiss();
			}
		});
		buttonRow.addView(buttonAccept);

		setContentView(root);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		this.onAcceptButtonClickListener = listener;
	}

	/** Adds (once) a cancel button left of accept that dismisses the dialog. */
	public void addCancelButton(String text) {
		if (buttonCancel == null) {
			buttonCancel = newFlatButton(getContext(), text);
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			buttonRow.addView(buttonCancel, 0);
		} else {
			buttonCancel.setText(text);
		}
	}

	/**
	 * This stub returns a plain android.widget.Button, while the library's getButtonAccept returns
	 * its own ButtonFlat. Callers that rely on ButtonFlat methods will not compile against this
	 * stub.
	 */
	public Button getButtonAccept() {
		return buttonAccept;
	}

	private Button newFlatButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
		button.setAllCaps(false);
		return button;
	}

	private int dp(float value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics()));
	}
}
