/*
 * Binds each MyMessage to a row showing its title, content and creation time. It does not call
 * super.convert and sets no click listener.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;

import com.taldario.common.R;
import com.taldario.common.mode.MyMessage;

public class AdapterMyMessage extends AdapterEnhancedBase<MyMessage> {

	public AdapterMyMessage(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final MyMessage item) {
		helper.setText(R.id.type_tv, item.title)
				.setText(R.id.content_tv, item.content)
				.setText(R.id.date_tv, item.createtime);
	}

}
