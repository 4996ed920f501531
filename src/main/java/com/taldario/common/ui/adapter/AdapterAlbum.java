/*
 * Binds each Pic to a row whose single image view is loaded from the Pic's picurl through the base
 * view holder helper.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;

import com.taldario.common.R;
import com.taldario.common.mode.Pic;

import java.util.List;

public class AdapterAlbum extends AdapterEnhancedBase<Pic> {

	public AdapterAlbum(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	public AdapterAlbum(Context context, int[] layoutResArrays,
			List<Pic> data) {
		super(context, layoutResArrays, data);
	}

	@Override
	protected void convert(ViewHolderHelper helper, Pic item) {
		super.convert(helper, item);
		helper.setImageFromUrl(R.id.imageview, item.picurl);
	}

}
