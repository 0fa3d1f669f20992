/*
 * Pairs a route point with its index in ledger order.
 */
package com.welratec.merchants_spark.route;

public record RoutePlanPoint(int index, RoutePointData point) {
}
