/*
 * Builds a terrain study of the surface inside a route segment's search bounds, as a resumable
 * task that does a budgeted amount of work per tick. The task samples each column once, then runs
 * a fixed order of passes over the same shared cell map: per-cell slope and cliff metrics,
 * 4-connected flood fill of water regions, shoreline marking, and 8-connected flood fill of land
 * regions under step-height limits. A final pass freezes the cells into TerrainRouteCell records,
 * picks start and end cells near the segment's endpoints, and reports whether they share a land
 * region.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_6908;

/**
 * Holds no per-study state apart from chunkAccess; each StudyTask carries its own maps and
 * cursors, so tasks from one builder do not share results.
 */
final class TerrainRouteStudyBuilder {
	/**
	 * Height of each sampled column is read from this heightmap type; the cell's ground is taken
	 * one block below that height.
	 */
	private static final class_2902.class_2903 SURFACE_HEIGHTMAP = class_2902.class_2903.field_13203;
	/**
	 * Eight-way neighbourhood used for metrics, shorelines, land flood fill and endpoint
	 * connectivity; water regions use CARDINAL_OFFSETS instead.
	 */
	private static final int[][] NEIGHBOR_OFFSETS = new int[][]{
			{1, 0}, {-1, 0}, {0, 1}, {0, -1},
			{1, 1}, {1, -1}, {-1, 1}, {-1, -1}
	};
	private static final int[][] CARDINAL_OFFSETS = new int[][]{
			{1, 0}, {-1, 0}, {0, 1}, {0, -1}
	};
	/**
	 * Largest Chebyshev ring radius tried by findNearestConnectingGap before it falls back to a
	 * bounding-box estimate.
	 */
	private static final int MAX_NEAREST_LAND_GAP_SEARCH = 32;

	/**
	 * Shared by every task this builder creates; each task passes its own ensuredChunks set into
	 * it.
	 */
	private final RouteChunkAccessService chunkAccess = new RouteChunkAccessService();

	/**
	 * Runs a whole study on the calling thread, 8192 work units per tick call, until the task
	 * reports DONE.
	 */
	TerrainRouteStudy build(class_3218 level, RoutePlanSegment segment, SurfaceRouteSearchBounds bounds, RoutePlannerWeights weights) {
		StudyTask task = createTask(segment, bounds, weights);
		while (!task.tick(level, 8192)) {
			// Runs the task to completion synchronously.
		}
		return task.result();
	}

	/**
	 * Lets a caller drive the study a slice at a time through StudyTask.tick instead of blocking
	 * in build.
	 */
	StudyTask createTask(RoutePlanSegment segment, SurfaceRouteSearchBounds bounds, RoutePlannerWeights weights) {
		return new StudyTask(segment, bounds, weights);
	}

	/**
	 * Reads three stacked positions for one column: ground, feet and head. It classifies the
	 * column as water, lava or walkable land and records its biome flags.
	 */
	private MutableCell sampleCell(class_3218 level, int x, int z) {
		int standY = level.method_8624(SURFACE_HEIGHTMAP, x, z);
		// Clamped so a column whose standY sits at the value from method_31607 still reads a
		// ground block at that value rather than below it.
		int groundY = Math.max(level.method_31607(), standY - 1);
		class_2338 groundPos = new class_2338(x, groundY, z);
		class_2338 feetPos = groundPos.method_10084();
		class_2338 headPos = feetPos.method_10084();
		class_2680 groundState = level.method_8320(groundPos);
		class_2680 feetState = level.method_8320(feetPos);
		class_2680 headState = level.method_8320(headPos);
		class_3610 groundFluid = groundState.method_26227();
		class_3610 feetFluid = feetState.method_26227();
		class_3610 headFluid = headState.method_26227();
		// A column counts as water if any of the three positions holds water fluid, so a submerged
		// surface or water at head height both mark it.
		boolean water = groundFluid.method_15767(class_3486.field_15517) || feetFluid.method_15767(class_3486.field_15517) || headFluid.method_15767(class_3486.field_15517);
		boolean lava = groundFluid.method_15767(class_3486.field_15518) || feetFluid.method_15767(class_3486.field_15518) || headFluid.method_15767(class_3486.field_15518);
		// Walkable land needs a sturdy ground face, an unblocked feet and head, no water or lava,
		// and ground that does not match the class_3481.field_15503 tag.
		boolean sturdyGround = groundState.method_26206(level, groundPos, class_2350.field_11036);
		boolean blockedBody = feetState.method_51366() || headState.method_51366();
		boolean walkableLand = sturdyGround && !blockedBody && !water && !lava && !groundState.method_26164(class_3481.field_15503);
		// Depth is counted only for water cells, from below the feet position, and capped at 16
		// blocks.
		int waterDepth = water ? fluidDepth(level, feetPos, 16) : 0;
		// Biome flags are kept on every cell, land included, but only water cells feed them into
		// region counts.
		boolean riverBiome = level.method_23753(groundPos).method_40220(class_6908.field_36511);
		// Cells in ocean or deep-ocean biomes are never treated as walkable land.
		boolean oceanBiome = level.method_23753(groundPos).method_40220(class_6908.field_36509)
				|| level.method_23753(groundPos).method_40220(class_6908.field_36508);
		walkableLand = walkableLand && !oceanBiome;
		return new MutableCell(x, z, groundY, walkableLand, water, lava, waterDepth, riverBiome, oceanBiome);
	}

