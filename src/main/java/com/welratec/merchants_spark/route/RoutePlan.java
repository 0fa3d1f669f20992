/*
 * Output of RoutePlanFactory.create. Null point or segment lists are stored as empty lists, and
 * both lists are kept as unmodifiable copies.
 */
package com.welratec.merchants_spark.route;

import java.util.List;

public record RoutePlan(
	List<RoutePlanPoint> orderedPoints,
	List<RoutePlanSegment> segments,
	RouteValidationResult validation,
	double estimatedTotalDistance,
	int estimatedDifficulty,
	int estimatedCost
) {
	public RoutePlan {
		orderedPoints = List.copyOf(orderedPoints == null ? List.of() : orderedPoints);
		segments = List.copyOf(segments == null ? List.of() : segments);
	}
}
