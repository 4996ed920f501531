// Stand-in for Baidu Map SDK (DrivingRoutePlanOption), written for this project's callers.
package com.baidu.mapapi.search.route;

/** Start and end of a driving route request. */
public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption() {
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
