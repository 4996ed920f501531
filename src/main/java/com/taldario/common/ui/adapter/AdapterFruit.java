/*
 * Binds each Good to a row showing its name, title, price with a currency sign directly in front,
 * and a picture from a URL.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.mode.Good;
import com.taldario.common.util.DdUtil;

/**
 * 水果商品的Adapter
 *
 */
public class AdapterFruit extends AdapterEnhancedBase<Good> {

	public AdapterFruit(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}


	@Override
	protected void convert(ViewHolderHelper helper, final Good good) {
		super.convert(helper, good);
		helper.setText(R.id.tv_goodsname, good.goodsname)
				.setText(R.id.tv_discribe, good.goodstitle)
				.setText(R.id.tv_goodsprice, "￥"+good.goodsprice)
				.setImageFromUrl(R.id.img_good, good.goodspic);
		helper.setClickListener(R.id.rootview, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The target does not depend on the tapped Good, so every row opens the same fixed
				// web address.
				DdUtil.toWeb(mContext,"baidu","http://www.baidu.com/");
			}
		});
	}

}
