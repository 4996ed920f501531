/*
 * Binds each Inform to a row with its infortype tag, title and picture. On tap it passes that same
 * Inform object, with its fields unchanged, to the detail switch.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ControllerManager;
import com.taldario.common.mode.Inform;

import java.util.List;

public class AdapterInform extends AdapterEnhancedBase<Inform> {

	public AdapterInform(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	public AdapterInform(Context context, int[] layoutResArrays,
			List<Inform> data) {
		super(context, layoutResArrays, data);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final Inform item) {
		super.convert(helper, item);
		helper.setText(R.id.tag, item.infortype).setText(R.id.title_tv,
				item.title).setImageFromUrl(R.id.imageView1, item.pic);
		helper.setClickListener(R.id.rootview, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ControllerManager.switchToActivityOrNewsDetail(mContext, item);
			}
		});
	}
}
