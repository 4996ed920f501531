// Stand-in for Baidu Map SDK (TransitRouteLine), written for this project's callers.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One transit route: its start and terminal points and its steps. */
public class TransitRouteLine {
	private final LatLng starting;
	private final LatLng terminal;
	private final List<TransitStep> steps;

	TransitRouteLine(LatLng starting, LatLng terminal, List<String> instructions) {
		this.starting = starting;
		this.terminal = terminal;
		List<TransitStep> list = new ArrayList<TransitStep>();
		for (String instruction : instructions) {
			list.add(new TransitStep(instruction));
		}
		this.steps = Collections.unmodifiableList(list);
	}

	public List<TransitStep> getAllStep() {
		return steps;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	/** One step of the route, described in words. */
	public static class TransitStep {
		private final String instructions;

		TransitStep(String instructions) {
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
