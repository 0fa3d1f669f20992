/*
 * Start, waypoint and end roles, each with a lowercase string id used for lookup.
 */
package com.welratec.merchants_spark.route;

public enum RoutePointRole {
    START("start"),
    WAYPOINT("waypoint"),
    END("end");

    private final String id;

    RoutePointRole(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    /**
     * Matching ignores case, so "END" gives END. Null, blank or unknown input gives WAYPOINT.
     */
    public static RoutePointRole fromId(String raw) {
        if (raw == null || raw.isBlank()) {
            return WAYPOINT;
        }
        for (RoutePointRole value : values()) {
            if (value.id.equalsIgnoreCase(raw)) {
                return value;
            }
        }
        return WAYPOINT;
    }
}
