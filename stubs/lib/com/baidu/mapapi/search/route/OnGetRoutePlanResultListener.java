// Stand-in for Baidu Map SDK (OnGetRoutePlanResultListener), written for this project's callers.
package com.baidu.mapapi.search.route;

/** Receives the answers of {@link RoutePlanSearch}, on the main thread. */
public interface OnGetRoutePlanResultListener {
	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetWalkingRouteResult(WalkingRouteResult result);
}
