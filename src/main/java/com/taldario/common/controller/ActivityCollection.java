/*
 * Shows the user's collection: initView puts a new FragmentCollection into content_view and titles
 * the screen. reloadPage and accessData are empty, so all loading is left to the fragment.
 */
package com.taldario.common.controller;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentCollection;

/**
 * 我的收藏Activity
 *
 */
public class ActivityCollection extends FragmentActivityBase {

	private FragmentCollection mFragmentNormal;
	
	@Override
	public int getInflateLayout() {
		return R.layout.activity_collection_layout;
	}
	
	@Override
	public void initView(View view) {
		super.initView(view);
		mFragmentNormal = new FragmentCollection();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_view, mFragmentNormal);
		ft.commit();
		setTitle("我的收藏", null, true, null);
	}

	@Override
	public void reloadPage() {
	}
	
	@Override
	public void accessData() {
	}
}
