/*
 * Codes naming why route validation failed.
 */
package com.welratec.merchants_spark.route;

public enum RouteValidationIssueCode {
    TOO_FEW_POINTS,
    MULTIPLE_DIMENSIONS,
    TOTAL_DISTANCE_EXCEEDED,
    SEGMENT_DISTANCE_EXCEEDED,
    INVALID_START_END
}
