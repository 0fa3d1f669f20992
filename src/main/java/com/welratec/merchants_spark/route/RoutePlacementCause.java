/*
 * isBridgeCause is true for every value except NONE.
 */
package com.welratec.merchants_spark.route;

public enum RoutePlacementCause {
	NONE,
	WATER,
	LAND_ABUTMENT,
	UNSAFE_GROUND;

	public boolean isBridgeCause() {
		return this != NONE;
	}
}
