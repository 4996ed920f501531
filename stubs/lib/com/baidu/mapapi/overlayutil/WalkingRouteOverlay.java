// Stand-in for Baidu Map SDK (WalkingRouteOverlay), written for this project's callers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/** Shows the start and terminal points of a walking route line as markers. */
public class WalkingRouteOverlay extends OverlayManager {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		setEnds(line == null ? null : line.getStarting(), line == null ? null : line.getTerminal());
	}
}
