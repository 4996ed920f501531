/*
 * Main tabbed screen. initTabs fills the inherited fragment and title arrays with four pages in
 * display order: home, nearby, discovery and mine. The back key opens an exit confirmation dialog
 * instead of closing the activity directly. The data, tab-event and reload hooks are left empty.
 */
package com.taldario.garden;

import android.support.v4.app.Fragment;

import com.taldario.common.controller.TabActivityBase;
import com.taldario.common.controller.fragment.FragmentDiscovery;
import com.taldario.common.controller.fragment.FragmentHome;
import com.taldario.common.controller.fragment.FragmentMine;
import com.taldario.common.controller.fragment.FragmentNear;
import com.taldario.common.util.DdUtil;

public class ActivityMain extends TabActivityBase {

	@Override
	public void accessData() {
		
	}

	@Override
	public int getTabCount() {
		return 4;
	}

	@Override
	public void initTabs() {
		// Both arrays are sized from getTabCount, so adding a fifth tab here also needs
		// getTabCount raised, or the fifth write goes past the end of each array.
		mTabFragments = new Fragment[getTabCount()];
		mTabTitles = new String[getTabCount()];
		// mTabCount is the write index for both arrays. It starts at zero and is incremented after
		// each fragment and title pair, so it ends at 4 and the arrays stay aligned by index.
		mTabCount = 0;
		 Fragment homef = new FragmentHome();
	     mTabFragments[mTabCount]=homef;
	     mTabTitles[mTabCount]="游园";
	     mTabCount++;
	     Fragment nearf = new FragmentNear();
	     mTabFragments[mTabCount]=nearf;
	     mTabTitles[mTabCount]="附近";
	     mTabCount++;
	     Fragment discoveryf = new FragmentDiscovery();
	     mTabFragments[mTabCount]=discoveryf;
	     mTabTitles[mTabCount]="发现";
	     mTabCount++;
	     Fragment minef = new FragmentMine();
	     mTabFragments[mTabCount]=minef;
	     mTabTitles[mTabCount]="我的";
	     mTabCount++;
	}

	@Override
	public void setTabEvent() {
		
	}
	
	@Override
	public void reloadPage() {
		
	}
	

	public Fragment[] getTabFragments(){
		return mTabFragments;
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so pressing back does not finish the activity here;
		// leaving is handled by the dialog.
		DdUtil.exitDialog(this, "退出", "你确定退出游园宝？");
	}

}
