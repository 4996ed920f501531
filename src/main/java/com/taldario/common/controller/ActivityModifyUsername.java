/*
 * Lets the user enter a user name, check it against the server and return it to the calling
 * activity. The check button builds a URL from the user id and the encoded name and sends it
 * through DdUtil.getJson. The reply's info value picks the tip and the result icon and text.
 * tv_submit returns the typed name as the username extra with RESULT_OK whether or not a check
 * passed.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class ActivityModifyUsername extends ActivityBase implements
		View.OnClickListener {


	@ViewInject(R.id.back_image)
	ImageView back_image;
	@ViewInject(R.id.tv_submit)
	TextView tv_submit;
	@ViewInject(R.id.username_et)
	EditText username_et;
	@ViewInject(R.id.check_username_valid_btn)
	Button check_username_valid_btn;
	@ViewInject(R.id.check_result_tv)
	TextView check_result_tv;

	@Override
	protected void initView() {
		super.initView();
		initData();
		initListener();
		initData();
	}

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_modify_username_layout;
	}

	private void initData() {
		setTitle("账号信息", "确认", true, null);
	}

	private void initListener() {
		back_image.setOnClickListener(this);
		check_username_valid_btn.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * Dispatches on the ids of the three views registered in initListener. Submitting an empty
	 * name only shows a tip and keeps the screen open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			mThis.finish();
			break;
		case R.id.tv_submit:
			String name = username_et.getText().toString();
			if (TextUtils.isEmpty(name)) {
				DdUtil.showTip(mThis, "请输入用户名");
			} else {
				Intent intent = new Intent();
				intent.putExtra("username", name);
				setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		case R.id.check_username_valid_btn:
			checkNameIsValid();
			break;
		default:
			break;
		}
	}

	/**
	 * Set just before a request and cleared in both the finish and the error callbacks, so a check
	 * click during a request does nothing.
	 */
	boolean isChecking = false;

	private void checkNameIsValid() {
		if (isChecking == false) {
			String name = username_et.getText().toString();
			if (TextUtils.isEmpty(name)) {
				DdUtil.showTip(mThis, "请输入用户名");
				return;
			}
			// The URL is the checkusername resource plus the userid and the Uri-encoded name, so a
			// space or & in the name stays inside the username parameter.
			String url = DdUtil.getUrl(mThis, R.string.checkusername);
			url += "?userid=" + DdUtil.getUserId(mThis);
			url += "&username=" + Uri.encode(name);
			isChecking = true;
			DdUtil.getJson(mThis, url, DdUtil.LoadingType.PAGELOADING, new OnCallBack() {
				@Override
				public void onGet(int progress) {
				}

				@Override
				public void onGetFinish(String url, JSONObject json,
						AjaxStatus status) {
					// info is compared as text. 1 means the name is free and 0 means it is taken.
					// For -1 or any other value the default failure tip stays and check_result_tv
					// is left unchanged.
					String info = DdUtil.getStr(DdUtil.getInfoMap(json).get("info"));
					String tipString = "验证失败";
					if ("1".equals(info)) {
						tipString = "该用户名可以使用";
						setNameCheckResult(true);
					} else if ("0".equals(info)) {
						tipString = "已有相同用户名";
						setNameCheckResult(false);
					} else if ("-1".equals(info)) {
						tipString = "验证失败";
					}
					DdUtil.showTip(mThis, tipString);
					isChecking = false;
				}

				@Override
				public void onGetBinError(String error) {
					isChecking = false;
				}
			});
		}

	}

	private void setNameCheckResult(boolean bSuccess) {
		if (bSuccess) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.check_suc_ic);
			// setCompoundDrawables draws only within the bounds already set on the drawable, so
			// the bounds are set to the icon's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			check_result_tv.setCompoundDrawables(drawable, null, null, null);
			check_result_tv.setText("祝贺您，该用户名可以使用!");
		} else {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.check_fal_ic);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			check_result_tv.setCompoundDrawables(drawable, null, null, null);
			check_result_tv.setText("该用户名已被占用，请重新输入");
		}
	}
}