	/**
	 * Depends on the whole sample map, so it must run after sampling has finished. Neighbours
	 * outside the bounds are simply skipped, so edge cells are measured against fewer samples.
	 */
	private void computeTerrainMetrics(MutableCell cell, Map<Long, MutableCell> cells, RoutePlannerWeights weights) {
		// The cell itself is the first height sample, so an isolated cell ends with slope 0 and
		// roughness 0.
		double heightSum = cell.groundY;
		int heightSamples = 1;
		double absDeltaSum = 0.0D;
		int maxDrop = 0;
		int exposureCount = 0;
		for (int[] offset : NEIGHBOR_OFFSETS) {
			MutableCell neighbor = cells.get(TerrainRouteCell.key(cell.x + offset[0], cell.z + offset[1]));
			if (neighbor == null) {
				continue;
			}
			int delta = neighbor.groundY - cell.groundY;
			absDeltaSum += Math.abs(delta);
			maxDrop = Math.max(maxDrop, cell.groundY - neighbor.groundY);
			// A neighbour three or more blocks lower counts as one exposed side; ridgeExposure
			// therefore ranges from 0 to 8.
			if (cell.groundY - neighbor.groundY >= 3) {
				exposureCount++;
			}
			heightSum += neighbor.groundY;
			heightSamples++;
		}
		// The mean covers the cell plus every present neighbour; the variance below sums squared
		// deviations over the same set.
		double meanHeight = heightSum / Math.max(1, heightSamples);
		double variance = Math.pow(cell.groundY - meanHeight, 2.0D);
		for (int[] offset : NEIGHBOR_OFFSETS) {
			MutableCell neighbor = cells.get(TerrainRouteCell.key(cell.x + offset[0], cell.z + offset[1]));
			if (neighbor == null) {
				continue;
			}
			variance += Math.pow(neighbor.groundY - meanHeight, 2.0D);
		}
		// Slope is the mean absolute height difference to present neighbours. For example,
		// neighbours at +1, -1 and +2 give 4 / 3 ≈ 1.33.
		cell.slope = absDeltaSum / Math.max(1, heightSamples - 1);
		// Population standard deviation of the cell and its neighbours. For example, heights 64,
		// 64 and 67 (mean 65) give sqrt(6 / 3) ≈ 1.41.
		cell.roughness = Math.sqrt(variance / Math.max(1, heightSamples));
		cell.maxNeighborDrop = maxDrop;
		cell.ridgeExposure = exposureCount;
		// For example, a largest drop of 4 with two exposed sides scores (4 - 1) + 2 × 0.75 = 4.5.
		// A largest drop of 0 or 1 contributes nothing.
		cell.cliffScore = Math.max(0, maxDrop - 1) + exposureCount * 0.75D;
		// The ravine threshold never goes below 3 blocks, even if ravineMinimumDepth is configured
		// smaller.
		cell.ravineEdge = cell.walkableLand && maxDrop >= Math.max(3, weights.ravineMinimumDepth);
	}

	/**
	 * Needs water region ids, so it must run after the water flood fill has finished. Only
	 * traversable land cells can become shoreline.
	 */
	private void markShoreline(MutableCell cell, Map<Long, MutableCell> cells, Map<Integer, RegionAccumulator> waterAccumulators) {
		if (!cell.traversableLand()) {
			return;
		}
		// A set, so a land cell touching the same region through several neighbours adds only one
		// contact to that region.
		Set<Integer> adjacentRegions = new HashSet<>();
		for (int[] offset : NEIGHBOR_OFFSETS) {
			MutableCell neighbor = cells.get(TerrainRouteCell.key(cell.x + offset[0], cell.z + offset[1]));
			if (neighbor == null || !neighbor.water || neighbor.waterRegionId < 0) {
				continue;
			}
			adjacentRegions.add(neighbor.waterRegionId);
		}
		if (adjacentRegions.isEmpty()) {
			return;
		}
		cell.adjacentWater = true;
		cell.shoreline = true;
		// The lookup can miss only if a region id was never stored in waterAccumulators; such
		// contacts are dropped.
		for (Integer regionId : adjacentRegions) {
			RegionAccumulator accumulator = waterAccumulators.get(regionId);
			if (accumulator != null) {
				accumulator.shorelineContacts++;
			}
		}
	}

	/**
	 * Decides whether the land flood fill may step from current to next. Because ascent and
	 * descent limits are separate, the result can differ for the reverse step.
	 */
	private ConnectivityRejectReason landConnectivityRejectReason(MutableCell current, MutableCell next, Map<Long, MutableCell> cells, RoutePlannerWeights weights, int stepX, int stepZ) {
		int dy = next.groundY - current.groundY;
		// For example, with an ascent limit of 1, going from ground 64 to 66 gives dy 2 and
		// returns STEP_UP.
		if (dy > weights.maxAllowedNormalAscentStep || dy < -weights.maxAllowedNormalDescentStep) {
			return dy > 0 ? ConnectivityRejectReason.STEP_UP : ConnectivityRejectReason.STEP_DOWN;
		}
		// A diagonal step also requires both orthogonal corner cells to be traversable land within
		// the step limits of current. This stops movement from cutting past a wall or drop.
		if (stepX != 0 && stepZ != 0) {
			MutableCell horizontal = cells.get(TerrainRouteCell.key(current.x + stepX, current.z));
			MutableCell vertical = cells.get(TerrainRouteCell.key(current.x, current.z + stepZ));
			if (horizontal == null
					|| vertical == null
					|| !horizontal.traversableLand()
					|| !vertical.traversableLand()) {
				return ConnectivityRejectReason.DIAGONAL_CORNER_BLOCKED;
			}
			int horizontalDy = horizontal.groundY - current.groundY;
			int verticalDy = vertical.groundY - current.groundY;
			if (horizontalDy > weights.maxAllowedNormalAscentStep || horizontalDy < -weights.maxAllowedNormalDescentStep) {
				return ConnectivityRejectReason.DIAGONAL_CORNER_BLOCKED;
			}
			if (verticalDy > weights.maxAllowedNormalAscentStep || verticalDy < -weights.maxAllowedNormalDescentStep) {
				return ConnectivityRejectReason.DIAGONAL_CORNER_BLOCKED;
			}
		}
		// NONE means the step is allowed; only the other reasons are counted.
		return ConnectivityRejectReason.NONE;
	}

