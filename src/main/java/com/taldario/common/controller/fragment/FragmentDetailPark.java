/*
 * Fills a place detail page from the inherited mPoiDetail and wires three taps. The intro row
 * opens ActivityFeature with the description, the map row opens ActivityMap with the current and
 * target coordinates, and the phone row opens the dialer. accessData does nothing when no detail
 * was set, so the host must set mPoiDetail before the view is created. Scroll callbacks are
 * attached in initView, so setScrollViewCallbacks only takes effect when called before that.
 * Nothing is fetched here, which is why reloadPage is empty.
 */
package com.taldario.common.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityFeature;
import com.taldario.common.controller.ActivityMap;
import com.taldario.common.util.DdUtil;
import com.gc.materialdesign.widgets.include.AddIncludeView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FragmentDetailPark extends FragmentBase {

	@ViewInject(R.id.tv_describe)
	TextView tv_describe;
	@ViewInject(R.id.title_describe)
	TextView title_describe;
	@ViewInject(R.id.layout_activity)
	LinearLayout layout_activity;
	@ViewInject(R.id.phone_tv)
	TextView phone_tv;
	@ViewInject(R.id.address_tv)
	TextView address_tv;
	@ViewInject(R.id.layout_include)
	LinearLayout layout_include;
	@ViewInject(R.id.phone_rootview)
	View mPhoneView;
	@ViewInject(R.id.feature_rootview)
	View mFeatureView;
	@ViewInject(R.id.intro_rootview)
	View mIntroView;
	@ViewInject(R.id.map_rootview)
	View mMapView;
	@ViewInject(R.id.scrollview)
	ObservableScrollView mObservableScrollView;
	/**
	 * Injected from the same id as mIntroView, so both names refer to one view.
	 */
	@ViewInject(R.id.intro_rootview)
	RelativeLayout intro_rootview;
	@ViewInject(R.id.tv_opentime)
	TextView tv_opentime;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.tv_tese)
	TextView tv_tese;
	/**
	 * Stored only when the map row is tapped and sent to ActivityMap as extras.
	 */
	private Double endx;
	private Double endy;
	private Double startx;
	private Double starty;

	@Override
	public void initView(View view) {
		mObservableScrollView = (ObservableScrollView) mRootView
				.findViewById(R.id.scrollview);
		// Callbacks set after the view exists only change the field and never reach the scroll
		// view.
		if (null != mScrollViewCallbacks) {
			mObservableScrollView.setScrollViewCallbacks(mScrollViewCallbacks);
		}
		mIntroView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mMapIntent = new Intent(mThis, ActivityFeature.class);
				mMapIntent.putExtra("title", "简介");
				// The description is read at tap time, so it reflects the current mPoiDetail.
				mMapIntent.putExtra("content", mPoiDetail.desc);
				mThis.startActivity(mMapIntent);
			}
		});
		mMapView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 只有获得当前位置和目标位置才能够打开导航地图的界面。
				if (0 != DdUtil.getLatitude(mThis)
						&& 0 != DdUtil.getLongitude(mThis)) {
					// startx holds the latitude and starty the longitude, while the end point
					// comes from getPx and getPy.
					startx = DdUtil.getLatitude(mThis);
					starty = DdUtil.getLongitude(mThis);

					// A missing detail shows a toast, but a detail with empty coordinates does
					// nothing at all.
					if (null != mPoiDetail) {
						if (!TextUtils.isEmpty(mPoiDetail.getPx())
								&& !TextUtils.isEmpty(mPoiDetail.getPy())) {
							// parseDouble throws NumberFormatException on text that is not a
							// number, and nothing here catches it.
							endx = Double.parseDouble(mPoiDetail.getPx());
							endy = Double.parseDouble(mPoiDetail.getPy());

							Intent mMapIntent = new Intent(mThis,
									ActivityMap.class);
							mMapIntent.putExtra("startx", startx);
							mMapIntent.putExtra("starty", starty);
							mMapIntent.putExtra("endx", endx);
							mMapIntent.putExtra("endy", endy);
							mMapIntent.putExtra("addr", mPoiDetail.address);
							startActivity(mMapIntent);
						}
					} else {
						Toast.makeText(mThis, "未获得目标坐标", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mThis, "未获得当前坐标", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_detail_park_child_layout;
	}

	@Override
	public void accessData() {
		if (null != mPoiDetail) {

			address_tv.setText(mPoiDetail.address);
			// A typecode starting with 10 changes the heading of the description block. typecode
			// must be non-null for this call.
			if (mPoiDetail.typecode.startsWith("10")) {
				title_describe.setText("商户介绍");
			}
			// The literal string null counts as no phone, just like an empty value.
			if (TextUtils.isEmpty(mPoiDetail.tel)
					|| "null".equals(mPoiDetail.tel)) {
				phone_tv.setText("暂无电话");
			} else {
				phone_tv.setText(mPoiDetail.tel);
				mPhoneView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dashes are removed and only the text before the first space is dialled:
						// 010-1234 5678 becomes 0101234 5678, then 0101234.
						String phone_num = phone_tv.getText().toString().replace("-", "");
						if (!TextUtils.isEmpty(phone_num)) {
							Intent phoneIntent = new Intent();
							// ACTION_DIAL only fills in the dialer, and the user still has to
							// place the call.
							phoneIntent.setAction(Intent.ACTION_DIAL);
							phoneIntent.setData(Uri
									.parse("tel:" + phone_num.split(" ")[0]));
							startActivity(phoneIntent);
						} else {
							Toast.makeText(mThis, "联系方式不存在", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
			}

			// A typecode starting with 03 hides the phone row, whatever was set up above.
			if (mPoiDetail.typecode.startsWith("03")) {
				mPhoneView.setVisibility(View.GONE);
			}
			AddIncludeView.addIncludeView(mThis, layout_include, mPoiDetail);
			tv_describe.setText(mPoiDetail.desc);
			// The text is set first, and the whole intro row is then hidden when the description
			// is empty or the string null.
			if (TextUtils.isEmpty(mPoiDetail.desc)||"null".equals(mPoiDetail.desc)) {
				intro_rootview.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void reloadPage() {

	}

	@Override
	public void setScrollViewCallbacks(
			ObservableScrollViewCallbacks mScrollViewCallbacks) {
		super.setScrollViewCallbacks(mScrollViewCallbacks);
	}
}
