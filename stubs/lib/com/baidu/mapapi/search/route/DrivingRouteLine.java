// Stand-in for Baidu Map SDK (DrivingRouteLine), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** One driving route: its start and terminal points and its steps. */
public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	DrivingRouteLine(LatLng starting, LatLng terminal, List<String> instructions) {
		super(starting, terminal);
		for (String instruction : instructions) {
			addStep(new DrivingStep(instruction));
		}
	}

	/** One step of the route, described in words. */
	public static class DrivingStep extends RouteStep {
		DrivingStep(String instructions) {
			super(instructions);
		}
	}
}
