// Stand-in for Baidu Map SDK (TransitRouteResult), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

/** Answer to a transit route request; no route lines unless {@code error} is NO_ERROR. */
public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> routeLines;

	TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
		super(error);
		this.routeLines = routeLines == null ? Collections.<TransitRouteLine>emptyList()
				: Collections.unmodifiableList(routeLines);
	}

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
