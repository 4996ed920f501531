// Stand-in for Baidu Map SDK (MapStatusUpdate), written for this project's callers.
package com.baidu.mapapi.map;

/** A change of camera state, applied with {@link BaiduMap#setMapStatus(MapStatusUpdate)}. */
public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
