/*
 * Outcome of route validation: validity, issues, total distance and longest segment.
 */
package com.welratec.merchants_spark.route;

import java.util.List;

public record RouteValidationResult(
    boolean valid,
    List<RouteValidationIssue> issues,
        double totalDistance,
        double longestSegment
) {
    public RouteValidationResult {
        // A null issues becomes empty. List.copyOf makes an unmodifiable copy and throws on null
        // elements.
        issues = List.copyOf(issues == null ? List.of() : issues);
    }
}
