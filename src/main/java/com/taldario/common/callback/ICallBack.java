/*
 * Declares a no-argument page callback that implementers run when notified.
 */
package com.taldario.common.callback;

/*
 * 页面回调接口
 */
public interface ICallBack {

	public void OnCallBack();

}
