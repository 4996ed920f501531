/*
 * Shows a route between two points from the launching Intent on a Baidu map, with a list of step
 * instructions, and lets the user switch between transit, driving and walking. initView reads the
 * endpoints, centres the map, registers this activity as the RoutePlanSearch listener and starts a
 * transit search. Each mode button either starts a search or, once a search of that mode has
 * succeeded, redraws the stored route line. The start methods and the three result callbacks share
 * routeOverlay, the stored route lines, the finish flags and the step-title lists, so only one
 * route overlay is on the map at a time. A text view hands the address to another map app through
 * a geo Intent.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.taldario.common.R;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnGetRoutePlanResultListener so that mSearch delivers all three kinds of route result
 * back to this activity.
 */
public class ActivityMap extends ActivityBase implements
		OnGetRoutePlanResultListener {
	@ViewInject(R.id.loading_view)
	RelativeLayout loading_view;
	@ViewInject(R.id.load_empty_root)
	RelativeLayout mLoadRootView;
	/**
	 * Found with findViewById in initView rather than injected; mBaidumap is its map and receives
	 * every overlay.
	 */
	MapView mMapView;
	BaiduMap mBaidumap;
	RoutePlanSearch mSearch = null;
	@ViewInject(R.id.transit_radio)
	RadioButton mTransitBtn;
	@ViewInject(R.id.driver_radio)
	RadioButton mDriverBtn;
	@ViewInject(R.id.walk_radio)
	RadioButton mWalkBtn;
	@ViewInject(R.id.stepListView)
	ListView mStepListView;
	@ViewInject(R.id.drawer_handle)
	View mHandlerView;
	/**
	 * Endpoint coordinates from the Intent extras; a missing extra reads as 0. The x value becomes
	 * the latitude and the y value the longitude when the PlanNodes are built.
	 */
	private Double startx;
	private Double starty;
	private Double endx;
	private Double endy;

	/**
	 * Used as the q part of the geo URI; getStringExtra gives null when the extra is absent.
	 */
	private String addr;
	/**
	 * Only transit searches are given this city; driving and walking searches pass just the two
	 * nodes.
	 */
	private static final String CITY_NAME = "上海市";
	TextView tv_to_othermap;
	
	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_map_layout;
	}

	@Override
	protected void initView() {
		super.initView();

		// 初始化地图
		mMapView = (MapView) findViewById(R.id.map);
		mBaidumap = mMapView.getMap();

		startx = getIntent().getDoubleExtra("startx", 0);
		starty = getIntent().getDoubleExtra("starty", 0);
		endx = getIntent().getDoubleExtra("endx", 0);
		endy = getIntent().getDoubleExtra("endy", 0);
		addr = getIntent().getStringExtra("addr");
		// start and end are built before startRoute runs, because every search reads them.
		start = PlanNode.withLocation(new LatLng(startx, starty));
		end = PlanNode.withLocation(new LatLng(endx, endy));

		// The camera centres on the location DdUtil reports, not on the route, at zoom 18. A
		// successful draw later calls zoomToSpan to fit the route.
		LatLng cenpt = new LatLng(DdUtil.getLatitude(mThis),
				DdUtil.getLongitude(mThis));

		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18)
				.build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaidumap.setMapStatus(mMapStatusUpdate);

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		startRoute();
		mDriverBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startDriveRoute();
			}
		});
		mTransitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startTransitRoute();
			}
		});
		mWalkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startWalkRoute();
			}
		});

		mHandlerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("event", "handler view");
			}
		});
		setTitle("地图上的位置", null, true, null);
		
		// tv_to_othermap sits inside the empty-state root, so it is looked up there rather than
		// injected.
		tv_to_othermap = (TextView)mLoadRootView.findViewById(R.id.tv_to_othermap);
		tv_to_othermap.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					// For example, latitude 31.2, longitude 121.4 and addr X give
					// geo:31.2,121.4?q=X. When no app handles ACTION_VIEW, startActivity throws
					// and the catch shows the tip instead.
					Uri mUri = Uri.parse("geo:" + DdUtil.getLatitude(mThis) + "," + DdUtil.getLongitude(mThis) + "" + "?q=" + addr);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					mThis.startActivity(mIntent);  
				}catch(Exception e){
					DdUtil.showTip(mThis, "未找到其他地图软件！");
				}
			}});
	}

	public void test() {

	}

	@Override
	protected void onDestroy() {
		// The search and the map view are released before super.onDestroy. mSearch is only created
		// in initView.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Route endpoints shared by all three searches, assigned in initView.
	 */
	private PlanNode start = null;
	private PlanNode end = null;
	/**
	 * Each flag turns true only after a NO_ERROR result for its mode. From then on, that mode's
	 * button redraws the stored route instead of searching again.
	 */
	private boolean bDirveRouteFinish = false;
	private boolean bTransitRouteFinish = false;
	private boolean bWalkRouteFinish = false;

	private String startAreaString = "漕河泾";
	private String endAreaString = "上海火车站";
	/**
	 * The overlay currently on the map; every draw removes it first so routes of different modes
	 * never stack.
	 */
	OverlayManager routeOverlay = null;
	/**
	 * The last route line received for each mode, always the first line of its result; cached
	 * draws read these.
	 */
	TransitRouteLine transitRoute = null;
	DrivingRouteLine driveRoute = null;
	WalkingRouteLine walkRoute = null;
	ArrayAdapter<String> mStepAdapter;

	/**
	 * Instruction text of each step, one list per mode. Each draw clears and refills the list for
	 * its mode before binding a new adapter.
	 */
	ArrayList<String> transitStepTitle = new ArrayList<String>();
	ArrayList<String> walkStepTitle = new ArrayList<String>();
	ArrayList<String> driveStepTitle = new ArrayList<String>();

	public void startRoute() {
		startTransitRoute();
	}

	/**
	 * With a stored driving route, redraws it and rebuilds the step list without a network call.
	 * Otherwise it starts a driving search whose answer arrives in onGetDrivingRouteResult. A
	 * click while that search is pending starts another one.
	 */
	private void startDriveRoute() {
		if (bDirveRouteFinish) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			// The new overlay also replaces the previous one as the map's marker click listener.
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(driveRoute);
			overlay.addToMap();
			overlay.zoomToSpan();
			List<DrivingRouteLine.DrivingStep> steps = driveRoute.getAllStep();
			driveStepTitle.clear();
			for (DrivingRouteLine.DrivingStep transitStep : steps) {
				driveStepTitle.add(transitStep.getInstructions());
			}
			// A new adapter is bound on each draw; android.R.id.text1 is the view in
			// route_cell_layout that receives each instruction string.
			mStepAdapter = new ArrayAdapter<String>(mThis,
					R.layout.route_cell_layout, android.R.id.text1,
					driveStepTitle);
			mStepListView.setAdapter(mStepAdapter);
		} else {
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(start)
					.to(end));
		}
	}

	/**
	 * Same cache-or-search choice as the driving method. This one is also the first route started
	 * from initView.
	 */
	private void startTransitRoute() {
		if (bTransitRouteFinish) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(transitRoute);
			overlay.addToMap();
			overlay.zoomToSpan();
			List<TransitRouteLine.TransitStep> steps = transitRoute.getAllStep();
			transitStepTitle.clear();
			for (TransitRouteLine.TransitStep transitStep : steps) {
				transitStepTitle.add(transitStep.getInstructions());
			}
			mStepAdapter = new ArrayAdapter<String>(mThis,
					R.layout.route_cell_layout, android.R.id.text1,
					transitStepTitle);
			mStepListView.setAdapter(mStepAdapter);
		} else {
			// The transit option carries CITY_NAME besides the two nodes.
			mSearch.transitSearch((new TransitRoutePlanOption()).from(start)
					.city(CITY_NAME).to(end));
		}
	}

	/**
	 * Same cache-or-search choice as the driving method, for walking.
	 */
	private void startWalkRoute() {
		if (bWalkRouteFinish) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(walkRoute);
			overlay.addToMap();
			overlay.zoomToSpan();
			List<WalkingRouteLine.WalkingStep> steps = walkRoute.getAllStep();
			walkStepTitle.clear();
			for (WalkingRouteLine.WalkingStep transitStep : steps) {
				walkStepTitle.add(transitStep.getInstructions());
			}
			mStepAdapter = new ArrayAdapter<String>(mThis,
					R.layout.route_cell_layout, android.R.id.text1,
					walkStepTitle);
			mStepListView.setAdapter(mStepAdapter);
		} else {
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(start)
					.to(end));
		}
	}

	/**
	 * A null result or any error code shows the not-found toast. Null and AMBIGUOUS_ROURE_ADDR
	 * then return. Any other error code fails the NO_ERROR test, so nothing more happens.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}
			// Only the first route line is drawn, and it is stored so that a later click on the
			// driving button can redraw it.
			driveRoute = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			// From here on, startDriveRoute takes its cached branch.
			bDirveRouteFinish = true;
			List<DrivingRouteLine.DrivingStep> steps = driveRoute.getAllStep();
			driveStepTitle.clear();
			for (DrivingRouteLine.DrivingStep transitStep : steps) {
				driveStepTitle.add(transitStep.getInstructions());
			}
			mStepAdapter = new ArrayAdapter<String>(mThis,
					R.layout.route_cell_layout, android.R.id.text1,
					driveStepTitle);
			mStepListView.setAdapter(mStepAdapter);
			return;
		}
	}

	/**
	 * Same flow as the driving callback. Only this callback hides loading_view, so that view stays
	 * until a transit search succeeds.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}
			transitRoute = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			List<TransitRouteLine.TransitStep> steps = transitRoute.getAllStep();
			transitStepTitle.clear();
			for (TransitRouteLine.TransitStep transitStep : steps) {
				transitStepTitle.add(transitStep.getInstructions());
			}
			mStepAdapter = new ArrayAdapter<String>(mThis,
					R.layout.route_cell_layout, android.R.id.text1,
					transitStepTitle);
			mStepListView.setAdapter(mStepAdapter);
			loading_view.setVisibility(View.GONE);
			// Set after the list is bound, so the transit button switches to redrawing the stored
			// route.
			bTransitRouteFinish = true;
			return;
		}
	}

	/**
	 * Same flow as the driving callback for walking results. It leaves loading_view as it is.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}
			walkRoute = result.getRouteLines().get(0);
			MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
					mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			bWalkRouteFinish = true;
			List<WalkingRouteLine.WalkingStep> steps = walkRoute.getAllStep();
			walkStepTitle.clear();
			for (WalkingRouteLine.WalkingStep transitStep : steps) {
				walkStepTitle.add(transitStep.getInstructions());
			}
			mStepAdapter = new ArrayAdapter<String>(mThis,
					R.layout.route_cell_layout, android.R.id.text1,
					walkStepTitle);
			mStepListView.setAdapter(mStepAdapter);
		}
	}

	// 定制RouteOverly
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		/**
		 * A driving overlay built anew for each draw and kept in routeOverlay so the next draw can
		 * remove it. Its start and terminal marker getters return null.
		 */
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	// 定制RouteOverly
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		/**
		 * The transit counterpart of the driving overlay above, used by both the cached draw and
		 * the callback.
		 */
		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	// 定制RouteOverly
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		/**
		 * The walking counterpart, with the same null start and terminal markers.
		 */
		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

}
