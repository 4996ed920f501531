/*
 * Picks the detail panel for a point of interest from the first two digits of its typecode. It
 * then hands the context, the target container and the detail to that panel type's builder, which
 * inflates the panel and appends it.
 */
package com.gc.materialdesign.widgets.include;

import android.content.Context;
import android.view.ViewGroup;

import com.taldario.common.mode.PoiDetail;

public class AddIncludeView {

	/**
	 * 根据Typecode判断采用哪个界面
	 * 
	 * @param poiDetail
	 */
	public static void addIncludeView(Context con, ViewGroup rootview, PoiDetail poiDetail) {
		// Only the first two characters are parsed, so "0301" gives 3 and selects the old-trees
		// panel. A typecode shorter than two characters, or one whose first two characters are not
		// digits, throws here. A code outside 1 to 11 matches no case, so nothing is added.
		int typecode = Integer.parseInt(poiDetail.typecode.substring(0, 2));
		switch (typecode) {
			case 2:

				AddIncludeViewGarden.getInstance().AddIncludeView(con, rootview, poiDetail);
				break;

			case 3:
				AddIncludeViewOldTrees.getInstance().AddIncludeView(con, rootview, poiDetail);
				break;
			case 5:
				AddIncludeViewCarWashShop.getInstance().AddIncludeView(con, rootview, poiDetail);
				break;
			case 6:
				AddIncludeViewToilet.getInstance().AddIncludeView(con, rootview, poiDetail);
				break;
	
			case 1:
				AddIncludeViewPark.getInstance().AddIncludeView(con, rootview, poiDetail);
				break;
			case 4:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				AddIncludeViewOther.getInstance().AddIncludeView(con, rootview, poiDetail);
				break;
		}
	}
}
