/*
 * Account-information screen that hosts FragmentAccount through the list base activity and adds a
 * save button to its title bar.
 */
package com.taldario.common.controller;

import android.view.View;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentAccount;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentMine;
import com.taldario.common.util.DdUtil;

public class ActivityAccount extends ActivityListBase {

	FragmentAccount mFragmentAccount;
	
	@Override
	protected FragmentBase getFragmentListBase() {
		// Keeps a reference so the save handler checks bModified and calls saveModify on the same
		// fragment instance it created.
		mFragmentAccount = new FragmentAccount();
		return mFragmentAccount;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("账号信息", "保存", true, null);
		TextView tvSave = (TextView) findViewById(R.id.right_title_tv);
		tvSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving runs only after the fragment reports a change; otherwise a tip asks the
				// user to edit first.
				if(mFragmentAccount.bModified){
					mFragmentAccount.saveModify();
				}else{
					DdUtil.showTip(mThis, "请修改个人信息后保存！");
				}
			}
		});
	}

	public void finishSelf(){
		// Sets FragmentMine.QUITE_LOGIN as the result code the starting activity receives when
		// this one closes.
		setResult(FragmentMine.QUITE_LOGIN);
		finish();
	}
}
