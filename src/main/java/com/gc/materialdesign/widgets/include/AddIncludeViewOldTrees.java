/*
 * Builds the old-tree section of a place detail screen and appends it to a container the caller
 * supplies. AddIncludeView inflates the section layout, then runs initView, initData and
 * initListener in that order. initView must come first, because initData writes to the widgets it
 * looked up and hides some of them. initData also stores the context and detail that the click
 * handler reads later. Age, height and story are each shown only when present, empty blocks are
 * collapsed, and tapping the story area opens ActivityFeature with the full story text.
 */
package com.gc.materialdesign.widgets.include;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityFeature;
import com.taldario.common.mode.PoiDetail;

public class AddIncludeViewOldTrees {
	 
 
	Context mcontext;
	PoiDetail mPoiDetail;

	TextView tv_treeage;
	TextView tv_treeheight;
	TextView tv_treestory;
	RelativeLayout treestory_rootview;
	LinearLayout rootview_relevant_info;
	LinearLayout rootview_treestory;
	TableRow row_treeheight;
	TableRow row_treeage;

	/**
	 * Each call returns a new instance, so every section holds its own widget references and
	 * detail. Reusing one instance for two sections would point its fields at the latest one.
	 */
	public static AddIncludeViewOldTrees getInstance() {
		return new AddIncludeViewOldTrees();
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
		// The view is inflated without a parent, so the root's layout_ attributes from the XML are
		// not applied. The container gives it default layout parameters when addView runs.
		View conView = LayoutInflater.from(context).inflate(
				R.layout.include_oldtrees_layout, null);
		initView(conView);
		initData(context, poiDetail);
		initListener();
		rootview.addView(conView);
	}

	/**
	 * 初始化控件
	 */
	public void initView(View conView) {
		tv_treeage = (TextView) conView.findViewById(R.id.tv_treeage);
		tv_treeheight = (TextView) conView.findViewById(R.id.tv_treeheight);
		tv_treestory = (TextView) conView.findViewById(R.id.tv_treestory);
		treestory_rootview = (RelativeLayout) conView
				.findViewById(R.id.treestory_rootview);

		rootview_relevant_info = (LinearLayout) conView
				.findViewById(R.id.rootview_relevant_info);
		rootview_treestory = (LinearLayout) conView
				.findViewById(R.id.rootview_treestory);
		row_treeheight = (TableRow) conView.findViewById(R.id.row_treeheight);
		row_treeage = (TableRow) conView.findViewById(R.id.row_treeage);

	}

	/**
	 * 初始化数据
	 */
	public void initData(Context context, PoiDetail poiDetail) {
		mcontext = context;
		mPoiDetail = poiDetail;
		 
		// A value counts as present when it is not empty and is not the literal text "null". The
		// whole relevant-info block is hidden only when both age and height are absent; if just
		// one is missing, only its own row is hidden.
		if ((!TextUtils.isEmpty(mPoiDetail.treeage) && !"null"
				.equals(mPoiDetail.treeage))
				|| (!TextUtils.isEmpty(mPoiDetail.treeheight) && !"null"
						.equals(mPoiDetail.treeheight))) {
			 
			if (!TextUtils.isEmpty(mPoiDetail.treeage)
					&& !"null".equals(mPoiDetail.treeage)) {
				// Adds a unit suffix: an age of "120" is shown as 120 followed by the character
				// for years. Height below works the same way, with the character for metres.
				tv_treeage.setText(mPoiDetail.treeage + "年");
			} else {
				row_treeage.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mPoiDetail.treeheight)
					&& !"null".equals(mPoiDetail.treeheight)) {
				tv_treeheight.setText(mPoiDetail.treeheight + "米");
			} else {
				row_treeheight.setVisibility(View.GONE);
			}

		}else{
			rootview_relevant_info.setVisibility(View.GONE);
		}
		// The story block uses the same presence rule, independently of age and height.
		if (!TextUtils.isEmpty(mPoiDetail.treestory)&&!"null".equals(mPoiDetail.treestory)) {
			tv_treestory.setText(mPoiDetail.treestory);
		}else{
			rootview_treestory.setVisibility(View.GONE);
		}
	}

 
	/**
	 * 初始化监听
	 */
	public void initListener() {
		// onClick reads mcontext and mPoiDetail when the tap happens, so it uses whatever initData
		// last stored.
		treestory_rootview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(mcontext, ActivityFeature.class);
				i.putExtra("title", "故事来源");
				i.putExtra("content", mPoiDetail.treestory);
				mcontext.startActivity(i);

			}
		});
	}

}
