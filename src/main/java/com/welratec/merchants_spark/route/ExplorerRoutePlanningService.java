/*
 * Turns ledger data into a buildable route in three stages: the factory builds a RoutePlan and
 * validates it, the segment planner resolves each segment against the level, and the build
 * executor prepares block instructions. Any failure returns an invalid result carrying the
 * RoutePlan, so no partial PlannedRoute or build plan is produced. Per-segment details are logged
 * as each segment succeeds.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExplorerRoutePlanningService {
    private static final Logger LOG = LoggerFactory.getLogger("MerchantsSpark/RoutePlanning");

    private final RoutePlanFactory routePlanFactory;
    private final RouteSegmentPlanner segmentPlanner;
    private final RouteBuildExecutor buildExecutor;

    public ExplorerRoutePlanningService(RoutePlanFactory routePlanFactory, RouteSegmentPlanner segmentPlanner, RouteBuildExecutor buildExecutor) {
        this.routePlanFactory = routePlanFactory;
        this.segmentPlanner = segmentPlanner;
        this.buildExecutor = buildExecutor;
    }

    public ExplorerRoutePlanningResult plan(class_3218 level, RouteLedgerData data, RoutePlanningConstraints constraints) {
        RoutePlan routePlan = this.routePlanFactory.create(data, constraints);
        // The invalid result still carries the plan so callers can read its validation.
        if (!routePlan.validation().valid()) {
            return ExplorerRoutePlanningResult.invalid(routePlan);
        }

        List<PlannedRouteSegment> plannedSegments = new ArrayList<>();
        for (var segment : routePlan.segments()) {
            PlannedRouteSegment plannedSegment = this.segmentPlanner.plan(level, segment);
            // One segment without path nodes rejects the whole route; segments planned before it
            // are discarded.
            if (plannedSegment.pathNodes().isEmpty()) {
                LOG.warn("Segment {} planning failed to produce a safe build path; route will be marked ineligible.", segment.index());
                return ExplorerRoutePlanningResult.invalid(routePlan);
            }
            plannedSegments.add(plannedSegment);
            LOG.info("Segment {} build input: start={} end={} fallback={} rawNodes={} finalNodes={}",
                    segment.index(),
                    describe(segment.from().point().pos()),
                    describe(segment.to().point().pos()),
                    plannedSegment.fallbackUsed(),
                    plannedSegment.rawNodeCount(),
                    plannedSegment.finalNodeCount());
        }

        // Total distance is the sum of the segment estimates, while difficulty and cost are taken
        // unchanged from the RoutePlan.
        double plannedDistance = plannedSegments.stream().mapToDouble(PlannedRouteSegment::estimatedDistance).sum();
        PlannedRoute plannedRoute = new PlannedRoute(routePlan, plannedSegments, plannedDistance, routePlan.estimatedDifficulty(), routePlan.estimatedCost());
        // The executor runs only after every segment has planned successfully.
        RouteBuildPlan buildPlan = this.buildExecutor.prepare(level, plannedRoute);
        return ExplorerRoutePlanningResult.valid(routePlan, plannedRoute, buildPlan);
    }

    /**
     * Formats a position as x,y,z for the log line.
     */
    private static String describe(class_2338 pos) {
        return pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
    }
}
