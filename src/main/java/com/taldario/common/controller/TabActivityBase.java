/*
 * Bottom tab bar for a screen: a subclass fills mTabTitles, mTabFragments and mTabCount in
 * initTabs, and initView builds one button per title and shows tab 0. Tab fragments are added to
 * content_layout the first time they are switched to and afterwards only hidden and shown, so each
 * keeps its state. mTabList holds the button views in title order, and switchTab keeps
 * mCurTabIndex, the highlighted icon and the visible fragment in step.
 */
package com.taldario.common.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentMine;

import java.util.ArrayList;

public abstract class TabActivityBase extends FragmentActivityBase {
	protected LinearLayout mBottomView;
	protected View mContentView;
	/**
	 * switchTab rejects every index at or above this, so a subclass that leaves it 0 gets no
	 * switching.
	 */
	protected int mTabCount = 0;
	/**
	 * Starts at -1 so the first switchTab(0) is not mistaken for the current tab.
	 */
	protected int mCurTabIndex = -1;
	protected String[] mTabTitles = new String[0];
	protected Fragment[] mTabFragments = new Fragment[5];
	/**
	 * getTabCount runs during field initialization, before subclass fields are set, and here only
	 * sizes the initial capacity.
	 */
	protected ArrayList<Tab> mTabList = new ArrayList<Tab>(getTabCount());
	/**
	 * Indexed by tab position, so mTabTitles may hold at most five entries.
	 */
	protected int[] mTabHighLightImages = new int[]{R.drawable.ic_home_tab_1_h,R.drawable.ic_home_tab_2_h,
			R.drawable.ic_home_tab_3_h,R.drawable.ic_home_tab_4_h,R.drawable.ic_home_tab_5_h};
	protected int[] mTabNormalImages = new int[]{
			R.drawable.ic_home_tab_1,
			R.drawable.ic_home_tab_2,
			R.drawable.ic_home_tab_3,
			R.drawable.ic_home_tab_4,
			R.drawable.ic_home_tab_5};
	
	public abstract void initTabs();
	/**
	 * initTabs must fill the arrays before they are read. Tab 0 is added here because switchTab
	 * never adds tab 0 itself; switchTab(0) then highlights it.
	 */
	public void initView(View view){
		mBottomView = (LinearLayout)findViewById(R.id.bottom_layout);
		mContentView = findViewById(R.id.content_layout);
		initTabs();
		addTab(0);
		addAllTabTitleView();
		setTabEvent();
		switchTab(0);
	}
	
	public abstract void setTabEvent();
	public int getInflateLayout() {
		return R.layout.activity_main_layout;
	}

	public ArrayList<Tab> getTabList(){
		return mTabList;
	}
	
	/**
	 * The title becomes the fragment tag, which switchTab later compares with "我的".
	 */
	public void addTab(int tabIndex){
		Fragment objFragment = mTabFragments[ tabIndex ];
		if ( objFragment != null && !objFragment.isAdded()){
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.content_layout, objFragment, mTabTitles[tabIndex]);
			transaction.commit();
		}
	}
	
	/**
	 * Unlike addTab, adds every fragment with no tag and no null or already-added check.
	 */
	public void addAllTabs(){
		for( int i = 0; i < getTabCount(); i ++ ){
			Fragment objFragment = mTabFragments[ i ];
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.content_layout, objFragment);
			transaction.commit();
		}
	}

	public void addAllTabTitleView(){
		mTabList.clear();
		for( int i = 0; i < mTabTitles.length; i ++ ){
			Tab tab = new Tab();
			tab.rootView = LayoutInflater.from(mThis).inflate(R.layout.home_tab_child_layout, null);
			tab.imageView = (ImageView)tab.rootView.findViewById(R.id.tab_imageView);
			tab.titleTv = (TextView)tab.rootView.findViewById(R.id.tab_title);
			tab.imageView.setImageResource(mTabNormalImages[i]);
			tab.titleTv.setText(mTabTitles[i]);
			mTabList.add(tab);
			// The index in the tag tells the shared click listener which tab was pressed; weight 1
			// splits the bar width evenly.
			tab.rootView.setTag( Integer.valueOf( i ) );
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.weight = 1;
			mBottomView.addView(tab.rootView, llp);
			tab.rootView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					switchTab(((Integer)view.getTag()).intValue());
				}
			});
		}
	}
	
	public void hideAllFragments(){
		for( int i = 0; i < getTabCount(); i ++ ){
			Fragment objFragment = mTabFragments[ i ];
			if ( objFragment != null && objFragment.isAdded()){
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.hide(objFragment);
				transaction.commit();
			}
		}
	}
	
	public void resetAllImageNormal(){
		for (Tab tab:mTabList){
			tab.imageView.setImageResource(mTabNormalImages[mTabList.indexOf(tab)]);
			tab.titleTv.setTextColor(getResources().getColor(R.color.dark_font_gray));
		}
	}
	
	/**
	 * Ignores out-of-range indexes and the current tab. Otherwise it hides every fragment, greys
	 * every button and highlights the chosen one; an added fragment is shown, and one not yet
	 * added, other than tab 0, is added, which makes it visible. For example, with tab 0 current,
	 * switchTab(2) on an unadded fragment hides tab 0 and adds fragment 2 tagged mTabTitles[2].
	 */
	public void switchTab( int tab ){
		if ( tab < 0 || tab >= mTabCount || tab == mCurTabIndex ){
			return;
		}
		hideAllFragments();
		resetAllImageNormal();
		mCurTabIndex = tab;
		Fragment objFragment = mTabFragments[ tab ];
		Tab curTab = mTabList.get(mCurTabIndex);
		curTab.imageView.setImageResource(mTabHighLightImages[mCurTabIndex]);
		curTab.titleTv.setTextColor(getResources().getColor(R.color.standard_green_color));
		if ( objFragment != null && objFragment.isAdded()){
			FragmentManager manager = getSupportFragmentManager();
			// The tab titled "我的" reloads its data and counts each time it is shown again.
			if (objFragment.getTag().equals("我的")){
				FragmentMine fragment = (FragmentMine)getSupportFragmentManager().findFragmentByTag("我的");
				if (fragment != null){
					fragment.accessData();
					fragment.getMyMessageAndSignupCount();
				}
			}
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(objFragment);
			transaction.commit();
		}else if ( objFragment != null && !objFragment.isAdded() && tab != 0 ){
			addTab( tab );
		}
	}
	
	public abstract int getTabCount();
	public static class Tab{
		public View rootView;
		public ImageView imageView;
		public TextView titleTv;
	}
}