	/**
	 * Turns each finished water accumulator into an immutable WaterRegion keyed by its id.
	 */
	private Map<Integer, TerrainRouteStudy.WaterRegion> finalizeWaterRegions(Map<Integer, RegionAccumulator> accumulators, RoutePlannerWeights weights) {
		Map<Integer, TerrainRouteStudy.WaterRegion> waterRegions = new HashMap<>();
		for (RegionAccumulator accumulator : accumulators.values()) {
			// A region counts as ocean-like on either test. For example, a thin river 200 cells
			// long passes the span test even when its area is below the area threshold.
			boolean oceanLike = accumulator.area >= weights.oceanRegionAreaThreshold
					|| accumulator.longestAxis() >= weights.oceanRegionSpanThreshold;
			waterRegions.put(
					accumulator.id,
					new TerrainRouteStudy.WaterRegion(
							accumulator.id,
							accumulator.area,
							accumulator.minX,
							accumulator.maxX,
							accumulator.minZ,
							accumulator.maxZ,
							accumulator.shorelineContacts,
							accumulator.maxDepth,
							oceanLike,
							accumulator.riverBiomeCells,
							accumulator.oceanBiomeCells
					)
			);
		}
		return waterRegions;
	}

	/**
	 * Land regions are rebuilt here from the finished cells, grouped by landRegionId, to obtain
	 * area and bounding box.
	 */
	private Map<Integer, TerrainRouteStudy.LandRegion> finalizeLandRegions(Map<Long, TerrainRouteCell> cells) {
		Map<Integer, LandRegionAccumulator> accumulators = new HashMap<>();
		for (TerrainRouteCell cell : cells.values()) {
			if (!cell.traversableLand() || cell.landRegionId() < 0) {
				continue;
			}
			// Cells reaching here already have a region id of 0 or more; the lambda only creates
			// the accumulator on first sight of an id.
			accumulators.computeIfAbsent(cell.landRegionId(), ignored -> new LandRegionAccumulator(cell.landRegionId())).include(cell);
		}
		Map<Integer, TerrainRouteStudy.LandRegion> landRegions = new HashMap<>();
		for (LandRegionAccumulator accumulator : accumulators.values()) {
			landRegions.put(
					accumulator.id,
					new TerrainRouteStudy.LandRegion(
							accumulator.id,
							accumulator.area,
							accumulator.minX,
							accumulator.maxX,
							accumulator.minZ,
							accumulator.maxZ
					)
			);
		}
		return landRegions;
	}

	/**
	 * Copies every sampled cell into an immutable TerrainRouteCell under the same packed key, once
	 * all phases have written their fields.
	 */
	private Map<Long, TerrainRouteCell> finalizeCells(Map<Long, MutableCell> sampledCells) {
		Map<Long, TerrainRouteCell> cells = new HashMap<>();
		for (MutableCell cell : sampledCells.values()) {
			cells.put(cell.key(), new TerrainRouteCell(
					cell.x,
					cell.z,
					cell.groundY,
					cell.walkableLand,
					cell.water,
					cell.lava,
					cell.shoreline,
					cell.adjacentWater,
					cell.ravineEdge,
					cell.maxNeighborDrop,
					cell.slope,
					cell.roughness,
					cell.cliffScore,
					cell.ridgeExposure,
					cell.waterDepth,
					cell.landRegionId,
					cell.waterRegionId
			));
		}
		return cells;
	}

	/**
	 * Summarises how the chosen start and end cells relate on land. It also reports rejected step
	 * counts by reason.
	 */
	private TerrainRouteStudy.LandConnectivityDiagnostics buildLandConnectivityDiagnostics(
			Map<Long, TerrainRouteCell> cells,
			Map<Integer, TerrainRouteStudy.LandRegion> landRegions,
			TerrainRouteCell startCell,
			TerrainRouteCell endCell,
			boolean noWaterRegions,
			Map<ConnectivityRejectReason, Integer> rejectedTransitions
	) {
		// Without both endpoints nothing is connected; the gap is reported as -1 to mark it
		// unknown rather than zero.
		if (startCell == null || endCell == null) {
			return new TerrainRouteStudy.LandConnectivityDiagnostics(
					false,
					false,
					0,
					0,
					-1,
					rejectedRegionTransitionsByReason(rejectedTransitions)
			);
		}
		int startRegionId = startCell.landRegionId();
		int endRegionId = endCell.landRegionId();
		int startRegionSize = regionSize(landRegions, startRegionId);
		int endRegionSize = regionSize(landRegions, endRegionId);
		// Hard connection means both endpoints landed in the same flood-filled region, which
		// already obeys the step limits and corner rules.
		boolean hardConnected = startRegionId >= 0 && startRegionId == endRegionId;
		// Soft connection is tried only when the study holds no water regions at all. It uses a
		// looser ±1 block walk that ignores region ids and step-limit settings.
		boolean softConnected = !hardConnected
				&& noWaterRegions
				&& startCell.traversableLand()
				&& endCell.traversableLand()
				&& computeSoftLandConnected(cells, startCell, endCell);
		// A gap of 0 here can also mean an endpoint has no region; findNearestConnectingGap
		// returns 0 for negative ids.
		int nearestConnectingGap = hardConnected ? 0 : findNearestConnectingGap(cells, landRegions, startRegionId, endRegionId);
		return new TerrainRouteStudy.LandConnectivityDiagnostics(
				hardConnected,
				softConnected,
				startRegionSize,
				endRegionSize,
				nearestConnectingGap,
				rejectedRegionTransitionsByReason(rejectedTransitions)
		);
	}

