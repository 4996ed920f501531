/*
 * Adds an opening-hours section to a container. AddIncludeView inflates the layout, looks up the
 * hours field, fills it from the PoiDetail and appends it. When the hours are empty or the literal
 * text "null", the section is set to GONE after being added, so it stays in the container but
 * takes no space.
 */
package com.gc.materialdesign.widgets.include;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.mode.PoiDetail;

public class AddIncludeViewOther {

	Context mcontext;
	PoiDetail mPoiDetail;

	TextView tv_openhours;

	public static AddIncludeViewOther getInstance() {
		return new AddIncludeViewOther();
	}

	/**
	 * 新建引用类型界面添加view从这里开始
	 * 
	 * @param context
	 * @param rootview
	 * @param poiDetail
	 */
	public void AddIncludeView(Context context, ViewGroup rootview,
			PoiDetail poiDetail) {
		View conView = LayoutInflater.from(context).inflate(
				R.layout.include_other_layout, null);
		initView(conView);
		initData(context, poiDetail);
		rootview.addView(conView);
		// This check reads the mPoiDetail that initData just stored, so it must run after
		// initData.
		if (TextUtils.isEmpty(mPoiDetail.openhours)
				|| "null".equals(mPoiDetail.openhours)) {
			conView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView(View conView) {

		tv_openhours = (TextView) conView.findViewById(R.id.tv_openhours);
	}

	/**
	 * 初始化数据
	 */
	public void initData(Context context, PoiDetail poiDetail) {
		mcontext = context;
		mPoiDetail = poiDetail;

		// The text is set without any check, because AddIncludeView hides the whole section
		// afterwards when the value is absent.
		tv_openhours.setText(mPoiDetail.openhours);

	}
}
