/*
 * Builds the garden detail panel. It inflates a layout, binds its views, and fills four table
 * rows, three service flags and an activity list from a PoiDetail. Then it appends the panel to
 * the caller's container. Unlike the car-wash panel, only null or empty strings count as missing
 * here, so a literal "null" is still displayed. Each service flag turns its label black with a
 * check icon or gray with a fail icon.
 */
package com.gc.materialdesign.widgets.include;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityActDetail;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.PoiDetail;
import com.taldario.common.util.DdUtil;

public class AddIncludeViewGarden {
	Context mcontext;
	PoiDetail mPoiDetail;

	TextView tv_opentime;
	TextView tv_price;
	TextView tv_species;
	TextView tv_maturity;
	TextView tv_describe;
	TextView tv_pick;
	TextView tv_agritainment;
	TextView tv_food_accommodation;

	// 活动
	LinearLayout layout_activity;

	LinearLayout rootview_relevant_info;
	TableRow row_opentime;
	TableRow row_price;
	TableRow row_species;
	TableRow row_maturity;
	LinearLayout rootview_server;
	LinearLayout rootview_activity;

	/**
	 * Each call returns a new builder, so every panel gets its own set of view fields.
	 */
	public static AddIncludeViewGarden getInstance() {
		return new AddIncludeViewGarden();
	}

	/**
	 * The order matters. initView binds the fields, initData fills them, and only then is the
	 * finished panel added to rootview. Inflating with a null parent keeps it detached until then.
	 */
	public void AddIncludeView(Context con, ViewGroup rootview, PoiDetail poiDetail) {
		View v = LayoutInflater.from(con).inflate(R.layout.include_garden_layout, null);
		initView(v);
		initData(con, poiDetail);
		rootview.addView(v);
	}

	public void initView(View v) {
		tv_opentime = (TextView) v.findViewById(R.id.tv_opentime);
		tv_price = (TextView) v.findViewById(R.id.tv_price);
		tv_species = (TextView) v.findViewById(R.id.tv_species);
		tv_maturity = (TextView) v.findViewById(R.id.tv_maturity);
		tv_describe = (TextView) v.findViewById(R.id.tv_describe);

		tv_pick = (TextView) v.findViewById(R.id.tv_pick);
		tv_agritainment = (TextView) v.findViewById(R.id.tv_agritainment);
		tv_food_accommodation = (TextView) v.findViewById(R.id.tv_food_accommodation);

		layout_activity = (LinearLayout) v.findViewById(R.id.layout_activity);

		rootview_activity = (LinearLayout) v.findViewById(R.id.rootview_activity);
		rootview_relevant_info = (LinearLayout) v.findViewById(R.id.rootview_relevant_info);
		rootview_server = (LinearLayout) v.findViewById(R.id.rootview_server);
		
		//row
		row_opentime = (TableRow) v.findViewById(R.id.row_opentime);
		row_price = (TableRow) v.findViewById(R.id.row_price);
		row_species = (TableRow) v.findViewById(R.id.row_species);
		row_maturity = (TableRow) v.findViewById(R.id.row_maturity);
		
	}

