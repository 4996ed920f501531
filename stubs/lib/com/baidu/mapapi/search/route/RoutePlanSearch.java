// Stand-in for Baidu Map SDK (RoutePlanSearch), written for this project's callers.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Route planning without the remote service: each request is answered on the main thread with one
 * straight-line route from start to end. Its steps describe the great-circle (haversine) distance
 * in metres, the compass direction and an estimated time at a typical speed for the mode. A
 * request missing either point is answered with RESULT_NOT_FOUND and no route lines.
 */
public class RoutePlanSearch {
	private static final double EARTH_RADIUS_M = 6371008.8;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	/** Typical speeds in metres per minute. */
	private static final double DRIVING_M_PER_MIN = 30000.0 / 60; // 30 km/h in city traffic
	private static final double TRANSIT_M_PER_MIN = 20000.0 / 60; // 20 km/h including stops
	private static final double WALKING_M_PER_MIN = 4800.0 / 60; // 4.8 km/h

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final LatLng from = option == null ? null : locationOf(option.from);
		final LatLng to = option == null ? null : locationOf(option.to);
		final DrivingRouteResult result;
		if (from == null || to == null) {
			result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<String> steps = describe(from, to, "向%s方向驾车约%d米", DRIVING_M_PER_MIN, null);
			result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR,
					Collections.singletonList(new DrivingRouteLine(from, to, steps)));
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				OnGetRoutePlanResultListener l = listener;
				if (l != null) {
					l.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final LatLng from = option == null ? null : locationOf(option.from);
		final LatLng to = option == null ? null : locationOf(option.to);
		final TransitRouteResult result;
		if (from == null || to == null) {
			result = new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			String city = option.city;
			String verb = TextUtils.isEmpty(city) ? "乘公交" : "在" + city + "乘公交";
			List<String> steps = describe(from, to, verb + "向%s方向行驶约%d米", TRANSIT_M_PER_MIN,
					city);
			result = new TransitRouteResult(SearchResult.ERRORNO.NO_ERROR,
					Collections.singletonList(new TransitRouteLine(from, to, steps)));
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				OnGetRoutePlanResultListener l = listener;
				if (l != null) {
					l.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final LatLng from = option == null ? null : locationOf(option.from);
		final LatLng to = option == null ? null : locationOf(option.to);
		final WalkingRouteResult result;
		if (from == null || to == null) {
			result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<String> steps = describe(from, to, "向%s方向步行约%d米", WALKING_M_PER_MIN, null);
			result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR,
					Collections.singletonList(new WalkingRouteLine(from, to, steps)));
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				OnGetRoutePlanResultListener l = listener;
				if (l != null) {
					l.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: answers still pending reach no listener. */
	public void destroy() {
		listener = null;
	}

	private void deliver(Runnable answer) {
		mainHandler.post(answer);
	}

	private static LatLng locationOf(PlanNode node) {
		return node == null ? null : node.getLocation();
	}

	/**
	 * Two steps: leave the start heading toward the end for the computed distance and time, then
	 * arrive. {@code legFormat} takes the direction name and the distance in metres.
	 */
	private static List<String> describe(LatLng from, LatLng to, String legFormat,
			double metresPerMinute, String city) {
		long metres = Math.round(distanceMetres(from, to));
		List<String> steps = new ArrayList<String>(2);
		if (metres == 0) {
			steps.add("起点与终点位置相同" + (TextUtils.isEmpty(city) ? "" : "（" + city + "）")
					+ "，无需出行");
		} else {
			long minutes = Math.max(1, (long) Math.ceil(metres / metresPerMinute));
			String direction = compassDirection(from, to);
			steps.add("从起点出发，" + String.format(Locale.CHINA, legFormat, direction, metres)
					+ "，预计约" + minutes + "分钟");
		}
		steps.add("到达终点");
		return steps;
	}

	/** Great-circle distance by the haversine formula. */
	static double distanceMetres(LatLng a, LatLng b) {
		double phi1 = Math.toRadians(a.latitude);
		double phi2 = Math.toRadians(b.latitude);
		double dPhi = phi2 - phi1;
		double dLambda = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		h = Math.min(1.0, Math.max(0.0, h));
		return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** Initial bearing from a to b, rounded to one of eight compass points. */
	static String compassDirection(LatLng a, LatLng b) {
		double phi1 = Math.toRadians(a.latitude);
		double phi2 = Math.toRadians(b.latitude);
		double dLambda = Math.toRadians(b.longitude - a.longitude);
		double y = Math.sin(dLambda) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
		int index = (int) Math.round(bearing / 45.0) % 8;
		return DIRECTIONS[index];
	}
}
