/*
 * Shows a grid of place categories. Tapping a tile opens ActivityCellList for that category's type
 * code, with location requested. Each listener only calls jumpToCellList with a label and a
 * two-digit code, and the all-categories tile passes an empty code. Nothing is loaded here, so
 * accessData and reloadPage do nothing.
 */
package com.taldario.common.controller.fragment;

import android.content.Intent;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityCellList;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FragmentNear extends FragmentBase {

	@ViewInject(R.id.plant_image)
	View plant_image;

	@ViewInject(R.id.fruit_image)
	View fruit_image;

	@ViewInject(R.id.gas_image)
	View gas_image;

	@ViewInject(R.id.clean_car_image)
	View clean_car_image; // 洗车

	@ViewInject(R.id.toilet_image)
	View toilet_image;

	@ViewInject(R.id.park_image)
	View park_image;

	@ViewInject(R.id.market_view)
	View market_view;

	@ViewInject(R.id.car_park_view)
	View car_park_view; // 停车场

	@ViewInject(R.id.baby_clean_view)
	View baby_clean_view;

	@ViewInject(R.id.food_view)
	View food_view;

	@ViewInject(R.id.relax_view)
	View relax_view;

	@ViewInject(R.id.total_view)
	View total_view;

	@ViewInject(R.id.fruit_view)
	View fruit_view;

	@ViewInject(R.id.gas_view)
	View gas_view;

	@ViewInject(R.id.plant_view)
	View plant_view;

	@ViewInject(R.id.clean_car_view)
	View clean_car_view; // 洗车

	@ViewInject(R.id.toilet_view)
	View toilet_view;

	@ViewInject(R.id.park_view)
	View park_view; // 公园

	@Override
	public void initView(View view) {
		// Codes per tile: park 01, orchard 02, old trees 03, gas station 04, car wash 05, toilet
		// 06, supermarket 07, car park 08, baby_clean_view with the bank label 09, food 10,
		// leisure 11.
		plant_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("古树", "03");
			}
		});
		fruit_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("果园", "02");
			}
		});
		gas_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("加油站", "04");
			}
		});
		clean_car_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("洗车点", "05");
			}
		});
		toilet_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("公厕", "06");
			}
		});
		park_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("公园", "01");
			}
		});
		market_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("超市", "07");
			}
		});
		car_park_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("停车场", "08");
			}
		});
		baby_clean_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("银行", "09");
			}
		});
		food_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("美食", "10");
			}
		});
		relax_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToCellList("休闲", "11");
			}
		});
		total_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The only tile that sends an empty typecode, paired with the all-categories
				// label.
				jumpToCellList("全部分类", "");
			}
		});
		// Passes the search icon here, where FragmentMine passes -1.
		setTitle("附近", R.drawable.search_ic, false);
	}

	/**
	 * Puts typename and typecode into the intent unchanged and always sets need_location to true;
	 * the activity starts without waiting for a result.
	 */
	public void jumpToCellList(String typename, String typecode) {
		Intent intent = new Intent(mThis, ActivityCellList.class);
		intent.putExtra("typename", typename);
		intent.putExtra("typecode", typecode);
		intent.putExtra("need_location", true);
		startActivity(intent);
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_near_layout;
	}

	@Override
	public void accessData() {

	}

	@Override
	public void reloadPage() {

	}
}