	/**
	 * Missing region ids, including -1, report size 0.
	 */
	private int regionSize(Map<Integer, TerrainRouteStudy.LandRegion> landRegions, int regionId) {
		TerrainRouteStudy.LandRegion region = landRegions.get(regionId);
		return region == null ? 0 : region.area();
	}

	/**
	 * Builds a label-keyed map in enum declaration order with only non-zero counts. Counts are
	 * attempts, so one cell rejected from several neighbours is counted several times.
	 */
	private Map<String, Integer> rejectedRegionTransitionsByReason(Map<ConnectivityRejectReason, Integer> rejectedTransitions) {
		Map<String, Integer> reasons = new LinkedHashMap<>();
		for (ConnectivityRejectReason reason : ConnectivityRejectReason.values()) {
			if (reason == ConnectivityRejectReason.NONE) {
				continue;
			}
			int count = rejectedTransitions.getOrDefault(reason, 0);
			if (count > 0) {
				reasons.put(reason.label(), count);
			}
		}
		return reasons;
	}

	/**
	 * Breadth-first search over traversable land using eight neighbours, where each step may
	 * change height by at most one block.
	 */
	private boolean computeSoftLandConnected(Map<Long, TerrainRouteCell> cells, TerrainRouteCell startCell, TerrainRouteCell endCell) {
		ArrayDeque<TerrainRouteCell> queue = new ArrayDeque<>();
		Set<Long> visited = new HashSet<>();
		queue.add(startCell);
		visited.add(startCell.key());
		while (!queue.isEmpty()) {
			TerrainRouteCell current = queue.removeFirst();
			// Compared by packed key, so a different instance for the same column still matches.
			if (current.key() == endCell.key()) {
				return true;
			}
			for (int[] offset : NEIGHBOR_OFFSETS) {
				TerrainRouteCell next = cells.get(TerrainRouteCell.key(current.x() + offset[0], current.z() + offset[1]));
				if (next == null || !next.traversableLand()) {
					continue;
				}
				// visited.add is checked last, so a cell is only marked once it is actually
				// reachable by a small step from current.
				if (!canTraverseSoftLandConnectivity(current, next) || !visited.add(next.key())) {
					continue;
				}
				queue.addLast(next);
			}
		}
		return false;
	}

	/**
	 * Symmetric, unlike landConnectivityRejectReason: a rise or drop of exactly one block is
	 * allowed, two is not.
	 */
	private boolean canTraverseSoftLandConnectivity(TerrainRouteCell current, TerrainRouteCell next) {
		int dy = next.groundY() - current.groundY();
		return dy <= 1 && dy >= -1;
	}

