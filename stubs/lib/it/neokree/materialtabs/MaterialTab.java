// Stand-in for MaterialTabs (MaterialTab), written for this project's callers.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tab of a {@link MaterialTabHost}: a centred TextView. When selected its text is bold and an
 * underline in the accent colour is drawn along its bottom edge.
 */
public class MaterialTab {
	private final TextView view;
	private MaterialTabHost host;
	private MaterialTabListener listener;
	private int position = -1;
	private boolean selected;
	/**
	 * The accent colour is fixed in this stub. The library's tab has a public setAccentColor that
	 * changes it.
	 */
	private final int accentColor = Color.rgb(0x00, 0x96, 0x88);

	/**
	 * This constructor is package-private and takes no icon flag. The library's public
	 * MaterialTab(Context, boolean) can build icon tabs, which this stub cannot.
	 */
	MaterialTab(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host != null) {
					host.onTabTapped(MaterialTab.this);
				}
			}
		});
		applySelection();
	}

	public MaterialTab setText(CharSequence text) {
		view.setText(text);
		return this;
	}

	public MaterialTab setTabListener(MaterialTabListener listener) {
		this.listener = listener;
		return this;
	}

	MaterialTabListener getTabListener() {
		return listener;
	}

	public int getPosition() {
		return position;
	}

	View getView() {
		return view;
	}

	void attach(MaterialTabHost host, int position) {
		this.host = host;
		this.position = position;
	}

	void setTextColor(int color) {
		view.setTextColor(color);
	}

	void setSelected(boolean selected) {
		this.selected = selected;
		applySelection();
	}

	private void applySelection() {
		view.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
		if (selected) {
			int line = Math.max(1,
					Math.round(3 * view.getResources().getDisplayMetrics().density));
			view.setBackground(new UnderlineDrawable(accentColor, line));
		} else {
			view.setBackground(null);
		}
	}

	/** Draws a filled strip of the given height along the bottom of its bounds. */
	private static class UnderlineDrawable extends Drawable {
		private final android.graphics.Paint paint = new android.graphics.Paint();
		private final int height;

		UnderlineDrawable(int color, int height) {
			paint.setColor(color);
			this.height = height;
		}

		@Override
		public void draw(android.graphics.Canvas canvas) {
			android.graphics.Rect b = getBounds();
			canvas.drawRect(b.left, b.bottom - height, b.right, b.bottom, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(android.graphics.ColorFilter filter) {
			paint.setColorFilter(filter);
		}

		@Override
		public int getOpacity() {
			return android.graphics.PixelFormat.TRANSLUCENT;
		}
	}
}
