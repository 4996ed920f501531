package com.taldario.garden;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityDetail;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentComments;
import com.taldario.common.controller.fragment.FragmentDetailPark;
import com.taldario.common.controller.fragment.FragmentFruit;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

/**
 * Detail fragment that pairs a ViewPager with a MaterialTabHost. A typecode starting with "02"
 * gives three pages (detail, fruit, comments); any other gives two (detail, comments). Swiping
 * selects the matching tab and tapping a tab moves the pager, so both stay on the same index. Only
 * the first page asks the host ActivityDetail to show its bottom view. The comments tab title is
 * updated later through setTotalRecords.
 */
public class FragmentNormal extends FragmentBase implements MaterialTabListener{
	ViewPagerAdapter adapter;
	public String[]  titles;
	/**
	 * In both title sets, comments is last, which setTotalRecords relies on. The arrays are static
	 * and shared, but only the tab text changes, not these strings.
	 */
	public static String[] titles_other = { "详情", "评论(0)" };
	public static String[] titles_garden = { "详情","果品", "评论(0)" };
	
	@ViewInject(R.id.pager)
	ViewPager pager;
	
	@ViewInject(R.id.tabHost)
	MaterialTabHost tabHost;
	
	@Override
	public int getInflateLayout() {
		return R.layout.fragment_normal_layout;
	}

	
	@Override
	public void initView(View view) {
		// mPoiDetail and its typecode must already be set before initView runs, since both the
		// title choice and getItem read them.
		if(mPoiDetail.typecode.startsWith("02")){
			titles = titles_garden;
		}else{
			titles = titles_other;
		}
		tabHost.setTextColor(getResources().getColor(R.color.darkgray));
		adapter = new ViewPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// With titles.length minus one, every page stays in memory: three titles give a limit of
		// 2, so switching tabs never recreates a page.
		pager.setOffscreenPageLimit(titles.length - 1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// when user do a swipe the selected tab change
				tabHost.setSelectedNavigationItem(position);
				// Each page change reports an UP scroll state to the shared callbacks, so
				// scroll-driven parts of the host are reset to that state after a switch.
				mScrollViewCallbacks.onUpOrCancelMotionEvent(ScrollState.UP);
				if(position ==0){
					((ActivityDetail)getActivity()).showBottomView(true);
				}else{
					((ActivityDetail)getActivity()).showBottomView(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// insert all tabs from pagerAdapter data
		for (int i = 0; i < adapter.getCount(); i++) {
			tabHost.addTab(tabHost.newTab().setText(adapter.getPageTitle(i))
					.setTabListener(FragmentNormal.this));
		}
		
	}

	public void setTotalRecords(int totalRecords){
		// The last tab is updated in both layouts: 12 records give "评论(12)". This must be called
		// after initView has added the tabs, or the list is empty and the index is -1.
		tabHost.getTabs().get(tabHost.getTabs().size()-1).setText("评论("+totalRecords+")");
	}
	
	@Override
	public void accessData() {
		
	}

	@Override
	public void reloadPage() {

	}
	

	@Override
	public void onTabSelected(MaterialTab tab) {
		// when the tab is clicked the pager swipe content to the tab position
		pager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabReselected(MaterialTab tab) {

	}

	@Override
	public void onTabUnselected(MaterialTab tab) {

	}

	// adapter that provides Fragment for ViewPager
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * The fragments are cached so getItem returns the same instance for a page. mPoiDetail is
		 * copied onto the instance on every call.
		 */
		FragmentDetailPark fragmentDetail;
		FragmentComments fragmentComments;
		FragmentFruit fragmentFruit;
		
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
			
		}
		
		@Override
		public Fragment getItem(int num) {
			
			// Index mapping: 0 is always detail. Index 1 is fruit only for "02"; otherwise it
			// falls to comments. So comments is index 1 with two pages and index 2 with three.
			if(num==0){//详情
				if(fragmentDetail == null){
					fragmentDetail = new FragmentDetailPark();
				}
				fragmentDetail.mPoiDetail = mPoiDetail;
				fragmentDetail.setScrollViewCallbacks(mScrollViewCallbacks);
				return fragmentDetail;
			}else if(num==1 && mPoiDetail.typecode.startsWith("02")){//果品列表
				if(fragmentFruit== null){
					fragmentFruit = new FragmentFruit();
				}
				fragmentFruit.mPoiDetail = mPoiDetail;
				return fragmentFruit;
			}else{
				if(fragmentComments== null){
					fragmentComments = new FragmentComments();
				}
				fragmentComments.mPoiDetail = mPoiDetail;
				return fragmentComments;
			}
			
		}

		@Override
		public int getCount() {
			// The page count follows the chosen titles array, so pages, tabs and titles all have
			// the same length.
			return titles.length;
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
	}


}
