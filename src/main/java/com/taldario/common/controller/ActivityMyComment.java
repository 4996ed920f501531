/*
 * Hosts a FragmentMyComment in the shared normal layout. It hands the fragment to ActivityListBase
 * through getFragmentListBase and sets the title with the back button shown.
 */
package com.taldario.common.controller;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentMyComment;

public class ActivityMyComment extends ActivityListBase {
	
	@Override
	protected FragmentBase getFragmentListBase() {
		return new FragmentMyComment();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("我的点评", -1, true, null);
	}

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_normal_layout;
	}
}
