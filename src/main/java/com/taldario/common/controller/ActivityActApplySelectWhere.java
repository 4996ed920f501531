/*
 * Location picker for an activity sign-up. It lists the POIs of the activity passed in "actdetail"
 * through AdapterActWhere and offers a back button that closes the screen.
 */
package com.taldario.common.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.taldario.common.R;
import com.taldario.common.ui.adapter.AdapterActWhere;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivityActApplySelectWhere extends ActivityBase {
	private AdapterActWhere adapter;
	@ViewInject(R.id.back_image)
	ImageView back_image;
	private com.taldario.common.mode.ActivityDetail mActDetail;
	@ViewInject(R.id.lv_act_select_where)
	ListView lv_act_select_where;

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_act_apply_selectwhere_layout;
	}

	protected void initView() {
		super.initView();
		if (getIntent().getSerializableExtra("actdetail") != null) {
			mActDetail = (com.taldario.common.mode.ActivityDetail) getIntent().getSerializableExtra(
					"actdetail");
		}
		
		// The adapter is created only once. If the extra was absent or building the adapter
		// throws, the exception is swallowed and no adapter is set, so the list shows nothing.
		if (adapter == null) {
			try {
				adapter = new AdapterActWhere(this,
						new int[] { R.layout.item_act_apply_selectwhere },
						mActDetail.getPoilist());
			    lv_act_select_where.setAdapter(adapter);
			} catch (Exception e) {
			}
		} 
		
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing here sets no result, so the caller receives a null intent and keeps its
				// current location.
				finish();
			}
		});
	}
	
}
