/*
 * One validation problem: its code plus a message.
 */
package com.welratec.merchants_spark.route;

public record RouteValidationIssue(RouteValidationIssueCode code, String message) {
}
