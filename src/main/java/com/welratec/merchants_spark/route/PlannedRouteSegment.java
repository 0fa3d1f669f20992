/*
 * One resolved route segment: its definition, waypoints, path nodes, distance estimate and node
 * counts. Null lists are replaced before copying, and the copies are immutable.
 */
package com.welratec.merchants_spark.route;

import java.util.List;

import net.minecraft.class_2338;

public record PlannedRouteSegment(RoutePlanSegment definition, List<class_2338> waypoints, List<RoutePathNode> pathNodes, double estimatedDistance, boolean fallbackUsed, int rawNodeCount, int finalNodeCount) {
    public PlannedRouteSegment {
        waypoints = List.copyOf(waypoints == null ? List.of() : waypoints);
        // Waypoints are normalized on the line above first, so default path nodes come from the
        // copied, non-null list.
        pathNodes = List.copyOf(pathNodes == null ? RoutePathNode.normalPath(waypoints) : pathNodes);
    }

    /**
     * Derives path nodes from the waypoints with RoutePathNode.normalPath, for callers that have
     * no explicit path nodes.
     */
    public PlannedRouteSegment(RoutePlanSegment definition, List<class_2338> waypoints, double estimatedDistance, boolean fallbackUsed, int rawNodeCount, int finalNodeCount) {
        this(definition, waypoints, RoutePathNode.normalPath(waypoints), estimatedDistance, fallbackUsed, rawNodeCount, finalNodeCount);
    }
}
