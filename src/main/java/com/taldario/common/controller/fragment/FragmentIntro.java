/*
 * Shows the fixed intro layout only. View setup, data access and page reload all do nothing.
 */
package com.taldario.common.controller.fragment;

import android.view.View;

import com.taldario.common.R;

public class FragmentIntro extends FragmentBase{

	@Override
	public void initView(View view) {
		
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_intro_layout;
	}

	@Override
	public void accessData() {
		
	}

	@Override
	public void reloadPage() {
		
	}
}
