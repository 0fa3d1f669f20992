/*
 * Holds the data for one surface route study: the search bounds, a grid of cells keyed by a long,
 * the start and end cells, land and water regions indexed by id, land connectivity diagnostics and
 * cell counts. The constructor snapshots every map with Map.copyOf, so later edits to the caller's
 * maps don't reach this object. Lookups by id or key return null when nothing matches, while the
 * two water-region predicates turn a missing region into false.
 */
package com.welratec.merchants_spark.route;

import java.util.Collection;
import java.util.List;
import java.util.Map;

final class TerrainRouteStudy {
    private final SurfaceRouteSearchBounds bounds;
    private final Map<Long, TerrainRouteCell> cells;
    private final TerrainRouteCell startCell;
    private final TerrainRouteCell endCell;
    private final Map<Integer, LandRegion> landRegions;
    private final Map<Integer, WaterRegion> waterRegions;
    private final LandConnectivityDiagnostics landConnectivityDiagnostics;
    private final int preloadedChunks;
    private final int walkableCellCount;
    private final int waterCellCount;

    TerrainRouteStudy(SurfaceRouteSearchBounds bounds,
                      Map<Long, TerrainRouteCell> cells,
                      TerrainRouteCell startCell,
                      TerrainRouteCell endCell,
                      Map<Integer, LandRegion> landRegions,
                      Map<Integer, WaterRegion> waterRegions,
                      LandConnectivityDiagnostics landConnectivityDiagnostics,
                      int preloadedChunks,
                      int walkableCellCount,
                      int waterCellCount) {
        this.bounds = bounds;
        // Map.copyOf throws NullPointerException for a null map, key or value, so callers must
        // pass non-null maps without null entries; the same holds for both region maps below.
        this.cells = Map.copyOf(cells);
        this.startCell = startCell;
        this.endCell = endCell;
        this.landRegions = Map.copyOf(landRegions);
        this.waterRegions = Map.copyOf(waterRegions);
        this.landConnectivityDiagnostics = landConnectivityDiagnostics;
        this.preloadedChunks = preloadedChunks;
        this.walkableCellCount = walkableCellCount;
        this.waterCellCount = waterCellCount;
    }

    SurfaceRouteSearchBounds bounds() {
        return bounds;
    }

    /**
     * Builds the lookup key with TerrainRouteCell.key, so cells must have been stored under that
     * same key; a position outside the grid gives null.
     */
    TerrainRouteCell cell(int x, int z) {
        return cells.get(TerrainRouteCell.key(x, z));
    }

    TerrainRouteCell cell(long key) {
        return cells.get(key);
    }

    Collection<TerrainRouteCell> cells() {
        return cells.values();
    }

    TerrainRouteCell startCell() {
        return startCell;
    }

    TerrainRouteCell endCell() {
        return endCell;
    }

    LandRegion landRegion(int regionId) {
        return landRegions.get(regionId);
    }

    Collection<LandRegion> landRegions() {
        return landRegions.values();
    }

    WaterRegion waterRegion(int regionId) {
        return waterRegions.get(regionId);
    }

    Collection<WaterRegion> waterRegions() {
        return waterRegions.values();
    }

    /**
     * An unknown region id gives false instead of throwing.
     */
    boolean isOceanRegion(int regionId) {
        WaterRegion region = waterRegions.get(regionId);
        return region != null && region.isOceanBiomeRegion();
    }

    /**
     * Delegates to WaterRegion.allowsRiverBridge, so any region that contains ocean biome cells
     * answers false here.
     */
    boolean allowsRiverBridge(int regionId) {
        WaterRegion region = waterRegions.get(regionId);
        return region != null && region.allowsRiverBridge();
    }

    int preloadedChunks() {
        return preloadedChunks;
    }

    int walkableCellCount() {
        return walkableCellCount;
    }

    /**
     * The region counts come from the map sizes, while the walkable and water cell counts are
     * stored as passed in and are not checked against the cell map.
     */
    int landRegionCount() {
        return landRegions.size();
    }

    int waterCellCount() {
        return waterCellCount;
    }

    int waterRegionCount() {
        return waterRegions.size();
    }

    LandConnectivityDiagnostics landConnectivityDiagnostics() {
        return landConnectivityDiagnostics;
    }

    /**
     * Null diagnostics count as not connected; otherwise either a hard or a soft connection is
     * enough.
     */
    boolean startEndLandConnected() {
        return landConnectivityDiagnostics != null && landConnectivityDiagnostics.connected();
    }

    record LandRegion(int id, int area, int minX, int maxX, int minZ, int maxZ) {
        /**
         * Bounds are inclusive, so minX 3 and maxX 7 give a width of 5.
         */
        int width() {
            return maxX - minX + 1;
        }

        int depth() {
            return maxZ - minZ + 1;
        }
    }

    record LandConnectivityDiagnostics(boolean hardConnected,
                                       boolean softConnected,
                                       int startRegionSize,
                                       int endRegionSize,
                                       int nearestConnectingGap,
                                       Map<String, Integer> rejectedRegionTransitionsByReason) {
        LandConnectivityDiagnostics {
            // A null map becomes empty, and the copy keeps the record unmodifiable; a null key or
            // value in the given map throws.
            rejectedRegionTransitionsByReason = Map.copyOf(rejectedRegionTransitionsByReason == null
                    ? Map.of()
                    : rejectedRegionTransitionsByReason);
        }

        boolean connected() {
            return hardConnected || softConnected;
        }
    }

    record WaterRegion(int id,
                       int area,
                       int minX,
                       int maxX,
                       int minZ,
                       int maxZ,
                       int shorelineContacts,
                       int maxDepth,
                       boolean oceanLike,
                       int riverBiomeCells,
                       int oceanBiomeCells) {
        int width() {
            return maxX - minX + 1;
        }

        int depth() {
            return maxZ - minZ + 1;
        }

        int longestAxis() {
            // For a region 5 cells wide and 12 deep this gives 12.
            return Math.max(width(), depth());
        }

        boolean allowsRiverBridge() {
            // Needs at least one river cell and no ocean cells: 4 river cells with 1 ocean cell
            // gives false.
            return riverBiomeCells > 0 && oceanBiomeCells == 0;
        }

        boolean isOceanBiomeRegion() {
            return oceanBiomeCells > 0;
        }
    }

    record Summary(int walkableCells,
                   int waterCells,
                   int waterRegions,
                   boolean startEndLandConnected,
                   List<String> notes) {
    }
}
