/*
 * Shows the user agreement screen by inflating its layout and setting a header titled 用户协议 with
 * back enabled.
 */
package com.taldario.garden;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityBase;

/**
 * 用户协议界面
 */
public class UserAgreementActivity extends ActivityBase {

	@Override
	protected int getInflaterLayout() {
		return R.layout.usergreement_layout;
	}
	@Override
	protected void initView() {
		super.initView();
		setTitle("用户协议", "", true, null);
	}
}
