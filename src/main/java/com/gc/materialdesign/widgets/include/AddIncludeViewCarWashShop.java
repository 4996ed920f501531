/*
 * Builds the car-wash detail panel. It inflates a layout, binds its views, and fills four info
 * rows and an activity list from a PoiDetail. Then it appends the panel to the caller's container.
 * Rows whose value is empty or the literal text "null" are hidden, and the whole info block is
 * hidden when all four are.
 */
package com.gc.materialdesign.widgets.include;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityActDetail;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.PoiDetail;
import com.taldario.common.util.DdUtil;

public class AddIncludeViewCarWashShop {
	Context mcontext;
	PoiDetail mPoiDetail;
	
	//信息
	TextView tv_species;
	TextView tv_openhours;
	TextView tv_price;
	TextView tv_facilities;
	
	//活动
	LinearLayout layout_activity;
	
	LinearLayout rootview_relevant_info;
	LinearLayout rootview_species;
	LinearLayout rootview_opentime;
	LinearLayout rootview_price;
	LinearLayout rootview_facilities;
	LinearLayout rootview_activity;

	/**
	 * Each call returns a fresh builder, so the view fields belong to one panel and are never
	 * shared between calls.
	 */
	public static AddIncludeViewCarWashShop getInstance(){
		return new AddIncludeViewCarWashShop();
	}
	
	/**
	 * initView must run before initData, because initData writes into the fields that initView
	 * binds. The panel is inflated with no parent and only joins rootview at the end.
	 */
	public void AddIncludeView(Context con,ViewGroup rootview,PoiDetail poiDetail){
		View v = LayoutInflater.from(con).inflate(R.layout.include_car_wash_shop_layout, null);
		initView(v);
		initData(con,poiDetail);
		rootview.addView(v);
	}
	
	public void initView(View v){
		tv_species = (TextView)v.findViewById(R.id.tv_species);
		tv_openhours = (TextView)v.findViewById(R.id.tv_openhours);
		tv_price = (TextView)v.findViewById(R.id.tv_price);
		tv_facilities = (TextView)v.findViewById(R.id.tv_facilities);
		
		layout_activity = (LinearLayout)v.findViewById(R.id.layout_activity);
		
		rootview_relevant_info = (LinearLayout)v.findViewById(R.id.rootview_relevant_info);
		rootview_species = (LinearLayout)v.findViewById(R.id.rootview_species);
		rootview_price = (LinearLayout)v.findViewById(R.id.rootview_price);
		rootview_opentime = (LinearLayout)v.findViewById(R.id.rootview_opentime);
		rootview_facilities = (LinearLayout)v.findViewById(R.id.rootview_facilities);
		rootview_activity = (LinearLayout)v.findViewById(R.id.rootview_activity);
	}
	
	public void initData(final Context con,PoiDetail poiDetail){
		mcontext = con;
		mPoiDetail = poiDetail;
		
		//相关信息
		if((TextUtils.isEmpty(mPoiDetail.species) || "null".equals(mPoiDetail.species))    //洗车种类
				&& (TextUtils.isEmpty(mPoiDetail.openhours) || "null".equals(mPoiDetail.openhours))   //开放时间
				&& (TextUtils.isEmpty(mPoiDetail.price) || "null".equals(mPoiDetail.price))     //价格
				&& (TextUtils.isEmpty(mPoiDetail.facilities) || "null".equals(mPoiDetail.facilities))//休息设施
				){
			// This block is hidden only when species, opening hours, price and facilities are all
			// empty or "null". Otherwise each row below is hidden or filled on its own.
			rootview_relevant_info.setVisibility(View.GONE);
		}else{
			//洗车种类
			if(TextUtils.isEmpty(mPoiDetail.species) || "null".equals(mPoiDetail.species)){
				rootview_species.setVisibility(View.GONE);
			}else{
				tv_species.setText(mPoiDetail.species);
			}
			//开放时间
			if(TextUtils.isEmpty(mPoiDetail.openhours) || "null".equals(mPoiDetail.openhours)){
				rootview_opentime.setVisibility(View.GONE);
			}else{
				tv_openhours.setText(mPoiDetail.openhours);
			}
			//场馆价格
			if(TextUtils.isEmpty(mPoiDetail.price) || "null".equals(mPoiDetail.price)){
				rootview_price.setVisibility(View.GONE);
			}else{
				tv_price.setText(mPoiDetail.price);
			}
			//休息设施
			if(TextUtils.isEmpty(mPoiDetail.facilities) || "null".equals(mPoiDetail.facilities)){
				rootview_facilities.setVisibility(View.GONE);
			}else{
				// Facilities is treated as a flag here: any value starting with '1', such as "10",
				// shows 是 (yes), and anything else, such as "0", shows 否 (no).
				if(mPoiDetail.facilities.startsWith("1")){
					tv_facilities.setText("是");
				}else{
					tv_facilities.setText("否");
				}
			}
		}
	
		//活动
		if(mPoiDetail.actlist != null && mPoiDetail.actlist.size() > 0){
			// Each activity inflates its own row, so a list of three adds three rows to
			// layout_activity, in list order.
			int len = mPoiDetail.actlist.size();
			for (int i = 0; i < len; i++) {
				View view = LayoutInflater.from(con).inflate(R.layout.item_park_activity, null);
				TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
				TextView tv_subtitle = (TextView)view.findViewById(R.id.tv_subtitle);
				ImageView img_activity = (ImageView)view.findViewById(R.id.img_activity);
				tv_title.setText(mPoiDetail.actlist.get(i).title);
				tv_subtitle.setText(mPoiDetail.actlist.get(i).subtitle);
				
				DdUtil.displayImage(con, img_activity, mPoiDetail.actlist.get(i).pic, R.drawable.default_load_failed_image);
				
				// The id is copied into a final local so that each row's click listener opens that
				// row's activity and not the last one in the loop.
				final int id = mPoiDetail.actlist.get(i).getId();
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Inform inform = new Inform();
						inform.setId(id);
						Intent intent = new Intent(con,ActivityActDetail.class);
						// The detail screen receives only an Inform carrying the id, under the
						// extra key "inform".
						intent.putExtra("inform", inform);
						con.startActivity(intent);
					}
				});
				layout_activity.addView(view);
			}
			
		}else{
			// The activity section is hidden when the list is null or empty.
			rootview_activity.setVisibility(View.GONE);
		}
		
	}
	
}
