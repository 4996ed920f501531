// Stand-in for Baidu Map SDK (PlanNode), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** An end point of a route plan. */
public class PlanNode {
	private final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}

	public LatLng getLocation() {
		return location;
	}
}
