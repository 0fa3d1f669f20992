/*
 * A route plan with its resolved segments and totals; null segments become an empty list, and the
 * stored list is an immutable copy.
 */
package com.welratec.merchants_spark.route;

import java.util.List;

public record PlannedRoute(RoutePlan routePlan, List<PlannedRouteSegment> segments, double estimatedTotalDistance, int estimatedDifficulty, int estimatedCost) {
    public PlannedRoute {
        segments = List.copyOf(segments == null ? List.of() : segments);
    }
}
