// Stand-in for Baidu Map SDK (MapStatusUpdateFactory), written for this project's callers.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
