/*
 * Shows search results for the keyword passed as "selname": the keyword is put back in the search
 * box and handed to a FragmentListNormal placed in the container. The title search button gets a
 * listener that does nothing.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentListNormal;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivitySearchResult extends ActivityBase{
	@ViewInject(R.id.search_edit)
	EditText mSearchEditText;
	FragmentListNormal mFragmentBase;
	private String selname="";
	
	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_search_result_layout;
	}
	
	@Override
	protected void parseIntent(Intent intent) {
		// Replaces the empty default with null when the extra is missing.
		selname = intent.getStringExtra("selname");
	}
	
	@Override
	protected void initView() {
		super.initView();
		setTitle("", R.drawable.round_green_bg, true, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            }
        });
        if(!TextUtils.isEmpty(selname)){
        	mSearchEditText.setText(selname);
        }
        mFragmentBase = new FragmentListNormal();
        // Set on the fragment before the transaction is committed, so the keyword is present when
        // the fragment is attached.
        mFragmentBase.selname = selname;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.container_view, mFragmentBase);
		transaction.commit();
	}
	
	
}
