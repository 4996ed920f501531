// Stand-in for MaterialDesignLibrary (Utils), written for this project's callers.
package com.gc.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {
	private Utils() {
	}

	/** Converts density-independent pixels to pixels, rounded to the nearest int. */
	public static int dpToPx(float dp, Resources resources) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				resources.getDisplayMetrics());
		return Math.round(px);
	}
}
