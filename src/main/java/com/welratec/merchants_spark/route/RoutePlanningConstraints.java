/*
 * Limits a route is checked against: total distance, per-segment distance and single-dimension.
 */
package com.welratec.merchants_spark.route;

public record RoutePlanningConstraints(double maxTotalDistance, double maxSegmentDistance, boolean sameDimensionOnly) {
}
