/*
 * Contract for pages that load data, build views and reload themselves.
 */
package com.taldario.common.callback;

import android.view.View;

public interface ILoadPage {

	public void accessData();

	public void initView(View parent);
	
	public int getInflateLayout();
	
	public void reloadPage();
}
