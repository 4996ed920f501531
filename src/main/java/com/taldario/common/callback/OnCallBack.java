/*
 * Receives request outcomes: finish with URL, JSON and status, an error, or progress size.
 */
package com.taldario.common.callback;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/*
 * 接口请求回调
 */
public interface OnCallBack {
	 void onGetFinish(String url, JSONObject json, AjaxStatus status);
	 
	 public void onGetBinError(String url);

	public void onGet(int currentSize);
}
