// Stand-in for Baidu Map SDK (OverlayManager), written for this project's callers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Places an overlay's points on a {@link BaiduMap} as markers, removes them again and fits the
 * camera around them. Subclasses in this package hand it their route line's ends.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	final BaiduMap mBaiduMap;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public OverlayManager(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	private LatLng mStart;
	private LatLng mTerminal;

	/** The route line's two ends, which the overlay marks. */
	void setEnds(LatLng start, LatLng terminal) {
		this.mStart = start;
		this.mTerminal = terminal;
	}

	/** Icon of the start marker; null means the default marker. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the terminal marker; null means the default marker. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** Places the overlay's markers on the map, replacing any it placed before; null ends are skipped. */
	public void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		removeFromMap();
		if (mStart != null) {
			mMarkers.add(mBaiduMap.addMarker(mStart, getStartMarker()));
		}
		if (mTerminal != null) {
			mMarkers.add(mBaiduMap.addMarker(mTerminal, getTerminalMarker()));
		}
	}

	public void removeFromMap() {
		if (mBaiduMap == null) {
			return;
		}
		for (Marker marker : mMarkers) {
			mBaiduMap.removeMarker(marker);
		}
		mMarkers.clear();
	}

	/**
	 * Moves the camera to the centre of the placed markers, with a zoom level at which their
	 * latitude/longitude span fits. A single marker keeps the current zoom.
	 */
	public void zoomToSpan() {
		if (mBaiduMap == null || mMarkers.isEmpty()) {
			return;
		}
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (Marker marker : mMarkers) {
			LatLng p = marker.getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		float zoom = mBaiduMap.getMapStatus() != null ? mBaiduMap.getMapStatus().zoom : 12f;
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		if (span > 0) {
			// At zoom z one screen shows roughly 360 / 2^z degrees; leave some margin.
			double fitted = Math.log(360.0 / (span * 1.5)) / Math.log(2);
			zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.floor(fitted)));
		}
		MapStatus status = new MapStatus.Builder().target(centre).zoom(zoom).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	/** Not handled by the overlay itself. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
