/*
 * Builds the park section of a place detail screen and appends it to a container the caller
 * supplies. AddIncludeView runs initView, initData and initListener in that order. initData fills
 * or hides the widgets that initView looked up, and it stores the context and detail that the
 * feature click handler reads. Opening hours, price, feature text and facilities are each shown
 * when present and collapsed otherwise. Facility flags become check or cross icons, and each entry
 * in the activity list becomes its own tappable row that opens ActivityActDetail for that
 * activity.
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
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityActDetail;
import com.taldario.common.controller.ActivityFeature;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.PoiDetail;
import com.taldario.common.util.DdUtil;

public class AddIncludeViewPark {

	Context mcontext;
	PoiDetail mPoiDetail;
	TextView address_tv;
	TextView phone_tv;
	TextView tv_opentime;
	TextView tv_price;
	TextView tv_tese;
	TextView tv_describe;
	TextView tv_provide_meal;
	TextView tv_convenient_service;
	TextView tv_recreation_facility;
	LinearLayout layout_activity;
	LinearLayout rootview_relevant_info;
	LinearLayout rootview_activity;
	LinearLayout rootview_server;
	LinearLayout rootview_tese;
	LinearLayout rootview_opentime;
	LinearLayout rootview_price;
	RelativeLayout feature_rootview;

	/**
	 * Each call returns a new instance, so every section keeps its own widget fields and detail.
	 */
	public static AddIncludeViewPark getInstance() {
		return new AddIncludeViewPark();
	}

	/**
	 * 新建引用类型界面添加view从这里开始
	 * 
	 * @param context
	 * @param rootview
	 * @param detailMode
	 */
	public void AddIncludeView(Context context, ViewGroup rootview,
			PoiDetail detailMode) {
		View conView = LayoutInflater.from(context).inflate(
				R.layout.include_park_layout, null);
		initView(conView);
		initData(context, detailMode);
		initListener();
		rootview.addView(conView);
	}

	/**
	 * 初始化控件
	 */
	public void initView(View conView) {
		address_tv = (TextView) conView.findViewById(R.id.address_tv);
		tv_opentime = (TextView) conView.findViewById(R.id.tv_opentime);
		tv_price = (TextView) conView.findViewById(R.id.tv_price);
		tv_tese = (TextView) conView.findViewById(R.id.tv_tese);
		tv_describe = (TextView) conView.findViewById(R.id.tv_describe);
		tv_provide_meal = (TextView) conView
				.findViewById(R.id.tv_provide_meal);
		tv_convenient_service = (TextView) conView
				.findViewById(R.id.tv_convenient_service);
		tv_recreation_facility = (TextView) conView
				.findViewById(R.id.tv_recreation_facility);
		layout_activity = (LinearLayout) conView
				.findViewById(R.id.layout_activity);
		feature_rootview = (RelativeLayout) conView
				.findViewById(R.id.feature_rootview);

		rootview_activity = (LinearLayout) conView
				.findViewById(R.id.rootview_activity);
		rootview_relevant_info = (LinearLayout) conView
				.findViewById(R.id.rootview_relevant_info);
		rootview_server = (LinearLayout) conView
				.findViewById(R.id.rootview_server);
		rootview_tese = (LinearLayout) conView.findViewById(R.id.rootview_tese);
		rootview_opentime = (LinearLayout) conView
				.findViewById(R.id.rootview_opentime);
		rootview_price = (LinearLayout) conView
				.findViewById(R.id.rootview_price);
	}

	/**
	 * 初始化数据
	 */
	public void initData(Context context, PoiDetail poiDetail) {
		mcontext = context;
		mPoiDetail = poiDetail;

		// Here a value counts as present only if it is non-empty. When both hours and price are
		// missing, the whole relevant-info block is hidden; when only one is missing, just its row
		// is hidden.
		if (TextUtils.isEmpty(mPoiDetail.openhours)
				&& TextUtils.isEmpty(mPoiDetail.price)) {
			rootview_relevant_info.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(mPoiDetail.openhours)) {
				rootview_opentime.setVisibility(View.GONE);
			} else {
				// Puts a line break after each full-width comma, so hours written as "A，B" show as
				// two lines, "A，" and "B". replaceAll takes a regex, but the full-width comma has
				// no special meaning in one.
				tv_opentime.setText(mPoiDetail.openhours.replaceAll("，", "，\r\n"));
			}
			if (TextUtils.isEmpty(mPoiDetail.price)) {
				rootview_price.setVisibility(View.GONE);
			} else {
				// Adds a unit suffix: a price of "30" is shown as 30 followed by the per-ticket
				// currency unit.
				tv_price.setText(mPoiDetail.price + "元/张");
			}
		}

		if (TextUtils.isEmpty(mPoiDetail.tese)) {
			rootview_tese.setVisibility(View.GONE);
		} else {
			tv_tese.setText(mPoiDetail.tese);
		}

		if (TextUtils.isEmpty(mPoiDetail.facilities)) {
			rootview_server.setVisibility(View.GONE);
		} else {
			// The first three characters are flags for meal, convenience service and recreation
			// facility, in that order. '1' means available and any other character, or a missing
			// one in a shorter string, means not. For example, "101" checks meal and
			// recreation and greys out service.
			final char[] facilities = mPoiDetail.facilities.toCharArray();
			// setCompoundDrawables draws with the bounds already set on the drawable, so the
			// bounds are set here to its minimum size; without them the icon would have zero size.
			// These two drawable objects are then shared by all three facility rows.
			Drawable img_yes = context.getResources().getDrawable(
					R.drawable.check_suc_ic);
			img_yes.setBounds(0, 0, img_yes.getMinimumWidth(),
					img_yes.getMinimumHeight());
			Drawable img_no = context.getResources().getDrawable(
					R.drawable.check_fal_ic);
			img_no.setBounds(0, 0, img_no.getMinimumWidth(),
					img_no.getMinimumHeight());
			// An available facility gets black text and the check icon; an unavailable one gets
			// gray text and the cross icon. The length guard keeps a short string from indexing
			// past its end.
			if (facilities.length > 0 && facilities[0] == '1') {
				tv_provide_meal.setTextColor(context.getResources().getColor(
						R.color.black));
				tv_provide_meal.setCompoundDrawables(img_yes, null, null, null);
			} else {
				tv_provide_meal.setTextColor(context.getResources().getColor(
						R.color.gray_txt));
				tv_provide_meal.setCompoundDrawables(img_no, null, null, null);
			}

			if (facilities.length > 1 && facilities[1] == '1') {
				tv_convenient_service.setTextColor(context.getResources()
						.getColor(R.color.black));
				tv_convenient_service.setCompoundDrawables(img_yes, null, null,
						null);
			} else {
				tv_convenient_service.setTextColor(context.getResources()
						.getColor(R.color.gray_txt));
				tv_convenient_service
						.setCompoundDrawables(img_no, null, null, null);
			}
			if (facilities.length > 2 && facilities[2] == '1') {
				tv_recreation_facility.setTextColor(context.getResources()
						.getColor(R.color.black));
				tv_recreation_facility.setCompoundDrawables(img_yes, null,
						null, null);
			} else {
				tv_recreation_facility.setTextColor(context.getResources()
						.getColor(R.color.gray_txt));
				tv_recreation_facility.setCompoundDrawables(img_no, null, null,
						null);
			}
		}

		// A null or empty list hides the whole activity block. Otherwise one row is inflated for
		// each entry and appended to layout_activity in list order.
		if (mPoiDetail.actlist != null && mPoiDetail.actlist.size() > 0) {
			int length = mPoiDetail.actlist.size();
			for (int i = 0; i < length; i++) {
				View convertView = LayoutInflater.from(context).inflate(
						R.layout.item_park_activity, null);
				TextView tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				TextView tv_subtitle = (TextView) convertView
						.findViewById(R.id.tv_subtitle);
				ImageView img_activity = (ImageView) convertView
						.findViewById(R.id.img_activity);
				tv_title.setText(mPoiDetail.actlist.get(i).title);
				tv_subtitle.setText(mPoiDetail.actlist.get(i).subtitle);
				// The id is copied into a final local so each row's click handler keeps its own
				// activity id instead of reading the list later.
				final int id = mPoiDetail.actlist.get(i).getId();
				DdUtil.displayImage(context, img_activity,
						mPoiDetail.actlist.get(i).pic,
						R.drawable.default_load_failed_image);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The detail screen receives an Inform that carries only the id, under the
						// "inform" extra.
						Inform in = new Inform();
						in.setId(id);

						Intent intent = new Intent(context,
								ActivityActDetail.class);
						intent.putExtra("inform", in);
						context.startActivity(intent);
					}
				});
				layout_activity.addView(convertView);
			}
		} else {
			rootview_activity.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化监听
	 */
	public void initListener() {

		// Tapping the feature area opens ActivityFeature with a fixed heading and the full feature
		// text. It reads mPoiDetail when the tap happens.
		feature_rootview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(mcontext, ActivityFeature.class);
				i.putExtra("title", "特色");
				i.putExtra("content", mPoiDetail.tese);
				mcontext.startActivity(i);
			}
		});
	}
}
