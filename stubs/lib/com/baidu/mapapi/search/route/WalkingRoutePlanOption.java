// Stand-in for Baidu Map SDK (WalkingRoutePlanOption), written for this project's callers.
package com.baidu.mapapi.search.route;

/** Start and end of a walking route request. */
public class WalkingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public WalkingRoutePlanOption() {
	}

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
