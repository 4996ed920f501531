// Stand-in for Baidu Map SDK (Marker), written for this project's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A point placed on a {@link BaiduMap}; a null icon means the default marker. */
public class Marker {
	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}
}
