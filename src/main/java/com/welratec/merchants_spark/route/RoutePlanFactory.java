/*
 * Validates the route first, then lists the ledger points in order and joins each neighbouring
 * pair into a segment with its straight-line length. The summed length drives the difficulty and
 * cost estimates.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.List;

public final class RoutePlanFactory {
	private final RoutePlanValidator validator;

	public RoutePlanFactory(RoutePlanValidator validator) {
		this.validator = validator;
	}

	public RoutePlan create(RouteLedgerData data, RoutePlanningConstraints constraints) {
		RouteValidationResult validation = this.validator.validate(data, constraints);
		List<RoutePlanPoint> points = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			points.add(new RoutePlanPoint(i, data.point(i)));
		}

		List<RoutePlanSegment> segments = new ArrayList<>();
		double totalDistance = 0.0;
		for (int i = 0; i < points.size() - 1; i++) {
			RoutePlanPoint from = points.get(i);
			RoutePlanPoint to = points.get(i + 1);
			double distance = distance(from.point(), to.point());
			totalDistance += distance;
			segments.add(new RoutePlanSegment(i, from, to, distance));
		}

		// Example: a single 500-block segment gives difficulty ceil(500/250)=2 and cost
		// ceil(500/125)=4. A route with no segments totals 0, so max gives 1 for both.
		int estimatedDifficulty = Math.max(1, (int) Math.ceil(totalDistance / 250.0));
		int estimatedCost = Math.max(1, (int) Math.ceil(totalDistance / 125.0));
		return new RoutePlan(points, segments, validation, totalDistance, estimatedDifficulty, estimatedCost);
	}

	private static double distance(RoutePointData from, RoutePointData to) {
		// The subtraction and squaring use long values, so they cannot overflow int for far-apart
		// coordinates.
		long dx = (long) from.pos().method_10263() - to.pos().method_10263();
		long dy = (long) from.pos().method_10264() - to.pos().method_10264();
		long dz = (long) from.pos().method_10260() - to.pos().method_10260();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
