// Stand-in for Baidu Map SDK (DrivingRouteOverlay), written for this project's callers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/** Shows the start and terminal points of a driving route line as markers. */
public class DrivingRouteOverlay extends OverlayManager {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		setEnds(line == null ? null : line.getStarting(), line == null ? null : line.getTerminal());
	}
}
