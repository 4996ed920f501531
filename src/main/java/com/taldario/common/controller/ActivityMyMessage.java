/*
 * Keeps the fragment it creates so that the clear action can read its message ids and reload it.
 * Pressing the title button asks for confirmation first. On confirm it requests emptymessage with
 * those ids and the user string. It then shows a tip, and reloads the fragment only when DdUtil
 * reports success.
 */
package com.taldario.common.controller;

import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.ICallBack;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentMyMessage;
import com.taldario.common.util.DdUtil;

import org.json.JSONObject;

/**
 * A message list backed by FragmentMyMessage; the title's right button clears the messages listed.
 */
public class ActivityMyMessage extends ActivityListBase{
	/**
	 * Assigned in getFragmentListBase and dereferenced by the clear handler.
	 */
	private FragmentMyMessage mMessageFragment;

	@Override
	protected FragmentBase getFragmentListBase() {
		mMessageFragment = new FragmentMyMessage();
		return mMessageFragment;
	}

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_normal_layout;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("我的消息", "清空", true, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DdUtil.showDialog(mThis, "确认清空所有消息吗?", "取消", "确认", new ICallBack() {
					@Override
					public void OnCallBack() {
						String url = DdUtil.getUrl(mThis, R.string.emptymessage);
						// The ids are read from the fragment when the user confirms, not when the
						// dialog opens.
						url += "?messids=" + mMessageFragment.getMessageIds();
						url += DdUtil.getAppendUserString(mThis);
						DdUtil.getJson(mThis, url, DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
							@Override
							public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
								// A reply that is not a success shows the failure tip and keeps
								// the list.
								if (!DdUtil.isRequestSuccess(json)) {
									DdUtil.showTip(mThis, "消息清空失败!");
									return;
								}
								DdUtil.showTip(mThis, "消息清空成功!");
								mMessageFragment.reloadAfterClear();
							}

							@Override
							public void onGetBinError(String msg) {
								// A transport error shows the same failure tip and leaves the list
								// as it is.
								DdUtil.showTip(mThis, "消息清空失败!");
							}

							@Override
							public void onGet(int progress) {
							}
						});
					}
				});
			}
		});
	}
}
