// Stand-in for Baidu Map SDK (BaiduMap), written for this project's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Map state behind a {@link MapView}: the camera status, the markers placed by overlays and the
 * marker click listener. Nothing is rendered by this stand-in.
 */
public class BaiduMap {
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private OnMarkerClickListener onMarkerClickListener;
	private final List<Marker> markers = new ArrayList<Marker>();

	BaiduMap() {
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null && update.status != null) {
			mapStatus = update.status;
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Places a marker at this position; a null icon means the default marker. */
	public Marker addMarker(LatLng position, BitmapDescriptor icon) {
		Marker marker = new Marker(position, icon);
		markers.add(marker);
		return marker;
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
	}
}
