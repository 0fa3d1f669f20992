/*
 * Strategy that plans one route segment in a given world.
 */
package com.welratec.merchants_spark.route;

import net.minecraft.class_3218;

public interface RouteSegmentPlanner {
    PlannedRouteSegment plan(class_3218 world, RoutePlanSegment segment);
}
