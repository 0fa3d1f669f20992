/*
 * A crossing between two cells, identified by their keys and positions, with its path nodes,
 * traversal type, cost, span length and counts of water, gap and unsupported cells. The compact
 * constructor stores the nodes as an unmodifiable copy, which List.copyOf builds and which rejects
 * null elements. reversed gives the same crossing travelled the other way, with the endpoints
 * swapped, the nodes in reverse order and all metrics unchanged.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2338;

record TerrainBridgeCandidate(
    long startKey,
    long endKey,
    class_2338 startPos,
    class_2338 endPos,
    List<RoutePathNode> bridgeNodes,
    RouteTraversalType traversalType,
    double traversalCost,
    int spanLength,
    int waterCells,
    int gapCells,
    int unsupportedCells,
    String reason
)
{
    TerrainBridgeCandidate
    {
        bridgeNodes = List.copyOf(bridgeNodes);
    }

    TerrainBridgeCandidate reversed()
    {
        final List<RoutePathNode> reversedNodes = new ArrayList<>(this.bridgeNodes);
        Collections.reverse(reversedNodes);
        return new TerrainBridgeCandidate(
            this.endKey,
            this.startKey,
            this.endPos,
            this.startPos,
            reversedNodes,
            this.traversalType,
            this.traversalCost,
            this.spanLength,
            this.waterCells,
            this.gapCells,
            this.unsupportedCells,
            this.reason
        );
    }
}
