/*
 * Turns a planned route into an ordered list of block placements, segment by segment. Each
 * segment's bridge nodes that stand on dry, sturdy ground with headroom and no water bridge node
 * beside them are first turned into land path. Debug particles are spawned, then the bridge deck
 * and fences are collected, then the trail. All placements go into one map keyed by position,
 * where the higher priority wins, and the set of ensured chunks is shared across every segment.
 * Bridges must be collected before the trail because the trail skips every column the bridge
 * occupies.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3610;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state; every working collection is created inside prepare and passed down
 * explicitly.
 */
public final class RouteBuildExecutor {
    private static final Logger LOG = LoggerFactory.getLogger("MerchantsSpark/RouteBuilder");
    /**
     * Shared by every surface-height lookup so the chunk holding a column is loaded before its
     * heightmap is read.
     */
    private static final RouteChunkAccessService CHUNK_ACCESS = new RouteChunkAccessService();
    private static final class_2960 DIRT_PATH_BLOCK_ID = class_2960.method_60655("minecraft", "dirt_path");
    private static final class_2960 GRAVEL_BLOCK_ID = class_2960.method_60655("minecraft", "gravel");
    private static final class_2960 OAK_PLANKS_BLOCK_ID = class_2960.method_60655("minecraft", "oak_planks");
    private static final class_2960 OAK_FENCE_BLOCK_ID = class_2960.method_60655("minecraft", "oak_fence");
    /**
     * Heightmap type used by surfaceGroundPos for every ground lookup, on trail, bridge and
     * validation paths alike.
     */
    private static final class_2902.class_2903 SURFACE_HEIGHTMAP = class_2902.class_2903.field_13203;

    /**
     * Cells are kept when their centre lies within this distance of an edge's centre line. For an
     * axis-aligned edge, perpendicular offsets of 0 and 1 (distance 1.0) pass and offset 2 fails,
     * giving a trail three blocks wide.
     */
    private static final double TRAIL_RADIUS = 1.35D;
    /**
     * At a node, diagonal neighbours at distance about 1.414 pass while offset 2 (distance 2.0)
     * fails, so each disc fills exactly a 3x3 square.
     */
    private static final double CORNER_RADIUS = 1.55D;
    private static final String NOTE_TRAIL_SURFACE = "trail_surface";
    private static final String NOTE_BRIDGE_SURFACE = "bridge_surface";
    private static final String NOTE_BRIDGE_FENCE = "bridge_fence";
    /**
     * mergePlacement keeps the strictly higher priority: a walkway overrides trail, trail
     * overrides fence, and an equal priority leaves the first placement in place.
     */
    private static final int PRIORITY_BRIDGE_WALKWAY = 40;
    private static final int PRIORITY_TRAIL_SURFACE = 30;
    private static final int PRIORITY_BRIDGE_FENCE = 10;
    /**
     * A walkable half-width of 1 and a rail offset of 2 give five lanes (-2..2), where only lanes
     * -2 and 2 carry fences.
     */
    private static final BridgeBuildStyle DEFAULT_BRIDGE_STYLE = new BridgeBuildStyle(OAK_PLANKS_BLOCK_ID, OAK_FENCE_BLOCK_ID, 1, 2);

    /**
     * Returns one instruction per distinct block position across all segments. A position claimed
     * by several segments keeps the highest-priority block and the slot of its first insertion.
     */
    public RouteBuildPlan prepare(class_3218 level, PlannedRoute route) {
        Map<class_2338, PlannedPlacement> placements = new LinkedHashMap<>();
        // Shared across segments, so the chunksLoaded value logged per segment is a running total,
        // not a per-segment figure.
        Set<Long> ensuredChunks = new HashSet<>();

        for (PlannedRouteSegment segment : route.segments()) {
            // Every step after this one builds from the corrected nodes. The raw nodes are only
            // used again to detect and count misplaced bridge nodes.
            List<RoutePathNode> correctedPathNodes = correctBridgePlacements(level, segment.pathNodes(), ensuredChunks);
            BridgeNodeDebugStats debugStats = analyzeBridgeNodes(level, segment.pathNodes(), correctedPathNodes, ensuredChunks);
            emitDebugMarkers(level, correctedPathNodes, debugStats.incorrectBridgeNodeIndexes());
            // Because placements is keyed by position, the difference logged later counts only new
            // positions; cells that overwrite earlier entries add nothing.
            int segmentInstructionStart = placements.size();
            int bridgeNodes = countBridgeNodes(correctedPathNodes);
            int contourNodes = countTraversal(correctedPathNodes, RouteTraversalType.CLIFF_DESCENT_OR_CONTOUR);
            int approachNodes = countBridgeApproachNodes(correctedPathNodes);
            // The counted categories can overlap, so the remainder is clamped at zero instead of
            // going negative.
            int normalPathNodes = Math.max(0, correctedPathNodes.size() - bridgeNodes - contourNodes - approachNodes);

            LOG.info(
                    "Segment {} bridge node classification: totalRouteNodes={} bridgeNodes={} waterBridgeNodes={} landAbutmentBridgeNodes={} landNodesIncorrectlyBridge={}",
                    segment.definition().index(),
                    debugStats.totalRouteNodes(),
                    debugStats.bridgeNodes(),
                    debugStats.waterBridgeNodes(),
                    debugStats.landAbutmentBridgeNodes(),
                    debugStats.landNodesIncorrectlyBridge()
            );

            // Must run before the trail pass, which needs the finished bridge column set to skip
            // deck columns.
            BridgePlacementSummary bridgeSummary = collectBridgeFootprint(level, correctedPathNodes, ensuredChunks, placements, DEFAULT_BRIDGE_STYLE);
            int skippedTrailCells = collectTrailFootprint(level, correctedPathNodes, bridgeSummary.bridgeColumns(), bridgeSummary.spans(), ensuredChunks, placements);
            // normalPathSkipped reflects the whole segment, so every span line of a segment
            // carries the same flag.
            for (BridgeBuildSpan span : bridgeSummary.spans()) {
                LOG.info(
                        "Segment {} bridge build span: start={} end={} length={} waterNodes={} landOverlapBefore={} landOverlapAfter={} columns={} normalPathSkipped={}",
                        segment.definition().index(),
                        describe(span.start()),
                        describe(span.end()),
                        span.length(),
                        span.waterNodes(),
                        span.landOverlapBefore(),
                        span.landOverlapAfter(),
                        bridgeSummary.bridgeColumns().size(),
                        skippedTrailCells > 0
                );
            }
            LOG.info("Segment {} trail build skip: skippedCells={} bridgeColumns={}", segment.definition().index(), skippedTrailCells, bridgeSummary.bridgeColumns().size());

            LOG.info(
                    "Segment {} build annotation stage: normalPathNodes={} bridgeNodes={} approachNodes={} contourNodes={}",
                    segment.definition().index(),
                    normalPathNodes,
                    bridgeNodes,
                    approachNodes,
                    contourNodes
            );

            LOG.info(
                    "Segment {} builder: using planned nodes rawNodes={} finalNodes={} fallback={} bridgeNodes={} contourNodes={} instructionsAdded={} chunksLoaded={}",
                    segment.definition().index(),
                    segment.rawNodeCount(),
                    segment.finalNodeCount(),
                    segment.fallbackUsed(),
                    bridgeNodes,
                    contourNodes,
                    placements.size() - segmentInstructionStart,
                    ensuredChunks.size()
            );
        }

        // The linked map keeps first-insertion order, and overwriting a key does not move it, so
        // instruction order follows the first time each position was claimed.
        List<RouteBuildInstruction> instructions = new ArrayList<>(placements.size());
        for (PlannedPlacement placement : placements.values()) {
            instructions.add(new RouteBuildInstruction(placement.pos(), placement.blockId(), placement.facing(), placement.note()));
        }
        return new RouteBuildPlan(route, instructions);
    }

