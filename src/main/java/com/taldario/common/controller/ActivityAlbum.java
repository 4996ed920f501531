/*
 * Shows the photo album of a place in a list screen: the PoiDetail from the jump_activity_flag
 * extra is handed to a new FragmentAlbum, which does the listing.
 */
package com.taldario.common.controller;

import android.content.Intent;

import com.taldario.common.controller.fragment.FragmentAlbum;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.mode.PoiDetail;

import java.io.Serializable;

/**
 * 查看相册
 */
public class ActivityAlbum extends ActivityListBase {
	
	public static final String JUMP_ACTIVITY_FALG = "jump_activity_flag";
	
	private PoiDetail mPoiDetail;
	
	@Override
	protected FragmentBase getFragmentListBase() {
		FragmentAlbum fragmentAlbum = new FragmentAlbum();
		fragmentAlbum.setmPoiDetail(mPoiDetail);
		return fragmentAlbum;
	}
	
	@Override
	protected void initView() {
		// The extra is read before super.initView, so mPoiDetail is already set if the base setup
		// asks getFragmentListBase for the fragment. A missing extra, or one of another type,
		// leaves it null.
		Intent intent = getIntent();
		if (intent != null) {
			Serializable ser = intent.getSerializableExtra(JUMP_ACTIVITY_FALG);
			if (ser != null && ser instanceof PoiDetail) {
				mPoiDetail = (PoiDetail) ser;
			}
		}
		super.initView();
		setTitle("相册", -1, true, null);
	}

	public PoiDetail getmPoiDetail() {
		return mPoiDetail;
	}

	public void setmPoiDetail(PoiDetail mPoiDetail) {
		this.mPoiDetail = mPoiDetail;
	}
	
}
