// Stand-in for Baidu Map SDK (WalkingRouteLine), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** One walking route: its start and terminal points and its steps. */
public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	WalkingRouteLine(LatLng starting, LatLng terminal, List<String> instructions) {
		super(starting, terminal);
		for (String instruction : instructions) {
			addStep(new WalkingStep(instruction));
		}
	}

	/** One step of the route, described in words. */
	public static class WalkingStep extends RouteStep {
		WalkingStep(String instructions) {
			super(instructions);
		}
	}
}
