/*
 * Inflates fragment_comment_layout and nothing more, since its view setup, data loading and reload
 * hooks are all empty.
 */
package com.taldario.common.controller.fragment;

import android.view.View;

import com.taldario.common.R;

public class FragmentComment extends FragmentBase {

	@Override
	public void initView(View view) {

	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_comment_layout;
	}

	@Override
	public void accessData() {

	}

	@Override
	public void reloadPage() {

	}

}
