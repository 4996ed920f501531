// Stand-in for Baidu Map SDK (DrivingRouteResult), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

/** Answer to a driving route request; no route lines unless {@code error} is NO_ERROR. */
public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> routeLines;

	DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
		super(error);
		this.routeLines = routeLines == null ? Collections.<DrivingRouteLine>emptyList()
				: Collections.unmodifiableList(routeLines);
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