	/**
	 * Estimates how many cells separate two land regions by ring search around cells of one
	 * region.
	 */
	private int findNearestConnectingGap(
			Map<Long, TerrainRouteCell> cells,
			Map<Integer, TerrainRouteStudy.LandRegion> landRegions,
			int startRegionId,
			int endRegionId
	) {
		// Returns 0 when an id is missing or both ids match, so callers cannot tell "no region"
		// from "touching" by this value alone.
		if (startRegionId < 0 || endRegionId < 0 || startRegionId == endRegionId) {
			return 0;
		}
		TerrainRouteStudy.LandRegion startRegion = landRegions.get(startRegionId);
		TerrainRouteStudy.LandRegion endRegion = landRegions.get(endRegionId);
		if (startRegion == null || endRegion == null) {
			return -1;
		}
		// Searches outward from the smaller region, which keeps the outer loop over as few cells
		// as possible.
		int sourceRegionId = startRegion.area() <= endRegion.area() ? startRegionId : endRegionId;
		int targetRegionId = sourceRegionId == startRegionId ? endRegionId : startRegionId;
		List<TerrainRouteCell> sourceCells = new ArrayList<>();
		for (TerrainRouteCell cell : cells.values()) {
			if (cell.landRegionId() == sourceRegionId) {
				sourceCells.add(cell);
			}
		}
		// Rings grow outward together for all source cells, so the first hit is at the smallest
		// Chebyshev distance from any source cell.
		for (int radius = 1; radius <= MAX_NEAREST_LAND_GAP_SEARCH; radius++) {
			for (TerrainRouteCell cell : sourceCells) {
				for (int dx = -radius; dx <= radius; dx++) {
					for (int dz = -radius; dz <= radius; dz++) {
						// Keeps only cells on the ring's border; inner cells were already checked
						// at smaller radii.
						if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
							continue;
						}
						TerrainRouteCell candidate = cells.get(TerrainRouteCell.key(cell.x() + dx, cell.z() + dz));
						if (candidate != null && candidate.landRegionId() == targetRegionId) {
							// The gap counts cells strictly between the regions. For example, a
							// target found at radius 3 has two cells between, so the result is 2.
							return Math.max(0, radius - 1);
						}
					}
				}
			}
		}
		// Falls back when no target cell lies within 32 cells of the source region, or none was
		// sampled there.
		return estimateRegionGap(startRegion, endRegion);
	}

	/**
	 * Bounding-box gap: the larger of the empty columns between the X ranges and between the Z
	 * ranges. Overlapping ranges give 0 on that axis.
	 */
	private int estimateRegionGap(TerrainRouteStudy.LandRegion startRegion, TerrainRouteStudy.LandRegion endRegion) {
		int gapX = 0;
		// For example, a start maxX of 10 and an end minX of 15 leave columns 11 to 14 empty, so
		// gapX is 4.
		if (startRegion.maxX() < endRegion.minX()) {
			gapX = endRegion.minX() - startRegion.maxX() - 1;
		} else if (endRegion.maxX() < startRegion.minX()) {
			gapX = startRegion.minX() - endRegion.maxX() - 1;
		}
		int gapZ = 0;
		if (startRegion.maxZ() < endRegion.minZ()) {
			gapZ = endRegion.minZ() - startRegion.maxZ() - 1;
		} else if (endRegion.maxZ() < startRegion.minZ()) {
			gapZ = startRegion.minZ() - endRegion.maxZ() - 1;
		}
		return Math.max(gapX, gapZ);
	}

	/**
	 * Picks the endpoint cell for an anchor by searching Chebyshev rings from radius 0 up to
	 * searchRadius.
	 */
	private TerrainRouteCell findNearestWalkable(Map<Long, TerrainRouteCell> cells, class_2338 anchor, int searchRadius) {
		TerrainRouteCell best = null;
		double bestScore = Double.POSITIVE_INFINITY;
		// The result comes from the first ring holding any traversable cell. A better-scoring cell
		// in a farther ring is never considered.
		for (int radius = 0; radius <= searchRadius; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					// Radius 0 is the anchor column itself; larger radii keep only the ring
					// border.
					if (radius != 0 && Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
						continue;
					}
					TerrainRouteCell candidate = cells.get(TerrainRouteCell.key(anchor.method_10263() + dx, anchor.method_10260() + dz));
					if (candidate == null || !candidate.traversableLand()) {
						continue;
					}
					// Manhattan offset plus roughness and cliff score, so a flat cell on the ring
					// corner can beat a rough cell on its edge.
					double score = Math.abs(dx) + Math.abs(dz) + candidate.roughness() + candidate.cliffScore();
					if (candidate.shoreline()) {
						score += 0.35D;
					}
					if (score < bestScore) {
						bestScore = score;
						best = candidate;
					}
				}
			}
			// Returns null only if no traversable land exists within searchRadius.
			if (best != null) {
				return best;
			}
		}
		return null;
	}

	/**
	 * Counts consecutive water positions going downward from below pos, stopping at maxDepth or
	 * the first non-water fluid.
	 */
	private int fluidDepth(class_3218 level, class_2338 pos, int maxDepth) {
		int depth = 0;
		// The count starts one position below pos, so water at pos itself is not included in the
		// depth.
		class_2338 cursor = pos.method_10074();
		while (depth < maxDepth && level.method_8316(cursor).method_15767(class_3486.field_15517)) {
			depth++;
			cursor = cursor.method_10074();
		}
		return depth;
	}

	/**
	 * Working copy of one column. Sampling sets the final fields, and the later phases fill the
	 * mutable ones in order.
	 */
	private static final class MutableCell {
		private final int x;
		private final int z;
		private final int groundY;
		private final boolean walkableLand;
		private final boolean water;
		private final boolean lava;
		private final int waterDepth;
		private final boolean riverBiome;
		private final boolean oceanBiome;
		private boolean shoreline;
		private boolean adjacentWater;
		private boolean ravineEdge;
		private int maxNeighborDrop;
		private double slope;
		private double roughness;
		private double cliffScore;
		private double ridgeExposure;
		/**
		 * -1 marks a cell not yet assigned to a region; flood fills and seed searches test for
		 * values of 0 or more.
		 */
		private int landRegionId = -1;
		private int waterRegionId = -1;

		private MutableCell(int x, int z, int groundY, boolean walkableLand, boolean water, boolean lava, int waterDepth, boolean riverBiome, boolean oceanBiome) {
			this.x = x;
			this.z = z;
			this.groundY = groundY;
			this.walkableLand = walkableLand;
			this.water = water;
			this.lava = lava;
			this.waterDepth = waterDepth;
			this.riverBiome = riverBiome;
			this.oceanBiome = oceanBiome;
		}

		private long key() {
			return TerrainRouteCell.key(this.x, this.z);
		}

		/**
		 * Repeats the water and lava exclusions even though walkableLand already excludes both at
		 * sampling.
		 */
		private boolean traversableLand() {
			return this.walkableLand && !this.water && !this.lava;
		}
	}

	/**
	 * Aggregates one 4-connected water region as the flood fill dequeues its cells;
	 * shorelineContacts is added later by markShoreline.
	 */
	private static final class RegionAccumulator {
		private final int id;
		private int area;
		/**
		 * Starts at the extreme values so the first included cell sets the bounds.
		 */
		private int minX = Integer.MAX_VALUE;
		private int maxX = Integer.MIN_VALUE;
		private int minZ = Integer.MAX_VALUE;
		private int maxZ = Integer.MIN_VALUE;
		private int shorelineContacts;
		private int maxDepth;
		private int riverBiomeCells;
		private int oceanBiomeCells;

		private RegionAccumulator(int id) {
			this.id = id;
		}

		private void include(MutableCell cell) {
			this.area++;
			this.minX = Math.min(this.minX, cell.x);
			this.maxX = Math.max(this.maxX, cell.x);
			this.minZ = Math.min(this.minZ, cell.z);
			this.maxZ = Math.max(this.maxZ, cell.z);
			this.maxDepth = Math.max(this.maxDepth, cell.waterDepth);
			if (cell.riverBiome) {
				this.riverBiomeCells++;
			}
			if (cell.oceanBiome) {
				this.oceanBiomeCells++;
			}
		}

		/**
		 * Inclusive span. For example, X from 10 to 40 spans 31 cells.
		 */
		private int longestAxis() {
			return Math.max(this.maxX - this.minX + 1, this.maxZ - this.minZ + 1);
		}
	}

	/**
	 * Aggregates area and bounding box of one land region from finished cells.
	 */
	private static final class LandRegionAccumulator {
		private final int id;
		private int area;
		private int minX = Integer.MAX_VALUE;
		private int maxX = Integer.MIN_VALUE;
		private int minZ = Integer.MAX_VALUE;
		private int maxZ = Integer.MIN_VALUE;

		private LandRegionAccumulator(int id) {
			this.id = id;
		}

		private void include(TerrainRouteCell cell) {
			this.area++;
			this.minX = Math.min(this.minX, cell.x());
			this.maxX = Math.max(this.maxX, cell.x());
			this.minZ = Math.min(this.minZ, cell.z());
			this.maxZ = Math.max(this.maxZ, cell.z());
		}
	}

	/**
	 * Labels are the keys reported in rejectedRegionTransitionsByReason; NONE is never reported.
	 */
	private enum ConnectivityRejectReason {
		NONE("none"),
		STEP_UP("stepUp"),
		STEP_DOWN("stepDown"),
		DIAGONAL_CORNER_BLOCKED("diagonalCornerBlocked");

		private final String label;

		ConnectivityRejectReason(String label) {
			this.label = label;
		}

		private String label() {
			return this.label;
		}
	}

	/**
	 * Phases run strictly in declaration order; each later phase reads fields written by earlier
	 * ones.
	 */
	private enum StudyPhase {
		SAMPLE,
		METRICS,
		WATER_REGIONS,
		SHORELINES,
		LAND_REGIONS,
		FINALIZE,
		DONE
	}

	/**
	 * Resumable study state. Call tick until it returns true, then read result; before that,
	 * result is null.
	 */
	final class StudyTask {
		private final RoutePlanSegment segment;
		private final SurfaceRouteSearchBounds bounds;
		private final RoutePlannerWeights weights;
		/**
		 * Collects chunk keys passed to ensurePositionLoaded; its final size is reported in the
		 * study.
		 */
		private final Set<Long> ensuredChunks = new HashSet<>();
		private final Map<Long, MutableCell> sampledCells = new HashMap<>();
		private final Map<Integer, RegionAccumulator> waterAccumulators = new HashMap<>();
		/**
		 * Counts land steps rejected during the land flood fill, by reason.
		 */
		private final Map<ConnectivityRejectReason, Integer> rejectedRegionTransitionsByReason = new EnumMap<>(ConnectivityRejectReason.class);

		/**
		 * Progress estimate only, at least 256. For example, a 10 × 10 box gives 400. It is not an
		 * exact count of work done.
		 */
		private final int totalWorkUnits;
		private StudyPhase phase = StudyPhase.SAMPLE;
		private int sampleX;
		private int sampleZ;
		/**
		 * Fixed snapshot of the sampled cells in HashMap iteration order. Region ids depend on
		 * this order, and later passes walk it by index.
		 */
		private List<MutableCell> orderedCells;
		private int metricsIndex;
		private int waterSeedIndex;
		private int shorelineIndex;
		private int landSeedIndex;
		private int nextWaterRegionId;
		private int nextLandRegionId;
		private ArrayDeque<MutableCell> activeQueue;
		private RegionAccumulator activeRegion;
		private TerrainRouteStudy result;
		private int completedWorkUnits;

		private StudyTask(RoutePlanSegment segment, SurfaceRouteSearchBounds bounds, RoutePlannerWeights weights) {
			this.segment = segment;
			this.bounds = bounds;
			this.weights = weights;
			this.sampleX = bounds.minX();
			this.sampleZ = bounds.minZ();
			int width = Math.max(1, bounds.maxX() - bounds.minX() + 1);
			int depth = Math.max(1, bounds.maxZ() - bounds.minZ() + 1);
			int boxArea = width * depth;
			// For example, bounds of 0..9 on both axes give 100 × 4 = 400 units.
			this.totalWorkUnits = Math.max(256, boxArea * 4);
		}

		/**
		 * Each phase returns the budget it left unused, so several phases can run in one call. A
		 * budget of 0 or less still does one unit, which keeps progress going.
		 */
		boolean tick(class_3218 level, int workBudget) {
			int remaining = Math.max(1, workBudget);
			while (remaining > 0 && this.phase != StudyPhase.DONE) {
				remaining = switch (this.phase) {
					case SAMPLE -> processSampling(level, remaining);
					case METRICS -> processMetrics(remaining);
					case WATER_REGIONS -> processWaterRegions(remaining);
					case SHORELINES -> processShorelines(remaining);
					case LAND_REGIONS -> processLandRegions(remaining);
					case FINALIZE -> processFinalize(remaining);
					case DONE -> 0;
				};
			}
			return this.phase == StudyPhase.DONE;
		}

		TerrainRouteStudy result() {
			return this.result;
		}

		/**
		 * Capped because the per-phase counts can exceed the estimate on large or irregular
		 * bounds.
		 */
		int completedWorkUnits() {
			return Math.min(this.totalWorkUnits, this.completedWorkUnits);
		}

		int totalWorkUnits() {
			return this.totalWorkUnits;
		}

		/**
		 * Walks X outer and Z inner across the bounding box; columns that bounds.contains rejects
		 * cost no budget.
		 */
		private int processSampling(class_3218 level, int remaining) {
			while (remaining > 0 && this.sampleX <= this.bounds.maxX()) {
				// Loads the column before sampling it so the block reads in sampleCell have a
				// chunk to read from.
				if (this.bounds.contains(this.sampleX, this.sampleZ)) {
					TerrainRouteStudyBuilder.this.chunkAccess.ensurePositionLoaded(level, this.sampleX, this.sampleZ, this.ensuredChunks);
					MutableCell cell = TerrainRouteStudyBuilder.this.sampleCell(level, this.sampleX, this.sampleZ);
					this.sampledCells.put(cell.key(), cell);
					this.completedWorkUnits++;
					remaining--;
				}
				advanceSamplingCursor();
			}
			// Sampling has passed the last X column, so the full map exists and metrics can see
			// every neighbour.
			if (this.sampleX > this.bounds.maxX()) {
				this.orderedCells = new ArrayList<>(this.sampledCells.values());
				this.phase = StudyPhase.METRICS;
			}
			return remaining;
		}

		/**
		 * One unit per cell; it must finish before the flood fills because ravineEdge and metrics
		 * are read later only through finalized cells.
		 */
		private int processMetrics(int remaining) {
			while (remaining > 0 && this.metricsIndex < this.orderedCells.size()) {
				TerrainRouteStudyBuilder.this.computeTerrainMetrics(this.orderedCells.get(this.metricsIndex++), this.sampledCells, this.weights);
				this.completedWorkUnits++;
				remaining--;
			}
			if (this.metricsIndex >= this.orderedCells.size()) {
				this.phase = StudyPhase.WATER_REGIONS;
			}
			return remaining;
		}

		/**
		 * Flood-fills one water region at a time across ticks, keeping the queue and accumulator
		 * in activeQueue and activeRegion between calls.
		 */
		private int processWaterRegions(int remaining) {
			while (remaining > 0) {
				// An empty queue means the current region is complete; it is stored only now, so
				// partial regions are never visible to shorelines.
				if (this.activeQueue == null || this.activeQueue.isEmpty()) {
					if (this.activeRegion != null) {
						this.waterAccumulators.put(this.activeRegion.id, this.activeRegion);
						this.activeRegion = null;
						this.activeQueue = null;
					}
					MutableCell seed = nextWaterSeed();
					if (seed == null) {
						this.phase = StudyPhase.SHORELINES;
						break;
					}
					// Ids are handed out from 0 in seed order. The seed is marked before
					// enqueueing so it is never added twice.
					this.activeRegion = new RegionAccumulator(this.nextWaterRegionId++);
					this.activeQueue = new ArrayDeque<>();
					seed.waterRegionId = this.activeRegion.id;
					this.activeQueue.add(seed);
					continue;
				}

				MutableCell current = this.activeQueue.removeFirst();
				this.activeRegion.include(current);
				// Water regions are 4-connected, so water touching only at a diagonal forms
				// separate regions.
				for (int[] offset : CARDINAL_OFFSETS) {
					MutableCell neighbor = this.sampledCells.get(TerrainRouteCell.key(current.x + offset[0], current.z + offset[1]));
					// Neighbours are marked with the region id when enqueued, not when dequeued,
					// which keeps each cell in the queue at most once.
					if (neighbor == null || !neighbor.water || neighbor.lava || neighbor.waterRegionId >= 0) {
						continue;
					}
					neighbor.waterRegionId = this.activeRegion.id;
					this.activeQueue.addLast(neighbor);
				}
				this.completedWorkUnits++;
				remaining--;
			}
			return remaining;
		}

		/**
		 * Runs after all water regions are stored, so each shoreline contact finds its
		 * accumulator.
		 */
		private int processShorelines(int remaining) {
			while (remaining > 0 && this.shorelineIndex < this.orderedCells.size()) {
				TerrainRouteStudyBuilder.this.markShoreline(this.orderedCells.get(this.shorelineIndex++), this.sampledCells, this.waterAccumulators);
				this.completedWorkUnits++;
				remaining--;
			}
			if (this.shorelineIndex >= this.orderedCells.size()) {
				this.phase = StudyPhase.LAND_REGIONS;
			}
			return remaining;
		}

		/**
		 * Reuses activeQueue and activeRegion, which the water phase leaves null when it ends.
		 */
		private int processLandRegions(int remaining) {
			while (remaining > 0) {
				if (this.activeQueue == null || this.activeQueue.isEmpty()) {
					if (this.activeRegion != null) {
						this.activeRegion = null;
						this.activeQueue = null;
					}
					MutableCell seed = nextLandSeed();
					if (seed == null) {
						this.phase = StudyPhase.FINALIZE;
						break;
					}
					// Only the id of this accumulator is used; land areas and bounds are computed
					// later in finalizeLandRegions.
					this.activeRegion = new RegionAccumulator(this.nextLandRegionId++);
					this.activeQueue = new ArrayDeque<>();
					seed.landRegionId = this.activeRegion.id;
					this.activeQueue.add(seed);
					continue;
				}

				MutableCell current = this.activeQueue.removeFirst();
				// Each unassigned traversable neighbour is tested with the step rules. A rejected
				// neighbour stays unassigned and may still join this or another region by a
				// different path.
				for (int[] offset : NEIGHBOR_OFFSETS) {
					MutableCell neighbor = this.sampledCells.get(TerrainRouteCell.key(current.x + offset[0], current.z + offset[1]));
					if (neighbor == null || !neighbor.traversableLand() || neighbor.landRegionId >= 0) {
						continue;
					}
					// Passes the offset as the step direction so diagonal moves get the corner
					// checks.
					ConnectivityRejectReason rejectReason = TerrainRouteStudyBuilder.this.landConnectivityRejectReason(current, neighbor, this.sampledCells, this.weights, offset[0], offset[1]);
					if (rejectReason != ConnectivityRejectReason.NONE) {
						this.rejectedRegionTransitionsByReason.merge(rejectReason, 1, Integer::sum);
						continue;
					}
					neighbor.landRegionId = this.activeRegion.id;
					this.activeQueue.addLast(neighbor);
				}
				this.completedWorkUnits++;
				remaining--;
			}
			return remaining;
		}

		/**
		 * Does all remaining work in one call regardless of budget, then marks the task DONE.
		 */
		private int processFinalize(int remaining) {
			Map<Integer, TerrainRouteStudy.WaterRegion> waterRegions = TerrainRouteStudyBuilder.this.finalizeWaterRegions(this.waterAccumulators, this.weights);
			Map<Long, TerrainRouteCell> cells = TerrainRouteStudyBuilder.this.finalizeCells(this.sampledCells);
			// Built from the finalized cells, so it needs finalizeCells to have run first.
			Map<Integer, TerrainRouteStudy.LandRegion> landRegions = TerrainRouteStudyBuilder.this.finalizeLandRegions(cells);
			// Start and end cells share endpointSearchRadius and may be the same cell when the
			// endpoints are close.
			TerrainRouteCell startCell = TerrainRouteStudyBuilder.this.findNearestWalkable(cells, this.segment.from().point().pos(), this.weights.endpointSearchRadius);
			TerrainRouteCell endCell = TerrainRouteStudyBuilder.this.findNearestWalkable(cells, this.segment.to().point().pos(), this.weights.endpointSearchRadius);
			// Passing waterRegions.isEmpty() limits the soft connectivity check to studies with no
			// water regions.
			TerrainRouteStudy.LandConnectivityDiagnostics landConnectivityDiagnostics = TerrainRouteStudyBuilder.this.buildLandConnectivityDiagnostics(
					cells,
					landRegions,
					startCell,
					endCell,
					waterRegions.isEmpty(),
					this.rejectedRegionTransitionsByReason
			);
			int walkableCellCount = 0;
			int waterCellCount = 0;
			for (TerrainRouteCell cell : cells.values()) {
				if (cell.traversableLand()) {
					walkableCellCount++;
				}
				if (cell.water()) {
					waterCellCount++;
				}
			}
			this.result = new TerrainRouteStudy(
					this.bounds,
					cells,
					startCell,
					endCell,
					landRegions,
					waterRegions,
					landConnectivityDiagnostics,
					this.ensuredChunks.size(),
					walkableCellCount,
					waterCellCount
			);
			// Forces progress to read as complete even if the counted units fell short of the
			// estimate.
			this.completedWorkUnits = this.totalWorkUnits;
			this.phase = StudyPhase.DONE;
			return 0;
		}

		/**
		 * Moves down the Z column first and wraps to the next X at the end, so sampling ends once
		 * sampleX passes maxX.
		 */
		private void advanceSamplingCursor() {
			this.sampleZ++;
			if (this.sampleZ > this.bounds.maxZ()) {
				this.sampleZ = this.bounds.minZ();
				this.sampleX++;
			}
		}

		/**
		 * Resumes from waterSeedIndex, so each cell is considered as a seed at most once over the
		 * whole phase.
		 */
		private MutableCell nextWaterSeed() {
			while (this.waterSeedIndex < this.orderedCells.size()) {
				MutableCell seed = this.orderedCells.get(this.waterSeedIndex++);
				if (!seed.water || seed.lava || seed.waterRegionId >= 0) {
					continue;
				}
				return seed;
			}
			return null;
		}

		/**
		 * Same resumable scan as nextWaterSeed, picking unassigned traversable land cells.
		 */
		private MutableCell nextLandSeed() {
			while (this.landSeedIndex < this.orderedCells.size()) {
				MutableCell seed = this.orderedCells.get(this.landSeedIndex++);
				if (!seed.traversableLand() || seed.landRegionId >= 0) {
					continue;
				}
				return seed;
			}
			return null;
		}
	}
}
