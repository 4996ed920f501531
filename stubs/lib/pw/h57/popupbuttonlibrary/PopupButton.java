// Stand-in for PopupButton library (PopupButton), written for this project's callers.
package pw.h57.popupbuttonlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * A button that toggles a drop-down popup below itself. The popup is as wide as the screen and
 * {@code heightFactor} times the screen height.
 */
public class PopupButton extends Button {
	private View popupView;
	private PopupWindow popupWindow;
	private float heightFactor = 0.5f;

	public PopupButton(Context context) {
		super(context);
	}

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeightFactor(float heightFactor) {
		this.heightFactor = heightFactor;
		if (popupWindow != null) {
			popupWindow.setHeight(popupHeight());
		}
	}

	public void setPopupView(View view) {
		hidePopup();
		popupView = view;
		popupWindow = null;
	}

	@Override
	public boolean performClick() {
		if (popupWindow != null && popupWindow.isShowing()) {
			hidePopup();
		} else {
			showPopup();
		}
		return super.performClick();
	}

	/** Shows the popup view under this button; does nothing without a popup view. */
	private void showPopup() {
		if (popupView == null) {
			return;
		}
		if (popupWindow == null) {
			if (popupView.getParent() instanceof ViewGroup) {
				((ViewGroup) popupView.getParent()).removeView(popupView);
			}
			popupWindow = new PopupWindow(popupView, screenMetrics().widthPixels, popupHeight(), true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
		} else {
			popupWindow.setWidth(screenMetrics().widthPixels);
			popupWindow.setHeight(popupHeight());
		}
		if (!popupWindow.isShowing() && getWindowToken() != null) {
			popupWindow.showAsDropDown(this);
		}
	}

	public void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private int popupHeight() {
		return Math.max(1, Math.round(screenMetrics().heightPixels * heightFactor));
	}

	private DisplayMetrics screenMetrics() {
		return getResources().getDisplayMetrics();
	}
}
