/*
 * Shows a place's pictures full screen in a ViewPager, opening at the picture the caller chose.
 * The PoiDetail and the start position come from the intent. One ImageView per picture is built up
 * front and kept in viewContainter, and the adapter only adds these views to the pager and removes
 * them again, so each picture's view is created once. The page counter text is updated as the
 * pager scrolls.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.mode.Pic;
import com.taldario.common.mode.PoiDetail;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityAlbumGallery extends ActivityBase{

	public static final String GALLERY_INDEX = "gallery_index";
	private ImagePagerAdapter mPagerAdapter;
	@ViewInject(R.id.title_page_tv)
	TextView mTitlePageTv;
	
	@ViewInject(R.id.viewpager)
	ViewPager mViewPager;
	
	private PoiDetail mPoiDetail;
	private ArrayList<Pic> pics = new ArrayList<Pic>();
	private int porsitions;
	
	ArrayList<ImageView> viewContainter = new ArrayList<ImageView>();
	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_album_gallery;
	}
	
	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable ser = intent.getSerializableExtra(ActivityAlbum.JUMP_ACTIVITY_FALG);
			if (ser != null && ser instanceof PoiDetail) {
				mPoiDetail = (PoiDetail) ser;
				// Without a PoiDetail extra, pics stays the empty list and the pager has no pages.
				// The position extra defaults to 0 when absent.
				pics = mPoiDetail.getPiclist();
				porsitions = intent.getExtras().getInt("position");
			}
		}
		super.initView();
		for (Pic pic : pics) {
			ImageView imageView = new ImageView(this);
			DdUtil.displayImage(imageView, pic.getPicurl());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewContainter.add(imageView);
		}
		
		mPagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(porsitions);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// position is the zero-based page on the left of the scroll. Page 2 of 5 shows "3/5".
				int number = position + 1;
				mTitlePageTv.setText(String.valueOf(number) + "/" + viewContainter.size());
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private class ImagePagerAdapter extends PagerAdapter
	{
		View view;

		/**
		 * 销毁防止超过3个image去加载 压缩内存
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removing the same ImageView that instantiateItem added keeps each view attached at
			// most once, because the pager adds it again when the page comes back into range.
			container.removeView((ImageView) object);
		}

		/**
		 * 作用就是，当页面加载的时候决定显示哪个页面。或者显示哪些页面（当超过一个页面的时候） 这个方法就是去初始化viewpager的时候调用的
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			view = viewContainter.get(position);
			container.addView(view);
			return view;
		}

		// viewpager中组件的数量，做判断的时候需要
		@Override
		public int getCount()
		{
			return viewContainter.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Pages are identified by the ImageView itself, since instantiateItem returns the view
			// it added.
			return view == object;
		}
	}

}
