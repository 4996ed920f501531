/*
 * Gives fragments a common way to build their view. onCreateView inflates the layout from
 * getInflateLayout and fills the @ViewInject fields. It then reads the screen size and calls
 * initView and accessData in that order. setTitle sets up the shared title bar once the root view
 * exists. Scroll callbacks and a PoiDetail are stored here for subclasses, and both must be set
 * before the view is created if initView or accessData need them.
 */
package com.taldario.common.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.callback.ILoadPage;
import com.taldario.common.controller.ActivitySearchHistory;
import com.taldario.common.mode.PoiDetail;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.lidroid.xutils.ViewUtils;

public abstract class FragmentBase extends Fragment implements ILoadPage {

	protected Context mThis;
	protected float density;
	protected WindowManager windowManager;
	protected int screenWidth;
	protected int screenHeight;
	protected Display display;
	/**
	 * Subclasses only see a value stored before onCreateView if they read it in initView.
	 */
	protected ObservableScrollViewCallbacks mScrollViewCallbacks;
	protected View mRootView;
	/**
	 * The host sets this detail directly before the view is built, and subclasses read it during
	 * setup.
	 */
	public PoiDetail mPoiDetail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity serves as the Context for adapters, intents and toasts in every
		// subclass.
		mThis = getActivity();
		mRootView = inflater.inflate(getInflateLayout(), container, false);
		// Injection has to come before initView, or the annotated view fields would still be null
		// when subclasses use them.
		ViewUtils.inject(this, mRootView);
		// Screen size and density are filled before initView, so subclasses can size views from
		// them.
		getScreenSize();
		initView(mRootView);
		accessData();
		return mRootView;
	}	

	private void getScreenSize() {
		windowManager = getActivity().getWindowManager(); 
		display = windowManager.getDefaultDisplay(); 
	    screenWidth = display.getWidth();
	    screenHeight = display.getHeight();
	    density = getResources().getDisplayMetrics().density;
	}

	public void setScrollViewCallbacks(
			ObservableScrollViewCallbacks mScrollViewCallbacks) {
		this.mScrollViewCallbacks = mScrollViewCallbacks;
	}
	
	/**
	 * Needs mRootView, so it can only be called after onCreateView. It does nothing when the
	 * layout has no head_view.
	 */
	protected void setTitle(String title, int rightIcon, boolean needBack) {
		View headView = mRootView.findViewById(R.id.head_view);
		if (null!=headView) {
			
			// An empty title leaves the layout's own text in place.
			if (!TextUtils.isEmpty(title)) {
				TextView titleTv =((TextView)mRootView.findViewById(R.id.title_tv));
				titleTv.setText(title);
			}
			// Any positive drawable id becomes the right icon, but only search_ic gets a click
			// that opens the search history. A value of 0 hides the icon.
			if (rightIcon>0) {
				mRootView.findViewById(R.id.search_view).setBackgroundDrawable(getResources().getDrawable(rightIcon));
				if (rightIcon==R.drawable.search_ic) {
					mRootView.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {

							Intent intent = new Intent(mThis, ActivitySearchHistory.class);
							startActivity(intent);
						}
					});
				}
			} else {
				mRootView.findViewById(R.id.search_view).setVisibility(View.GONE);
			}
			// With needBack true the back image finishes the hosting activity, and with false it
			// is hidden.
			if (!needBack) {
				mRootView.findViewById(R.id.back_image).setVisibility(View.GONE);
			} else {
				mRootView.findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						getActivity().finish();
					}
				});
			}
		}

	}
}
