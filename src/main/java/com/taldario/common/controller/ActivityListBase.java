/*
 * Base for screens that show a single fragment: initView uses the default list layout and fills
 * container_view with the fragment the subclass returns.
 */
package com.taldario.common.controller;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentBase;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主要用于列表的显示的切换显示具体内容界面
 * 
 */
public abstract class ActivityListBase extends ActivityBase {
	@ViewInject(R.id.container_view)
	View container_view;

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_list_default_layout;
	}

	@Override
	protected void initView() {
		super.initView();
		FragmentBase fragmentListBase = getFragmentListBase();
		// A null fragment from the subclass leaves the container empty instead of failing.
		if (fragmentListBase != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.container_view, fragmentListBase);
			transaction.commit();
		}

	}

	/**
	 * Called once from initView after super.initView, so a subclass may set fields here that its
	 * own initView reads afterwards.
	 */
	protected abstract FragmentBase getFragmentListBase();
}
