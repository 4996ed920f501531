// Stand-in for Baidu Map SDK (TransitRouteOverlay), written for this project's callers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

/** Shows the start and terminal points of a transit route line as markers. */
public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine mRouteLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		this.mRouteLine = line;
	}

	/** Icon of the start marker; null means the default marker. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the terminal marker; null means the default marker. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	void collectPoints(List<LatLng> positions, List<BitmapDescriptor> icons) {
		if (mRouteLine == null) {
			return;
		}
		positions.add(mRouteLine.getStarting());
		icons.add(getStartMarker());
		positions.add(mRouteLine.getTerminal());
		icons.add(getTerminalMarker());
	}
}
