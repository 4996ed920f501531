/*
 * Shows three favourite lists in a swipeable pager, with three text tabs above it that act as page
 * switchers. A tap on a tab scrolls the pager to that tab's index. Every page change, whether from
 * a swipe or a tap, reaches onPageSelected, which recolours the tabs so only the current one is
 * highlighted. initView dereferences the injected views, so it must run after they are bound. Each
 * page is a new FragmentFav whose type is its position plus one.
 */
package com.taldario.common.controller.fragment;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taldario.common.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的收藏: 地点, 活动, 资讯 three FragmentFav pages.
 */
public class FragmentCollection extends FragmentBase {
	@ViewInject(R.id.collection_pager)
	ViewPager mViewPager;

	@ViewInject(R.id.place_tv)
	TextView mPlaceTv;

	@ViewInject(R.id.act_tv)
	TextView mActTv;

	@ViewInject(R.id.news_tv)
	TextView mNewsTv;

	ViewPagerAdapter mViewPagerAdapter;

	@Override
	public void reloadPage() {

	}

	@Override
	public void initView(View root) {
		// Child manager, because the pages are nested inside this fragment.
		mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		// This listener is the only path that recolours tabs after start-up, so the click handlers
		// below only move the pager.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTabs(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		//设置默认选择
		selectTabs(0);
		//绑定监听
		mPlaceTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Smooth scrolling to index 0 fires onPageSelected, which highlights this tab;
				// tapping the tab that is already current changes nothing.
				mViewPager.setCurrentItem(0, true);
			}
		});

		mActTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1, true);
			}
		});

		mNewsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2, true);
			}
		});
	}

	/**
	 * Looks both colours up on every call and sets all three tabs from the index, so an index
	 * outside 0 to 2 leaves every tab in the normal colour.
	 */
	private void selectTabs(int select) {
		Resources resource = getResources();
		int selected = resource.getColor(R.color.standard_green_color);
		int normal = resource.getColor(R.color.dark_font_gray);
		mPlaceTv.setTextColor(select == 0 ? selected : normal);
		mActTv.setTextColor(select == 1 ? selected : normal);
		mNewsTv.setTextColor(select == 2 ? selected : normal);
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_collection_layout;
	}

	@Override
	public void accessData() {

	}

	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Page 0 places (type 1), 1 activities (type 2), 2 articles (type 3). The type is set
		 * before the list adapter is made.
		 */
		@Override
		public Fragment getItem(int position) {
			FragmentFav fragment = new FragmentFav();
			fragment.type = position + 1;
			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at three to match the three tabs and the indices 0, 1 and 2 used by the click
			// handlers; changing it means adding a tab and a colour branch in selectTabs.
			return 3;
		}
	}
}