    /**
     * Returns how many candidate trail cells were dropped because a bridge occupies their column.
     * A cell reached by both a disc and a ribbon is counted once per pass, so this counts checks,
     * not unique cells.
     */
    private static int collectTrailFootprint(
            class_3218 level,
            List<RoutePathNode> pathNodes,
            Set<Long> bridgeColumns,
            List<BridgeBuildSpan> bridgeSpans,
            Set<Long> ensuredChunks,
            Map<class_2338, PlannedPlacement> placements
    ) {
        // A one-element array serves as a mutable counter the helper methods can increment.
        int[] skippedCells = new int[]{0};
        if (pathNodes.isEmpty()) {
            return 0;
        }

        // Bridge nodes get no disc. Edge i (node i to i+1) gets a ribbon unless it lies inside a
        // span. With land at 0, bridge at 1..3 and land at 4, edges 1 and 2 are skipped, but edges
        // 0 and 3 still get ribbons that reach up to the deck and skip its columns.
        for (int i = 0; i < pathNodes.size(); i++) {
            if (!pathNodes.get(i).isBridgePlacement()) {
                addTrailDisc(level, placements, pathNodes.get(i), CORNER_RADIUS, bridgeColumns, ensuredChunks, skippedCells);
            }
            if (i == pathNodes.size() - 1 || edgeCoveredByBridgeSpan(bridgeSpans, i)) {
                continue;
            }
            RoutePathNode from = pathNodes.get(i);
            RoutePathNode to = pathNodes.get(i + 1);
            addTrailSegmentRibbon(level, placements, from, to, TRAIL_RADIUS, bridgeColumns, ensuredChunks, skippedCells);
        }
        return skippedCells[0];
    }

    /**
     * Lays out a deck for each run of bridge nodes and returns the columns it occupies together
     * with the spans. The column set is filled as a side effect of placing every lane cell, fence
     * lanes included.
     */
    private static BridgePlacementSummary collectBridgeFootprint(
            class_3218 level,
            List<RoutePathNode> pathNodes,
            Set<Long> ensuredChunks,
            Map<class_2338, PlannedPlacement> placements,
            BridgeBuildStyle style
    ) {
        // A lone node cannot form an edge, so no stations can be sampled.
        if (pathNodes.size() < 2) {
            return new BridgePlacementSummary(Set.of(), List.of());
        }

        List<BridgeBuildSpan> bridgeSpans = collectBridgeBuildSpans(pathNodes);
        if (bridgeSpans.isEmpty()) {
            return new BridgePlacementSummary(Set.of(), List.of());
        }

        Set<Long> bridgeColumns = new HashSet<>();
        for (BridgeBuildSpan span : bridgeSpans) {
            LinkedHashMap<Long, BridgeStationSeed> stationSeeds = new LinkedHashMap<>();
            // Only edges with both ends inside the span are sampled. A span of one node has
            // startIndex equal to endIndex, yields no stations and is skipped below.
            for (int edgeIndex = span.startIndex(); edgeIndex < span.endIndex(); edgeIndex++) {
                addBridgeSpanStations(level, stationSeeds, pathNodes.get(edgeIndex), pathNodes.get(edgeIndex + 1), ensuredChunks);
            }
            if (stationSeeds.isEmpty()) {
                continue;
            }

            // Expansion makes consecutive stations orthogonal neighbours, which the per-station
            // direction logic and the lane connections rely on.
            List<BridgeStationSeed> orderedStations = expandBridgeStations(new ArrayList<>(stationSeeds.values()));
            List<BridgeStation> resolvedStations = new ArrayList<>(orderedStations.size());
            for (int i = 0; i < orderedStations.size(); i++) {
                BridgeStationSeed station = orderedStations.get(i);
                DirectionVector forward = resolveBridgeForward(orderedStations, i);
                // Rotates forward (x, z) to (-z, x). For example, forward (1,0) gives perp (0,1),
                // so lanes spread along z across an x-running deck.
                int perpX = -forward.z();
                int perpZ = forward.x();
                int deckY = resolveBridgeDeckY(level, station, perpX, perpZ, style, ensuredChunks);
                resolvedStations.add(new BridgeStation(station.x(), station.z(), deckY));
                addBridgeStationPlacements(placements, bridgeColumns, station, deckY, perpX, perpZ, style);
            }

            // Per-station placement alone leaves gaps at turns, where each station's perpendicular
            // differs. These connections draw each lane straight between neighbouring stations
            // along the pair's own perpendicular.
            for (int i = 0; i < resolvedStations.size() - 1; i++) {
                addBridgeLaneConnections(placements, bridgeColumns, resolvedStations.get(i), resolvedStations.get(i + 1), style);
            }
        }
        // When no span produced any cell, the spans are dropped too, so the trail pass will not
        // skip any edges.
        if (bridgeColumns.isEmpty()) {
            return new BridgePlacementSummary(Set.of(), List.of());
        }
        return new BridgePlacementSummary(bridgeColumns, bridgeSpans);
    }

