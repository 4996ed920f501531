/*
 * Shows the pictures of a PoiDetail in a grid, and tapping one opens ActivityAlbumGallery at that
 * index. The detail has to be passed in through setmPoiDetail before the view is created, because
 * initView reads it once to build the adapter. Nothing is fetched here, so accessData and
 * reloadPage are empty.
 */
package com.taldario.common.controller.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityAlbumGallery;
import com.taldario.common.mode.Pic;
import com.taldario.common.mode.PoiDetail;
import com.taldario.common.ui.adapter.AdapterAlbum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 图集界面
 *
 */
public class FragmentAlbum extends FragmentBase {

	@ViewInject(R.id.gridview)
	GridView mGridView;
	private AdapterAlbum mAdapterAlbum;
	/**
	 * This private field hides the public mPoiDetail of FragmentBase, so only setmPoiDetail
	 * reaches the value that initView reads.
	 */
	private PoiDetail mPoiDetail;
	private ArrayList<Pic> pics;
	
	@Override
	public void initView(View view) {
		if (null!=mPoiDetail) {
			pics = mPoiDetail.getPiclist();
			Log.i("LOG", "图片数量："+pics.size());
		}
		// When no detail was set, pics stays null and is passed to the adapter as it is.
		mAdapterAlbum = new AdapterAlbum(mThis,  new int[]{R.layout.adapter_album_layout},pics);
		mGridView.setAdapter(mAdapterAlbum);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(), ActivityAlbumGallery.class);
				// The whole detail travels with the intent, so the gallery can rebuild the picture
				// list from it.
				intent.putExtra("jump_activity_flag", mPoiDetail);
				intent.putExtra("gallery_index", position);
				// The tapped index is sent under two keys, gallery_index and position, both with
				// the same value.
				intent.putExtra("position", position);
				startActivity(intent);
				
			}
		});
	}

	@Override
	public int getInflateLayout() {
		return R.layout.activity_album_layout;
	}

	@Override
	public void accessData() {

	}

	@Override
	public void reloadPage() {

	}

	public PoiDetail getmPoiDetail() {
		return mPoiDetail;
	}

	public void setmPoiDetail(PoiDetail mPoiDetail) {
		this.mPoiDetail = mPoiDetail;
	}
}
