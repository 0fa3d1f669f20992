/*
 * Gathers every rule a route breaks rather than stopping at the first one, and marks the result
 * valid only when no issues were found. The result also reports the total length and the longest
 * segment, both computed in the same pass as the segment limit check.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

public final class RoutePlanValidator {
	public RouteValidationResult validate(RouteLedgerData data, RoutePlanningConstraints constraints) {
		List<RouteValidationIssue> issues = new ArrayList<>();

		if (data.size() < 2) {
			issues.add(new RouteValidationIssue(RouteValidationIssueCode.TOO_FEW_POINTS, "At least 2 route points are required."));
		}

		// The RouteLedgerData constructor assigns roles by position, so this fails in the same
		// cases as the size check. A route with fewer than 2 points therefore gets both
		// TOO_FEW_POINTS and INVALID_START_END.
		if (!hasValidStartAndEnd(data)) {
			issues.add(new RouteValidationIssue(RouteValidationIssueCode.INVALID_START_END, "Exactly one start and one end must be resolvable."));
		}

		if (constraints.sameDimensionOnly() && !allSameDimension(data)) {
			issues.add(new RouteValidationIssue(RouteValidationIssueCode.MULTIPLE_DIMENSIONS, "All route points must be in the same dimension for this route."));
		}

		double totalDistance = 0.0;
		double longestSegment = 0.0;
		for (int i = 0; i < data.size() - 1; i++) {
			RoutePointData current = data.point(i);
			RoutePointData next = data.point(i + 1);
			double distance = distance(current.pos(), next.pos());
			totalDistance += distance;
			longestSegment = Math.max(longestSegment, distance);

			// A limit of 0 or less switches the check off. Issue numbers are 1-based, so the leg
			// from point 0 to point 1 is "Segment 1".
			if (constraints.maxSegmentDistance() > 0.0 && distance > constraints.maxSegmentDistance()) {
				issues.add(new RouteValidationIssue(
					RouteValidationIssueCode.SEGMENT_DISTANCE_EXCEEDED,
					"Segment " + (i + 1) + " is longer than the allowed maximum."
				));
			}
		}

		// Like the segment limit, a maximum of 0 or less disables this check.
		if (constraints.maxTotalDistance() > 0.0 && totalDistance > constraints.maxTotalDistance()) {
			issues.add(new RouteValidationIssue(
				RouteValidationIssueCode.TOTAL_DISTANCE_EXCEEDED,
				"Total route distance exceeds the allowed maximum."
			));
		}

		return new RouteValidationResult(issues.isEmpty(), issues, totalDistance, longestSegment);
	}

	private static boolean hasValidStartAndEnd(RouteLedgerData data) {
		if (data.size() < 2) {
			return false;
		}

		int startCount = 0;
		int endCount = 0;
		for (RoutePointData point : data.points()) {
			if (point.role() == RoutePointRole.START) {
				startCount++;
			} else if (point.role() == RoutePointRole.END) {
				endCount++;
			}
		}

		return startCount == 1 && endCount == 1;
	}

	/**
	 * Every point is compared with the first point's dimension id; an empty route counts as one
	 * dimension.
	 */
	private static boolean allSameDimension(RouteLedgerData data) {
		if (data.isEmpty()) {
			return true;
		}

		String dimensionId = data.point(0).dimensionId();
		for (RoutePointData point : data.points()) {
			if (!dimensionId.equals(point.dimensionId())) {
				return false;
			}
		}

		return true;
	}

	private static double distance(class_2338 a, class_2338 b) {
		long dx = (long) a.method_10263() - b.method_10263();
		long dy = (long) a.method_10264() - b.method_10264();
		long dz = (long) a.method_10260() - b.method_10260();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
