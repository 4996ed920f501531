/*
 * Base for the app's screens. onCreate stores the activity in mThis, then calls parseIntent, sets
 * the layout from getInflaterLayout, runs initView and finally accessData. So subclasses read
 * extras before the views exist and load data after the views are injected. Subclasses must call
 * super.initView, since it sets the fragment manager and fills the @ViewInject fields. Both
 * setTitle overloads do nothing when the layout has no head_view.
 */
package com.taldario.common.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.util.MyQuery;
import com.lidroid.xutils.ViewUtils;

/**
 * Activity基类
 *
 */
public abstract class ActivityBase extends FragmentActivity {

	protected Activity mThis;
	protected FragmentManager mFragmentManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that mThis is usable by the super call and every later
		// hook.
		mThis = this;
		super.onCreate(savedInstanceState);
		parseIntent(getIntent());
		setContentView(getInflaterLayout());
		initView();
		accessData();
	}
	
	protected void parseIntent(Intent intent) {
		
	}

	protected abstract int getInflaterLayout();
	
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
		// Fills every @ViewInject field from the current layout, so subclasses may use those
		// fields only after this call.
		ViewUtils.inject(this);
	}
	
	protected void accessData() {
		
	}
	
	/**
	 * A positive rigthResId shows search_view with that image; zero or less, like the -1 used by
	 * the album screen, hides it. A non-empty title replaces the header text, and an empty or null
	 * one leaves it. With isfirst false the back arrow is hidden; otherwise tapping it finishes
	 * the screen.
	 */
	protected void setTitle(String title,int rigthResId,final boolean isfirst,View.OnClickListener onClickListener) {
		View view = findViewById(R.id.head_view);
		if (view != null) {
			if (!TextUtils.isEmpty(title)) {
				TextView titleTextView = (TextView) findViewById(R.id.title_tv);
				titleTextView.setText(title);
			}
			if (findViewById(R.id.search_view) != null) {
				if (rigthResId > 0) {
					findViewById(R.id.search_view).setVisibility(View.VISIBLE);
					MyQuery aq = new MyQuery(mThis);
					aq.id(R.id.search_view).image(rigthResId);
				} else {
					findViewById(R.id.search_view).setVisibility(View.GONE);
				}
			}
			
			if (onClickListener != null && findViewById(R.id.search_view) != null) {
				findViewById(R.id.search_view).setOnClickListener(onClickListener);
			}
			if (!isfirst) {
				findViewById(R.id.back_image).setVisibility(View.GONE);
			} else {
				findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			}
		}
	}
	
	
	protected void setTitle(String title,String stringRight,final boolean isfirst,View.OnClickListener onClickListener) {
		View view = findViewById(R.id.head_view);
		if (view != null) {
			if (!TextUtils.isEmpty(title)) {
				TextView titleTextView = (TextView) findViewById(R.id.title_tv);
				titleTextView.setText(title);
			}
			// The right text is shown only for a non-empty stringRight. This variant always hides
			// search_view but still gives it the listener.
			if (!TextUtils.isEmpty(stringRight)) {
				TextView rightView = (TextView) findViewById(R.id.right_title_tv);
				rightView.setVisibility(View.VISIBLE);
				rightView.setText(stringRight);
				rightView.setOnClickListener(onClickListener);
			}
			View childView =  findViewById(R.id.search_view);
			if (childView != null) {
				findViewById(R.id.search_view).setVisibility(View.GONE);
				if (onClickListener != null ) {
					childView.setOnClickListener(onClickListener);
				}
			}
			if (!isfirst) {
				findViewById(R.id.back_image).setVisibility(View.GONE);
			} else {
				findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			}
		}
	}
	
	/**
	 * 显示收藏和分享按钮
	 */
	public void showShare() {
		// The layout must contain both views, because setVisibility is called on each lookup
		// result without a null check.
		View fav_view = findViewById(R.id.fav_view);
		fav_view.setVisibility(View.VISIBLE);
		View share_view = findViewById(R.id.share_view);
		share_view.setVisibility(View.VISIBLE);
	}
}