    /**
     * Ribbon endpoints keep the nodes' x and z; the surface lookups for them only make sure their
     * chunks are loaded. Each accepted cell is then dropped onto its own column's ground height.
     */
    private static void addTrailSegmentRibbon(class_3218 level, Map<class_2338, PlannedPlacement> placements, RoutePathNode from, RoutePathNode to, double radius, Set<Long> bridgeColumns, Set<Long> ensuredChunks, int[] skippedCells) {
        class_2338 fromPos = surfaceGroundPos(level, from.pos().method_10263(), from.pos().method_10260(), ensuredChunks);
        class_2338 toPos = surfaceGroundPos(level, to.pos().method_10263(), to.pos().method_10260(), ensuredChunks);
        // Padding of 2 is enough because the radius is below 2, so no cell within range of the
        // segment falls outside the box.
        int minX = Math.min(fromPos.method_10263(), toPos.method_10263()) - 2;
        int maxX = Math.max(fromPos.method_10263(), toPos.method_10263()) + 2;
        int minZ = Math.min(fromPos.method_10260(), toPos.method_10260()) - 2;
        int maxZ = Math.max(fromPos.method_10260(), toPos.method_10260()) + 2;
        double radiusSquared = radius * radius;
        double ax = fromPos.method_10263() + 0.5D;
        double az = fromPos.method_10260() + 0.5D;
        double bx = toPos.method_10263() + 0.5D;
        double bz = toPos.method_10260() + 0.5D;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                double px = x + 0.5D;
                double pz = z + 0.5D;
                if (distanceToSegmentSquared(px, pz, ax, az, bx, bz) > radiusSquared) {
                    continue;
                }
                class_2338 groundPos = surfaceGroundPos(level, x, z, ensuredChunks);
                // Any height in a bridge column counts, so the trail never lays blocks under or
                // beside a deck column.
                if (bridgeColumns.contains(key(groundPos.method_10263(), groundPos.method_10260()))) {
                    skippedCells[0]++;
                    continue;
                }
                mergePlacement(placements, new PlannedPlacement(groundPos, trailBlockFor(level, groundPos), null, NOTE_TRAIL_SURFACE, PRIORITY_TRAIL_SURFACE));
            }
        }
    }

    /**
     * Same acceptance and skip rules as the ribbon, but measured from the node's own centre. The
     * 5x5 box is searched, and only the inner 3x3 passes CORNER_RADIUS.
     */
    private static void addTrailDisc(class_3218 level, Map<class_2338, PlannedPlacement> placements, RoutePathNode center, double radius, Set<Long> bridgeColumns, Set<Long> ensuredChunks, int[] skippedCells) {
        class_2338 centerPos = surfaceGroundPos(level, center.pos().method_10263(), center.pos().method_10260(), ensuredChunks);
        int minX = centerPos.method_10263() - 2;
        int maxX = centerPos.method_10263() + 2;
        int minZ = centerPos.method_10260() - 2;
        int maxZ = centerPos.method_10260() + 2;
        double radiusSquared = radius * radius;
        double cx = centerPos.method_10263() + 0.5D;
        double cz = centerPos.method_10260() + 0.5D;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                double dx = (x + 0.5D) - cx;
                double dz = (z + 0.5D) - cz;
                if (dx * dx + dz * dz > radiusSquared) {
                    continue;
                }
                class_2338 groundPos = surfaceGroundPos(level, x, z, ensuredChunks);
                if (bridgeColumns.contains(key(groundPos.method_10263(), groundPos.method_10260()))) {
                    skippedCells[0]++;
                    continue;
                }
                mergePlacement(placements, new PlannedPlacement(groundPos, trailBlockFor(level, groundPos), null, NOTE_TRAIL_SURFACE, PRIORITY_TRAIL_SURFACE));
            }
        }
    }

    /**
     * Samples the straight line between two node anchors at max(|dx|,|dz|)+1 points, with both
     * ends included. From anchor (0,0) to (3,1) the points are (0,0), (1,0), (2,1) and (3,1),
     * since z rounds 0.33 to 0 and 0.67 to 1. Deck heights are interpolated linearly between the
     * anchor heights.
     */
    private static void addBridgeSpanStations(class_3218 level, Map<Long, BridgeStationSeed> stationSeeds, RoutePathNode from, RoutePathNode to, Set<Long> ensuredChunks) {
        class_2338 fromAnchor = bridgeAnchorPos(level, from, ensuredChunks);
        class_2338 toAnchor = bridgeAnchorPos(level, to, ensuredChunks);
        int dx = toAnchor.method_10263() - fromAnchor.method_10263();
        int dz = toAnchor.method_10260() - fromAnchor.method_10260();
        int steps = Math.max(1, Math.max(Math.abs(dx), Math.abs(dz)));
        // The hint is the sign of the whole edge direction, for example (1,1) for the edge above.
        // It is used only when neighbouring stations give no direction.
        int hintX = Integer.compare(dx, 0);
        int hintZ = Integer.compare(dz, 0);

        for (int i = 0; i <= steps; i++) {
            double progress = steps == 0 ? 0.0D : ((double) i / steps);
            int x = fromAnchor.method_10263() + (int) Math.round(dx * progress);
            int z = fromAnchor.method_10260() + (int) Math.round(dz * progress);
            int baseDeckY = (int) Math.round(fromAnchor.method_10264() + ((toAnchor.method_10264() - fromAnchor.method_10264()) * progress));
            long stationKey = key(x, z);
            // Adjacent edges share an endpoint column, so a repeat merges into the existing seed
            // instead of adding a second station there.
            BridgeStationSeed existing = stationSeeds.get(stationKey);
            if (existing == null) {
                stationSeeds.put(stationKey, new BridgeStationSeed(x, z, baseDeckY, hintX, hintZ));
                continue;
            }
            existing.merge(baseDeckY, hintX, hintZ);
        }
    }

    /**
     * Lays one deck cell in every lane across the station at the already resolved height, with
     * perp giving the lane direction.
     */
    private static void addBridgeStationPlacements(Map<class_2338, PlannedPlacement> placements, Set<Long> bridgeColumns, BridgeStationSeed station, int deckY, int perpX, int perpZ, BridgeBuildStyle style) {
        for (int lane = -style.railOffset(); lane <= style.railOffset(); lane++) {
            int x = station.x() + perpX * lane;
            int z = station.z() + perpZ * lane;
            placeBridgeLaneCell(placements, bridgeColumns, style, lane, x, deckY, z);
        }
    }

    /**
     * With expanded stations each step is one axis-aligned block, so forward is a unit axis
     * vector. Stations in the same column give no direction and add nothing.
     */
    private static void addBridgeLaneConnections(Map<class_2338, PlannedPlacement> placements, Set<Long> bridgeColumns, BridgeStation from, BridgeStation to, BridgeBuildStyle style) {
        int forwardX = Integer.compare(to.x() - from.x(), 0);
        int forwardZ = Integer.compare(to.z() - from.z(), 0);
        if (forwardX == 0 && forwardZ == 0) {
            return;
        }
        int perpX = -forwardZ;
        int perpZ = forwardX;

        for (int lane = -style.railOffset(); lane <= style.railOffset(); lane++) {
            int fromX = from.x() + perpX * lane;
            int fromZ = from.z() + perpZ * lane;
            int toX = to.x() + perpX * lane;
            int toZ = to.z() + perpZ * lane;
            // From deck 64 at (0,0) to deck 65 at (1,0), lane 2 runs from (0,2) to (1,2) in one
            // step: cell (0,2) at y 64, then (1,2) at y 65.
            int steps = Math.max(1, Math.max(Math.abs(toX - fromX), Math.abs(toZ - fromZ)));
            for (int step = 0; step <= steps; step++) {
                double progress = (double) step / steps;
                int x = (int) Math.round(fromX + ((toX - fromX) * progress));
                int z = (int) Math.round(fromZ + ((toZ - fromZ) * progress));
                int y = (int) Math.round(from.deckY() + ((to.deckY() - from.deckY()) * progress));
                placeBridgeLaneCell(placements, bridgeColumns, style, lane, x, y, z);
            }
        }
    }

    /**
     * The column is recorded before placement so the trail skips it. This holds for fence lanes as
     * well, so no trail is laid beside a bridge rail.
     */
    private static void placeBridgeLaneCell(Map<class_2338, PlannedPlacement> placements, Set<Long> bridgeColumns, BridgeBuildStyle style, int lane, int x, int deckY, int z) {
        bridgeColumns.add(key(x, z));
        class_2338 deckPos = new class_2338(x, deckY, z);
        mergePlacement(placements, new PlannedPlacement(deckPos, style.deckBlockId(), null, NOTE_BRIDGE_SURFACE, PRIORITY_BRIDGE_WALKWAY));
        // Lanes beyond the walkable width get a fence on top of the deck.
        if (Math.abs(lane) > style.walkableHalfWidth()) {
            mergePlacement(placements, new PlannedPlacement(deckPos.method_10084(), style.fenceBlockId(), null, NOTE_BRIDGE_FENCE, PRIORITY_BRIDGE_FENCE));
        }
    }

    /**
     * Adds the incoming and outgoing step signs. A straight run sums to (2,0) and normalises to
     * (1,0). At a turn such as (1,0) then (0,1), the sum (1,1) is diagonal, so the outgoing step
     * is used alone, or the incoming one at the last station.
     */
    private static DirectionVector resolveBridgeForward(List<BridgeStationSeed> orderedStations, int index) {
        BridgeStationSeed station = orderedStations.get(index);
        int forwardX = 0;
        int forwardZ = 0;

        if (index > 0) {
            BridgeStationSeed previous = orderedStations.get(index - 1);
            forwardX += Integer.compare(station.x() - previous.x(), 0);
            forwardZ += Integer.compare(station.z() - previous.z(), 0);
        }
        if (index < orderedStations.size() - 1) {
            BridgeStationSeed next = orderedStations.get(index + 1);
            forwardX += Integer.compare(next.x() - station.x(), 0);
            forwardZ += Integer.compare(next.z() - station.z(), 0);
        }

        if (forwardX != 0 && forwardZ != 0) {
            if (index < orderedStations.size() - 1) {
                BridgeStationSeed next = orderedStations.get(index + 1);
                forwardX = Integer.compare(next.x() - station.x(), 0);
                forwardZ = Integer.compare(next.z() - station.z(), 0);
            } else if (index > 0) {
                BridgeStationSeed previous = orderedStations.get(index - 1);
                forwardX = Integer.compare(station.x() - previous.x(), 0);
                forwardZ = Integer.compare(station.z() - previous.z(), 0);
            }
        }

        // Opposite steps cancel to zero, and a lone station has none, so the accumulated edge hint
        // decides. A summed hint of (2,1) still yields a diagonal (1,1) here.
        if (forwardX == 0 && forwardZ == 0) {
            forwardX = Integer.compare(station.hintX(), 0);
            forwardZ = Integer.compare(station.hintZ(), 0);
        }

        // Last resort when even the hints are zero, so the perpendicular is never the zero vector.
        if (forwardX == 0 && forwardZ == 0) {
            forwardX = 1;
        }
        return new DirectionVector(Integer.compare(forwardX, 0), Integer.compare(forwardZ, 0));
    }

    /**
     * Raises the deck to the highest ground among all lanes so no lane sits below terrain. For
     * example, base 62 with lane grounds 60, 61, 63, 61 and 60 gives 63. The deck never drops
     * below the interpolated base.
     */
    private static int resolveBridgeDeckY(class_3218 level, BridgeStationSeed station, int perpX, int perpZ, BridgeBuildStyle style, Set<Long> ensuredChunks) {
        int deckY = station.baseDeckY();
        for (int lane = -style.railOffset(); lane <= style.railOffset(); lane++) {
            int laneX = station.x() + perpX * lane;
            int laneZ = station.z() + perpZ * lane;
            deckY = Math.max(deckY, surfaceGroundPos(level, laneX, laneZ, ensuredChunks).method_10264());
        }
        return deckY;
    }

    /**
     * Returns the same list when it holds fewer than two stations. Otherwise it returns a new list
     * starting with a copy of the first station.
     */
    private static List<BridgeStationSeed> expandBridgeStations(List<BridgeStationSeed> orderedStations) {
        if (orderedStations.size() < 2) {
            return orderedStations;
        }
        List<BridgeStationSeed> expanded = new ArrayList<>();
        expanded.add(copyBridgeStation(orderedStations.get(0)));

        // Seeds keep the order of first insertion per column, so consecutive entries may be far
        // apart. Expansion fills every such jump with single steps.
        for (int i = 1; i < orderedStations.size(); i++) {
            appendExpandedBridgeStations(expanded, orderedStations.get(i - 1), orderedStations.get(i));
        }
        return expanded;
    }

    /**
     * Appends the stations from just after from through to, one block at a time over the Manhattan
     * distance. The final step recreates to's column at to's base height, because the progress
     * there reaches 1.
     */
    private static void appendExpandedBridgeStations(List<BridgeStationSeed> expanded, BridgeStationSeed from, BridgeStationSeed to) {
        int currentX = from.x();
        int currentZ = from.z();
        int totalSteps = Math.abs(to.x() - from.x()) + Math.abs(to.z() - from.z());
        int completedSteps = 0;

        // Walk axis-aligned steps so consecutive stations are always orthogonal neighbours.
        while (currentX != to.x() || currentZ != to.z()) {
            int remainingX = to.x() - currentX;
            int remainingZ = to.z() - currentZ;
            // Steps along the axis with more remaining distance, with ties going to x. From (0,0)
            // to (2,1) the steps are x (2 vs 1), x (tie 1 vs 1), then z, producing (1,0), (2,0),
            // (2,1).
            boolean stepAlongX = remainingX != 0 && (remainingZ == 0 || Math.abs(remainingX) >= Math.abs(remainingZ));
            if (stepAlongX) {
                currentX += Integer.signum(remainingX);
            } else {
                currentZ += Integer.signum(remainingZ);
            }
            completedSteps++;
            double progress = totalSteps == 0 ? 1.0D : ((double) completedSteps / totalSteps);
            int baseDeckY = (int) Math.round(from.baseDeckY() + ((to.baseDeckY() - from.baseDeckY()) * progress));
            // Every intermediate station takes the hint of the destination station.
            expanded.add(new BridgeStationSeed(currentX, currentZ, baseDeckY, to.hintX(), to.hintZ()));
        }
    }

    /**
     * Gives the expanded list its own seed object, separate from the mutable seed stored in the
     * station map.
     */
    private static BridgeStationSeed copyBridgeStation(BridgeStationSeed station) {
        return new BridgeStationSeed(station.x(), station.z(), station.baseDeckY(), station.hintX(), station.hintZ());
    }

    /**
     * Finds maximal runs of consecutive bridge nodes, with both index bounds inclusive. Bridge
     * flags F,T,T,F,T give spans (1,2) and (4,4).
     */
    private static List<BridgeBuildSpan> collectBridgeBuildSpans(List<RoutePathNode> pathNodes) {
        List<BridgeBuildSpan> spans = new ArrayList<>();
        if (pathNodes.isEmpty()) {
            return spans;
        }

        int waterStartIndex = -1;
        for (int i = 0; i < pathNodes.size(); i++) {
            boolean bridgeNode = pathNodes.get(i).isBridgePlacement();
            if (bridgeNode && waterStartIndex < 0) {
                waterStartIndex = i;
                continue;
            }
            if (!bridgeNode && waterStartIndex >= 0) {
                spans.add(buildBridgeSpan(pathNodes, waterStartIndex, i - 1));
                waterStartIndex = -1;
            }
        }
        if (waterStartIndex >= 0) {
            spans.add(buildBridgeSpan(pathNodes, waterStartIndex, pathNodes.size() - 1));
        }
        return spans;
    }

    /**
     * The span's bounds are exactly the run's bounds. The land-overlap fields only flag, as 0 or
     * 1, whether the first or last node is a land-abutment bridge node.
     */
    private static BridgeBuildSpan buildBridgeSpan(List<RoutePathNode> pathNodes, int waterStartIndex, int waterEndIndex) {
        int startIndex = waterStartIndex;
        int endIndex = waterEndIndex;
        int landOverlapBefore = pathNodes.get(startIndex).isLandAbutmentBridgePlacement() ? 1 : 0;
        int landOverlapAfter = pathNodes.get(endIndex).isLandAbutmentBridgePlacement() ? 1 : 0;

        int waterNodes = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            if (pathNodes.get(i).isWaterBridgePlacement()) {
                waterNodes++;
            }
        }

        return new BridgeBuildSpan(
                pathNodes.get(startIndex).pos(),
                pathNodes.get(endIndex).pos(),
                startIndex,
                endIndex,
                waterNodes,
                landOverlapBefore,
                landOverlapAfter
        );
    }

    /**
     * Reads the block at the ground position. Any of the six listed block kinds becomes a dirt
     * path, and anything else becomes gravel.
     */
    private static class_2960 trailBlockFor(class_3218 level, class_2338 pos) {
        class_2680 groundState = level.method_8320(pos);
        if (groundState.method_27852(class_2246.field_10219)
                || groundState.method_27852(class_2246.field_10566)
                || groundState.method_27852(class_2246.field_10253)
                || groundState.method_27852(class_2246.field_28685)
                || groundState.method_27852(class_2246.field_10520)
                || groundState.method_27852(class_2246.field_10402)) {
            return DIRT_PATH_BLOCK_ID;
        }
        return GRAVEL_BLOCK_ID;
    }

    private static boolean touchesBridgeSpan(List<RoutePathNode> pathNodes, int index) {
        if (index > 0 && isBridgeSpan(pathNodes.get(index - 1), pathNodes.get(index))) {
            return true;
        }
        return index < pathNodes.size() - 1 && isBridgeSpan(pathNodes.get(index), pathNodes.get(index + 1));
    }

    private static boolean isBridgeSpan(RoutePathNode from, RoutePathNode to) {
        return from.isBridgePlacement() || to.isBridgePlacement();
    }

    /**
     * Edge i joins nodes i and i+1 and counts as covered only when both ends lie inside the same
     * span, which is why the edges into and out of a span are not covered.
     */
    private static boolean edgeCoveredByBridgeSpan(List<BridgeBuildSpan> bridgeSpans, int edgeIndex) {
        for (BridgeBuildSpan span : bridgeSpans) {
            if (edgeIndex >= span.startIndex() && edgeIndex < span.endIndex()) {
                return true;
            }
        }
        return false;
    }

    private static String describe(class_2338 pos) {
        return pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
    }

    /**
     * The comparison is strict, so among equal priorities the first placement at a position is
     * kept.
     */
    private static void mergePlacement(Map<class_2338, PlannedPlacement> placements, PlannedPlacement candidate) {
        PlannedPlacement existing = placements.get(candidate.pos());
        if (existing == null || candidate.priority() > existing.priority()) {
            placements.put(candidate.pos(), candidate);
        }
    }

    // Returns the topmost ground block of the column (one below the heightmap surface).
    private static class_2338 surfaceGroundPos(class_3218 level, int x, int z, Set<Long> ensuredChunks) {
        // Loads the chunk before querying the height; the shared set is handed to the service
        // along with the position.
        CHUNK_ACCESS.ensurePositionLoaded(level, x, z, ensuredChunks);
        int standY = level.method_8624(SURFACE_HEIGHTMAP, x, z);
        // Clamped so the result never drops below the value of method_31607, even for columns with
        // no ground.
        return new class_2338(x, Math.max(level.method_31607(), standY - 1), z);
    }

    /**
     * Bridge nodes take their anchor from their own planned position through method_10074, not
     * from the terrain. Other nodes sit on surface ground, so a deck meets the bank at ground
     * height.
     */
    private static class_2338 bridgeAnchorPos(class_3218 level, RoutePathNode node, Set<Long> ensuredChunks) {
        if (node.isBridgePlacement()) {
            return node.pos().method_10074();
        }
        return surfaceGroundPos(level, node.pos().method_10263(), node.pos().method_10260(), ensuredChunks);
    }

    /**
     * Projects the point onto the segment and clamps the projection to the endpoints. For
     * a=(0.5,0.5), b=(3.5,0.5) and p=(2.5,1.5), the projection is 6/9, the closest point is
     * (2.5,0.5) and the result is 1.0.
     */
    private static double distanceToSegmentSquared(double px, double pz, double ax, double az, double bx, double bz) {
        double abx = bx - ax;
        double abz = bz - az;
        double apx = px - ax;
        double apz = pz - az;
        double abLengthSquared = abx * abx + abz * abz;
        // A segment whose endpoints coincide reduces to plain point distance, which avoids
        // dividing by a near-zero length.
        if (abLengthSquared <= 1.0E-6D) {
            double dx = px - ax;
            double dz = pz - az;
            return dx * dx + dz * dz;
        }

        double projection = (apx * abx + apz * abz) / abLengthSquared;
        projection = Math.max(0.0D, Math.min(1.0D, projection));
        double closestX = ax + abx * projection;
        double closestZ = az + abz * projection;
        double dx = px - closestX;
        double dz = pz - closestZ;
        return dx * dx + dz * dz;
    }

    // Packs a column's x and z into one long.
    private static long key(int x, int z) {
        // Masking z keeps a negative z from sign-extending into x's upper half, so distinct
        // columns give distinct keys. For example, key(1,-1) is 0x1FFFFFFFF.
        return (((long) x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    private static int countTraversal(List<RoutePathNode> nodes, RouteTraversalType type) {
        int count = 0;
        for (RoutePathNode node : nodes) {
            if (node.traversalType() == type) {
                count++;
            }
        }
        return count;
    }

    private static int countBridgeNodes(List<RoutePathNode> nodes) {
        int count = 0;
        for (RoutePathNode node : nodes) {
            if (node.isBridgePlacement()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts land-mode nodes, other than cliff or contour nodes, that have a bridge node on either
     * side. A node between two bridge nodes is still counted once.
     */
    private static int countBridgeApproachNodes(List<RoutePathNode> nodes) {
        int count = 0;
        for (int i = 0; i < nodes.size(); i++) {
            RoutePathNode node = nodes.get(i);
            if (!node.traversalType().isLandMode() || node.traversalType() == RouteTraversalType.CLIFF_DESCENT_OR_CONTOUR) {
                continue;
            }
            boolean adjacentToBridge = (i > 0 && nodes.get(i - 1).isBridgePlacement())
                    || (i + 1 < nodes.size() && nodes.get(i + 1).isBridgePlacement());
            if (adjacentToBridge) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each check looks at the original list, so downgrading one node never changes the verdict for
     * its neighbours. The result has the same length and order as the input and cannot be
     * modified.
     */
    private static List<RoutePathNode> correctBridgePlacements(
            class_3218 level,
            List<RoutePathNode> pathNodes,
            Set<Long> ensuredChunks
    ) {
        List<RoutePathNode> corrected = new ArrayList<>(pathNodes.size());
        for (int i = 0; i < pathNodes.size(); i++) {
            RoutePathNode node = pathNodes.get(i);
            if (!node.isBridgePlacement()) {
                corrected.add(node);
                continue;
            }
            if (isIncorrectBridgeOnSolidLand(level, pathNodes, i, ensuredChunks)) {
                // Keeps the position but drops the bridge status: placement becomes land path,
                // cause becomes none, and only the three bridge traversal types are changed.
                corrected.add(new RoutePathNode(
                        node.pos(),
                        downgradeBridgeTraversal(node.traversalType()),
                        RoutePlacementType.LAND_PATH,
                        RoutePlacementCause.NONE
                ));
                continue;
            }
            corrected.add(node);
        }
        return List.copyOf(corrected);
    }

    /**
     * Bridge counts come from the corrected list, while misplacement is re-evaluated on the
     * original list. landNodesIncorrectlyBridge therefore equals the number of nodes
     * correctBridgePlacements downgraded, and its indexes line up with the corrected list.
     */
    private static BridgeNodeDebugStats analyzeBridgeNodes(
            class_3218 level,
            List<RoutePathNode> originalNodes,
            List<RoutePathNode> correctedNodes,
            Set<Long> ensuredChunks
    ) {
        int bridgeNodes = 0;
        int waterBridgeNodes = 0;
        int landAbutmentBridgeNodes = 0;
        int landNodesIncorrectlyBridge = 0;
        List<Integer> incorrectIndexes = new ArrayList<>();
        for (int i = 0; i < correctedNodes.size(); i++) {
            RoutePathNode corrected = correctedNodes.get(i);
            if (corrected.isBridgePlacement()) {
                bridgeNodes++;
                if (corrected.isWaterBridgePlacement()) {
                    waterBridgeNodes++;
                } else if (corrected.isLandAbutmentBridgePlacement()) {
                    landAbutmentBridgeNodes++;
                }
            }
            if (i < originalNodes.size() && isIncorrectBridgeOnSolidLand(level, originalNodes, i, ensuredChunks)) {
                landNodesIncorrectlyBridge++;
                incorrectIndexes.add(i);
            }
        }
        return new BridgeNodeDebugStats(
                correctedNodes.size(),
                bridgeNodes,
                waterBridgeNodes,
                landAbutmentBridgeNodes,
                landNodesIncorrectlyBridge,
                List.copyOf(incorrectIndexes)
        );
    }

    /**
     * A bridge node is misplaced only when all three hold: it is a bridge node, its column has dry
     * sturdy ground with room above, and no water bridge node is within one index of it.
     */
    private static boolean isIncorrectBridgeOnSolidLand(
            class_3218 level,
            List<RoutePathNode> pathNodes,
            int index,
            Set<Long> ensuredChunks
    ) {
        RoutePathNode node = pathNodes.get(index);
        return node.isBridgePlacement()
                && hasSolidLandAndHeadroom(level, node.pos().method_10263(), node.pos().method_10260(), ensuredChunks)
                && !isWithinOneStepOfWaterBridgeNode(pathNodes, index);
    }

    /**
     * The offset 0 covers the node itself, so a water bridge node is never downgraded.
     * Land-abutment nodes right beside water bridge nodes are kept as bridges.
     */
    private static boolean isWithinOneStepOfWaterBridgeNode(
            List<RoutePathNode> pathNodes,
            int index
    ) {
        for (int offset = -1; offset <= 1; offset++) {
            int candidate = index + offset;
            if (candidate < 0 || candidate >= pathNodes.size()) {
                continue;
            }
            if (pathNodes.get(candidate).isWaterBridgePlacement()) {
                return true;
            }
        }
        return false;
    }

    private static RouteTraversalType downgradeBridgeTraversal(RouteTraversalType traversalType) {
        if (traversalType == RouteTraversalType.BRIDGE_RIVER
                || traversalType == RouteTraversalType.BRIDGE_RAVINE
                || traversalType == RouteTraversalType.BRIDGE_OCEAN_SHORT_CROSSING) {
            return RouteTraversalType.NORMAL_LAND_ROUTE;
        }
        return traversalType;
    }

    /**
     * Checks the ground block and the two blocks stacked above it with method_10084. The column
     * fails on water or lava in any of the three, ground whose top face is not sturdy, anything
     * method_51366 reports for the two upper blocks, or ground carrying tag field_15503.
     */
    private static boolean hasSolidLandAndHeadroom(class_3218 level, int x, int z, Set<Long> ensuredChunks) {
        class_2338 groundPos = surfaceGroundPos(level, x, z, ensuredChunks);
        class_2338 feetPos = groundPos.method_10084();
        class_2338 headPos = feetPos.method_10084();

        class_2680 groundState = level.method_8320(groundPos);
        class_2680 feetState = level.method_8320(feetPos);
        class_2680 headState = level.method_8320(headPos);
        class_3610 groundFluid = groundState.method_26227();
        class_3610 feetFluid = feetState.method_26227();
        class_3610 headFluid = headState.method_26227();

        boolean water = groundFluid.method_15767(class_3486.field_15517) || feetFluid.method_15767(class_3486.field_15517) || headFluid.method_15767(class_3486.field_15517);
        boolean lava = groundFluid.method_15767(class_3486.field_15518) || feetFluid.method_15767(class_3486.field_15518) || headFluid.method_15767(class_3486.field_15518);
        boolean sturdyGround = groundState.method_26206(level, groundPos, class_2350.field_11036);
        boolean blockedBody = feetState.method_51366() || headState.method_51366();
        return sturdyGround && !blockedBody && !water && !lava && !groundState.method_26164(class_3481.field_15503);
    }

    /**
     * Each node gets at most one particle. A misplaced index wins first, then a water bridge node,
     * then a land placement; any other node gets none. A downgraded node therefore shows the
     * misplacement marker, not the land one.
     */
    private static void emitDebugMarkers(class_3218 level, List<RoutePathNode> correctedNodes, List<Integer> incorrectBridgeNodeIndexes) {
        Set<Integer> incorrectIndexes = Set.copyOf(incorrectBridgeNodeIndexes);
        for (int i = 0; i < correctedNodes.size(); i++) {
            RoutePathNode node = correctedNodes.get(i);
            if (incorrectIndexes.contains(i)) {
                spawnMarker(level, node.pos(), class_2398.field_11240);
                continue;
            }
            if (node.isWaterBridgePlacement()) {
                spawnMarker(level, node.pos(), class_2398.field_11202);
                continue;
            }
            if (node.isLandPlacement()) {
                spawnMarker(level, node.pos(), class_2398.field_11211);
            }
        }
    }

    /**
     * Places the particle at the block's horizontal centre, 0.15 above its base y, with the
     * remaining numeric arguments fixed as shown.
     */
    private static void spawnMarker(class_3218 level, class_2338 pos, class_2394 particle) {
        level.method_65096(
                particle,
                pos.method_10263() + 0.5D,
                pos.method_10264() + 0.15D,
                pos.method_10260() + 0.5D,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D
        );
    }

    /**
     * Priority exists only for mergePlacement and is dropped when instructions are built. Facing
     * is null for every placement made in this class.
     */
    private record PlannedPlacement(
            class_2338 pos,
            class_2960 blockId,
            class_2350 facing,
            String note,
            int priority
    ) {
    }

    /**
     * Each component is -1, 0 or 1, and the two are never both zero when returned from
     * resolveBridgeForward.
     */
    private record DirectionVector(int x, int z) {
    }

    private record BridgeStation(int x, int z, int deckY) {
    }

    /**
     * startIndex and endIndex are inclusive indexes into the corrected node list. start and end
     * are those nodes' positions.
     */
    private record BridgeBuildSpan(
            class_2338 start,
            class_2338 end,
            int startIndex,
            int endIndex,
            int waterNodes,
            int landOverlapBefore,
            int landOverlapAfter
    ) {
        private int length() {
            return Math.max(1, endIndex - startIndex + 1);
        }
    }

    /**
     * The compact constructor stores copies, so later changes to the caller's set or list do not
     * reach the summary.
     */
    private record BridgePlacementSummary(Set<Long> bridgeColumns, List<BridgeBuildSpan> spans) {
        private BridgePlacementSummary {
            bridgeColumns = Set.copyOf(bridgeColumns);
            spans = List.copyOf(spans);
        }
    }

    private record BridgeNodeDebugStats(
            int totalRouteNodes,
            int bridgeNodes,
            int waterBridgeNodes,
            int landAbutmentBridgeNodes,
            int landNodesIncorrectlyBridge,
            List<Integer> incorrectBridgeNodeIndexes
    ) {
    }

    /**
     * railOffset sets how many lanes extend each side of the centre; lanes beyond
     * walkableHalfWidth carry fences.
     */
    private record BridgeBuildStyle(class_2960 deckBlockId, class_2960 fenceBlockId, int walkableHalfWidth, int railOffset) {
    }

    /**
     * A mutable station, because several edges can sample the same column and their data must be
     * merged into one entry.
     */
    private static final class BridgeStationSeed {
        private final int x;
        private final int z;
        private int baseDeckY;
        private int hintX;
        private int hintZ;

        private BridgeStationSeed(int x, int z, int baseDeckY, int hintX, int hintZ) {
            this.x = x;
            this.z = z;
            this.baseDeckY = baseDeckY;
            this.hintX = hintX;
            this.hintZ = hintZ;
        }

        private int x() {
            return x;
        }

        private int z() {
            return z;
        }

        private int baseDeckY() {
            return baseDeckY;
        }

        private int hintX() {
            return hintX;
        }

        private int hintZ() {
            return hintZ;
        }

        /**
         * Keeps the higher deck and sums the hints, so the hints become running totals rather than
         * unit directions. For example, (1,0) merged with (1,1) gives (2,1), which
         * resolveBridgeForward reduces to signs.
         */
        private void merge(int candidateDeckY, int candidateHintX, int candidateHintZ) {
            this.baseDeckY = Math.max(this.baseDeckY, candidateDeckY);
            this.hintX += candidateHintX;
            this.hintZ += candidateHintZ;
        }
    }
}
