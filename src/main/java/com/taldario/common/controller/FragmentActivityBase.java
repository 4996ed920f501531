/*
 * Base for fragment screens: onCreate sets mThis, inflates the layout from getInflateLayout, calls
 * initView and then accessData, the latter two supplied through ILoadPage by subclasses. The
 * default initView injects the annotated view fields, and the setTitle overloads and showShare
 * configure a shared header that the layout provides.
 */
package com.taldario.common.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.callback.ILoadPage;
import com.lidroid.xutils.ViewUtils;

public abstract class FragmentActivityBase extends FragmentActivity
		implements ILoadPage {
	protected Context mThis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initView so subclass code run from it can already use mThis.
		mThis = this;
		setContentView(getInflateLayout());
		initView(null);
		accessData();
	}

	@Override
	public void initView(View view) {
		// Fills the @ViewInject fields; an override that does not call super leaves them unset.
		ViewUtils.inject(this);
	}
	
	/**
	 * Does nothing when the layout has no head_view. A non-empty text sets the title; resTitleId
	 * above zero puts that image on search_view, otherwise search_view is hidden; the listener
	 * goes to search_view either way. needBack false hides the back image, true makes it finish
	 * the screen.
	 */
	protected void setTitle(String text,int resTitleId,boolean needBack,View.OnClickListener clickListener){
		View headView = findViewById(R.id.head_view);
		if(headView!=null){
			if(!TextUtils.isEmpty(text)){
				TextView titleTv = (TextView)findViewById(R.id.title_tv);
				titleTv.setText(text);
			}
			if(resTitleId > 0){
				ImageView imageTitle = (ImageView)findViewById(R.id.search_view);
				imageTitle.setImageResource(resTitleId);
			}else{
				findViewById(R.id.search_view).setVisibility(View.GONE);
			}
			if(clickListener!=null){
				findViewById(R.id.search_view).setOnClickListener(clickListener);
			}
			if(!needBack){
				findViewById(R.id.back_image).setVisibility(View.GONE);
			}else{
				findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FragmentActivityBase.this.finish();
					}
				});
			}
		}
	}
	
	/**
	 * Same header rules, but a non-empty rightTitle shows a text button that receives the
	 * listener, and search_view is always hidden.
	 */
	protected void setTitle(String text,String rightTitle,boolean needBack,View.OnClickListener clickListener){
		View headView = findViewById(R.id.head_view);
		if(headView!=null){
			if(!TextUtils.isEmpty(text)){
				TextView titleTv = (TextView)findViewById(R.id.title_tv);
				titleTv.setText(text);
			}
			if(!TextUtils.isEmpty(rightTitle)){
				TextView rightTitleTv = (TextView)findViewById(R.id.right_title_tv);
				rightTitleTv.setVisibility(View.VISIBLE);
				rightTitleTv.setText(rightTitle);
				if(clickListener!=null){
					rightTitleTv.setOnClickListener(clickListener);
				}
			}
			findViewById(R.id.search_view).setVisibility(View.GONE);
			
			if(clickListener!=null){
				findViewById(R.id.search_view).setOnClickListener(clickListener);
			}
			if(!needBack){
				findViewById(R.id.back_image).setVisibility(View.GONE);
			}else{
				findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FragmentActivityBase.this.finish();
					}
				});
			}
		}
	}
	
	/**
	 * Reveals the favourite and share buttons; the layout must contain both ids.
	 */
	public void showShare(){
		View fav_view = findViewById(R.id.fav_view);
		fav_view.setVisibility(View.VISIBLE);
		View share_view = findViewById(R.id.share_view);
		share_view.setVisibility(View.VISIBLE);
	}

}
