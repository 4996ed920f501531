/*
 * A list screen titled "我的报名" that hosts FragmentSignup in the normal layout, with a back button.
 */
package com.taldario.common.controller;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentSignup;

public class ActivitySignup extends ActivityListBase {

	
	@Override
	protected FragmentBase getFragmentListBase() {
		return new FragmentSignup();
	}
	
	@Override
	protected void initView() {
		super.initView();
		setTitle("我的报名", -1, true, null);
	}

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_normal_layout;
	}
	
}
