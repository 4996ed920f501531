/*
 * Binds each Good to a row showing its name, title, picture from a URL, and price after a currency
 * sign and a space; for example, 12.5 shows as ￥ 12.5.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;

import com.taldario.common.R;
import com.taldario.common.mode.Good;

import java.util.List;

public class AdapterGardenGoods extends AdapterEnhancedBase<Good>{
	public AdapterGardenGoods(Context context, int[] layoutResArrays,
			List<Good> data) {
		super(context, layoutResArrays, data);
	}

	@Override
	protected void convert(ViewHolderHelper helper, Good good) {
		super.convert(helper, good);
		helper.setText(R.id.tv_goodsname, good.goodsname)
		.setText(R.id.tv_goodstitle, good.goodstitle)
		.setText(R.id.tv_goodsprice, "￥ "+good.goodsprice)
		.setImageFromUrl(R.id.img_good, good.goodspic);
	}
}
