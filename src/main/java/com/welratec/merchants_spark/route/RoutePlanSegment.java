/*
 * One leg between consecutive plan points, with its straight-line length.
 */
package com.welratec.merchants_spark.route;

public record RoutePlanSegment(int index, RoutePlanPoint from, RoutePlanPoint to, double straightLineDistance) {
}
