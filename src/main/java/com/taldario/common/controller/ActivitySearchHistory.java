/*
 * Lists saved search keywords from the local database and starts a search for the typed keyword.
 * The category typecode and typename come from the intent, are stored with each saved keyword and
 * are passed on to the result list. mSearchHistories is the list the adapter shows. The title
 * button saves the keyword, reloads that list from the database and opens ActivityCellList, while
 * the footer clears both database and adapter.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taldario.common.R;
import com.taldario.common.mode.SearchHistory;
import com.taldario.common.ui.adapter.AdapterSearchHistory;
import com.taldario.common.util.DBUtil;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchHistory extends ActivityBase{
	/**
	 * Set as the action of the intent that opens the result list.
	 */
	public static final String code = "com.taldario.common.controller.ActivitySearchHistory";
	@ViewInject(R.id.search_history_list)
	ListView mListView;
	@ViewInject(R.id.empty_tv)
    View mEmptyView;
	
	 /**
	  * Shared with the adapter, so it is refilled in place and then announced with
	  * notifyDataSetChanged.
	  */
	 ArrayList<SearchHistory> mSearchHistories = new ArrayList<SearchHistory>();
	 private AdapterSearchHistory mListAdapter;
	 
	 @ViewInject(R.id.search_edit)
	 EditText mEditText;
	 View mFooterView;
	 View mHeaderView;
	 @ViewInject(R.id.search_view)
	 View mSearchView;
	 /**
	  * Empty rather than null when the intent lacks them, so saved entries and result extras never
	  * carry null from here.
	  */
	 private String typecode="";
	 private String typename="";
	 
	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_search_layout;
	}
	
	@Override
	protected void initView() {
		super.initView();
		mListView.setEmptyView(mEmptyView);
		mHeaderView = LayoutInflater.from(mThis).inflate( R.layout.search_history_headview, null);
        // Header and footer are added before setAdapter, which older Android versions require.
        mListView.addHeaderView(mHeaderView);
		mFooterView = LayoutInflater.from(mThis).inflate( R.layout.search_history_rootview, null);
		mListView.addFooterView(mFooterView);
        
		if(getIntent().getStringExtra("typename")!=null){
			typename=getIntent().getStringExtra("typename");
		}
		if(getIntent().getStringExtra("typecode")!=null){
			typecode=getIntent().getStringExtra("typecode");
		}

        List<SearchHistory> histories = DBUtil.getAllObjects(mThis, SearchHistory.class, true);
        if(histories != null){
        	mSearchHistories.addAll(histories);
        }
        mListAdapter = new AdapterSearchHistory(mThis, new int[]{R.layout.search_history_item_layout}, mSearchHistories);
        mListView.setAdapter(mListAdapter);
        mFooterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBUtil.deleteAll(mThis, SearchHistory.class);
				mListAdapter.clearAllData();
			}
		});
        setTitle("", R.drawable.round_green_bg, true, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	String searchKey = mEditText.getText()+"";
            	if(TextUtils.isEmpty(searchKey)){
            		DdUtil.showTip(mThis, "请输入要搜索的关键字");
            	}else{
            		SearchHistory sh = new SearchHistory();
            		sh.setSearchKey(searchKey);
            		sh.setTypecode(typecode);
            		sh.setTypename(typename);
            		// The delete by this key runs before the save, so the entry just saved is not
            		// the one removed.
            		DBUtil.delete(mThis,SearchHistory.class,searchKey);
            		DBUtil.saveObject(mThis,sh);
            		
            		// The list is reloaded from the database rather than patched; if the load
            		// returns null the previous rows stay shown.
            		List<SearchHistory> histories = DBUtil.getAllObjects(mThis, SearchHistory.class, true);
            		if(histories!=null){
            			mSearchHistories.clear();
            			mSearchHistories.addAll(histories);
            		}
            		mListAdapter.notifyDataSetChanged();
            		
            		Intent intent = new Intent(mThis, ActivityCellList.class);
                    intent.putExtra("selname",searchKey);
                    intent.putExtra("typename",typename);
                    intent.putExtra("typecode",typecode);
                    intent.setAction(code);
            		startActivity(intent);
            	}
            }
        });
	}
	
	/**
	 * Unlike the title button, this saves without first deleting the key and inserts the entry at
	 * the top of the adapter instead of reloading; an empty keyword does nothing.
	 */
	private void startSearch(){
		String searchKey = mEditText.getText()+"";
    	if(!TextUtils.isEmpty(searchKey)){
    		//提交搜索
    		SearchHistory sh = new SearchHistory();
    		sh.setSearchKey(searchKey);
    		sh.setTypecode(typecode);
    		sh.setTypename(typename);
    		DBUtil.saveObject(mThis,sh);
    		mListAdapter.addData(0,sh);
    	}
	}

	
	
}
