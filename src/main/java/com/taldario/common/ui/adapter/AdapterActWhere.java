/*
 * Binds each Poi to a row showing its name and type. Tapping a row hands that Poi back to the
 * screen that opened the picker and closes it.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityActApply;
import com.taldario.common.controller.ActivityActApplySelectWhere;
import com.taldario.common.mode.Poi;

import java.util.List;

public class AdapterActWhere extends AdapterEnhancedBase<Poi> {

	public AdapterActWhere(Context context, int[] layoutResArrays,
			List<Poi> data) {
		super(context, layoutResArrays, data);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final Poi item) {
		super.convert(helper, item);
		helper.setText(R.id.tv_where, item.name);
		helper.setText(R.id.tv_type, item.typename);
		helper.setClickListener(R.id.rootview, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityActApply.class);
				// The context is cast to ActivityActApplySelectWhere, so this adapter only works
				// when built with that activity. The result code is 1, and the Poi goes under the
				// key resultpoi.
				intent.putExtra("resultpoi", item);
				((ActivityActApplySelectWhere) mContext).setResult(1, intent);
				((ActivityActApplySelectWhere) mContext).finish();
			}
		});
	}

}
