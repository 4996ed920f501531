// Stand-in for Baidu Map SDK (TransitRouteOverlay), written for this project's callers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/** Shows the start and terminal points of a transit route line as markers. */
public class TransitRouteOverlay extends OverlayManager {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		setEnds(line == null ? null : line.getStarting(), line == null ? null : line.getTerminal());
	}
}
