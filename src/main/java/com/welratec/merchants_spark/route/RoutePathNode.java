/*
 * Describes one step of a placed route: a position, how it is traversed, whether it is laid as
 * land path or bridge, and why. Missing values are filled from the earlier ones, so the
 * is-placement predicates can read placementType and placementCause without null checks.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

public record RoutePathNode(class_2338 pos, RouteTraversalType traversalType, RoutePlacementType placementType, RoutePlacementCause placementCause) {
	/**
	 * Defaults cascade in order. A null traversalType becomes NORMAL_LAND_ROUTE. Then a null
	 * placementType becomes BRIDGE if isBridgeMode, else LAND_PATH. Then a null cause becomes
	 * WATER for a bridge, else NONE.
	 */
	public RoutePathNode {
		traversalType = traversalType == null ? RouteTraversalType.NORMAL_LAND_ROUTE : traversalType;
		placementType = placementType == null
			? traversalType.isBridgeMode() ? RoutePlacementType.BRIDGE : RoutePlacementType.LAND_PATH
			: placementType;
		placementCause = placementCause == null
			? placementType.isBridge() ? RoutePlacementCause.WATER : RoutePlacementCause.NONE
			: placementCause;
	}

	public RoutePathNode(class_2338 pos, RouteTraversalType traversalType) {
		this(
			pos,
			traversalType,
			traversalType != null && traversalType.isBridgeMode() ? RoutePlacementType.BRIDGE : RoutePlacementType.LAND_PATH,
			traversalType != null && traversalType.isBridgeMode() ? RoutePlacementCause.WATER : RoutePlacementCause.NONE
		);
	}

	public RoutePathNode(class_2338 pos, RouteTraversalType traversalType, RoutePlacementType placementType) {
		this(pos, traversalType, placementType, placementType != null && placementType.isBridge() ? RoutePlacementCause.WATER : RoutePlacementCause.NONE);
	}

	public boolean isBridgePlacement() {
		return this.placementType.isBridge();
	}

	public boolean isLandPlacement() {
		return this.placementType.isLandPath();
	}

	public boolean isWaterBridgePlacement() {
		return this.isBridgePlacement() && this.placementCause == RoutePlacementCause.WATER;
	}

	public boolean isLandAbutmentBridgePlacement() {
		return this.isBridgePlacement() && this.placementCause == RoutePlacementCause.LAND_ABUTMENT;
	}

	public boolean isUnsafeGroundBridgePlacement() {
		return this.isBridgePlacement() && this.placementCause == RoutePlacementCause.UNSAFE_GROUND;
	}

	/**
	 * A null list gives an empty, mutable list. Every position gets a LAND_PATH node with cause
	 * NONE.
	 */
	public static List<RoutePathNode> normalPath(List<class_2338> positions) {
		List<RoutePathNode> nodes = new ArrayList<>();
		if (positions == null) {
			return nodes;
		}

		for (class_2338 pos : positions) {
			nodes.add(new RoutePathNode(pos, RouteTraversalType.NORMAL_LAND_ROUTE, RoutePlacementType.LAND_PATH, RoutePlacementCause.NONE));
		}

		return nodes;
	}
}
