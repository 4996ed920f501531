/*
 * Shows the detail screen for one point of interest, whose id comes from the static cell set from
 * the "cell" intent extra. accessData posts that id with the user's credentials, and the first
 * entry of the parsed result becomes mPoiDetail. fillAllView then hides the loading view, swaps in
 * a head fragment chosen by type code plus a FragmentNormal body, and wires the comment,
 * error-report and nearby buttons, which all read mPoiDetail. A favourite button toggles the
 * collected state against the server, and a category popup opens ActivityCellList centred on the
 * detail's coordinates.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentOldTreeHead;
import com.taldario.common.controller.fragment.FragmentParkHead;
import com.taldario.common.enu.DetailType;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.PoiDetail;
import com.taldario.common.util.DdUtil;
import com.taldario.common.util.ShareUtil;
import com.taldario.garden.FragmentNormal;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityDetail extends FragmentActivityBase implements
		ObservableScrollViewCallbacks, View.OnClickListener {

	/**
	 * Static, so every instance reads and writes the same cell.
	 */
	public static Cell cell;
	public FragmentNormal mDetailFragment;
	private FragmentBase mHeadFragment;
	@ViewInject(R.id.bottom_view)
	View mBottomView;
	@ViewInject(R.id.comment_rootview)
	View mCommentView;
	@ViewInject(R.id.error_rootview)
	View mErrorView;
	@ViewInject(R.id.near_rootview)
	View mNearView;
	@ViewInject(R.id.loading_view)
	View mLoadingView;
	@ViewInject(R.id.share_view)
	ImageView share_view;
	@ViewInject(R.id.fav_view)
	ImageView fav_view;
	private LinearLayout pv;
	private LinearLayout park_view;
	private LinearLayout fruit_view;
	private LinearLayout plant_view;
	private LinearLayout gas_view;
	private LinearLayout clean_car_view;
	private LinearLayout total_view;
	/**
	 * Created by the first initPop call and reused when the popup is opened again.
	 */
	private PopupWindow pw;
	/**
	 * Filled by getLocationOnScreen with the anchor's x and y in screen pixels.
	 */
	private int[] location;

	public FragmentNormal getmDetailFragment() {
		return mDetailFragment;
	}

	/**
	 * Starts as PARK; fillFragment builds its fragments only for this type.
	 */
	private DetailType mDetailType = DetailType.PARK;
	private PoiDetail mPoiDetail;
	public static int totalRecords = 0;
	/**
	 * Tracks whether the point is in the user's favourites; set from the detail's iscol and
	 * flipped by successful submitFav responses.
	 */
	private boolean isCol = false;

	@Override
	public void initView(View view) {
		super.initView(view);
		showShare();
		// When the extra is missing, cell keeps whatever an earlier detail screen stored, so the
		// request targets that point.
		if (getIntent().getSerializableExtra("cell") != null) {
			cell = (Cell) getIntent().getSerializableExtra("cell");
		}
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		fav_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitFav();
			}
		});
		share_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareUtil.share("http://weibo.com/gardenapp",
						ActivityDetail.this, "逛公园，用游园宝！http://weibo.com/gardenapp");
			}
		});

	}

	private void submitFav() {
		// Without a logged-in user the login screen opens; with one, nothing happens until the
		// detail has loaded. Each click toggles: a collected point is removed, otherwise it is
		// added.
		if (DdUtil.getUser(mThis) == null) { // 未登录
			Intent intent = new Intent(mThis, ActivityLogin.class);
			mThis.startActivity(intent);
		} else if (mPoiDetail != null) {
			// 已经登录而且poidetail不为空
			if (isCol) {// 已收藏则取消收藏
				String submitFavString = DdUtil.getUrl(mThis,
						R.string.delcollect);
				// The query is built by hand: the base URL, then coltype=1 and the detail id
				// (recolids for removal, recolid for adding), then DdUtil.getAppendUserString for
				// the user part.
				submitFavString = submitFavString + "?" + "coltype=1";
				submitFavString = submitFavString + "&" + "recolids="
						+ mPoiDetail.id;
				submitFavString = submitFavString
						+ DdUtil.getAppendUserString(mThis);
				DdUtil.getJson(mThis, submitFavString, DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
					
					@Override
					public void onGetFinish(String urlString, JSONObject jo,
							AjaxStatus status) {
						// State and icon change only when the server reports success, so a failed
						// call leaves the previous favourite state on screen.
						if (DdUtil.isRequestSuccess(jo)) {
							HashMap<String, Object> infoMap = DdUtil.getInfoMap(jo);
							String infomsg=DdUtil.getStr(infoMap.get("infomsg"));
							DdUtil.showTip(mThis, infomsg);
							isCol=false;
							fav_view.setImageResource(R.drawable.unfav_ic);
						}
					}
					
					@Override
					public void onGetBinError(String error) {
						
					}
					
					@Override
					public void onGet(int value) {
						
					}
				});
			} else {
				String submitFavString = DdUtil.getUrl(mThis,
						R.string.incollect);
				submitFavString = submitFavString + "?" + "coltype=1";
				submitFavString = submitFavString + "&" + "recolid="
						+ mPoiDetail.id;
				submitFavString = submitFavString
						+ DdUtil.getAppendUserString(mThis);
				DdUtil.getJson(mThis, submitFavString, DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
					
					@Override
					public void onGetFinish(String urlString, JSONObject jo,
							AjaxStatus status) {
						// Same handling as removal, but marks the point collected and shows the
						// filled icon.
						if (DdUtil.isRequestSuccess(jo)) {
							HashMap<String, Object> infoMap = DdUtil.getInfoMap(jo);
							String infomsg=DdUtil.getStr(infoMap.get("infomsg"));
							DdUtil.showTip(mThis, infomsg);
							isCol=true;
							fav_view.setImageResource(R.drawable.fav_ic);
						}
					}
					
					@Override
					public void onGetBinError(String error) {
						
					}
					
					@Override
					public void onGet(int value) {
						
					}
				});
			}
		}
	}

	@Override
	public int getInflateLayout() {
		return R.layout.activity_detail_layout;
	}

	@Override
	public void accessData() {
		// The poiid and credentials come from getDetailParams; the response is parsed with Gson
		// into a CommonResult of PoiDetail.
		String url = DdUtil.getUrl(mThis, R.string.getpoidetail);
		DdUtil.postJson(mThis, url, new OnCallBack() {

			@Override
			public void onGet(int value) {

			}

			@Override
			public void onGetFinish(String urlString, JSONObject jo,
					AjaxStatus status) {
				// A null response returns early, leaving the loading view visible.
				if (jo == null) {
					return;
				}
				Gson gson = new Gson();
				Type objectType = DdUtil.type(CommonResult.class,
						PoiDetail.class);
				CommonResult<PoiDetail> result = gson.fromJson(jo.toString(),
						objectType);
				ArrayList<PoiDetail> msg = result
						.getResultList();
				// Only the first entry of the result list is used as the detail. An empty list, as
				// for an unknown poiid, leaves the loading view shown too.
				if (msg == null || msg.isEmpty()) {
					return;
				}
				mPoiDetail = msg.get(0);
				try {
					// isCol turns true here only when iscol is 1; any exception while reading it
					// is swallowed and leaves isCol unchanged.
					if (1 == mPoiDetail.iscol) {
						isCol = true;
					}
				} catch (Exception e) {
				}
				fillAllView();
			}

			@Override
			public void onGetBinError(String error) {

			}
		}, getDetailParams());

	}

	public HashMap<String, Object> getDetailParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 公园ID
		if (cell != null) {
			params.put("poiid", cell.getId());
		} else {
			params.put("poiid", 1);
		}
		// 用户ID和密码
		params.put("userid", DdUtil.getUserId(mThis));
		params.put("password", DdUtil.getPassword(mThis));
		return params;
	}

	public void fillAllView() {
		// The loading view is hidden and fragments are built only once a detail exists; the
		// favourite icon is set from isCol either way.
		if (mPoiDetail != null) {
			mLoadingView.setVisibility(View.GONE);
			fillFragment();
		}
		if (isCol) {
			fav_view.setImageResource(R.drawable.fav_ic);
		} else {
			fav_view.setImageResource(R.drawable.unfav_ic);
		}
	}

	public void fillFragment() {
		// Type codes beginning with 03, the code the popup uses for old trees, get
		// FragmentOldTreeHead; all others get FragmentParkHead. Both heads and the body receive
		// the same mPoiDetail, and the body reports scrolls back to this activity.
		if (mDetailType == DetailType.PARK) {
			if (mPoiDetail.typecode.startsWith("03")) {
				mHeadFragment = new FragmentOldTreeHead();
				mHeadFragment.mPoiDetail = mPoiDetail;
			} else {
				mHeadFragment = new FragmentParkHead();
				mHeadFragment.mPoiDetail = mPoiDetail;
			}
			mDetailFragment = new FragmentNormal();
			mDetailFragment.mPoiDetail = mPoiDetail;
			mDetailFragment.setScrollViewCallbacks(this);
		}
		// put the detail and head fragments into their containers
		if (mDetailFragment != null && mHeadFragment != null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.container_view, mDetailFragment);
			transaction.replace(R.id.head_content_view, mHeadFragment);
			transaction.commit();
		}
		// 评论
		mCommentView.setOnClickListener(new View.OnClickListener() {

			// Commenting and error reporting both send a logged-out user to the login screen
			// first. The comment screen receives the whole detail under poidetail, which
			// ActivityComment needs for its id.
			@Override
			public void onClick(View arg0) {
				if (DdUtil.getUser(mThis) == null) {
					Intent intent = new Intent(mThis, ActivityLogin.class);
					mThis.startActivity(intent);
					return;
				}
				Intent intent = new Intent(mThis, ActivityComment.class);
				intent.putExtra("poidetail", mPoiDetail);
				startActivity(intent);
			}
		});

		// 公园设施, 周边搜索该类型的Poi
		mNearView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initPop(mBottomView);
			}
		});
		// 报错
		mErrorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DdUtil.getUser(mThis) == null) {
					Intent intent = new Intent(mThis, ActivityLogin.class);
					mThis.startActivity(intent);
					return;
				}
				Intent intent = new Intent(mThis, ActivityErrorReport.class);
				intent.putExtra("flag", false);
				// The id is widened to long for the error report, which is sent with flag false.
				intent.putExtra("poiid", (long) mPoiDetail.id);
				startActivity(intent);
			}
		});

	}

	@Override
	public void reloadPage() {

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	boolean bBottomShow = true;

	boolean bFirstDismiss = true;
	boolean isAniming = false;

	/**
	 * GONE also frees the bottom bar's layout space, unlike INVISIBLE.
	 */
	public void showBottomView(boolean bShow) {
		if (bShow) {
			mBottomView.setVisibility(View.VISIBLE);
		} else {
			mBottomView.setVisibility(View.GONE);
		}

	}

	public void initPop(View v) {
		// The popup and its click listeners are built only once; later calls only position and
		// show it.
		if (pw == null) {
			// 获取自定义布局文件.xml的视图
			pv = (LinearLayout) LayoutInflater.from(mThis).inflate(
					R.layout.popupwindow_menu_detail, null);
			// 创建PopupWindow实例
			pw = new PopupWindow(mThis);
			// 设置背景和ContentView
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setContentView(pv);
			// 设置宽高
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			// Measuring with spec 0 (unspecified) gives the content's natural size before it is
			// shown, which the placement below needs.
			pv.measure(0, 0);

			// 设置控件Listener
			LinearLayout park_view = (LinearLayout) pv.findViewById(R.id.park_view);
			LinearLayout fruit_view = (LinearLayout) pv.findViewById(R.id.fruit_view);
			LinearLayout plant_view = (LinearLayout) pv.findViewById(R.id.plant_view);
			LinearLayout gas_view = (LinearLayout) pv.findViewById(R.id.gas_view);
			LinearLayout clean_car_view = (LinearLayout) pv.findViewById(R.id.clean_car_view);
			LinearLayout total_view = (LinearLayout) pv.findViewById(R.id.total_view);

			park_view.setOnClickListener(this);
			fruit_view.setOnClickListener(this);
			plant_view.setOnClickListener(this);
			gas_view.setOnClickListener(this);
			clean_car_view.setOnClickListener(this);
			total_view.setOnClickListener(this);
		}

		int popupWidth = pv.getMeasuredWidth();
		int popupHeight = pv.getMeasuredHeight();

		location = new int[2];

		// 设置好参数之后再show
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		// 设置弹出或隐藏的动画
		pw.setAnimationStyle(R.style.popupwindow_show_anim);
		v.getLocationOnScreen(location);
		// Centres the popup horizontally on the anchor and puts its bottom at the anchor's top.
		// For example, an anchor at x 100 with width 400 and a popup width of 200 gives x = 100 +
		// 200 - 100 = 200. An anchor top of 1500 and a popup height of 300 give y 1200.
		pw.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2
				- popupWidth / 2, location[1] - popupHeight);
	}

	/**
	 * Passes the chosen category and the detail's px and py as the search centre, with
	 * need_location true, so mPoiDetail must already be loaded.
	 */
	public void jumpToCellList(String selname, String typecode) {
		// 跳转到该类型的周边列表
		Intent intent = new Intent(mThis, ActivityCellList.class);
		intent.putExtra("typename", selname);
		intent.putExtra("typecode", typecode);
		intent.putExtra("need_location", true);
		intent.putExtra("current_x", mPoiDetail.px);
		intent.putExtra("current_y", mPoiDetail.py);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Each popup entry maps to a category name and a two-digit type code; the all-categories
		// entry passes an empty code.
		switch (v.getId()) {
		case R.id.park_view:
			jumpToCellList("公园", "01");
			break;
		case R.id.fruit_view:
			jumpToCellList("果园", "02");
			break;
		case R.id.plant_view:
			jumpToCellList("古树", "03");
			break;
		case R.id.gas_view:
			jumpToCellList("加油站", "04");
			break;
		case R.id.clean_car_view:
			jumpToCellList("洗车点", "05");
			break;
		case R.id.total_view:
			jumpToCellList("全部分类", "");
			break;
		}

	}
}
