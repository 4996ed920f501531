// Stand-in for Baidu Map SDK (RouteLine), written for this project's callers.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One route: its start and terminal points and its steps. */
public class RouteLine<T extends RouteStep> {
	private final LatLng starting;
	private final LatLng terminal;
	private final List<T> steps = new ArrayList<T>();

	protected RouteLine(LatLng starting, LatLng terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	protected void addStep(T step) {
		steps.add(step);
	}

	public List<T> getAllStep() {
		return Collections.unmodifiableList(steps);
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}
}
