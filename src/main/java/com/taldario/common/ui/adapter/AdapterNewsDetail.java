/*
 * Binds each Poi to a row with its type name as the title, its name as the description and a
 * picture. Tapping a row opens the PARK detail.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ControllerManager;
import com.taldario.common.enu.DetailType;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.Poi;

import java.util.List;

public class AdapterNewsDetail extends AdapterEnhancedBase<Poi> {

	public AdapterNewsDetail(Context context, int[] layoutResArrays,
			List<Poi> data) {
		super(context, layoutResArrays, data);
	}

	public AdapterNewsDetail(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final Poi item) {
		super.convert(helper, item);
		helper.setText(R.id.tv_title, item.typename)
				.setText(R.id.tv_discribe, item.name)
				.setImageFromUrl(R.id.img_item, item.pic);
		helper.setClickListener(R.id.rootview, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Cell cell = new Cell();
				// Only the id is set on the Cell, with no typecode, unlike the comment list, which
				// sets both.
				cell.setId(item.getId());
				ControllerManager.switchToDetail(mContext,DetailType.PARK,cell);
			}
		});
	}

}
