// Stand-in for Baidu Map SDK (RouteStep), written for this project's callers.
package com.baidu.mapapi.search.core;

/** One step of a route, described in words. */
public class RouteStep {
	private final String instructions;

	protected RouteStep(String instructions) {
		this.instructions = instructions;
	}

	public String getInstructions() {
		return instructions;
	}
}
