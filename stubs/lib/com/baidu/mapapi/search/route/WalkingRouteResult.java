// Stand-in for Baidu Map SDK (WalkingRouteResult), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

/** Answer to a walking route request; no route lines unless {@code error} is NO_ERROR. */
public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> routeLines;

	WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
		super(error);
		this.routeLines = routeLines == null ? Collections.<WalkingRouteLine>emptyList()
				: Collections.unmodifiableList(routeLines);
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
