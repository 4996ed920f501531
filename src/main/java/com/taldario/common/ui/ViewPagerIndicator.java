/*
 * Draws a row of small dot images into a given LinearLayout, one per page, and keeps those images
 * in a list so that one dot can be marked as focused. The constructor and the page-size setter
 * both rebuild the row from scratch, clearing the list and the layout's children.
 * setFocusIndicatorIndex then repaints every dot from that list.
 */
package com.taldario.common.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldario.common.R;

import java.util.ArrayList;

/**
 * 通用ViewPager的index标注器
 * 
 * @ClassName: ViewPagerIndicator
 * 
 */
public class ViewPagerIndicator {

	private Context mContext;
	private LinearLayout mIndicatorRootView;
	private int mPageSize;
	private float density;
	/**
	 * Holds the dots in layout order, so index i is the dot for page i. It is rebuilt together
	 * with the root view's children.
	 */
	private ArrayList<ImageView> mTagViewList = new ArrayList<ImageView>();
	/**
	 * 是否是点实点还是虚点
	 */
	private boolean mRealDot;

	/**
	 * 创建ViewPage
	 * 
	 * @param context
	 * @param rootView
	 * @param pagesize
	 * @param density
	 * @param bRealDot
	 */
	public ViewPagerIndicator(Context context, LinearLayout rootView,
			int pagesize, float density, boolean bRealDot) {
		this.mContext = context;
		this.mIndicatorRootView = rootView;
		this.mPageSize = pagesize;
		this.density = density;
		this.mRealDot = bRealDot;
		initTagViewList();
	}

	/**
	 * 初始化标签
	 */
	private void initTagViewList() {
		mTagViewList.clear();
		// Each dot's side is density times 6.5, cut to an int. For example, density 2.0 gives a
		// dot 13 pixels square.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				(int) (density * 6.5), (int) (density * 6.5));
		lparams.gravity = Gravity.CENTER;
		// These margins are raw pixels and are not scaled by density, unlike the dot size.
		lparams.setMargins(8, 8, 8, 16);
		mIndicatorRootView.removeAllViews();
		for (int i = 0; i < mPageSize; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(getUnFocusDot());
			mIndicatorRootView.addView(imageView, lparams);
			mTagViewList.add(imageView);
		}
		// 没有页面时不设置选中点
		if (!mTagViewList.isEmpty()) {
			mTagViewList.get(0).setBackgroundResource(
					R.drawable.home_slide_focus_dot);
		}
	}

	/**
	 * 设置当前选中的标注几
	 * 
	 * @Title: setFocusIndicatorIndex
	 * @return void
	 */
	public void setFocusIndicatorIndex(int index) {
		// An index out of range leaves every dot as it was. When there are no pages, every index
		// is out of range.
		if (rangeCheck(index)) {
			for (int i = 0; i < mPageSize; i++) {
				if (i == index) {
					mTagViewList.get(i).setBackgroundResource(
							R.drawable.home_slide_focus_dot);
				} else {
					mTagViewList.get(i).setBackgroundResource(getUnFocusDot());
				}
			}
		}
	}

	/**
	 * 获取未选中的drawable
	 * 
	 * @Title: getUnFocusDot
	 * @return int
	 */
	private int getUnFocusDot() {
		return mRealDot ? R.drawable.home_slide_unfocus_dot
				: R.drawable.home_silde_unfocus_unreal_dot;
	}

	private boolean rangeCheck(int index) {
		return (index >= 0 && index < mPageSize);
	}

	public float getDensity() {
		return this.density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public int getmPageSize() {
		return this.mPageSize;
	}

	/**
	 * Changing the page size builds the dots again, one per page, with the first focused.
	 */
	public void setmPageSize(int mPageSize) {
		this.mPageSize = mPageSize;
		initTagViewList();
	}
}
