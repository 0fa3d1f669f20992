/*
 * A route point with its dimension, position, label and role; nulls are replaced on construction.
 */
package com.welratec.merchants_spark.route;

import net.minecraft.class_2338;

public record RoutePointData(String dimensionId, class_2338 pos, String label, RoutePointRole role) {
    /**
     * Each null component is replaced by a default: an empty string, class_2338.field_10980, or
     * WAYPOINT.
     */
    public RoutePointData {
        dimensionId = dimensionId == null ? "" : dimensionId;
        pos = pos == null ? class_2338.field_10980 : pos.method_10062();
        label = label == null ? "" : label;
        role = role == null ? RoutePointRole.WAYPOINT : role;
    }

    public RoutePointData withRole(RoutePointRole nextRole) {
        return new RoutePointData(this.dimensionId, this.pos, this.label, nextRole);
    }

    /**
     * Fields are never null, so a null otherDimensionId simply returns false.
     */
    public boolean sameLocation(String otherDimensionId, class_2338 otherPos) {
        return this.dimensionId.equals(otherDimensionId) && this.pos.equals(otherPos);
    }

    /**
     * index is zero-based: a blank or whitespace-only label at index 0 shows as "Point 1".
     */
    public String displayLabel(int index) {
        if (!this.label.isBlank()) {
            return this.label;
        }
        return "Point " + (index + 1);
    }
}
