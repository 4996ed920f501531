/*
 * Opens a filtered list of places. parseIntent gathers the search name, type name and code,
 * coordinates and search flag from a view URI or from extras. getFragmentListBase copies them into
 * a new FragmentListWithFilter. The header shows the search name and a search icon that opens the
 * search history screen for the same type.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentListBase;
import com.taldario.common.controller.fragment.FragmentListWithFilter;

public class ActivityCellList extends ActivityListBase {
	
	public static final String TYPE_NAME = "typename";
	public static final String CURRENT_Y = "current_y";
	public static final String CURRENT_X = "current_x";
	public static final String TYPE_CODE = "typecode";
	public static final String SEL_NAME = "selname";
	public static final String NEED_LOCATION = "need_location";
	private boolean isSearch;
	private String selname = "";
	
	private String typename = "";
	private String typecode = "";
	private String current_x;
	private String current_y;
	private boolean needLocation;
	
	private FragmentListWithFilter fragment;

	@Override
	protected FragmentListBase getFragmentListBase() {
		fragment = new FragmentListWithFilter();
		fragment.setSelname(selname);
		fragment.setTypename(typename);
		fragment.setTypecode(typecode);
		fragment.setCurrent_x(current_x);
		fragment.setCurrent_y(current_y);
		fragment.setSearch(isSearch);
		return fragment;
	}

	@Override
	protected void parseIntent(Intent intent) {
		super.parseIntent(intent);
		// A URI type of 1 to 4 picks a fixed type name and code and marks the list as a search.
		// Other numbers keep the empty defaults, and non-numeric text makes parseInt throw.
		if (getIntent().getData() != null && getIntent().getData().getQueryParameter("type")!=null)
		{
			int suggestIconIdType = Integer.parseInt(getIntent().getData().getQueryParameter("type"));
			isSearch = true;
			switch (suggestIconIdType)
			{
				case 1:
					typename = "公园";
					typecode = "01";
					break;
				case 2:
					typename = "洗车点";
					typecode = "05";
					break;
				case 3:
					typename = "果园";
					typecode = "02";
					break;
				case 4:
					typename = "公厕";
					typecode = "06";
					break;
			}
		}
		// Extras are read after the URI, so any non-null extra overrides the value the URI set.
		if (intent.getStringExtra(SEL_NAME) != null) {
			selname = intent.getStringExtra(SEL_NAME);
		}
		if (intent.getStringExtra(TYPE_NAME) != null) {
			typename = intent.getStringExtra(TYPE_NAME);
		}
		if (intent.getStringExtra(TYPE_CODE) != null) {
			typecode = intent.getStringExtra(TYPE_CODE);
			System.out.println(typecode);
		}
		if (intent.getStringExtra(CURRENT_X) != null) {
			current_x = intent.getStringExtra(CURRENT_X);
		}
		if (intent.getStringExtra(CURRENT_Y) != null) {
			current_y = intent.getStringExtra(CURRENT_Y);
		}
		// Any action decides isSearch and overrides the URI: only the search history action keeps
		// it true.
		if (intent.getAction() != null) {
			if (intent.getAction().equals(ActivitySearchHistory.code)) {
				isSearch = true;
			} else {
				isSearch = false;
			}
		}
		needLocation = intent.getBooleanExtra(NEED_LOCATION, false);
	}
	
	@Override
	protected void initView() {
		super.initView();
		// An empty selname leaves the header title as the layout has it.
		setTitle(selname, R.drawable.search_ic,true, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mThis, ActivitySearchHistory.class);
				intent.putExtra("typename", typename);
				intent.putExtra("typecode", typecode);
				startActivity(intent);
				
			}
		});
	}
	
}
