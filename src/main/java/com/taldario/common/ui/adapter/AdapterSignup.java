/*
 * Binds each Signup to a plain row of title, creation date and state text, with no click handling.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;

import com.taldario.common.R;
import com.taldario.common.mode.Signup;

public class AdapterSignup extends AdapterEnhancedBase<Signup> {

	public AdapterSignup(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final Signup item) {
		super.convert(helper, item);
		helper.setText(R.id.title_tv, item.title)
				.setText(R.id.date_tv, item.createtime)
				.setText(R.id.state_tv, item.state);
	}

}
