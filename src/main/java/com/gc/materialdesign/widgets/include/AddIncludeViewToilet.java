/*
 * Builds the toilet section of a place detail screen. AddIncludeView inflates the layout, binds
 * the opening-hours, paper and seat fields, fills them from the PoiDetail and appends the inflated
 * view to the caller's container. Each of the three rows is collapsed when its value is empty or
 * the literal text "null". initView must run before initData, since initData writes to the fields
 * initView sets. The inflated view is also kept in convertView.
 */
package com.gc.materialdesign.widgets.include;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.mode.PoiDetail;

public class AddIncludeViewToilet {

	Context mcontext;
	PoiDetail mPoiDetail;

	TextView tv_haspaper; 
	TextView tv_seat;
	TextView tv_openhours;
	View convertView;
	LinearLayout rootview_opentime;
	LinearLayout rootview_haspaper;
	LinearLayout rootview_seat;

	/**
	 * Each call returns a new instance, so every section keeps its own widgets and detail.
	 */
	public static AddIncludeViewToilet getInstance() {
		return new AddIncludeViewToilet();
	}

	/**
	 * 新建中传类型界面添加view从这里开始
	 * 
	 * @param context
	 * @param rootview
	 * @param detailMode
	 */
	public void AddIncludeView(Context context, ViewGroup rootview,
			PoiDetail detailMode) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.include_toilet_layout, null);
		initView(convertView);
		initData(context, detailMode);
		rootview.addView(convertView);
	}

	/**
	 * 初始化控件
	 */
	public void initView(View conView) {

		tv_haspaper = (TextView) conView.findViewById(R.id.tv_haspaper);

		tv_openhours = (TextView) conView.findViewById(R.id.tv_openhours);
		tv_seat = (TextView) conView.findViewById(R.id.tv_seat);
		rootview_opentime = (LinearLayout) conView
				.findViewById(R.id.rootview_opentime);
		rootview_haspaper = (LinearLayout) conView
				.findViewById(R.id.rootview_haspaper);
		rootview_seat = (LinearLayout) conView.findViewById(R.id.rootview_seat);
	}

	/**
	 * 初始化数据
	 */
	public void initData(Context context, PoiDetail poiDetail) {
		mcontext = context;
		mPoiDetail = poiDetail;

		// The seat text is set first and the row is hidden at the end if the value is absent, so
		// an empty or "null" seat is never visible.
		tv_seat.setText(mPoiDetail.seat);
		if (!TextUtils.isEmpty(mPoiDetail.haspaper)
				&& !"null".equals(mPoiDetail.haspaper)) {
			// Only the exact text "1" counts as yes; any other present value, such as "0" or "2",
			// shows no.
			if ("1".equals(mPoiDetail.haspaper)) {
				tv_haspaper.setText("是");
			} else {
				tv_haspaper.setText("否");
			}
		} else {
			rootview_haspaper.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mPoiDetail.openhours)
				&& !"null".equals(mPoiDetail.openhours)) {
			// Puts a line break after each full-width comma, so each comma-separated part of the
			// hours starts on its own line.
			tv_openhours.setText(mPoiDetail.openhours.replaceAll("，", "，\r\n"));
		} else {
			rootview_opentime.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(mPoiDetail.seat)
				|| "null".equals(mPoiDetail.seat)) {
			rootview_seat.setVisibility(View.GONE);
		}

	}

}
