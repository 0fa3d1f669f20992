/*
 * Traversal kinds, each flagged as bridge or not; INVALID counts as neither bridge nor land.
 */
package com.welratec.merchants_spark.route;

public enum RouteTraversalType {
    NORMAL_LAND_ROUTE(false),
    CLIFF_DESCENT_OR_CONTOUR(false),
    FRESHWATER_ALLOWED(false),
    BRIDGE_RIVER(true),
    BRIDGE_RAVINE(true),
    BRIDGE_OCEAN_SHORT_CROSSING(true),
    INVALID(false);

    private final boolean bridgeMode;

    RouteTraversalType(boolean bridgeMode) {
        this.bridgeMode = bridgeMode;
    }

    public boolean isBridgeMode() {
        return this.bridgeMode;
    }

    public boolean isLandMode() {
        return !this.bridgeMode && this != INVALID;
    }
}
