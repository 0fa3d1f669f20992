/*
 * A planned route with its ordered build instructions; null instructions become an empty immutable
 * list.
 */
package com.welratec.merchants_spark.route;

import java.util.List;

public record RouteBuildPlan(PlannedRoute plannedRoute, List<RouteBuildInstruction> instructions) {
    public RouteBuildPlan {
        instructions = List.copyOf(instructions == null ? List.of() : instructions);
    }
}
