/*
 * Supplies FragmentIntro to ActivityListBase for its container and titles the screen as an
 * introduction.
 */
package com.taldario.common.controller;

import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentIntro;

public class ActivityIntro extends ActivityListBase {

	@Override
	protected FragmentBase getFragmentListBase() {
		return new FragmentIntro();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("简介", -1, true, null);
	}
}
