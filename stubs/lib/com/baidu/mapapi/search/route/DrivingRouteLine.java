// Stand-in for Baidu Map SDK (DrivingRouteLine), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One driving route: its start and terminal points and its steps. */
public class DrivingRouteLine {
	private final LatLng starting;
	private final LatLng terminal;
	private final List<DrivingStep> steps;

	DrivingRouteLine(LatLng starting, LatLng terminal, List<String> instructions) {
		this.starting = starting;
		this.terminal = terminal;
		List<DrivingStep> list = new ArrayList<DrivingStep>();
		for (String instruction : instructions) {
			list.add(new DrivingStep(instruction));
		}
		this.steps = Collections.unmodifiableList(list);
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	/** One step of the route, described in words. */
	public static class DrivingStep {
		private final String instructions;

		DrivingStep(String instructions) {
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
