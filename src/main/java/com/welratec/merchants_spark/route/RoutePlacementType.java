/*
 * Two placement kinds, each with its own predicate.
 */
package com.welratec.merchants_spark.route;

public enum RoutePlacementType {
	LAND_PATH,
	BRIDGE;

	public boolean isBridge() {
		return this == BRIDGE;
	}

	public boolean isLandPath() {
		return this == LAND_PATH;
	}
}
