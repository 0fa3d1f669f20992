/*
 * Outcome of route planning: a success flag with the route plan, plus the planned route and build
 * plan, which invalid leaves null, so callers must check success first.
 */
package com.welratec.merchants_spark.route;

public record ExplorerRoutePlanningResult(boolean success, RoutePlan routePlan, PlannedRoute plannedRoute, RouteBuildPlan buildPlan) {
    public static ExplorerRoutePlanningResult invalid(RoutePlan routePlan) {
        return new ExplorerRoutePlanningResult(false, routePlan, null, null);
    }

    public static ExplorerRoutePlanningResult valid(RoutePlan routePlan, PlannedRoute plannedRoute, RouteBuildPlan buildPlan) {
        return new ExplorerRoutePlanningResult(true, routePlan, plannedRoute, buildPlan);
    }
}
