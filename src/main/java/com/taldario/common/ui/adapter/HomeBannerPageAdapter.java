/*
 * Pages through a list of prepared views: each page is the view at its index, added to the
 * container when created and removed when destroyed.
 */
package com.taldario.common.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomeBannerPageAdapter extends PagerAdapter {

	// 首页广告view 列表
	private ArrayList<View> mHomeBannerViewList;

	public ArrayList<View> getmHomeBannerViewList() {
		return this.mHomeBannerViewList;
	}

	public void setmHomeBannerViewList(ArrayList<View> mHomeBannerViewList) {
		this.mHomeBannerViewList = mHomeBannerViewList;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A position past the end of the current list, for example after a shorter list was set,
		// is skipped, and that view stays attached.
		if (position < mHomeBannerViewList.size()) {
			container.removeView(mHomeBannerViewList.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mHomeBannerViewList.get(position));
		return mHomeBannerViewList.get(position);
	}

	@Override
	public int getCount() {
		// The list must be set before the pager asks for the count, since it is read directly
		// here.
		return mHomeBannerViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