	public void initData(final Context con, PoiDetail poiDetail) {
		mcontext = con;
		mPoiDetail = poiDetail;

		// 基本信息
		if (TextUtils.isEmpty(mPoiDetail.openhours) && TextUtils.isEmpty(mPoiDetail.price) && TextUtils.isEmpty(mPoiDetail.species) && TextUtils.isEmpty(mPoiDetail.maturity)) {
			// The whole basic-info block disappears only when opening hours, price, species and
			// maturity are all null or empty. Otherwise each TableRow is hidden or filled
			// independently.
			rootview_relevant_info.setVisibility(View.GONE);
		} else {
			// 开放时间
			if (TextUtils.isEmpty(mPoiDetail.openhours)) {
				row_opentime.setVisibility(View.GONE);
			} else {
				tv_opentime.setText(mPoiDetail.openhours);
			}
			// 场馆价格
			if (TextUtils.isEmpty(mPoiDetail.price)) {
				row_price.setVisibility(View.GONE);
			} else {
				tv_price.setText(mPoiDetail.price);
			}
			// 出产品种
			if (TextUtils.isEmpty(mPoiDetail.species)) {
				row_species.setVisibility(View.GONE);
			} else {
				tv_species.setText(mPoiDetail.species);
			}
			// 成熟时间
			if (TextUtils.isEmpty(mPoiDetail.maturity)) {
				row_maturity.setVisibility(View.GONE);
			} else {
				tv_maturity.setText(mPoiDetail.maturity);
			}
		}

		// 个性化服务
		
		if (TextUtils.isEmpty(mPoiDetail.facilities)) {
			// With no facilities string, the service section is hidden entirely rather than
			// showing all three flags as unavailable.
			rootview_server.setVisibility(View.GONE);
		} else {
			// facilities is read by position: index 0 tv_pick, 1 tv_agritainment, 2
			// tv_food_accommodation. '1' gives black text with the check icon; anything else gives
			// gray text with the fail icon. E.g. "101" checks pick and food_accommodation and
			// grays agritainment. A flag past the end of a shorter value counts as not '1'.
			char[] facilities = mPoiDetail.facilities.toCharArray();
			
			// setCompoundDrawables draws each icon using its current bounds. Without setBounds the
			// icons would have zero size. The same two drawables are reused for all three labels.
			Drawable drawable_true = con.getResources().getDrawable(R.drawable.check_suc_ic);
			drawable_true.setBounds(0, 0, drawable_true.getMinimumWidth(), drawable_true.getMinimumHeight());
			Drawable drawable_false = con.getResources().getDrawable(R.drawable.check_fal_ic);
			drawable_false.setBounds(0, 0, drawable_false.getMinimumWidth(), drawable_false.getMinimumHeight());
			
			// The length check keeps a short value, such as "1", from indexing past the array.
			if(facilities.length > 0 && facilities[0] == '1'){
				tv_pick.setTextColor(con.getResources().getColor(R.color.black));
				tv_pick.setCompoundDrawables(drawable_true, null, null, null);
			}else{
				tv_pick.setTextColor(con.getResources().getColor(R.color.gray_txt));
				tv_pick.setCompoundDrawables(drawable_false, null, null, null);
			}
			if(facilities.length > 1 && facilities[1] == '1'){
				tv_agritainment.setTextColor(con.getResources().getColor(R.color.black));
				tv_agritainment.setCompoundDrawables(drawable_true, null, null, null);
			}else{
				tv_agritainment.setTextColor(con.getResources().getColor(R.color.gray_txt));
				tv_agritainment.setCompoundDrawables(drawable_false, null, null, null);
			}
			if(facilities.length > 2 && facilities[2] == '1'){
				tv_food_accommodation.setTextColor(con.getResources().getColor(R.color.black));
				tv_food_accommodation.setCompoundDrawables(drawable_true, null, null, null);
			}else{
				tv_food_accommodation.setTextColor(con.getResources().getColor(R.color.gray_txt));
				tv_food_accommodation.setCompoundDrawables(drawable_false, null, null, null);
			}
			
		
	
		}

		// 活动
		if (mPoiDetail.actlist != null && mPoiDetail.actlist.size() > 0) {
			int len = mPoiDetail.actlist.size();
			for (int i = 0; i < len; i++) {
				// Each row is inflated without a parent, so its root loses its own width and
				// height attributes. The params set below restore full width and content height.
				View view = LayoutInflater.from(con).inflate(R.layout.item_park_activity, null);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
				ImageView img_activity = (ImageView) view.findViewById(R.id.img_activity);
				tv_title.setText(mPoiDetail.actlist.get(i).title);
				tv_subtitle.setText(mPoiDetail.actlist.get(i).subtitle);

				DdUtil.displayImage(con, img_activity, mPoiDetail.actlist.get(i).pic, R.drawable.default_load_failed_image);

				// The container is a LinearLayout. When a view arrives with RelativeLayout params,
				// the container converts them to its own type and keeps the width and height.
				RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(layoutParam);

				// The id is captured per iteration, so each row's listener opens the activity it
				// shows.
				final int id = mPoiDetail.actlist.get(i).getId();

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Inform inform = new Inform();
						inform.setId(id);
						Intent intent = new Intent(con, ActivityActDetail.class);
						intent.putExtra("inform", inform);
						con.startActivity(intent);
					}
				});
				layout_activity.addView(view);
			}

		} else {
			// The activity section is hidden when the list is null or empty.
			rootview_activity.setVisibility(View.GONE);
		}
	}

}
