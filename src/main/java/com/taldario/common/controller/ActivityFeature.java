/*
 * Shows a content string from the intent inside FragmentFeature and uses an intent title as the
 * screen title. A missing or empty extra becomes an empty string.
 */
package com.taldario.common.controller;

import android.text.TextUtils;

import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentFeature;

/**
 * 百科和特色列表介绍
 *
 */
public class ActivityFeature extends ActivityListBase {
	/**显示的内容*/
	private String content;
	/**标题名称*/
	private String title;

	@Override
	protected FragmentBase getFragmentListBase() {
		
		
		if (!TextUtils.isEmpty(mThis.getIntent().getStringExtra("content"))) {
			content = mThis.getIntent().getStringExtra("content");
		} else {
			content = "";
		}
		if (!TextUtils.isEmpty(mThis.getIntent().getStringExtra("title"))) {
			title = mThis.getIntent().getStringExtra("title");
		} else {
			title = "";
		}
		return new FragmentFeature(content);
	}
	
	@Override
	protected void initView() {
		super.initView();
		// title is only filled in getFragmentListBase, which ActivityListBase.initView calls
		// during super.initView above, so this line must stay after that call.
		setTitle(title, -1, true, null);
	}
}
