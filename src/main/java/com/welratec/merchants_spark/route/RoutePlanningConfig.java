/*
 * Top-level route planning settings with in-code defaults, holding the planner weights as a nested
 * object; load delegates to RoutePlanningConfigLoader.
 */
package com.welratec.merchants_spark.route;

import java.nio.file.Path;

public final class RoutePlanningConfig {
    public double maxTotalRouteDistance = 1500.0D;
    public double maxSegmentDistance = 600.0D;
    public boolean sameDimensionOnly = true;
    public int buildInstructionsPerTick = 64;
    public int routeAnalysisWorkPerTick = 96;
    public int explorerMaxBridgeSpanLength = 64;
    /**
     * Gson serializes this field as a nested JSON object keyed plannerWeights.
     */
    public RoutePlannerWeights plannerWeights = new RoutePlannerWeights();

    public static RoutePlanningConfig load(Path configDir) {
        return RoutePlanningConfigLoader.load(configDir);
    }
}
