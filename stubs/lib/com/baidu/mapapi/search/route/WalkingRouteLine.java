// Stand-in for Baidu Map SDK (WalkingRouteLine), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One walking route: its start and terminal points and its steps. */
public class WalkingRouteLine {
	private final LatLng starting;
	private final LatLng terminal;
	private final List<WalkingStep> steps;

	WalkingRouteLine(LatLng starting, LatLng terminal, List<String> instructions) {
		this.starting = starting;
		this.terminal = terminal;
		List<WalkingStep> list = new ArrayList<WalkingStep>();
		for (String instruction : instructions) {
			list.add(new WalkingStep(instruction));
		}
		this.steps = Collections.unmodifiableList(list);
	}

	public List<WalkingStep> getAllStep() {
		return steps;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	/** One step of the route, described in words. */
	public static class WalkingStep {
		private final String instructions;

		WalkingStep(String instructions) {
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
