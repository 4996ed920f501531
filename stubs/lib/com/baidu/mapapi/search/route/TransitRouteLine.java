// Stand-in for Baidu Map SDK (TransitRouteLine), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** One transit route: its start and terminal points and its steps. */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(LatLng starting, LatLng terminal, List<String> instructions) {
		super(starting, terminal);
		for (String instruction : instructions) {
			addStep(new TransitStep(instruction));
		}
	}

	/** One step of the route, described in words. */
	public static class TransitStep extends RouteStep {
		TransitStep(String instructions) {
			super(instructions);
		}
	}
}
