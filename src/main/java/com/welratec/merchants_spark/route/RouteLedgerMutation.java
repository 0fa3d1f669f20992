/*
 * Result of one RouteLedgerData edit: data, change flag, message.
 */
package com.welratec.merchants_spark.route;

public record RouteLedgerMutation(RouteLedgerData data, boolean changed, String message) {
}
