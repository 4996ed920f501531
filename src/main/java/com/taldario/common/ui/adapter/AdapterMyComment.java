/*
 * Binds each of the user's own comments to a row with the type name, the item name, the comment
 * text, the date and the score as a rating bar.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ControllerManager;
import com.taldario.common.enu.DetailType;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.MyComment;

public class AdapterMyComment extends AdapterEnhancedBase<MyComment> {

	public AdapterMyComment(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final MyComment item) {
		super.convert(helper, item);

		helper.setText(R.id.type_tv, item.typename)
				.setText(R.id.type_company_tv, item.name)
				.setText(R.id.content_tv, item.comment)
				.setText(R.id.date_tv, item.createtime)
				.setRatingBar(R.id.score_ratingbar, item.score);

		// Only the type-and-name area is clickable, not the whole row. It opens the PARK detail
		// with both poiid and typecode set on the Cell.
		helper.setClickListener(R.id.rootview_type_company,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Cell cell = new Cell();
						cell.setId(item.poiid);
						cell.setTypecode(item.typecode);
						ControllerManager.switchToDetail(mContext,
								DetailType.PARK, cell);
					}
				});
	}

}
