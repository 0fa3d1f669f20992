/*
 * Finds a walkable route for one route segment across a studied terrain grid and turns it into
 * placed land and bridge nodes. solve first runs a weighted A* search over land only, may repeat
 * it with the full corridor, then tries chaining straight bridge spans across freshwater regions,
 * and last runs a search that may step onto freshwater. Whichever result succeeds is checked for
 * overlong water runs, smoothed, converted into nodes, validated and measured. Every grid search
 * scores moves through evaluateMove, keyed by cell, arrival direction, water-chain length and last
 * land cell. The deadlines in solve are measured from one start timestamp, so later passes get
 * only the time that is left.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.class_2338;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every field is static and final, and each search builds its own open set and best-cost maps, so
 * successive solve calls share no search state.
 */
final class TerrainRoutePathfinder {
	private static final Logger LOG = LoggerFactory.getLogger("MerchantsSpark/RoutePlanner");
	/**
	 * Index order matters: entries 0 to 3 are the cardinal steps and 4 to 7 the diagonals. The
	 * index is stored as the direction byte, and CARDINAL_DIRECTION_COUNT splits the two groups
	 * when searches expand neighbors.
	 */
	private static final int[][] NEIGHBOR_OFFSETS = {
			{1, 0}, {-1, 0}, {0, 1}, {0, -1},
			{1, 1}, {1, -1}, {-1, 1}, {-1, -1}
	};
	private static final int CARDINAL_DIRECTION_COUNT = 4;
	/**
	 * Direction stored for the start state, which has no incoming step, so the first move from it
	 * never pays the turn penalty.
	 */
	private static final byte NONE_DIRECTION = (byte) -1;
	/**
	 * Upper bound on how many cells ahead smoothLandRun looks when it tries to replace a run of
	 * land cells with one straight segment.
	 */
	private static final int MAX_LAND_SMOOTH_SKIP = 8;
	private static final double SQRT_TWO = Math.sqrt(2.0);
	/**
	 * Flat cost added for every freshwater cell, both in evaluateMove and in
	 * estimateBridgeShortcutWaterCost, on top of the configured water and bridge penalties.
	 */
	private static final double FRESH_WATER_FALLBACK_BASE_COST = 72.0D;
	/**
	 * Clamp range for the A* heuristic weight. Values above one make the search greedier, so
	 * results trade optimality for fewer expansions.
	 */
	private static final double MIN_WEIGHTED_HEURISTIC = 1.5D;
	private static final double MAX_WEIGHTED_HEURISTIC = 2.5D;
	/**
	 * Scale for the priority discount a move earns by getting closer to the goal. Moving 1.0 block
	 * closer lowers the priority by 0.2, and the discount never exceeds 1.0.
	 */
	private static final double GOAL_PROGRESS_PRIORITY_BONUS = 0.2D;
	/**
	 * Lower bound on the active corridor radius, both when a narrow corridor is derived and when a
	 * budget failure shrinks it.
	 */
	private static final double MIN_ACTIVE_CORRIDOR_RADIUS = 6.0D;
	/**
	 * Escalating per-cell costs for a freshwater run, picked by waterChainPenalty from the cell's
	 * position in the run. Crossing three water cells in a row adds 150 + 250 + 400 = 800 on top
	 * of the other water costs.
	 */
	private static final double FIRST_WATER_CHAIN_COST = 150.0D;
	private static final double SECOND_WATER_CHAIN_COST = 250.0D;
	private static final double THIRD_WATER_CHAIN_COST = 400.0D;
	private static final double FOURTH_WATER_CHAIN_COST = 600.0D;
	private static final double FIFTH_PLUS_WATER_CHAIN_COST = 1000.0D;
	/**
	 * Extra cost for entering water when hasGoalDirectedLandContinuation finds land next to that
	 * water which is closer to the goal than the current cell.
	 */
	private static final double GOAL_DIRECTED_LAND_CONTINUATION_WATER_PENALTY = 80.0D;
	/**
	 * Largest discount for stepping onto shoreline or water-adjacent land. The configured
	 * coastline bonus is used if it is smaller.
	 */
	private static final double SHORELINE_LAND_PREFERENCE_BONUS = 0.35D;
	/**
	 * Discount for leaving freshwater onto land that is closer to the goal. It is large enough
	 * that the move cost often falls to the floor set at the end of evaluateMove.
	 */
	private static final double EXIT_WATER_TOWARD_GOAL_BONUS = 120.0D;
	/**
	 * Minimum heuristic weight for the freshwater pass. It still goes through the 1.5 to 2.5
	 * clamp, so the result can be no higher than 2.5.
	 */
	private static final double FRESH_WATER_FALLBACK_HEURISTIC_WEIGHT = 2.25D;
	/**
	 * How much farther from the goal, in blocks, a bridge landing may be than the anchor it starts
	 * from and still be accepted as a chain target.
	 */
	private static final double MAX_BRIDGE_CHAIN_GOAL_REGRESSION = 8.0D;
	/**
	 * Time floor for the freshwater pass when the study has river regions and no ocean region.
	 */
	private static final int FRESH_WATER_RIVER_CROSSING_MIN_TIME_BUDGET_MILLIS = 3000;
	/**
	 * The nearest shoreline cells kept per water region when looking for bridge starts. The rest
	 * are dropped after the sort by distance to the anchor.
	 */
	private static final int MAX_BRIDGE_SHORTCUT_SHORE_CANDIDATES = 8;
	/**
	 * How many ranked bridge candidates per shortcut phase get a dry approach search. The rest are
	 * never tried.
	 */
	private static final int MAX_BRIDGE_SHORTCUT_CANDIDATES = 10;

	/**
	 * Returns a SolveResult. A failure carries the failing stage's reason plus the river, ravine
	 * and ocean counts from the terrain summary. A success carries the validated nodes and
	 * metrics. The stages run in a fixed order: search, bridge-span reroute, smoothing, node
	 * building, validation. Each stage expects the previous one's output, for example validation
	 * counts consecutive water bridge nodes only after reroute has tried to remove long water
	 * runs.
	 */
	SolveResult solve(RoutePlanSegment segment, TerrainRouteStudy study, RoutePlannerWeights weights) {
		long startedAtNanos = System.nanoTime();
		TerrainRouteCell startCell = study.startCell();
		TerrainRouteCell endCell = study.endCell();
		// Without both endpoint cells no search can start, so the method returns before any
		// terrain is summarized or logged.
		if (startCell == null || endCell == null) {
			return failure("missing-endpoints", startedAtNanos, 0, 0, 0);
		}

		// The summary is computed once and reused by every profile and by the bridge budget.
		// Changing it changes corridor narrowing, time floors and bridge span limits together.
		TerrainSummary summary = summarizeTerrain(study, startCell, endCell, weights);
		logTerrainAnalysis(segment, study, summary, startCell, endCell);
		// The first dry profile may use a narrow same-region corridor, because neither tightening
		// nor a forced full corridor is requested.
		SearchProfile dryProfile = buildSearchProfile(study, startCell, endCell, summary, weights, startedAtNanos, false, false);
		logSearchProfile(segment, SearchPass.DRY_LAND, study, dryProfile, summary.landConnected(), false);
		logStartNeighborDiagnostics(segment, SearchPass.DRY_LAND, startCell, study, dryProfile);
		SearchResult selectedLandResult = searchTerrainPath(study, startCell, endCell, weights, SearchPass.DRY_LAND, dryProfile);
		logSearchPass(segment, selectedLandResult);

		boolean obstacleAwareWideRetry = false;
		// The wide retry runs only when the dry search used up its open set, not when it ran out
		// of time or iterations. The study must also report the endpoints as land-connected, and
		// the active corridor must have been narrower than the study's. The 1e-6 margin stops a
		// retry when the two radii are equal.
		if (!selectedLandResult.success()
				&& "no-land-route".equals(selectedLandResult.failureReason())
				&& summary.landConnected()
				&& dryProfile.activeCorridorRadius() + 1e-6D < study.bounds().corridorRadius()) {
			obstacleAwareWideRetry = true;
			SearchProfile wideDryProfile = buildSearchProfile(study, startCell, endCell, summary, weights, startedAtNanos, false, true);
			logSearchProfile(segment, SearchPass.DRY_LAND, study, wideDryProfile, summary.landConnected(), true);
			logStartNeighborDiagnostics(segment, SearchPass.DRY_LAND, startCell, study, wideDryProfile);
			selectedLandResult = searchTerrainPath(study, startCell, endCell, weights, SearchPass.DRY_LAND, wideDryProfile);
			logSearchPass(segment, selectedLandResult);
		}

		SearchResult chosen = selectedLandResult;
		// The bridge shortcut is tried before the freshwater pass. Its path is labelled
		// FRESH_WATER_FALLBACK too, so node building treats both kinds of result the same way.
		if (!selectedLandResult.success()) {
			SearchResult bridgeShortcut = tryDirectRiverBridgeShortcut(segment, study, startCell, endCell, summary, weights);
			if (bridgeShortcut != null && bridgeShortcut.success()) {
				logSearchPass(segment, bridgeShortcut);
				chosen = bridgeShortcut;
			} else {
				// If the dry failure came from the time or iteration cap, the freshwater profile
				// shrinks the corridor by 20 percent to cut the work. In that case it also never
				// forces the full corridor, even after a wide retry.
				boolean tightenComplexity = isSearchBudgetFailure(selectedLandResult.failureReason());
				SearchProfile wetProfile = buildFreshwaterFallbackProfile(
						study,
						startCell,
						endCell,
						summary,
						weights,
						startedAtNanos,
						tightenComplexity,
						obstacleAwareWideRetry && !tightenComplexity
				);
				logSearchProfile(segment, SearchPass.FRESH_WATER_FALLBACK, study, wetProfile, summary.landConnected(), obstacleAwareWideRetry);
				logStartNeighborDiagnostics(segment, SearchPass.FRESH_WATER_FALLBACK, startCell, study, wetProfile);
				SearchResult wetPass = searchTerrainPath(study, startCell, endCell, weights, SearchPass.FRESH_WATER_FALLBACK, wetProfile);
				logSearchPass(segment, wetPass);
				if (!wetPass.success()) {
					// The freshwater failure reason is preferred, with the dry reason as a backup
					// and "no-route" when both are null.
					String reason = wetPass.failureReason() != null ? wetPass.failureReason() : selectedLandResult.failureReason();
					return failure(reason == null ? "no-route" : reason, startedAtNanos, summary.riverRegions(), summary.ravineCells(), summary.oceanRegions());
				}
				chosen = wetPass;
			}
		}

		// The same budget drives both the reroute here and the span check in validateFinalRoute,
		// so the two agree on what counts as overlong.
		int effectiveBridgeSpanBudget = effectiveMaxBridgeSpanLength(summary, weights);
		// Long water runs are replaced by land detours before smoothing, because smoothing keeps
		// water runs cell for cell and would not shorten them.
		SpanAdjustmentResult spanAdjustment = rerouteLongBridgeSpans(chosen.pathCells(), study, weights, effectiveBridgeSpanBudget);
		LOG.info(
				"Segment {} bridge span scan: maxBridgeSpanLength={} effectiveBridgeSpanLength={} overlongSpans={} reroutedSpans={} majorBridgeMode={} reason={}",
				segment.index(),
				weights.maxBridgeSpanLength,
				effectiveBridgeSpanBudget,
				spanAdjustment.overlongSpans(),
				spanAdjustment.reroutedSpans(),
				weights.majorBridgeModeAllowed,
				spanAdjustment.failureReason()
		);
		if (!spanAdjustment.success()) {
			return failure(spanAdjustment.failureReason(), startedAtNanos, summary.riverRegions(), summary.ravineCells(), summary.oceanRegions());
		}

		// Smoothing can drop intermediate land cells, so the result is a list of anchor cells
		// whose gaps are later retraced by validation and metrics.
		List<TerrainRouteCell> smoothedCells = smoothTerrainPath(spanAdjustment.pathCells(), study, weights);
		LOG.info(
				"Segment {} path smoothing stage: rawNodes={} smoothedNodes={} freshwaterFallback={} waterNodes={}",
				segment.index(),
				spanAdjustment.pathCells().size(),
				smoothedCells.size(),
				chosen.pass() == SearchPass.FRESH_WATER_FALLBACK,
				countWaterCells(smoothedCells)
		);
		if (smoothedCells.isEmpty()) {
			return failure("smoothed-path-empty", startedAtNanos, summary.riverRegions(), summary.ravineCells(), summary.oceanRegions());
		}

		// Node building turns each water run into bridge nodes with interpolated deck heights and
		// marks the land cells next to water as abutments.
		List<RoutePathNode> pathNodes = buildPathNodes(smoothedCells, study, weights, chosen.pass());
		ValidationResult validation = validateFinalRoute(pathNodes, study, weights, effectiveBridgeSpanBudget);
		LOG.info(
				"Segment {} final validation: valid={} reason={} maxStepHeight={} bridgeNodes={}",
				segment.index(),
				validation.valid(),
				validation.reason(),
				validation.maxStepHeight(),
				countBridgeNodes(pathNodes)
		);
		if (!validation.valid()) {
			return failure(validation.reason(), startedAtNanos, summary.riverRegions(), summary.ravineCells(), summary.oceanRegions());
		}

		// The mode string is attached to the metrics record after computeMetrics, because
		// computeMetrics always leaves that field empty.
		String modeSummary = buildModeSummary(pathNodes, chosen.pass() == SearchPass.FRESH_WATER_FALLBACK);
		PathMetrics metrics = computeMetrics(pathNodes, study).withModeSummary(modeSummary);
		long planningTimeMillis = elapsedMillis(startedAtNanos);
		LOG.info(
				"Segment {} route decision: modes={} freshwaterFallback={} riverCrossingActivated={} totalPathLength={} ascent={} descent={} maxStepHeight={} nodes={} timeMs={}",
				segment.index(),
				modeSummary,
				chosen.pass() == SearchPass.FRESH_WATER_FALLBACK,
				countBridgeNodes(pathNodes) > 0,
				Math.round(metrics.distance()),
				metrics.totalAscent(),
				metrics.totalDescent(),
				metrics.maxStepHeight(),
				metrics.nodeCount(),
				planningTimeMillis
		);

		// On success the failure reason and cap reason are null and both flags are false. The
		// water region counts are reported whether or not a bridge was used.
		return new SolveResult(
				true,
				pathNodes,
				metrics.distance(),
				metrics,
				null,
				false,
				false,
				null,
				summary.riverRegions(),
				summary.ravineCells(),
				summary.oceanRegions(),
				planningTimeMillis
		);
	}

	/**
	 * Only traversable land cells are counted. Shoreline and ravine counts are kept apart from the
	 * three-way split, where cliff adjacency wins over the easy test of slope at most 1.1 and
	 * roughness at most 1.25. Water regions are classified in order: ocean first, then river if
	 * the region allows a river bridge, otherwise lake.
	 */
	private TerrainSummary summarizeTerrain(TerrainRouteStudy study, TerrainRouteCell startCell, TerrainRouteCell endCell, RoutePlannerWeights weights) {
		int easyLandCells = 0;
		int roughLandCells = 0;
		int cliffBarrierCells = 0;
		int shorelineCells = 0;
		int ravineCells = 0;
		for (TerrainRouteCell cell : study.cells()) {
			if (!cell.traversableLand()) {
				continue;
			}
			if (cell.shoreline()) {
				shorelineCells++;
			}
			if (cell.ravineEdge()) {
				ravineCells++;
			}
			if (isCliffAdjacent(cell, weights)) {
				cliffBarrierCells++;
			} else if (cell.slope() <= 1.1D && cell.roughness() <= 1.25D) {
				easyLandCells++;
			} else {
				roughLandCells++;
			}
		}

		int riverRegions = 0;
		int lakeRegions = 0;
		int oceanRegions = 0;
		for (TerrainRouteStudy.WaterRegion region : study.waterRegions()) {
			if (region.isOceanBiomeRegion()) {
				oceanRegions++;
			} else if (region.allowsRiverBridge()) {
				riverRegions++;
			} else {
				lakeRegions++;
			}
		}

		boolean landConnected = study.startEndLandConnected();
		return new TerrainSummary(
				easyLandCells,
				roughLandCells,
				cliffBarrierCells,
				shorelineCells,
				ravineCells,
				riverRegions,
				lakeRegions,
				oceanRegions,
				landConnected
		);
	}

	/**
	 * A negative configured span becomes 0. Rivers with no ocean region raise the budget to the
	 * river-only value when that is larger. With base 6 and river-only 12, a river-only study gets
	 * 12, and any ocean region keeps it at 6.
	 */
	private int effectiveMaxBridgeSpanLength(TerrainSummary summary, RoutePlannerWeights weights) {
		int baseBudget = Math.max(0, weights.maxBridgeSpanLength);
		if (summary.riverRegions() > 0 && summary.oceanRegions() == 0) {
			return Math.max(baseBudget, weights.riverOnlyTemporaryMaxBridgeSpanLength);
		}
		return baseBudget;
	}

	/**
	 * Recounts ocean and river regions straight from the study with the same rule as the summary
	 * overload, so evaluateMove can get the budget without a TerrainSummary. The count runs on
	 * every call.
	 */
	private int effectiveMaxBridgeSpanLength(TerrainRouteStudy study, RoutePlannerWeights weights) {
		int riverRegions = 0;
		int oceanRegions = 0;
		for (TerrainRouteStudy.WaterRegion region : study.waterRegions()) {
			if (region.isOceanBiomeRegion()) {
				oceanRegions++;
			} else if (region.allowsRiverBridge()) {
				riverRegions++;
			}
		}
		int baseBudget = Math.max(0, weights.maxBridgeSpanLength);
		if (riverRegions > 0 && oceanRegions == 0) {
			return Math.max(baseBudget, weights.riverOnlyTemporaryMaxBridgeSpanLength);
		}
		return baseBudget;
	}

	/**
	 * Logging only. The connectivity line is written only when the study supplies diagnostics, and
	 * a missing endpoint is shown as "none".
	 */
	private void logTerrainAnalysis(RoutePlanSegment segment, TerrainRouteStudy study, TerrainSummary summary, TerrainRouteCell startCell, TerrainRouteCell endCell) {
		LOG.info(
				"Segment {} terrain analysis stage: easyLand={} roughLand={} cliffBarriers={} shorelineLand={} rivers={} lakes={} oceans={} ravines={} landConnected={}",
				segment.index(),
				summary.easyLandCells(),
				summary.roughLandCells(),
				summary.cliffBarrierCells(),
				summary.shorelineCells(),
				summary.riverRegions(),
				summary.lakeRegions(),
				summary.oceanRegions(),
				summary.ravineCells(),
				summary.landConnected()
		);
		LOG.info(
				"Segment {} terrain study: startCell={} endCell={} walkableCells={} waterCells={} waterRegions={}",
				segment.index(),
				describe(startCell),
				describe(endCell),
				study.walkableCellCount(),
				study.waterCellCount(),
				study.waterRegionCount()
		);
		TerrainRouteStudy.LandConnectivityDiagnostics diagnostics = study.landConnectivityDiagnostics();
		if (diagnostics != null) {
			LOG.info(
					"Segment {} land connectivity stage: regions={} startRegion={} endRegion={} hardConnected={} softConnected={} regionSize(startRegion)={} regionSize(endRegion)={} nearestConnectingGap={} rejectedRegionTransitionsByReason={}",
					segment.index(),
					study.landRegionCount(),
					startCell == null ? "none" : startCell.landRegionId(),
					endCell == null ? "none" : endCell.landRegionId(),
					diagnostics.hardConnected(),
					diagnostics.softConnected(),
					diagnostics.startRegionSize(),
					diagnostics.endRegionSize(),
					diagnostics.nearestConnectingGap(),
					diagnostics.rejectedRegionTransitionsByReason()
			);
		}
	}

	/**
	 * Weighted A* over study cells. bestEntries holds the cheapest cost and parent for each full
	 * state, including arrival direction. bestCellCosts holds the cheapest cost for a cell with
	 * the same chain length and last land cell, in any direction. A new arrival must beat both to
	 * be queued. The queue orders by priority, then goal distance, then g score. bestCandidate
	 * follows the queued state closest to the goal, so a failure can report its water chain and
	 * water cell count.
	 */
	private SearchResult searchTerrainPath(TerrainRouteStudy study, TerrainRouteCell startCell, TerrainRouteCell endCell, RoutePlannerWeights weights, SearchPass pass, SearchProfile profile) {
		// Freshwater neighbor counters exist only for the pass that allows freshwater. In the dry
		// pass the snapshot is null and logSearchPass skips that line.
		MutableFreshwaterNeighborDiagnostics freshwaterDiagnostics = pass.allowFreshWater() ? new MutableFreshwaterNeighborDiagnostics() : null;
		PriorityQueue<FrontierState> openSet = new PriorityQueue<>(
				Comparator.comparingDouble(FrontierState::priorityScore)
						.thenComparingDouble(FrontierState::goalDistance)
						.thenComparingDouble(FrontierState::gScore)
		);
		Map<SearchStateKey, SearchBestEntry> bestEntries = new HashMap<>();
		Map<CellVisitKey, Double> bestCellCosts = new HashMap<>();
		SearchStateKey startKey = new SearchStateKey(startCell.key(), NONE_DIRECTION, (byte) 0, startCell.key());
		bestEntries.put(startKey, new SearchBestEntry(startCell.key(), NONE_DIRECTION, (byte) 0, startCell.key(), 0.0D, null));
		bestCellCosts.put(new CellVisitKey(startCell.key(), (byte) 0, startCell.key()), 0.0D);
		double startGoalDistance = euclideanDistance(startCell, endCell);
		double startPriority = heuristic(startCell, endCell, weights) * profile.heuristicWeight();
		openSet.add(new FrontierState(startKey, startCell, 0.0D, startPriority, startGoalDistance, NONE_DIRECTION, (byte) 0, startCell.key()));
		MutableFrontierCandidate bestCandidate = new MutableFrontierCandidate(startKey, startGoalDistance, startPriority, 0.0D, (byte) 0);
		int iterations = 0;
		int enqueuedStates = 1;

		while (!openSet.isEmpty()) {
			// The deadline and the iteration cap are checked before each pop. Either one ends the
			// search with a failure that still describes the best partial path found.
			if (deadlineExceeded(profile.deadlineNanos())) {
				return SearchResult.failure(
						pass,
						"terrain-a-star-timeout",
						iterations,
						enqueuedStates,
						snapshotDiagnostics(freshwaterDiagnostics),
						bestCandidate.waterChainLength,
						countWaterCells(reconstructPath(bestCandidate.key, bestEntries, study))
				);
			}
			// A zero or negative iteration budget, as in fullSearchProfile, turns this cap off.
			if (profile.iterationBudget() > 0 && iterations >= profile.iterationBudget()) {
				return SearchResult.failure(
						pass,
						"terrain-a-star-iteration-cap",
						iterations,
						enqueuedStates,
						snapshotDiagnostics(freshwaterDiagnostics),
						bestCandidate.waterChainLength,
						countWaterCells(reconstructPath(bestCandidate.key, bestEntries, study))
				);
			}
			FrontierState current = openSet.poll();
			SearchBestEntry currentBest = bestEntries.get(current.key());
			Double bestCellCost = bestCellCosts.get(new CellVisitKey(current.cell().key(), current.waterChainLength(), current.lastLandCellKey()));
			// The queue is never updated in place, so outdated copies of a state are skipped here,
			// and they don't count as iterations. The 1e-6 margin keeps a state whose stored cost
			// equals its queued cost from being treated as outdated.
			if (currentBest == null || current.gScore() > currentBest.gScore() + 1e-6D || (bestCellCost != null && current.gScore() > bestCellCost + 1e-6D)) {
				continue;
			}
			iterations++;

			// The goal is tested when a state is popped, not when it is queued, so a cheaper route
			// queued later can still win before the goal is popped.
			if (current.cell().key() == endCell.key()) {
				return SearchResult.success(
						pass,
						reconstructPath(current.key(), bestEntries, study),
						current.gScore(),
						iterations,
						enqueuedStates,
						snapshotDiagnostics(freshwaterDiagnostics),
						bestCandidate.waterChainLength,
						countWaterCells(reconstructPath(bestCandidate.key, bestEntries, study))
				);
			}

			// Cardinal neighbors are always expanded. Diagonals are expanded only from non-water
			// cells, and evaluateMove also rejects any diagonal whose target is freshwater.
			enqueuedStates = expandNeighborRange(
					current,
					study,
					endCell,
					weights,
					pass,
					profile,
					freshwaterDiagnostics,
					bestCandidate,
					bestEntries,
					bestCellCosts,
					openSet,
					enqueuedStates,
					0,
					CARDINAL_DIRECTION_COUNT
			);
			if (!current.cell().water()) {
				enqueuedStates = expandNeighborRange(
						current,
						study,
						endCell,
						weights,
						pass,
						profile,
						freshwaterDiagnostics,
						bestCandidate,
						bestEntries,
						bestCellCosts,
						openSet,
						enqueuedStates,
						CARDINAL_DIRECTION_COUNT,
						NEIGHBOR_OFFSETS.length
				);
			}
		}

		// Running out of states gives a pass-specific reason. solve retries the dry search wider
		// only when it sees "no-land-route".
		String reason = pass == SearchPass.DRY_LAND ? "no-land-route" : "no-freshwater-fallback-route";
		return SearchResult.failure(
				pass,
				reason,
				iterations,
				enqueuedStates,
				snapshotDiagnostics(freshwaterDiagnostics),
				bestCandidate.waterChainLength,
				countWaterCells(reconstructPath(bestCandidate.key, bestEntries, study))
		);
	}

	/**
	 * Classifies all eight neighbors of the start cell with the pass's corridor, so
	 * startNeighborCount is always 8. An off-study or lava neighbor counts as invalid.
	 */
	private void logStartNeighborDiagnostics(RoutePlanSegment segment, SearchPass pass, TerrainRouteCell startCell, TerrainRouteStudy study, SearchProfile profile) {
		int startNeighborCount = 0;
		int startLandNeighbors = 0;
		int startFreshwaterNeighbors = 0;
		int startOceanNeighbors = 0;
		int startInvalidNeighbors = 0;

		for (int[] offset : NEIGHBOR_OFFSETS) {
			startNeighborCount++;
			TerrainRouteCell neighbor = study.cell(startCell.x() + offset[0], startCell.z() + offset[1]);
			NeighborTerrainType terrainType = classifyNeighborTerrain(neighbor, study, profile);
			switch (terrainType) {
				case LAND -> startLandNeighbors++;
				case FRESHWATER -> startFreshwaterNeighbors++;
				case OCEAN -> startOceanNeighbors++;
				case INVALID -> startInvalidNeighbors++;
			}
		}

		LOG.info(
				"Segment {} weighted A* start neighbors: pass={} startNeighborCount={} startLandNeighbors={} startFreshwaterNeighbors={} startOceanNeighbors={} startInvalidNeighbors={}",
				segment.index(),
				pass.label(),
				startNeighborCount,
				startLandNeighbors,
				startFreshwaterNeighbors,
				startOceanNeighbors,
				startInvalidNeighbors
		);
	}

	/**
	 * Chains straight bridge spans from the start's land region toward the end's, one phase per
	 * bridge. Each phase first tries a dry search straight to the end, then ranks span candidates,
	 * runs dry approaches for at most ten of them, and crosses the best. All searches here use
	 * fullSearchProfile, so they have no time or iteration limit and see the full corridor. The
	 * method returns null when it is not eligible or finds nothing, and solve then runs the
	 * freshwater pass.
	 */
	private SearchResult tryDirectRiverBridgeShortcut(RoutePlanSegment segment, TerrainRouteStudy study, TerrainRouteCell startCell, TerrainRouteCell endCell, TerrainSummary summary, RoutePlannerWeights weights) {
		// Endpoints must lie in two different valid land regions and no ocean region may exist.
		// The last clause holds whenever the study has any water region, rivers or not.
		boolean eligible = startCell.landRegionId() >= 0
				&& endCell.landRegionId() >= 0
				&& startCell.landRegionId() != endCell.landRegionId()
				&& summary.oceanRegions() == 0
				&& (summary.riverRegions() > 0 || study.waterRegionCount() > 0);
		if (!eligible) {
			LOG.info(
					"Segment {} bridge shortcut stage: eligible=false startRegion={} endRegion={} rivers={} waterRegions={} oceans={}",
					segment.index(),
					startCell.landRegionId(),
					endCell.landRegionId(),
					summary.riverRegions(),
					study.waterRegionCount(),
					summary.oceanRegions()
			);
			return null;
		}

		List<Integer> freshwaterRegionIds = collectFreshwaterRegionIds(study);
		if (freshwaterRegionIds.isEmpty()) {
			LOG.info(
					"Segment {} bridge shortcut stage: eligible=true bridgeShortcutRegionsScanned=0 bridgeCandidates=0 bestShortcutProgress=0.00 shortcutWaterRegion=-1 remainingRouteMode=NONE",
					segment.index()
			);
			return null;
		}

		// Span scans use the same budget as the final reroute and validation, so a span accepted
		// here is not rejected later for its length alone.
		int bridgeSpanBudget = effectiveMaxBridgeSpanLength(summary, weights);
		SearchProfile shortcutProfile = fullSearchProfile(study);
		TerrainRouteCell currentAnchor = startCell;
		List<TerrainRouteCell> shortcutPath = new ArrayList<>();
		Set<Integer> visitedLandRegions = new LinkedHashSet<>();
		Map<Integer, Double> bestGoalDistanceByLandRegion = new HashMap<>();
		visitedLandRegions.add(startCell.landRegionId());
		bestGoalDistanceByLandRegion.put(startCell.landRegionId(), euclideanDistance(startCell, endCell));
		double totalCost = 0.0D;
		int totalIterations = 0;
		int totalEnqueuedStates = 0;
		int shortcutsUsed = 0;
		double bestShortcutProgress = 0.0D;
		int shortcutWaterRegion = -1;
		String remainingRouteMode = "NONE";

		// Each phase adds one shortcut, and the number of phases is capped by the count of
		// freshwater regions, which also stops endless back-and-forth between regions.
		while (currentAnchor != null && currentAnchor.landRegionId() >= 0 && currentAnchor.landRegionId() != endCell.landRegionId() && shortcutsUsed < freshwaterRegionIds.size()) {
			TerrainRouteCell phaseStart = currentAnchor;
			// A dry search straight to the end is tried each phase, so no bridge is added once
			// land already connects the current anchor to the end.
			SearchResult directLandToEnd = searchTerrainPath(study, phaseStart, endCell, weights, SearchPass.DRY_LAND, shortcutProfile);
			if (directLandToEnd.success()) {
				appendUniqueCells(shortcutPath, directLandToEnd.pathCells());
				totalCost += directLandToEnd.totalCost();
				totalIterations += directLandToEnd.iterations();
				totalEnqueuedStates += directLandToEnd.enqueuedStates();
				remainingRouteMode = SearchPass.DRY_LAND.label();
				SearchResult bestResult = buildBridgeShortcutResult(shortcutPath, totalCost, totalIterations, totalEnqueuedStates);
				LOG.info(
						"Segment {} bridge shortcut success: shortcutsUsed={} bridgeShortcutRegionsScanned={} bestShortcutProgress={} shortcutWaterRegion={} remainingRouteMode={} waterNodes={} totalNodes={}",
						segment.index(),
						shortcutsUsed,
						freshwaterRegionIds.size(),
						formatDouble(bestShortcutProgress),
						shortcutWaterRegion,
						remainingRouteMode,
						countWaterCells(bestResult.pathCells()),
						bestResult.pathCells().size()
				);
				return bestResult;
			}

			MutableBridgeShortcutDiagnostics diagnostics = new MutableBridgeShortcutDiagnostics();
			List<BridgeShortcutCandidate> bridgeCandidates = collectBridgeShortcutCandidates(
					phaseStart,
					endCell,
					freshwaterRegionIds,
					visitedLandRegions,
					bestGoalDistanceByLandRegion,
					study,
					bridgeSpanBudget,
					diagnostics
			);
			// Several candidates can share a start shore, from different directions or regions.
			// The cache runs the dry approach to each shore only once per phase.
			Map<Long, SearchResult> startLandCache = new HashMap<>();
			BridgeShortcutStep selectedStep = null;
			// Candidates come sorted by goal progress, so only the ten best-ranked get an approach
			// search, and isBetterBridgeStep picks among those that can be reached.
			for (int i = 0; i < Math.min(MAX_BRIDGE_SHORTCUT_CANDIDATES, bridgeCandidates.size()); i++) {
				BridgeShortcutCandidate candidate = bridgeCandidates.get(i);
				SearchResult startLand = startLandCache.computeIfAbsent(
						candidate.startShore().key(),
						ignored -> searchTerrainPath(study, phaseStart, candidate.startShore(), weights, SearchPass.DRY_LAND, shortcutProfile)
				);
				if (!startLand.success()) {
					diagnostics.dryApproachFailed++;
					continue;
				}
				// The phase path is the dry approach, the straight water cells, then the landing
				// cell. appendUniqueCells drops a repeated cell where two pieces meet.
				List<TerrainRouteCell> phasePath = combineBridgeShortcutPath(startLand.pathCells(), candidate.waterCells(), List.of(candidate.reachedLand()));
				// The phase cost adds estimated water costs to the real approach cost. It decides
				// only ties in isBetterBridgeStep after goal progress and span length.
				double phaseCost = startLand.totalCost() + estimateBridgeShortcutWaterCost(candidate.waterCells(), study, weights);
				if (isBetterBridgeStep(candidate, phaseCost, selectedStep)) {
					selectedStep = new BridgeShortcutStep(candidate, startLand, phaseCost, phasePath);
				}
			}

			double selectedProgress = selectedStep == null ? 0.0D : selectedStep.candidate().goalProgress();
			int selectedWaterRegion = selectedStep == null ? -1 : selectedStep.candidate().waterRegionId();
			LOG.info(
					"Segment {} bridge shortcut stage: eligible=true currentRegion={} endRegion={} bridgeSpanBudget={} bridgeShortcutRegionsScanned={} bridgeCandidates={} bestShortcutProgress={} shortcutWaterRegion={} remainingRouteMode={} noWaterInDirection={} exceededMaxSpan={} hitInvalid={} reachedWrongLandRegion={} dryApproachFailed={} shortestRejectedBridgeSpan={} longestRejectedBridgeSpan={}",
					segment.index(),
					phaseStart.landRegionId(),
					endCell.landRegionId(),
					bridgeSpanBudget,
					freshwaterRegionIds.size(),
					bridgeCandidates.size(),
					formatDouble(selectedProgress),
					selectedWaterRegion,
					"BRIDGE_CHAIN",
					diagnostics.noWaterInDirection,
					diagnostics.exceededMaxSpan,
					diagnostics.hitInvalid,
					diagnostics.reachedWrongLandRegion,
					diagnostics.dryApproachFailed,
					diagnostics.shortestRejectedBridgeSpan(),
					diagnostics.longestRejectedBridgeSpan()
			);
			// With no reachable candidate the loop ends, and the code below tries to finish from
			// wherever the anchor is.
			if (selectedStep == null) {
				break;
			}

			appendUniqueCells(shortcutPath, selectedStep.phasePath());
			totalCost += selectedStep.phaseCost();
			totalIterations += selectedStep.approach().iterations();
			totalEnqueuedStates += selectedStep.approach().enqueuedStates();
			bestShortcutProgress = selectedStep.candidate().goalProgress();
			shortcutWaterRegion = selectedStep.candidate().waterRegionId();
			currentAnchor = selectedStep.candidate().reachedLand();
			visitedLandRegions.add(currentAnchor.landRegionId());
			// Records the landing's goal distance for its region, keeping the smallest seen. A
			// later bridge back into this region must then land strictly closer to the goal.
			bestGoalDistanceByLandRegion.put(
					currentAnchor.landRegionId(),
					Math.min(
							bestGoalDistanceByLandRegion.getOrDefault(currentAnchor.landRegionId(), Double.POSITIVE_INFINITY),
							euclideanDistance(currentAnchor, endCell)
					)
			);
			shortcutsUsed++;

			// After each crossing a dry search to the end is tried at once. On success the chained
			// path is returned without more phases.
			SearchResult endLand = searchTerrainPath(study, currentAnchor, endCell, weights, SearchPass.DRY_LAND, shortcutProfile);
			if (endLand.success()) {
				appendUniqueCells(shortcutPath, endLand.pathCells());
				totalCost += endLand.totalCost();
				totalIterations += endLand.iterations();
				totalEnqueuedStates += endLand.enqueuedStates();
				remainingRouteMode = SearchPass.DRY_LAND.label();
				SearchResult bestResult = buildBridgeShortcutResult(shortcutPath, totalCost, totalIterations, totalEnqueuedStates);
				LOG.info(
						"Segment {} bridge shortcut success: shortcutsUsed={} bridgeShortcutRegionsScanned={} bestShortcutProgress={} shortcutWaterRegion={} remainingRouteMode={} waterNodes={} totalNodes={}",
						segment.index(),
						shortcutsUsed,
						freshwaterRegionIds.size(),
						formatDouble(bestShortcutProgress),
						shortcutWaterRegion,
						remainingRouteMode,
						countWaterCells(bestResult.pathCells()),
						bestResult.pathCells().size()
				);
				return bestResult;
			}
		}

		SearchResult bestResult = null;
		// The anchor equals the end cell only when a bridge landed exactly on it. The path then
		// already ends there and needs no further search.
		if (currentAnchor != null && currentAnchor.key() == endCell.key()) {
			remainingRouteMode = "NONE";
			bestResult = buildBridgeShortcutResult(shortcutPath, totalCost, totalIterations, totalEnqueuedStates);
		} else if (currentAnchor != null && currentAnchor.landRegionId() == endCell.landRegionId()) {
			SearchResult endLand = searchTerrainPath(study, currentAnchor, endCell, weights, SearchPass.DRY_LAND, shortcutProfile);
			if (endLand.success()) {
				appendUniqueCells(shortcutPath, endLand.pathCells());
				totalCost += endLand.totalCost();
				totalIterations += endLand.iterations();
				totalEnqueuedStates += endLand.enqueuedStates();
				remainingRouteMode = SearchPass.DRY_LAND.label();
				bestResult = buildBridgeShortcutResult(shortcutPath, totalCost, totalIterations, totalEnqueuedStates);
			}
		}

		// A freshwater search from the last anchor runs only if at least one bridge phase added
		// cells. Its deadline is measured from now, not from the start of solve, and it always
		// uses the full corridor.
		if (bestResult == null && !shortcutPath.isEmpty() && currentAnchor != null) {
			SearchProfile remainingWetProfile = buildFreshwaterFallbackProfile(study, currentAnchor, endCell, summary, weights, System.nanoTime(), false, true);
			SearchResult remainingWet = searchTerrainPath(study, currentAnchor, endCell, weights, SearchPass.FRESH_WATER_FALLBACK, remainingWetProfile);
			if (remainingWet.success()) {
				appendUniqueCells(shortcutPath, remainingWet.pathCells());
				totalCost += remainingWet.totalCost();
				totalIterations += remainingWet.iterations();
				totalEnqueuedStates += remainingWet.enqueuedStates();
				remainingRouteMode = SearchPass.FRESH_WATER_FALLBACK.label();
				bestResult = buildBridgeShortcutResult(shortcutPath, totalCost, totalIterations, totalEnqueuedStates);
			}
		}

		if (bestResult != null) {
			LOG.info(
					"Segment {} bridge shortcut success: shortcutsUsed={} bridgeShortcutRegionsScanned={} bestShortcutProgress={} shortcutWaterRegion={} remainingRouteMode={} waterNodes={} totalNodes={}",
					segment.index(),
					shortcutsUsed,
					freshwaterRegionIds.size(),
					formatDouble(bestShortcutProgress),
					shortcutWaterRegion,
					remainingRouteMode,
					countWaterCells(bestResult.pathCells()),
					bestResult.pathCells().size()
			);
			return bestResult;
		}

		LOG.info(
				"Segment {} bridge shortcut stage: no-viable-bridge bridgeShortcutRegionsScanned={} bestShortcutProgress={} shortcutWaterRegion={} remainingRouteMode={}",
				segment.index(),
				freshwaterRegionIds.size(),
				formatDouble(bestShortcutProgress),
				shortcutWaterRegion,
				remainingRouteMode
		);
		return null;
	}

	/**
	 * Collects every non-ocean region, lakes included, in ascending id order so the candidate scan
	 * order is repeatable.
	 */
	private List<Integer> collectFreshwaterRegionIds(TerrainRouteStudy study) {
		List<Integer> regionIds = new ArrayList<>();
		for (TerrainRouteStudy.WaterRegion region : study.waterRegions()) {
			if (!region.isOceanBiomeRegion()) {
				regionIds.add(region.id());
			}
		}
		Collections.sort(regionIds);
		return List.copyOf(regionIds);
	}

	/**
	 * A shore candidate must be traversable shoreline land in the anchor's land region with a
	 * cardinal neighbor in the given water region. With more than eight matches only the eight
	 * nearest to the anchor are kept.
	 */
	private List<TerrainRouteCell> collectBridgeShortcutShoreCandidates(TerrainRouteStudy study, TerrainRouteCell anchor, int landRegionId, int waterRegionId) {
		List<TerrainRouteCell> candidates = new ArrayList<>();
		for (TerrainRouteCell cell : study.cells()) {
			if (!cell.traversableLand()
					|| !cell.shoreline()
					|| cell.landRegionId() != landRegionId
					|| !hasCardinalFreshwaterNeighborInRegion(cell, waterRegionId, study)) {
				continue;
			}
			candidates.add(cell);
		}
		candidates.sort(Comparator.comparingDouble(cell -> euclideanDistance(cell, anchor)));
		return candidates.size() <= MAX_BRIDGE_SHORTCUT_SHORE_CANDIDATES ? candidates : List.copyOf(candidates.subList(0, MAX_BRIDGE_SHORTCUT_SHORE_CANDIDATES));
	}

	private boolean hasCardinalFreshwaterNeighborInRegion(TerrainRouteCell landCell, int waterRegionId, TerrainRouteStudy study) {
		return !collectCardinalFreshwaterNeighbors(landCell, waterRegionId, study).isEmpty();
	}

	/**
	 * Returns an empty list for an ocean region even when a neighbor's id matches, since the ocean
	 * test is done on the region itself.
	 */
	private List<TerrainRouteCell> collectCardinalFreshwaterNeighbors(TerrainRouteCell landCell, int waterRegionId, TerrainRouteStudy study) {
		List<TerrainRouteCell> neighbors = new ArrayList<>(CARDINAL_DIRECTION_COUNT);
		for (int directionIndex = 0; directionIndex < CARDINAL_DIRECTION_COUNT; directionIndex++) {
			int[] offset = NEIGHBOR_OFFSETS[directionIndex];
			TerrainRouteCell neighbor = study.cell(landCell.x() + offset[0], landCell.z() + offset[1]);
			if (neighbor == null || !neighbor.water() || neighbor.waterRegionId() != waterRegionId || study.isOceanRegion(waterRegionId)) {
				continue;
			}
			neighbors.add(neighbor);
		}
		return neighbors;
	}

	/**
	 * Scans every freshwater region, kept shore cell and cardinal direction, and counts each
	 * rejection by cause. goalProgress is the anchor's goal distance minus the landing's.
	 * heuristicScore adds span length, anchor-to-shore distance and landing-to-goal distance. With
	 * the anchor 100 from the goal, the shore 5 from the anchor, 4 water cells and a landing 80
	 * from the goal, progress is 20 and the score is 4 + 5 + 80 = 89.
	 */
	private List<BridgeShortcutCandidate> collectBridgeShortcutCandidates(TerrainRouteCell currentAnchor, TerrainRouteCell endCell, List<Integer> freshwaterRegionIds, Set<Integer> visitedLandRegions, Map<Integer, Double> bestGoalDistanceByLandRegion, TerrainRouteStudy study, int maxBridgeSpanLength, MutableBridgeShortcutDiagnostics diagnostics) {
		List<BridgeShortcutCandidate> candidates = new ArrayList<>();
		double anchorGoalDistance = euclideanDistance(currentAnchor, endCell);
		for (int waterRegionId : freshwaterRegionIds) {
			List<TerrainRouteCell> startShoreCandidates = collectBridgeShortcutShoreCandidates(study, currentAnchor, currentAnchor.landRegionId(), waterRegionId);
			for (TerrainRouteCell startShore : startShoreCandidates) {
				for (int directionIndex = 0; directionIndex < CARDINAL_DIRECTION_COUNT; directionIndex++) {
					BridgeScanResult scanResult = scanBridgeDirectionFromShore(startShore, directionIndex, waterRegionId, study, maxBridgeSpanLength);
					if (scanResult.outcome() == BridgeScanOutcome.NO_WATER_IN_DIRECTION) {
						diagnostics.noWaterInDirection++;
						continue;
					}
					if (scanResult.outcome() == BridgeScanOutcome.EXCEEDED_MAX_SPAN) {
						diagnostics.exceededMaxSpan++;
						diagnostics.registerRejectedBridgeSpan(scanResult.waterCells().size());
						continue;
					}
					if (scanResult.outcome() == BridgeScanOutcome.HIT_INVALID) {
						diagnostics.hitInvalid++;
						continue;
					}
					TerrainRouteCell reachedLand = scanResult.reachedLand();
					if (reachedLand == null || !acceptBridgeChainTarget(currentAnchor, reachedLand, endCell, visitedLandRegions, bestGoalDistanceByLandRegion)) {
						diagnostics.reachedWrongLandRegion++;
						continue;
					}
					double goalProgress = anchorGoalDistance - euclideanDistance(reachedLand, endCell);
					double heuristicScore = scanResult.waterCells().size() + euclideanDistance(currentAnchor, startShore) + euclideanDistance(reachedLand, endCell);
					candidates.add(new BridgeShortcutCandidate(startShore, reachedLand, scanResult.waterCells(), waterRegionId, goalProgress, heuristicScore));
				}
			}
		}
		// Sort order: the most goal progress first, then the shorter span, then the lower
		// heuristic score.
		candidates.sort(
				Comparator.comparingDouble(BridgeShortcutCandidate::goalProgress)
						.reversed()
						.thenComparingInt(candidate -> candidate.waterCells().size())
						.thenComparingDouble(BridgeShortcutCandidate::heuristicScore)
		);
		return candidates;
	}

	/**
	 * Walks straight out from the shore in one cardinal direction, gathering cells of a single
	 * freshwater region until land appears. With budget 3 and the line shore, W, W, L, the result
	 * is REACHED_LAND with two water cells. A budget of 0 skips the loop and reports
	 * EXCEEDED_MAX_SPAN with no cells, which registerRejectedBridgeSpan then ignores.
	 */
	private BridgeScanResult scanBridgeDirectionFromShore(TerrainRouteCell startShore, int directionIndex, int waterRegionId, TerrainRouteStudy study, int maxBridgeSpanLength) {
		int[] offset = NEIGHBOR_OFFSETS[directionIndex];
		int currentX = startShore.x() + offset[0];
		int currentZ = startShore.z() + offset[1];
		TerrainRouteCell firstCell = study.cell(currentX, currentZ);
		if (firstCell == null || !firstCell.water() || firstCell.waterRegionId() != waterRegionId || study.isOceanRegion(waterRegionId)) {
			return BridgeScanResult.of(BridgeScanOutcome.NO_WATER_IN_DIRECTION, null, List.of());
		}

		List<TerrainRouteCell> waterLine = new ArrayList<>();
		for (int span = 1; span <= maxBridgeSpanLength; span++) {
			// On the first iteration this reads the same cell as firstCell, so the loop check
			// repeats the entry test.
			TerrainRouteCell cell = study.cell(currentX, currentZ);
			if (cell == null || !cell.water() || cell.waterRegionId() != waterRegionId || study.isOceanRegion(waterRegionId)) {
				return BridgeScanResult.of(BridgeScanOutcome.HIT_INVALID, null, waterLine);
			}
			waterLine.add(cell);
			TerrainRouteCell nextCell = study.cell(currentX + offset[0], currentZ + offset[1]);
			if (nextCell == null) {
				return BridgeScanResult.of(BridgeScanOutcome.HIT_INVALID, null, waterLine);
			}
			// Any traversable land ends the span, whatever its land region.
			// acceptBridgeChainTarget judges the region afterwards.
			if (nextCell.traversableLand()) {
				return BridgeScanResult.of(BridgeScanOutcome.REACHED_LAND, nextCell, waterLine);
			}
			if (!nextCell.water() || nextCell.waterRegionId() != waterRegionId || study.isOceanRegion(waterRegionId)) {
				return BridgeScanResult.of(BridgeScanOutcome.HIT_INVALID, null, waterLine);
			}
			currentX += offset[0];
			currentZ += offset[1];
		}
		return BridgeScanResult.of(BridgeScanOutcome.EXCEEDED_MAX_SPAN, null, waterLine);
	}

	/**
	 * Joins the approach, the water span and the landing into one immutable path, dropping a cell
	 * only when it repeats the previous one.
	 */
	private List<TerrainRouteCell> combineBridgeShortcutPath(List<TerrainRouteCell> startLandPath, List<TerrainRouteCell> bridgeWaterPath, List<TerrainRouteCell> endLandPath) {
		List<TerrainRouteCell> combined = new ArrayList<>();
		appendUniqueCells(combined, startLandPath);
		appendUniqueCells(combined, bridgeWaterPath);
		appendUniqueCells(combined, endLandPath);
		return List.copyOf(combined);
	}

	/**
	 * Uses the same freshwater terms as evaluateMove, with the chain length set to each cell's
	 * position in the span. Distance, terrain, turn costs, the continuation penalty and the exit
	 * bonus are left out. Two cells therefore add the chain costs 150 + 250 plus twice the flat
	 * water terms.
	 */
	private double estimateBridgeShortcutWaterCost(List<TerrainRouteCell> waterCells, TerrainRouteStudy study, RoutePlannerWeights weights) {
		double cost = 0.0D;
		for (int i = 0; i < waterCells.size(); i++) {
			TerrainRouteCell cell = waterCells.get(i);
			int chainLength = i + 1;
			cost += FRESH_WATER_FALLBACK_BASE_COST;
			cost += weights.waterAvoidanceWeight * 8.0D;
			cost += weights.bridgeBasePenalty;
			cost += cell.waterDepth() * weights.bridgePerBlockPenalty;
			cost += study.allowsRiverBridge(cell.waterRegionId()) ? weights.riverBridgePenalty : weights.riverBridgePenalty + 10.0D;
			cost += waterChainPenalty(chainLength);
		}
		return cost;
	}

	/**
	 * Rejects a landing in no region or in the anchor's own region, and one that is more than 8
	 * blocks farther from the goal than the anchor. With the anchor 50 from the goal, a landing 57
	 * away passes and one 59 away fails. A new region is accepted. A region already visited is
	 * accepted only when the landing is closer than that region's best recorded distance.
	 */
	private boolean acceptBridgeChainTarget(TerrainRouteCell currentAnchor, TerrainRouteCell reachedLand, TerrainRouteCell endCell, Set<Integer> visitedLandRegions, Map<Integer, Double> bestGoalDistanceByLandRegion) {
		if (reachedLand.landRegionId() < 0 || reachedLand.landRegionId() == currentAnchor.landRegionId()) {
			return false;
		}
		double anchorGoalDistance = euclideanDistance(currentAnchor, endCell);
		double reachedGoalDistance = euclideanDistance(reachedLand, endCell);
		if (reachedGoalDistance > anchorGoalDistance + MAX_BRIDGE_CHAIN_GOAL_REGRESSION) {
			return false;
		}
		if (!visitedLandRegions.contains(reachedLand.landRegionId())) {
			return true;
		}
		double bestSeenGoalDistance = bestGoalDistanceByLandRegion.getOrDefault(reachedLand.landRegionId(), Double.POSITIVE_INFINITY);
		return reachedGoalDistance + 1e-6D < bestSeenGoalDistance;
	}

	/**
	 * Compares in order: goal progress, shorter water span, lower phase cost, lower heuristic
	 * score. The 1e-6 margins make near-equal doubles fall through to the next test rather than
	 * decide by rounding noise.
	 */
	private boolean isBetterBridgeStep(BridgeShortcutCandidate candidate, double phaseCost, BridgeShortcutStep currentBest) {
		if (currentBest == null) {
			return true;
		}
		BridgeShortcutCandidate currentCandidate = currentBest.candidate();
		if (candidate.goalProgress() > currentCandidate.goalProgress() + 1e-6D) {
			return true;
		}
		if (candidate.goalProgress() + 1e-6D < currentCandidate.goalProgress()) {
			return false;
		}
		if (candidate.waterCells().size() != currentCandidate.waterCells().size()) {
			return candidate.waterCells().size() < currentCandidate.waterCells().size();
		}
		if (phaseCost + 1e-6D < currentBest.phaseCost()) {
			return true;
		}
		if (phaseCost > currentBest.phaseCost() + 1e-6D) {
			return false;
		}
		return candidate.heuristicScore() < currentCandidate.heuristicScore();
	}

	/**
	 * The chained result is labelled with the freshwater pass, so solve and node building treat it
	 * as a freshwater route. It carries no neighbor diagnostics, and its water figures are
	 * computed from the finished path.
	 */
	private SearchResult buildBridgeShortcutResult(List<TerrainRouteCell> pathCells, double totalCost, int totalIterations, int totalEnqueuedStates) {
		List<TerrainRouteCell> finalPath = List.copyOf(pathCells);
		return SearchResult.success(
				SearchPass.FRESH_WATER_FALLBACK,
				finalPath,
				totalCost,
				totalIterations,
				totalEnqueuedStates,
				null,
				maxWaterChain(finalPath),
				countWaterCells(finalPath)
		);
	}

	/**
	 * Evaluates each direction in the given index range and queues the moves that improve both the
	 * direction-free cell cost and the full state cost. Because the cell cost ignores direction, a
	 * second arrival from another direction at the same cost or more is dropped, even though its
	 * turn costs would differ. Returns the updated queued-state count.
	 */
	private int expandNeighborRange(FrontierState current, TerrainRouteStudy study, TerrainRouteCell endCell, RoutePlannerWeights weights, SearchPass pass, SearchProfile profile, MutableFreshwaterNeighborDiagnostics freshwaterDiagnostics, MutableFrontierCandidate bestCandidate, Map<SearchStateKey, SearchBestEntry> bestEntries, Map<CellVisitKey, Double> bestCellCosts, PriorityQueue<FrontierState> openSet, int enqueuedStates, int startDirection, int endDirection) {
		// The visit order matters only among moves of equal cost: the first one recorded wins,
		// because later ones fail the strict improvement test.
		int[] directionOrder = orderedDirectionIndices(current, study, endCell, startDirection, endDirection);
		for (int directionIndex : directionOrder) {
			int[] offset = NEIGHBOR_OFFSETS[directionIndex];
			TerrainRouteCell nextCell = study.cell(current.cell().x() + offset[0], current.cell().z() + offset[1]);
			MoveEvaluation move = evaluateMove(
					current.cell(),
					nextCell,
					study,
					weights,
					pass.allowFreshWater(),
					endCell,
					current.direction(),
					(byte) directionIndex,
					profile,
					current.waterChainLength(),
					current.lastLandCellKey(),
					freshwaterDiagnostics
			);
			if (!move.valid()) {
				continue;
			}
			double nextG = current.gScore() + move.cost();
			CellVisitKey nextVisitKey = new CellVisitKey(nextCell.key(), move.nextWaterChainLength(), move.nextLastLandCellKey());
			Double bestCellCost = bestCellCosts.get(nextVisitKey);
			// Any later arrival must beat the recorded cost by more than 1e-6, so states of equal
			// cost are never queued twice.
			if (bestCellCost != null && nextG >= bestCellCost - 1e-6D) {
				continue;
			}
			SearchStateKey nextKey = new SearchStateKey(nextCell.key(), (byte) directionIndex, move.nextWaterChainLength(), move.nextLastLandCellKey());
			SearchBestEntry existing = bestEntries.get(nextKey);
			if (existing != null && nextG >= existing.gScore() - 1e-6D) {
				continue;
			}
			bestCellCosts.put(nextVisitKey, nextG);
			bestEntries.put(nextKey, new SearchBestEntry(nextCell.key(), (byte) directionIndex, move.nextWaterChainLength(), move.nextLastLandCellKey(), nextG, current.key()));
			double nextGoalDistance = euclideanDistance(nextCell, endCell);
			double nextPriority = priorityScore(current.goalDistance(), nextGoalDistance, nextG, nextCell, endCell, weights, profile);
			openSet.add(new FrontierState(
					nextKey,
					nextCell,
					nextG,
					nextPriority,
					nextGoalDistance,
					(byte) directionIndex,
					move.nextWaterChainLength(),
					move.nextLastLandCellKey()
			));
			updateBestFrontierCandidate(bestCandidate, nextKey, nextGoalDistance, nextPriority, nextG, move.nextWaterChainLength());
			enqueuedStates++;
		}
		return enqueuedStates;
	}

	/**
	 * Returns the indices in their natural order unless the cardinal range is expanded from a
	 * water cell. In that case an insertion sort puts the neighbor closest to the goal first, and
	 * off-study neighbors, at infinite distance, go last. With the goal due east of a water cell,
	 * the +x step is tried first.
	 */
	private int[] orderedDirectionIndices(FrontierState current, TerrainRouteStudy study, TerrainRouteCell endCell, int startDirection, int endDirection) {
		int length = endDirection - startDirection;
		int[] ordered = new int[length];
		for (int i = 0; i < length; i++) {
			ordered[i] = startDirection + i;
		}
		if (startDirection != 0 || endDirection != CARDINAL_DIRECTION_COUNT || !current.cell().water()) {
			return ordered;
		}
		for (int i = 1; i < ordered.length; i++) {
			int candidateDirection = ordered[i];
			double candidateDistance = directionGoalDistance(current, candidateDirection, study, endCell);
			int insert = i - 1;
			while (insert >= 0 && candidateDistance < directionGoalDistance(current, ordered[insert], study, endCell) - 1e-6D) {
				ordered[insert + 1] = ordered[insert];
				insert--;
			}
			ordered[insert + 1] = candidateDirection;
		}
		return ordered;
	}

	private double directionGoalDistance(FrontierState current, int directionIndex, TerrainRouteStudy study, TerrainRouteCell endCell) {
		int[] offset = NEIGHBOR_OFFSETS[directionIndex];
		TerrainRouteCell nextCell = study.cell(current.cell().x() + offset[0], current.cell().z() + offset[1]);
		return nextCell == null ? Double.POSITIVE_INFINITY : euclideanDistance(nextCell, endCell);
	}

	/**
	 * Returns an invalid evaluation for a move that can't be taken. Otherwise it returns the move
	 * cost with the next state's water-chain length and last land cell. Rules apply in order:
	 * terrain type, a height change of at most one, no diagonal touching freshwater, no diagonal
	 * corner cutting, and the configured step limits for land moves. Then comes the chain-distance
	 * check, and finally the cost is added up from distance, slope, terrain, turn, bonus and water
	 * terms.
	 */
	private MoveEvaluation evaluateMove(TerrainRouteCell current, TerrainRouteCell next, TerrainRouteStudy study, RoutePlannerWeights weights, boolean allowFreshWater, TerrainRouteCell endCell, byte previousDirection, byte nextDirection, SearchProfile profile, byte currentWaterChainLength, long currentLastLandCellKey, MutableFreshwaterNeighborDiagnostics freshwaterDiagnostics) {
		if (next == null) {
			return MoveEvaluation.invalid();
		}
		NeighborTerrainType currentTerrainType = classifyNeighborTerrain(current, study, profile);
		// Both cells are classified with the profile's corridor, so a neighbor outside the active
		// corridor is invalid even if it is walkable land.
		NeighborTerrainType nextTerrainType = classifyNeighborTerrain(next, study, profile);
		boolean traversableNeighbor = isTraversableTerrain(nextTerrainType, allowFreshWater, freshwaterDiagnostics);
		if (!traversableNeighbor) {
			return MoveEvaluation.invalid();
		}
		// A height change above one block is rejected for every move, water moves included. Only
		// the tighter configured limits below are waived for water moves.
		int dy = next.groundY() - current.groundY();
		if (Math.abs(dy) > 1) {
			return MoveEvaluation.invalid();
		}
		int stepX = next.x() - current.x();
		int stepZ = next.z() - current.z();
		boolean diagonal = stepX != 0 && stepZ != 0;
		boolean bridgeTraversalStep = currentTerrainType == NeighborTerrainType.FRESHWATER || nextTerrainType == NeighborTerrainType.FRESHWATER;
		if (diagonal && bridgeTraversalStep) {
			return MoveEvaluation.invalid();
		}
		// Both orthogonal cells next to a diagonal must be passable and reachable from the current
		// cell, which keeps a diagonal from cutting a blocked corner.
		if (diagonal && !diagonalMoveAllowed(current, study, weights, allowFreshWater, stepX, stepZ, profile)) {
			return MoveEvaluation.invalid();
		}
		// The water flag alone, not the freshwater class, decides whether the configured ascent
		// and descent limits and the slope costs apply.
		boolean bridgeMove = current.water() || next.water();
		if (!bridgeMove && (dy > weights.maxAllowedNormalAscentStep || dy < -weights.maxAllowedNormalDescentStep)) {
			return MoveEvaluation.invalid();
		}
		// Entering freshwater lengthens the chain, capped at 127 so the byte can't overflow. Any
		// other target resets it to 0.
		byte nextWaterChainLength = nextTerrainType == NeighborTerrainType.FRESHWATER
				? (byte) Math.min(Byte.MAX_VALUE, currentWaterChainLength + 1)
				: (byte) 0;
		// Keeps the key of the last land cell on the route. It moves forward on land and is
		// carried unchanged across consecutive water cells.
		long nextLastLandCellKey = nextTerrainType == NeighborTerrainType.LAND
				? next.key()
				: (currentTerrainType == NeighborTerrainType.LAND ? current.key() : currentLastLandCellKey);
		boolean hasGoalDirectedLandContinuation = nextTerrainType == NeighborTerrainType.FRESHWATER
				&& hasGoalDirectedLandContinuation(current, next, endCell, study, profile);
		int bridgeSpanBudget = effectiveMaxBridgeSpanLength(study, weights);
		// The span limit measures straight-line distance from the last land cell, not chain
		// length. With budget 4, land at (0,0) and water at (5,0), the distance 5 exceeds 4 and
		// the move is rejected. This check is skipped in major bridge mode or with a zero budget.
		if (nextTerrainType == NeighborTerrainType.FRESHWATER
				&& !weights.majorBridgeModeAllowed
				&& bridgeSpanBudget > 0
				&& distanceFromLastLand(nextLastLandCellKey, next, study) > bridgeSpanBudget + 1e-6D) {
			if (freshwaterDiagnostics != null) {
				freshwaterDiagnostics.rejectedWaterBecauseChainTooLong++;
			}
			return MoveEvaluation.invalid();
		}
		// The base cost is the step length, 1 or the square root of 2, times the distance weight.
		// Ascent and descent costs apply only to moves with no water cell.
		double cost = (diagonal ? SQRT_TWO : 1.0D) * weights.baseDistanceWeight;
		if (!bridgeMove) {
			if (dy > 0) {
				cost += dy * weights.sustainedAscentPenalty;
			} else if (dy < 0) {
				cost += Math.abs(dy) * weights.sustainedDescentPenalty;
			}
		}
		cost += next.slope() * weights.slopePenalty;
		cost += next.roughness() * weights.roughnessPenalty;
		cost += next.ridgeExposure() * weights.ridgeExposurePenalty;
		cost += next.cliffScore() * weights.cliffPenalty;
		// Only the part of the largest neighbor drop above one block is charged, so a drop of 3
		// costs twice the cliff-edge weight.
		cost += Math.max(0, next.maxNeighborDrop() - 1) * weights.cliffEdgeAvoidancePenalty;
		if (nextTerrainType == NeighborTerrainType.LAND && (next.shoreline() || next.adjacentWater())) {
			cost -= Math.min(SHORELINE_LAND_PREFERENCE_BONUS, weights.coastlinePreferenceBonus);
		}
		if (previousDirection != NONE_DIRECTION && previousDirection != nextDirection) {
			cost += weights.turnPenalty;
		}
		// The water exit bonus needs the landing to be at least 0.25 closer to the goal than the
		// water cell.
		if (currentTerrainType == NeighborTerrainType.FRESHWATER && nextTerrainType == NeighborTerrainType.LAND && movesTowardGoal(current, next, endCell)) {
			cost -= EXIT_WATER_TOWARD_GOAL_BONUS;
		}
		if (nextTerrainType == NeighborTerrainType.FRESHWATER) {
			cost += FRESH_WATER_FALLBACK_BASE_COST;
			cost += weights.waterAvoidanceWeight * 8.0D;
			cost += weights.bridgeBasePenalty;
			cost += next.waterDepth() * weights.bridgePerBlockPenalty;
			cost += study.allowsRiverBridge(next.waterRegionId()) ? weights.riverBridgePenalty : weights.riverBridgePenalty + 10.0D;
			// The chain cost escalates with each further water cell in a row, so one long crossing
			// costs more than several short ones of the same total length.
			cost += waterChainPenalty(nextWaterChainLength);
			if (hasGoalDirectedLandContinuation) {
				cost += GOAL_DIRECTED_LAND_CONTINUATION_WATER_PENALTY;
			}
			if (freshwaterDiagnostics != null) {
				freshwaterDiagnostics.acceptedFreshwaterNeighbors++;
			}
		}
		// A floor of a quarter step length keeps bonuses from making a move free or negative. A
		// cardinal step off water with the 120 bonus costs 0.25, not a negative value.
		return MoveEvaluation.valid(Math.max((diagonal ? SQRT_TWO : 1.0D) * 0.25D, cost), nextWaterChainLength, nextLastLandCellKey);
	}

	/**
	 * Looks through the water cell's eight neighbors for land in the corridor, other than the
	 * current cell, within one block of the current height and more than 0.5 closer to the goal
	 * than the current cell. Finding one makes entering this water cost an extra 80.
	 */
	private boolean hasGoalDirectedLandContinuation(TerrainRouteCell current, TerrainRouteCell waterCell, TerrainRouteCell endCell, TerrainRouteStudy study, SearchProfile profile) {
		double currentDistance = euclideanDistance(current, endCell);
		for (int[] offset : NEIGHBOR_OFFSETS) {
			TerrainRouteCell candidate = study.cell(waterCell.x() + offset[0], waterCell.z() + offset[1]);
			if (candidate == null
					|| candidate.key() == current.key()
					|| !candidate.traversableLand()
					|| !withinActiveCorridor(candidate, study, profile.activeCorridorRadius())
					|| Math.abs(candidate.groundY() - current.groundY()) > 1) {
				continue;
			}
			if (euclideanDistance(candidate, endCell) + 0.5D < currentDistance) {
				return true;
			}
		}
		return false;
	}

	private boolean movesTowardGoal(TerrainRouteCell current, TerrainRouteCell next, TerrainRouteCell endCell) {
		return euclideanDistance(next, endCell) + 0.25D < euclideanDistance(current, endCell);
	}

	/**
	 * A last land key that doesn't resolve gives infinity, so the span check rejects the move
	 * whenever that check applies.
	 */
	private double distanceFromLastLand(long lastLandCellKey, TerrainRouteCell waterCell, TerrainRouteStudy study) {
		TerrainRouteCell lastLandCell = study.cell(lastLandCellKey);
		if (lastLandCell == null) {
			return Double.POSITIVE_INFINITY;
		}
		return euclideanDistance(lastLandCell, waterCell);
	}

	/**
	 * Chain lengths from 5 up, including the capped 127, all cost the top rate. Callers pass
	 * lengths from 1 up.
	 */
	private double waterChainPenalty(int waterChainLength) {
		return switch (waterChainLength) {
			case 1 -> FIRST_WATER_CHAIN_COST;
			case 2 -> SECOND_WATER_CHAIN_COST;
			case 3 -> THIRD_WATER_CHAIN_COST;
			case 4 -> FOURTH_WATER_CHAIN_COST;
			default -> FIFTH_PLUS_WATER_CHAIN_COST;
		};
	}

	/**
	 * A diagonal is allowed only when both orthogonal cells pass the terrain test and both direct
	 * steps into them pass transitionAllowed.
	 */
	private boolean diagonalMoveAllowed(TerrainRouteCell current, TerrainRouteStudy study, RoutePlannerWeights weights, boolean allowFreshWater, int stepX, int stepZ, SearchProfile profile) {
		TerrainRouteCell horizontal = study.cell(current.x() + stepX, current.z());
		TerrainRouteCell vertical = study.cell(current.x(), current.z() + stepZ);
		if (!isPassableCell(horizontal, study, allowFreshWater, profile) || !isPassableCell(vertical, study, allowFreshWater, profile)) {
			return false;
		}
		return transitionAllowed(current, horizontal, study, weights, allowFreshWater, profile)
				&& transitionAllowed(current, vertical, study, weights, allowFreshWater, profile);
	}

	/**
	 * Uses the same height rules as evaluateMove: a change of at most one block always, and the
	 * configured step limits only when neither cell is freshwater. This overload counts no
	 * diagnostics.
	 */
	private boolean transitionAllowed(TerrainRouteCell current, TerrainRouteCell next, TerrainRouteStudy study, RoutePlannerWeights weights, boolean allowFreshWater, SearchProfile profile) {
		NeighborTerrainType nextTerrainType = classifyNeighborTerrain(next, study, profile);
		if (!isTraversableTerrain(nextTerrainType, allowFreshWater, null)) {
			return false;
		}
		int dy = next.groundY() - current.groundY();
		if (Math.abs(dy) > 1) {
			return false;
		}
		NeighborTerrainType currentTerrainType = classifyNeighborTerrain(current, study, profile);
		if (currentTerrainType == NeighborTerrainType.FRESHWATER || nextTerrainType == NeighborTerrainType.FRESHWATER) {
			return true;
		}
		return dy <= weights.maxAllowedNormalAscentStep && dy >= -weights.maxAllowedNormalDescentStep;
	}

	private boolean isPassableCell(TerrainRouteCell cell, TerrainRouteStudy study, boolean allowFreshWater, SearchProfile profile) {
		return isTraversableTerrain(classifyNeighborTerrain(cell, study, profile), allowFreshWater, null);
	}

	/**
	 * Lava, off-study and out-of-corridor cells are invalid before water is checked. Water with a
	 * negative region id is invalid, so only water that belongs to a region can be crossed.
	 */
	private NeighborTerrainType classifyNeighborTerrain(TerrainRouteCell cell, TerrainRouteStudy study, SearchProfile profile) {
		if (cell == null || cell.lava() || !withinActiveCorridor(cell, study, profile.activeCorridorRadius())) {
			return NeighborTerrainType.INVALID;
		}
		if (cell.water()) {
			if (cell.waterRegionId() >= 0 && study.isOceanRegion(cell.waterRegionId())) {
				return NeighborTerrainType.OCEAN;
			}
			return cell.waterRegionId() >= 0 ? NeighborTerrainType.FRESHWATER : NeighborTerrainType.INVALID;
		}
		return cell.traversableLand() ? NeighborTerrainType.LAND : NeighborTerrainType.INVALID;
	}

	/**
	 * Land is always traversable and freshwater only when the pass allows it. Only an ocean
	 * rejection is counted, and only when counters are passed in.
	 */
	private boolean isTraversableTerrain(NeighborTerrainType terrainType, boolean allowFreshWater, MutableFreshwaterNeighborDiagnostics freshwaterDiagnostics) {
		if (terrainType == NeighborTerrainType.LAND) {
			return true;
		}
		if (terrainType == NeighborTerrainType.FRESHWATER) {
			if (!allowFreshWater) {
				return false;
			}
			return true;
		}
		if (terrainType == NeighborTerrainType.OCEAN) {
			if (freshwaterDiagnostics != null) {
				freshwaterDiagnostics.rejectedWaterBecauseOcean++;
			}
			return false;
		}
		return false;
	}

	/**
	 * The profile-free overloads use the study's full corridor. They serve smoothing and
	 * validation, which check geometry without any corridor narrowing.
	 */
	private boolean transitionAllowed(TerrainRouteCell current, TerrainRouteCell next, TerrainRouteStudy study, RoutePlannerWeights weights, boolean allowFreshWater) {
		return transitionAllowed(current, next, study, weights, allowFreshWater, fullSearchProfile(study));
	}

	private boolean isPassableCell(TerrainRouteCell cell, TerrainRouteStudy study, boolean allowFreshWater) {
		return isPassableCell(cell, study, allowFreshWater, fullSearchProfile(study));
	}

	/**
	 * Octile distance scaled by the distance weight. For dx 5 and dz 2 it is 2 times the square
	 * root of 2 plus 3, about 5.83 times baseDistanceWeight.
	 */
	private double heuristic(TerrainRouteCell from, TerrainRouteCell to, RoutePlannerWeights weights) {
		int dx = Math.abs(from.x() - to.x());
		int dz = Math.abs(from.z() - to.z());
		int diagonal = Math.min(dx, dz);
		int straight = Math.max(dx, dz) - diagonal;
		double octile = diagonal * SQRT_TWO + straight;
		return octile * weights.baseDistanceWeight;
	}

	/**
	 * Priority is g plus the weighted heuristic, minus a progress discount of at most 1. With
	 * weight 2 and heuristic 10 the heuristic part is 20. A step that gets 1.0 closer subtracts
	 * 0.2.
	 */
	private double priorityScore(double currentGoalDistance, double nextGoalDistance, double nextG, TerrainRouteCell nextCell, TerrainRouteCell endCell, RoutePlannerWeights weights, SearchProfile profile) {
		double heuristicScore = heuristic(nextCell, endCell, weights) * profile.heuristicWeight();
		double goalProgress = Math.max(0.0D, currentGoalDistance - nextGoalDistance);
		double progressBonus = Math.min(1.0D, goalProgress * GOAL_PROGRESS_PRIORITY_BONUS);
		return nextG + heuristicScore - progressBonus;
	}

	/**
	 * Scales the iteration and time budgets by an estimate of the cells the corridor covers. With
	 * distance 200 and radius 10 the estimate is 200 × 20 + 100 = 4100, and 4100 / 6000 ≈ 0.68 is
	 * clamped up to 0.7. The iteration budget is then at least 24000 and the configured maximum
	 * times 0.7. The deadline counts from the given start time.
	 */
	private SearchProfile buildSearchProfile(TerrainRouteStudy study, TerrainRouteCell startCell, TerrainRouteCell endCell, TerrainSummary summary, RoutePlannerWeights weights, long startedAtNanos, boolean tightenComplexity, boolean forceFullCorridor) {
		double activeCorridorRadius = effectiveCorridorRadius(study, startCell, endCell, summary, tightenComplexity, forceFullCorridor);
		int estimatedCells = estimateSearchCells(startCell, endCell, activeCorridorRadius, study.walkableCellCount());
		double heuristicWeight = clampDouble(weights.heuristicWeight, MIN_WEIGHTED_HEURISTIC, MAX_WEIGHTED_HEURISTIC);
		double complexityScale = clampDouble(estimatedCells / 6000.0D, 0.7D, 2.4D);
		int iterationBudget = Math.max(24_000, (int) Math.round(weights.maxSolverIterationsPerSegment * complexityScale));
		int timeBudgetMillis = scaleTimeBudget(weights.planningTimeBudgetMillis, complexityScale);
		long deadlineNanos = resolveDeadline(startedAtNanos, timeBudgetMillis);
		return new SearchProfile(activeCorridorRadius, heuristicWeight, iterationBudget, timeBudgetMillis, deadlineNanos);
	}

	/**
	 * Builds on the dry profile but raises the heuristic weight to at least 2.25. For river-only
	 * terrain the time budget is raised to at least 3000 ms. The deadline is recomputed from the
	 * same start time, so time the earlier passes used is not given back.
	 */
	private SearchProfile buildFreshwaterFallbackProfile(TerrainRouteStudy study, TerrainRouteCell startCell, TerrainRouteCell endCell, TerrainSummary summary, RoutePlannerWeights weights, long startedAtNanos, boolean tightenComplexity, boolean forceFullCorridor) {
		SearchProfile baseProfile = buildSearchProfile(study, startCell, endCell, summary, weights, startedAtNanos, tightenComplexity, forceFullCorridor);
		double heuristicWeight = clampDouble(Math.max(FRESH_WATER_FALLBACK_HEURISTIC_WEIGHT, baseProfile.heuristicWeight()), MIN_WEIGHTED_HEURISTIC, MAX_WEIGHTED_HEURISTIC);
		int timeBudgetMillis = baseProfile.timeBudgetMillis();
		if (summary.riverRegions() > 0 && summary.oceanRegions() == 0) {
			timeBudgetMillis = Math.max(FRESH_WATER_RIVER_CROSSING_MIN_TIME_BUDGET_MILLIS, timeBudgetMillis);
		}
		return new SearchProfile(
				baseProfile.activeCorridorRadius(),
				heuristicWeight,
				baseProfile.iterationBudget(),
				timeBudgetMillis,
				resolveDeadline(startedAtNanos, timeBudgetMillis)
		);
	}

	/**
	 * Iteration budget 0 and a Long.MAX_VALUE deadline turn both caps off. A radius equal to the
	 * study's makes withinActiveCorridor accept every cell.
	 */
	private SearchProfile fullSearchProfile(TerrainRouteStudy study) {
		return new SearchProfile(study.bounds().corridorRadius(), MIN_WEIGHTED_HEURISTIC, 0, 0, Long.MAX_VALUE);
	}

	private void logSearchProfile(RoutePlanSegment segment, SearchPass pass, TerrainRouteStudy study, SearchProfile profile, boolean landConnected, boolean obstacleAwareWideRetry) {
		LOG.info(
				"Segment {} weighted A* setup: pass={} activeCorridorWidth={} outerCorridorWidth={} heuristicWeight={} iterationBudget={} timeBudgetMs={} landConnected={} obstacleAwareWideRetry={}",
				segment.index(),
				pass.label(),
				Math.round(profile.activeCorridorRadius() * 2.0D),
				Math.round(study.bounds().corridorRadius() * 2.0D),
				formatDouble(profile.heuristicWeight()),
				profile.iterationBudget(),
				profile.timeBudgetMillis(),
				landConnected,
				obstacleAwareWideRetry
		);
	}

	/**
	 * Narrows the study radius only for a same-region route that passes
	 * shouldUseNarrowSameRegionCorridor. The narrow radius is 6 plus distance / 48, clamped to
	 * 8..14: at distance 240 that is 11. Tightening then multiplies by 0.8 with a floor of 6, so
	 * 11 becomes 8.8.
	 */
	private double effectiveCorridorRadius(TerrainRouteStudy study, TerrainRouteCell startCell, TerrainRouteCell endCell, TerrainSummary summary, boolean tightenComplexity, boolean forceFullCorridor) {
		double activeRadius = study.bounds().corridorRadius();
		if (!forceFullCorridor && shouldUseNarrowSameRegionCorridor(startCell, endCell, summary)) {
			double directDistance = euclideanDistance(startCell, endCell);
			double narrowRadius = clampDouble(MIN_ACTIVE_CORRIDOR_RADIUS + directDistance / 48.0D, 8.0D, 14.0D);
			activeRadius = Math.min(activeRadius, narrowRadius);
		}
		if (tightenComplexity) {
			activeRadius = Math.max(MIN_ACTIVE_CORRIDOR_RADIUS, activeRadius * 0.8D);
		}
		return activeRadius;
	}

	/**
	 * Estimates the searched cells as a strip along the direct line plus a square of the radius,
	 * capped at the study's walkable count and floored at 512. The distance is raised to at least
	 * 1 so adjacent endpoints still give a nonzero strip.
	 */
	private int estimateSearchCells(TerrainRouteCell startCell, TerrainRouteCell endCell, double activeCorridorRadius, int walkableCellCount) {
		double directDistance = Math.max(1.0D, euclideanDistance(startCell, endCell));
		int corridorEstimate = (int) Math.ceil(directDistance * Math.max(1.0D, activeCorridorRadius * 2.0D))
				+ (int) Math.ceil(activeCorridorRadius * activeCorridorRadius);
		return Math.max(512, Math.min(walkableCellCount, corridorEstimate));
	}

	/**
	 * A zero or negative base budget stays 0, which resolveDeadline turns into no deadline.
	 * Otherwise the scaled budget is at least 600 ms.
	 */
	private int scaleTimeBudget(int baseBudgetMillis, double complexityScale) {
		if (baseBudgetMillis <= 0) {
			return 0;
		}
		return Math.max(600, (int) Math.round(baseBudgetMillis * complexityScale));
	}

	private boolean isSearchBudgetFailure(String reason) {
		return "terrain-a-star-timeout".equals(reason) || "terrain-a-star-iteration-cap".equals(reason);
	}

	/**
	 * Accepts every cell when the radius is at least the study's corridor radius, within 1e-6.
	 * Otherwise it uses the study's lateral distance measure.
	 */
	private boolean withinActiveCorridor(TerrainRouteCell cell, TerrainRouteStudy study, double activeCorridorRadius) {
		if (activeCorridorRadius >= study.bounds().corridorRadius() - 1e-6D) {
			return true;
		}
		return study.bounds().lateralDistance(cell.x(), cell.z()) <= activeCorridorRadius;
	}

	/**
	 * Narrowing requires both endpoints in the same valid land region, no ravine cells or lake
	 * regions, at most 32 cliff cells, and rough land no larger than the greater of 64 and half
	 * the easy land. With 500 easy cells the rough limit is 250.
	 */
	private boolean shouldUseNarrowSameRegionCorridor(TerrainRouteCell startCell, TerrainRouteCell endCell, TerrainSummary summary) {
		if (startCell.landRegionId() < 0 || startCell.landRegionId() != endCell.landRegionId()) {
			return false;
		}
		if (summary.ravineCells() > 0 || summary.lakeRegions() > 0 || summary.cliffBarrierCells() > 32) {
			return false;
		}
		return summary.roughLandCells() <= Math.max(64, summary.easyLandCells() / 2);
	}

	private double euclideanDistance(TerrainRouteCell from, TerrainRouteCell to) {
		return Math.hypot(from.x() - to.x(), from.z() - to.z());
	}

	private double clampDouble(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Walks parent links from the goal state back to the start, whose parent is null, then
	 * reverses the list so it runs from start to goal. A missing entry or unknown cell ends the
	 * walk early and leaves a partial path.
	 */
	private List<TerrainRouteCell> reconstructPath(SearchStateKey goalKey, Map<SearchStateKey, SearchBestEntry> bestEntries, TerrainRouteStudy study) {
		List<TerrainRouteCell> reversed = new ArrayList<>();
		SearchStateKey cursor = goalKey;
		while (cursor != null) {
			SearchBestEntry entry = bestEntries.get(cursor);
			if (entry == null) {
				break;
			}
			TerrainRouteCell cell = study.cell(entry.cellKey());
			if (cell == null) {
				break;
			}
			reversed.add(cell);
			cursor = entry.parentKey();
		}
		Collections.reverse(reversed);
		return reversed;
	}

	/**
	 * Replaces the candidate only when the new state is nearer the goal, or equally near with a
	 * lower priority, or equal on both with a lower g score. Every comparison has a 1e-6 margin.
	 */
	private void updateBestFrontierCandidate(MutableFrontierCandidate bestCandidate, SearchStateKey key, double goalDistance, double priority, double gScore, byte waterChainLength) {
		if (goalDistance < bestCandidate.goalDistance - 1e-6D
				|| (Math.abs(goalDistance - bestCandidate.goalDistance) <= 1e-6D && (priority < bestCandidate.priority - 1e-6D || (Math.abs(priority - bestCandidate.priority) <= 1e-6D && gScore < bestCandidate.gScore - 1e-6D)))) {
			bestCandidate.key = key;
			bestCandidate.goalDistance = goalDistance;
			bestCandidate.priority = priority;
			bestCandidate.gScore = gScore;
			bestCandidate.waterChainLength = waterChainLength;
		}
	}

	private void logSearchPass(RoutePlanSegment segment, SearchResult result) {
		LOG.info(
				"Segment {} weighted A* stage: pass={} success={} reason={} iterations={} frontierStates={} nodes={} waterNodes={} maxWaterChain={} bestFrontierWaterChain={} bestPathCandidateWaterNodes={} cost={}",
				segment.index(),
				result.pass().label(),
				result.success(),
				result.failureReason(),
				result.iterations(),
				result.enqueuedStates(),
				result.pathCells().size(),
				countWaterCells(result.pathCells()),
				maxWaterChain(result.pathCells()),
				result.bestFrontierWaterChain(),
				result.bestPathCandidateWaterNodes(),
				formatDouble(result.totalCost())
		);
		if (result.freshwaterDiagnostics() != null) {
			LOG.info(
					"Segment {} freshwater neighbor diagnostics: pass={} rejectedWaterBecauseOcean={} rejectedWaterBecauseChainTooLong={} rejectedWaterBecauseHeadroom={} rejectedWaterBecauseNoSolidGround={} acceptedFreshwaterNeighbors={}",
					segment.index(),
					result.pass().label(),
					result.freshwaterDiagnostics().rejectedWaterBecauseOcean(),
					result.freshwaterDiagnostics().rejectedWaterBecauseChainTooLong(),
					result.freshwaterDiagnostics().rejectedWaterBecauseHeadroom(),
					result.freshwaterDiagnostics().rejectedWaterBecauseNoSolidGround(),
					result.freshwaterDiagnostics().acceptedFreshwaterNeighbors()
			);
		}
	}

	/**
	 * Copies the counters into an immutable record, so the result is not changed by counting done
	 * after it.
	 */
	private FreshwaterNeighborDiagnostics snapshotDiagnostics(MutableFreshwaterNeighborDiagnostics diagnostics) {
		return diagnostics == null ? null : new FreshwaterNeighborDiagnostics(
				diagnostics.rejectedWaterBecauseOcean,
				diagnostics.rejectedWaterBecauseChainTooLong,
				diagnostics.rejectedWaterBecauseHeadroom,
				diagnostics.rejectedWaterBecauseNoSolidGround,
				diagnostics.acceptedFreshwaterNeighbors
		);
	}

	/**
	 * Finds each maximal water run longer than the budget. It swaps the run and its two flanking
	 * land cells for a local land detour that starts and ends at those flanks. When no detour
	 * exists it fails, except in major bridge mode, where the long run stays. With the path L1 W W
	 * W W W L2 and budget 4, the five-cell run goes and the detour fills its place.
	 */
	private SpanAdjustmentResult rerouteLongBridgeSpans(List<TerrainRouteCell> pathCells, TerrainRouteStudy study, RoutePlannerWeights weights, int bridgeSpanBudget) {
		if (pathCells.isEmpty()) {
			return SpanAdjustmentResult.success(List.of(), 0, 0);
		}
		// A budget of zero or less turns span checking off and returns the path unchanged.
		if (bridgeSpanBudget <= 0) {
			return SpanAdjustmentResult.success(pathCells, 0, 0);
		}
		List<TerrainRouteCell> adjusted = new ArrayList<>(pathCells);
		int reroutedSpans = 0;
		int overlongSpans = 0;
		int index = 0;
		while (index < adjusted.size()) {
			if (!adjusted.get(index).water()) {
				index++;
				continue;
			}
			int runStart = index;
			while (index + 1 < adjusted.size() && adjusted.get(index + 1).water()) {
				index++;
			}
			int runEnd = index;
			int waterNodes = runEnd - runStart + 1;
			if (waterNodes <= bridgeSpanBudget) {
				index++;
				continue;
			}
			overlongSpans++;
			List<TerrainRouteCell> rerouted = tryRerouteLongBridgeSpan(adjusted, runStart, runEnd, study, weights);
			if (rerouted.isEmpty()) {
				if (!weights.majorBridgeModeAllowed) {
					return SpanAdjustmentResult.failure("bridge-span-too-long", reroutedSpans, overlongSpans);
				}
				index++;
				continue;
			}

			TerrainRouteCell startWater = adjusted.get(runStart);
			TerrainRouteCell endWater = adjusted.get(runEnd);
			LOG.info(
					"Long bridge span reroute: start={} end={} waterNodes={} rerouteNodes={} scanRadius={}",
					describe(startWater),
					describe(endWater),
					waterNodes,
					rerouted.size(),
					clampBridgeRerouteRadius(weights.bridgeSpanLandRerouteRadius)
			);

			int replaceStart = runStart - 1;
			int replaceEndExclusive = runEnd + 2;
			if (replaceStart < 0 || replaceEndExclusive > adjusted.size()) {
				if (!weights.majorBridgeModeAllowed) {
					return SpanAdjustmentResult.failure("bridge-span-too-long", reroutedSpans, overlongSpans);
				}
				index++;
				continue;
			}
			adjusted.subList(replaceStart, replaceEndExclusive).clear();
			adjusted.addAll(replaceStart, rerouted);
			reroutedSpans++;
			// The scan resumes at the first replaced position, so the inserted land cells are
			// walked again before any later water run is examined.
			index = Math.max(0, replaceStart);
		}
		return SpanAdjustmentResult.success(List.copyOf(adjusted), reroutedSpans, overlongSpans);
	}

	/**
	 * A detour needs traversable land on both sides of the run. A run at either end of the path
	 * can't be rerouted.
	 */
	private List<TerrainRouteCell> tryRerouteLongBridgeSpan(List<TerrainRouteCell> pathCells, int runStart, int runEnd, TerrainRouteStudy study, RoutePlannerWeights weights) {
		if (runStart <= 0 || runEnd + 1 >= pathCells.size()) {
			return List.of();
		}
		TerrainRouteCell startLand = pathCells.get(runStart - 1);
		TerrainRouteCell endLand = pathCells.get(runEnd + 1);
		if (!startLand.traversableLand() || !endLand.traversableLand()) {
			return List.of();
		}
		int rerouteRadius = clampBridgeRerouteRadius(weights.bridgeSpanLandRerouteRadius);
		return searchLocalLandReroute(startLand, endLand, pathCells.subList(runStart, runEnd + 1), rerouteRadius, study, weights);
	}

	/**
	 * A land-only A* between the two flanking cells, kept to the band set by
	 * withinLandRerouteBand. It uses heuristic weight 1.5 and no deadline. The iteration budget is
	 * the larger of 6000 and 1500 per water cell, so a 6-cell run allows 9000 iterations. Returns
	 * an empty list when the budget runs out or the band holds no route.
	 */
	private List<TerrainRouteCell> searchLocalLandReroute(TerrainRouteCell startCell, TerrainRouteCell endCell, List<TerrainRouteCell> waterSpan, int rerouteRadius, TerrainRouteStudy study, RoutePlannerWeights weights) {
		PriorityQueue<FrontierState> openSet = new PriorityQueue<>(
				Comparator.comparingDouble(FrontierState::priorityScore)
						.thenComparingDouble(FrontierState::goalDistance)
						.thenComparingDouble(FrontierState::gScore)
		);
		Map<SearchStateKey, SearchBestEntry> bestEntries = new HashMap<>();
		Map<CellVisitKey, Double> bestCellCosts = new HashMap<>();
		SearchStateKey startKey = new SearchStateKey(startCell.key(), NONE_DIRECTION, (byte) 0, startCell.key());
		bestEntries.put(startKey, new SearchBestEntry(startCell.key(), NONE_DIRECTION, (byte) 0, startCell.key(), 0.0D, null));
		bestCellCosts.put(new CellVisitKey(startCell.key(), (byte) 0, startCell.key()), 0.0D);
		double startGoalDistance = euclideanDistance(startCell, endCell);
		openSet.add(new FrontierState(startKey, startCell, 0.0D, heuristic(startCell, endCell, weights) * MIN_WEIGHTED_HEURISTIC, startGoalDistance, NONE_DIRECTION, (byte) 0, startCell.key()));

		int iterationBudget = Math.max(6_000, waterSpan.size() * 1_500);
		int iterations = 0;
		SearchProfile localProfile = fullSearchProfile(study);
		while (!openSet.isEmpty() && iterations < iterationBudget) {
			FrontierState current = openSet.poll();
			SearchBestEntry currentBest = bestEntries.get(current.key());
			Double bestCellCost = bestCellCosts.get(new CellVisitKey(current.cell().key(), current.waterChainLength(), current.lastLandCellKey()));
			if (currentBest == null || current.gScore() > currentBest.gScore() + 1e-6D || (bestCellCost != null && current.gScore() > bestCellCost + 1e-6D)) {
				continue;
			}
			iterations++;
			if (current.cell().key() == endCell.key()) {
				return reconstructPath(current.key(), bestEntries, study);
			}

			for (int directionIndex = 0; directionIndex < NEIGHBOR_OFFSETS.length; directionIndex++) {
				int[] offset = NEIGHBOR_OFFSETS[directionIndex];
				TerrainRouteCell nextCell = study.cell(current.cell().x() + offset[0], current.cell().z() + offset[1]);
				if (!withinLandRerouteBand(nextCell, startCell, endCell, waterSpan, rerouteRadius)) {
					continue;
				}
				MoveEvaluation move = evaluateMove(
						current.cell(),
						nextCell,
						study,
						weights,
						false,
						endCell,
						current.direction(),
						(byte) directionIndex,
						localProfile,
						(byte) 0,
						current.lastLandCellKey(),
						null
				);
				// Water cells are skipped even though evaluateMove was told not to allow
				// freshwater, so no water cell can enter the detour.
				if (!move.valid() || nextCell == null || nextCell.water()) {
					continue;
				}
				double nextG = current.gScore() + move.cost();
				// Every detour state is on land, so the chain length is always 0 and the last land
				// cell is the cell itself.
				CellVisitKey nextVisitKey = new CellVisitKey(nextCell.key(), (byte) 0, nextCell.key());
				Double nextBestCellCost = bestCellCosts.get(nextVisitKey);
				if (nextBestCellCost != null && nextG >= nextBestCellCost - 1e-6D) {
					continue;
				}
				SearchStateKey nextKey = new SearchStateKey(nextCell.key(), (byte) directionIndex, (byte) 0, nextCell.key());
				SearchBestEntry existing = bestEntries.get(nextKey);
				if (existing != null && nextG >= existing.gScore() - 1e-6D) {
					continue;
				}
				bestCellCosts.put(nextVisitKey, nextG);
				bestEntries.put(nextKey, new SearchBestEntry(nextCell.key(), (byte) directionIndex, (byte) 0, nextCell.key(), nextG, current.key()));
				double nextGoalDistance = euclideanDistance(nextCell, endCell);
				double nextPriority = priorityScore(current.goalDistance(), nextGoalDistance, nextG, nextCell, endCell, weights, localProfile);
				openSet.add(new FrontierState(nextKey, nextCell, nextG, nextPriority, nextGoalDistance, (byte) directionIndex, (byte) 0, nextCell.key()));
			}
		}
		return List.of();
	}

	/**
	 * A cell is in the band if it is a flank, within radius + 1 of the straight line between the
	 * flanks, or within radius of any water cell in the span. With radius 3, a cell 4 blocks from
	 * the line is inside, and one 5 blocks away is inside only if it is within 3 of a water cell.
	 */
	private boolean withinLandRerouteBand(TerrainRouteCell candidate, TerrainRouteCell startCell, TerrainRouteCell endCell, List<TerrainRouteCell> waterSpan, int rerouteRadius) {
		if (candidate == null || !candidate.traversableLand()) {
			return false;
		}
		if (candidate.key() == startCell.key() || candidate.key() == endCell.key()) {
			return true;
		}
		double distance = distanceToLineSegment(candidate.x(), candidate.z(), startCell.x(), startCell.z(), endCell.x(), endCell.z());
		if (distance <= rerouteRadius + 1.0D) {
			return true;
		}
		double maxDistanceSquared = rerouteRadius * rerouteRadius;
		for (TerrainRouteCell waterCell : waterSpan) {
			double dx = candidate.x() - waterCell.x();
			double dz = candidate.z() - waterCell.z();
			if (dx * dx + dz * dz <= maxDistanceSquared) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the reroute radius between 3 and 5 whatever is configured.
	 */
	private int clampBridgeRerouteRadius(int requestedRadius) {
		return Math.max(3, Math.min(5, requestedRadius));
	}

	/**
	 * Paths of two cells or fewer are returned as they are. Otherwise straight land steps are
	 * collapsed first, then the path is split into alternating water and land runs. Water runs are
	 * kept cell for cell and land runs are shortened by line of sight.
	 */
	private List<TerrainRouteCell> smoothTerrainPath(List<TerrainRouteCell> rawPath, TerrainRouteStudy study, RoutePlannerWeights weights) {
		if (rawPath.size() <= 2) {
			return List.copyOf(rawPath);
		}
		List<TerrainRouteCell> collapsed = collapseStraightSteps(rawPath);
		List<TerrainRouteCell> smoothed = new ArrayList<>();
		for (int index = 0; index < collapsed.size(); ) {
			int runStart = index;
			boolean waterRun = collapsed.get(runStart).water();
			while (index + 1 < collapsed.size() && collapsed.get(index + 1).water() == waterRun) {
				index++;
			}
			List<TerrainRouteCell> run = collapsed.subList(runStart, index + 1);
			if (waterRun) {
				appendUniqueCells(smoothed, run);
			} else {
				appendUniqueCells(smoothed, smoothLandRun(run, study, weights));
			}
			index++;
		}
		return List.copyOf(smoothed);
	}

	/**
	 * Drops an interior land cell only when both its neighbors are land and the step direction,
	 * compared by sign, doesn't change. For (0,0), (1,0), (2,0), (3,1), the cell (1,0) is dropped
	 * and (2,0) stays because the next step turns. Water cells, land next to water and both
	 * endpoints are always kept.
	 */
	private List<TerrainRouteCell> collapseStraightSteps(List<TerrainRouteCell> path) {
		if (path.size() <= 2) {
			return List.copyOf(path);
		}
		List<TerrainRouteCell> collapsed = new ArrayList<>();
		collapsed.add(path.get(0));
		for (int i = 1; i < path.size() - 1; i++) {
			TerrainRouteCell previous = path.get(i - 1);
			TerrainRouteCell current = path.get(i);
			TerrainRouteCell next = path.get(i + 1);
			if (current.water()) {
				collapsed.add(current);
				continue;
			}
			if (current.water() != previous.water() || current.water() != next.water()) {
				collapsed.add(current);
				continue;
			}
			int prevDx = Integer.compare(current.x() - previous.x(), 0);
			int prevDz = Integer.compare(current.z() - previous.z(), 0);
			int nextDx = Integer.compare(next.x() - current.x(), 0);
			int nextDz = Integer.compare(next.z() - current.z(), 0);
			if (prevDx != nextDx || prevDz != nextDz) {
				collapsed.add(current);
			}
		}
		collapsed.add(path.get(path.size() - 1));
		return collapsed;
	}

	/**
	 * Greedy line-of-sight pass: from each anchor it tries the farthest cell up to eight ahead,
	 * working back toward index + 2, and jumps to the first one that canSmoothLandBetween accepts.
	 * If none passes it moves one cell on. The last cell is added at the end unless it is already
	 * the last anchor.
	 */
	private List<TerrainRouteCell> smoothLandRun(List<TerrainRouteCell> landRun, TerrainRouteStudy study, RoutePlannerWeights weights) {
		if (landRun.size() <= 2) {
			return List.copyOf(landRun);
		}
		List<TerrainRouteCell> smoothed = new ArrayList<>();
		for (int index = 0; index < landRun.size() - 1; ) {
			TerrainRouteCell anchor = landRun.get(index);
			smoothed.add(anchor);
			int limit = Math.min(landRun.size() - 1, index + MAX_LAND_SMOOTH_SKIP);
			int nextIndex = index + 1;
			for (int candidate = limit; candidate > index + 1; candidate--) {
				if (canSmoothLandBetween(anchor, landRun.get(candidate), study, weights)) {
					nextIndex = candidate;
					break;
				}
			}
			index = nextIndex;
		}
		appendUniqueCells(smoothed, List.of(landRun.get(landRun.size() - 1)));
		return smoothed;
	}

	/**
	 * Traces the grid line between two cells. Every traced cell must be dry traversable land, and
	 * each step must pass the full-corridor transitionAllowed. A trace shorter than two cells,
	 * from equal cells or leaving the study, is refused.
	 */
	private boolean canSmoothLandBetween(TerrainRouteCell from, TerrainRouteCell to, TerrainRouteStudy study, RoutePlannerWeights weights) {
		List<TerrainRouteCell> traced = traceLineCells(from, to, study);
		if (traced.size() < 2) {
			return false;
		}
		TerrainRouteCell previous = traced.get(0);
		for (int i = 1; i < traced.size(); i++) {
			TerrainRouteCell current = traced.get(i);
			if (current == null || current.water() || !current.traversableLand()) {
				return false;
			}
			if (!transitionAllowed(previous, current, study, weights, false)) {
				return false;
			}
			previous = current;
		}
		return true;
	}

	/**
	 * Land cells each become one node. A water run becomes bridge nodes whose deck heights run
	 * between the ground heights of the cells on each side. sanitizePath then removes adjacent
	 * duplicate nodes.
	 */
	private List<RoutePathNode> buildPathNodes(List<TerrainRouteCell> pathCells, TerrainRouteStudy study, RoutePlannerWeights weights, SearchPass pass) {
		List<RoutePathNode> pathNodes = new ArrayList<>();
		int index = 0;
		while (index < pathCells.size()) {
			TerrainRouteCell cell = pathCells.get(index);
			if (!cell.water()) {
				pathNodes.add(buildLandNode(pathCells, index, weights, pass));
				index++;
				continue;
			}

			int runStart = index;
			while (index + 1 < pathCells.size() && pathCells.get(index + 1).water()) {
				index++;
			}
			int runEnd = index;
			TerrainRouteCell before = runStart > 0 ? pathCells.get(runStart - 1) : null;
			TerrainRouteCell after = runEnd + 1 < pathCells.size() ? pathCells.get(runEnd + 1) : null;
			appendUniqueNodes(pathNodes, buildBridgeNodes(pathCells.subList(runStart, runEnd + 1), before, after, weights, pass));
			index++;
		}
		return sanitizePath(pathNodes);
	}

	/**
	 * A land cell next to water in the path becomes a bridge abutment. A non-traversable land cell
	 * becomes a bridge over unsafe ground. Other cells are plain path nodes at the cell's stand
	 * position.
	 */
	private RoutePathNode buildLandNode(List<TerrainRouteCell> pathCells, int index, RoutePlannerWeights weights, SearchPass pass) {
		TerrainRouteCell cell = pathCells.get(index);
		RoutePlacementType placementType = RoutePlacementType.LAND_PATH;
		RoutePlacementCause placementCause = RoutePlacementCause.NONE;
		if (isBridgeLandAbutment(pathCells, index)) {
			placementType = RoutePlacementType.BRIDGE;
			placementCause = RoutePlacementCause.LAND_ABUTMENT;
		} else if (!cell.traversableLand()) {
			placementType = RoutePlacementType.BRIDGE;
			placementCause = RoutePlacementCause.UNSAFE_GROUND;
		}
		return new RoutePathNode(
				cell.standPos(),
				traversalTypeFor(cell, weights, pass),
				placementType,
				placementCause
		);
	}

	/**
	 * Cliff adjacency comes first. Otherwise the traversal type follows the pass: nodes from a
	 * freshwater result, the bridge shortcut included, are marked FRESHWATER_ALLOWED.
	 */
	private RouteTraversalType traversalTypeFor(TerrainRouteCell cell, RoutePlannerWeights weights, SearchPass pass) {
		return isCliffAdjacent(cell, weights)
				? RouteTraversalType.CLIFF_DESCENT_OR_CONTOUR
				: pass == SearchPass.FRESH_WATER_FALLBACK
				? RouteTraversalType.FRESHWATER_ALLOWED
				: RouteTraversalType.NORMAL_LAND_ROUTE;
	}

	private boolean isBridgeLandAbutment(List<TerrainRouteCell> pathCells, int index) {
		TerrainRouteCell cell = pathCells.get(index);
		if (cell.water()) {
			return false;
		}
		boolean previousWater = index > 0 && pathCells.get(index - 1).water();
		boolean nextWater = index + 1 < pathCells.size() && pathCells.get(index + 1).water();
		return previousWater || nextWater;
	}

	/**
	 * Deck heights are interpolated between the flanking ground heights at (i + 1) / (n + 1), so
	 * no deck copies a flank height. A deck is never set below the cell's own groundY. With flanks
	 * at 64 and 68 and three water cells, progress 0.25, 0.5 and 0.75 gives decks 65, 66 and 67.
	 */
	private List<RoutePathNode> buildBridgeNodes(List<TerrainRouteCell> waterCells, TerrainRouteCell before, TerrainRouteCell after, RoutePlannerWeights weights, SearchPass pass) {
		List<RoutePathNode> nodes = new ArrayList<>(waterCells.size());
		int startDeckY = before != null ? before.groundY() : waterCells.get(0).groundY();
		int endDeckY = after != null ? after.groundY() : waterCells.get(waterCells.size() - 1).groundY();
		for (int i = 0; i < waterCells.size(); i++) {
			TerrainRouteCell cell = waterCells.get(i);
			double progress = (double) (i + 1) / (waterCells.size() + 1);
			int interpolatedDeck = (int) Math.round(startDeckY + (endDeckY - startDeckY) * progress);
			int deckY = Math.max(cell.groundY(), interpolatedDeck);
			nodes.add(new RoutePathNode(
					new class_2338(cell.x(), deckY + 1, cell.z()),
					traversalTypeFor(cell, weights, pass),
					RoutePlacementType.BRIDGE,
					RoutePlacementCause.WATER
			));
		}
		return nodes;
	}

	/**
	 * Drops a node only when it matches the one before it in position and in all three type
	 * fields, so nodes at the same position with different types both stay.
	 */
	private List<RoutePathNode> sanitizePath(List<RoutePathNode> pathNodes) {
		List<RoutePathNode> sanitized = new ArrayList<>();
		for (RoutePathNode node : pathNodes) {
			appendUniqueNodes(sanitized, List.of(node));
		}
		return List.copyOf(sanitized);
	}

	/**
	 * Checks each node on its own, then retraces every pair of adjacent nodes, then the span
	 * limit. It stops at the first problem and reports the largest step height seen so far.
	 */
	private ValidationResult validateFinalRoute(List<RoutePathNode> pathNodes, TerrainRouteStudy study, RoutePlannerWeights weights, int bridgeSpanBudget) {
		if (pathNodes.isEmpty()) {
			return ValidationResult.invalid("empty-path", 0);
		}
		int maxStepHeight = 0;
		for (RoutePathNode node : pathNodes) {
			TerrainRouteCell cell = study.cell(node.pos().method_10263(), node.pos().method_10260());
			if (cell == null) {
				return ValidationResult.invalid("out-of-study-node", maxStepHeight);
			}
			// Bridge placements that aren't over water must stand on traversable land. Water
			// bridge nodes must be over freshwater that belongs to a region, with the anchor
			// height, one below method_10264, not under the cell's groundY.
			if (node.isBridgePlacement()) {
				if (!node.isWaterBridgePlacement()) {
					if (!cell.traversableLand()) {
						return ValidationResult.invalid("invalid-land-abutment-node", maxStepHeight);
					}
					continue;
				}
				if (!cell.water() || cell.waterRegionId() < 0 || study.isOceanRegion(cell.waterRegionId())) {
					return ValidationResult.invalid("invalid-bridge-node", maxStepHeight);
				}
				if (node.pos().method_10264() - 1 < cell.groundY()) {
					return ValidationResult.invalid("submerged-bridge-node", maxStepHeight);
				}
			} else if (!cell.traversableLand()) {
				return ValidationResult.invalid("invalid-land-node", maxStepHeight);
			}
		}

		for (int i = 0; i < pathNodes.size() - 1; i++) {
			RoutePathNode from = pathNodes.get(i);
			RoutePathNode to = pathNodes.get(i + 1);
			TerrainRouteCell fromCell = study.cell(from.pos().method_10263(), from.pos().method_10260());
			TerrainRouteCell toCell = study.cell(to.pos().method_10263(), to.pos().method_10260());
			List<TerrainRouteCell> traced = traceLineCells(fromCell, toCell, study);
			if (traced.size() < 2) {
				return ValidationResult.invalid("invalid-segment-trace", maxStepHeight);
			}
			// A segment with a bridge node at either end interpolates the anchor height from end
			// to end and needs only freshwater or traversable land below it. Other segments follow
			// ground height and must pass transitionAllowed at each step.
			boolean bridgeSegment = from.isBridgePlacement() || to.isBridgePlacement();
			int previousAnchorY = anchorY(from);
			for (int step = 1; step < traced.size(); step++) {
				TerrainRouteCell currentCell = traced.get(step);
				if (currentCell == null) {
					return ValidationResult.invalid("segment-left-study", maxStepHeight);
				}
				int currentAnchorY;
				if (bridgeSegment) {
					if (currentCell.water()) {
						if (currentCell.waterRegionId() < 0 || study.isOceanRegion(currentCell.waterRegionId())) {
							return ValidationResult.invalid("bridge-hit-ocean", maxStepHeight);
						}
					} else if (!currentCell.traversableLand()) {
						return ValidationResult.invalid("bridge-hit-obstacle", maxStepHeight);
					}
					double progress = (double) step / (traced.size() - 1);
					currentAnchorY = (int) Math.round(anchorY(from) + (anchorY(to) - anchorY(from)) * progress);
					if (currentCell.water() && currentAnchorY < currentCell.groundY()) {
						return ValidationResult.invalid("bridge-under-water", maxStepHeight);
					}
				} else {
					if (!currentCell.traversableLand()) {
						return ValidationResult.invalid("land-hit-obstacle", maxStepHeight);
					}
					TerrainRouteCell previousCell = traced.get(step - 1);
					if (!transitionAllowed(previousCell, currentCell, study, weights, false)) {
						return ValidationResult.invalid("step-height-violation", maxStepHeight);
					}
					currentAnchorY = currentCell.groundY();
				}
				// Any single traced step that changes the anchor height by more than one block
				// fails validation, on land and on bridges alike.
				int delta = Math.abs(currentAnchorY - previousAnchorY);
				maxStepHeight = Math.max(maxStepHeight, delta);
				if (delta > 1) {
					return ValidationResult.invalid("step-height-violation", maxStepHeight);
				}
				previousAnchorY = currentAnchorY;
			}
		}

		// Counts consecutive water bridge nodes and fails once a run goes past the budget. This
		// check is skipped in major bridge mode or with a zero budget.
		if (!weights.majorBridgeModeAllowed && bridgeSpanBudget > 0) {
			int consecutiveWaterBridgeNodes = 0;
			for (RoutePathNode node : pathNodes) {
				if (node.isWaterBridgePlacement()) {
					consecutiveWaterBridgeNodes++;
					if (consecutiveWaterBridgeNodes > bridgeSpanBudget) {
						return ValidationResult.invalid("bridge-span-too-long", maxStepHeight);
					}
					continue;
				}
				consecutiveWaterBridgeNodes = 0;
			}
		}

		return ValidationResult.valid(maxStepHeight);
	}

	/**
	 * Node count, the straight-line distance over method_10263 and method_10260 summed between
	 * adjacent nodes, and average roughness over dry cells. Ascent, descent and the largest step
	 * are taken from the same per-segment tracing as validation, and segments whose trace fails
	 * are skipped. The mode summary is left empty for the caller.
	 */
	private PathMetrics computeMetrics(List<RoutePathNode> pathNodes, TerrainRouteStudy study) {
		if (pathNodes.isEmpty()) {
			return PathMetrics.empty();
		}
		double distance = 0.0D;
		int totalAscent = 0;
		int totalDescent = 0;
		int maxStepHeight = 0;
		double roughnessSum = 0.0D;
		int roughnessSamples = 0;
		int contourNodes = 0;
		for (RoutePathNode node : pathNodes) {
			TerrainRouteCell cell = study.cell(node.pos().method_10263(), node.pos().method_10260());
			if (cell != null && !cell.water()) {
				roughnessSum += cell.roughness();
				roughnessSamples++;
			}
			if (node.traversalType() == RouteTraversalType.CLIFF_DESCENT_OR_CONTOUR) {
				contourNodes++;
			}
		}
		for (int i = 0; i < pathNodes.size() - 1; i++) {
			RoutePathNode from = pathNodes.get(i);
			RoutePathNode to = pathNodes.get(i + 1);
			distance += Math.hypot(
					to.pos().method_10263() - from.pos().method_10263(),
					to.pos().method_10260() - from.pos().method_10260()
			);
			TerrainRouteCell fromCell = study.cell(from.pos().method_10263(), from.pos().method_10260());
			TerrainRouteCell toCell = study.cell(to.pos().method_10263(), to.pos().method_10260());
			List<TerrainRouteCell> traced = traceLineCells(fromCell, toCell, study);
			if (traced.size() < 2) {
				continue;
			}
			boolean bridgeSegment = from.isBridgePlacement() || to.isBridgePlacement();
			int previousAnchorY = anchorY(from);
			for (int step = 1; step < traced.size(); step++) {
				int currentAnchorY;
				if (bridgeSegment) {
					double progress = (double) step / (traced.size() - 1);
					currentAnchorY = (int) Math.round(anchorY(from) + (anchorY(to) - anchorY(from)) * progress);
				} else {
					currentAnchorY = traced.get(step).groundY();
				}
				int delta = currentAnchorY - previousAnchorY;
				if (delta > 0) {
					totalAscent += delta;
				} else if (delta < 0) {
					totalDescent += Math.abs(delta);
				}
				maxStepHeight = Math.max(maxStepHeight, Math.abs(delta));
				previousAnchorY = currentAnchorY;
			}
		}
		double avgRoughness = roughnessSamples == 0 ? 0.0D : roughnessSum / roughnessSamples;
		return new PathMetrics(pathNodes.size(), distance, totalAscent, totalDescent, maxStepHeight, avgRoughness, contourNodes, "");
	}

	/**
	 * Walks max(|dx|, |dz|) equal steps from one cell to the other, rounds each point to a cell
	 * and skips repeats. For (0,0) to (3,1) it yields (0,0), (1,0), (2,1), (3,1). A null endpoint
	 * or any point off the study gives an empty list, and equal endpoints give one cell.
	 */
	private List<TerrainRouteCell> traceLineCells(TerrainRouteCell from, TerrainRouteCell to, TerrainRouteStudy study) {
		if (from == null || to == null) {
			return List.of();
		}
		int dx = to.x() - from.x();
		int dz = to.z() - from.z();
		int steps = Math.max(Math.abs(dx), Math.abs(dz));
		if (steps <= 0) {
			return List.of(from);
		}
		List<TerrainRouteCell> traced = new ArrayList<>();
		TerrainRouteCell previous = null;
		for (int step = 0; step <= steps; step++) {
			double progress = (double) step / steps;
			int x = (int) Math.round(from.x() + dx * progress);
			int z = (int) Math.round(from.z() + dz * progress);
			TerrainRouteCell cell = study.cell(x, z);
			if (cell == null) {
				return List.of();
			}
			if (previous == null || previous.key() != cell.key()) {
				traced.add(cell);
				previous = cell;
			}
		}
		return traced;
	}

	/**
	 * The summary always starts with NORMAL_LAND_ROUTE and lists each mode once in the order first
	 * seen, joined by "+". BRIDGE_RIVER is added for any bridge placement, abutments included.
	 */
	private String buildModeSummary(List<RoutePathNode> pathNodes, boolean freshwaterFallbackUsed) {
		Set<String> modes = new LinkedHashSet<>();
		modes.add("NORMAL_LAND_ROUTE");
		if (freshwaterFallbackUsed) {
			modes.add("FRESH_WATER_FALLBACK");
		}
		for (RoutePathNode node : pathNodes) {
			if (node.traversalType() == RouteTraversalType.CLIFF_DESCENT_OR_CONTOUR) {
				modes.add("CLIFF_DESCENT_OR_CONTOUR");
			} else if (node.traversalType() == RouteTraversalType.FRESHWATER_ALLOWED) {
				modes.add("FRESHWATER_ALLOWED");
			}
			if (node.isBridgePlacement()) {
				modes.add("BRIDGE_RIVER");
			}
		}
		return String.join("+", modes);
	}

	/**
	 * A cell counts as cliff-adjacent when its neighbor drop or cliff score reaches the configured
	 * threshold, or when it is a ravine edge.
	 */
	private boolean isCliffAdjacent(TerrainRouteCell cell, RoutePlannerWeights weights) {
		return cell.maxNeighborDrop() >= weights.cliffThreshold
				|| cell.cliffScore() >= weights.cliffContourThreshold
				|| cell.ravineEdge();
	}

	private int countBridgeNodes(List<RoutePathNode> pathNodes) {
		int count = 0;
		for (RoutePathNode node : pathNodes) {
			if (node.isBridgePlacement()) {
				count++;
			}
		}
		return count;
	}

	private int countWaterCells(List<TerrainRouteCell> pathCells) {
		int count = 0;
		for (TerrainRouteCell cell : pathCells) {
			if (cell.water()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Length of the longest run of consecutive water cells. For L W W L W it returns 2.
	 */
	private int maxWaterChain(List<TerrainRouteCell> pathCells) {
		int maxChain = 0;
		int currentChain = 0;
		for (TerrainRouteCell cell : pathCells) {
			if (cell.water()) {
				currentChain++;
				maxChain = Math.max(maxChain, currentChain);
				continue;
			}
			currentChain = 0;
		}
		return maxChain;
	}

	/**
	 * The height used for step checks is one less than method_10264 of the node's position.
	 */
	private int anchorY(RoutePathNode node) {
		return node.pos().method_10264() - 1;
	}

	/**
	 * Clamps the projection to the segment so points beyond either end measure to that end.
	 * Endpoints that are nearly equal fall back to a plain point distance.
	 */
	private double distanceToLineSegment(int px, int pz, int ax, int az, int bx, int bz) {
		double abx = bx - ax;
		double abz = bz - az;
		double abLengthSquared = abx * abx + abz * abz;
		if (abLengthSquared <= 1.0e-6D) {
			double dx = px - ax;
			double dz = pz - az;
			return Math.hypot(dx, dz);
		}
		double projection = ((px - ax) * abx + (pz - az) * abz) / abLengthSquared;
		projection = Math.max(0.0D, Math.min(1.0D, projection));
		double closestX = ax + abx * projection;
		double closestZ = az + abz * projection;
		return Math.hypot(px - closestX, pz - closestZ);
	}

	/**
	 * A zero or negative budget gives no deadline. If start plus budget overflows a long, the
	 * deadline is also dropped rather than wrapping to a past time.
	 */
	private long resolveDeadline(long startedAtNanos, int budgetMillis) {
		if (budgetMillis <= 0) {
			return Long.MAX_VALUE;
		}
		long budgetNanos = (long) budgetMillis * 1_000_000L;
		long deadlineNanos = startedAtNanos + budgetNanos;
		return deadlineNanos < startedAtNanos ? Long.MAX_VALUE : deadlineNanos;
	}

	/**
	 * Long.MAX_VALUE marks no deadline and never expires.
	 */
	private boolean deadlineExceeded(long deadlineNanos) {
		return deadlineNanos != Long.MAX_VALUE && System.nanoTime() > deadlineNanos;
	}

	/**
	 * Compares each addition only with the node last added, so equal nodes that are not adjacent
	 * both remain.
	 */
	private void appendUniqueNodes(List<RoutePathNode> path, List<RoutePathNode> additions) {
		for (RoutePathNode node : additions) {
			if (path.isEmpty()) {
				path.add(node);
				continue;
			}
			RoutePathNode previous = path.get(path.size() - 1);
			if (previous.pos().equals(node.pos())
					&& previous.traversalType() == node.traversalType()
					&& previous.placementType() == node.placementType()
					&& previous.placementCause() == node.placementCause()) {
				continue;
			}
			path.add(node);
		}
	}

	/**
	 * Compares by cell key with only the last element, so the joins between path pieces don't
	 * repeat a shared end cell.
	 */
	private void appendUniqueCells(List<TerrainRouteCell> path, List<TerrainRouteCell> additions) {
		for (TerrainRouteCell cell : additions) {
			if (path.isEmpty() || path.get(path.size() - 1).key() != cell.key()) {
				path.add(cell);
			}
		}
	}

	private String describe(TerrainRouteCell cell) {
		return cell == null ? "none" : cell.x() + "," + cell.groundY() + "," + cell.z();
	}

	private String formatDouble(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/**
	 * Clamped at zero so the reported time is never negative.
	 */
	private long elapsedMillis(long startedAtNanos) {
		return Math.max(0L, (System.nanoTime() - startedAtNanos) / 1_000_000L);
	}

	/**
	 * The three counts are the summary's river regions, ravine cells and ocean regions, passed by
	 * solve under these parameter names.
	 */
	private SolveResult failure(String reason, long startedAtNanos, int riverBridgeCandidates, int ravineBridgeCandidates, int oceanBridgeCandidates) {
		return new SolveResult(
				false,
				List.of(),
				0.0D,
				PathMetrics.empty(),
				reason,
				false,
				false,
				null,
				riverBridgeCandidates,
				ravineBridgeCandidates,
				oceanBridgeCandidates,
				elapsedMillis(startedAtNanos)
		);
	}

	/**
	 * The dry pass allows only land. The freshwater pass also allows freshwater cells. Each label
	 * appears in logs and as the remaining route mode of the shortcut.
	 */
	private enum SearchPass {
		DRY_LAND(false, "DRY_LAND"),
		FRESH_WATER_FALLBACK(true, "FRESH_WATER_FALLBACK");

		private final boolean allowFreshWater;
		private final String label;

		SearchPass(boolean allowFreshWater, String label) {
			this.allowFreshWater = allowFreshWater;
			this.label = label;
		}

		private boolean allowFreshWater() {
			return allowFreshWater;
		}

		private String label() {
			return label;
		}
	}

	/**
	 * Result of classifyNeighborTerrain. Only LAND and, when the pass allows it, FRESHWATER can be
	 * entered.
	 */
	private enum NeighborTerrainType {
		LAND,
		FRESHWATER,
		OCEAN,
		INVALID
	}

	/**
	 * An invalid evaluation carries zero cost and zero keys. Callers check valid before reading
	 * the other fields.
	 */
	private record MoveEvaluation(boolean valid, double cost, byte nextWaterChainLength, long nextLastLandCellKey) {
		private static MoveEvaluation valid(double cost, byte nextWaterChainLength, long nextLastLandCellKey) {
			return new MoveEvaluation(true, cost, nextWaterChainLength, nextLastLandCellKey);
		}

		private static MoveEvaluation invalid() {
			return new MoveEvaluation(false, 0.0D, (byte) 0, 0L);
		}
	}

	/**
	 * Identifies one search state. Including direction lets the turn penalty depend on how a cell
	 * was reached. The chain length and last land cell let the span rules see the water already
	 * crossed.
	 */
	private record SearchStateKey(long cellKey, byte direction, byte waterChainLength, long lastLandCellKey) {
	}

	/**
	 * The same as SearchStateKey without direction, used to drop an arrival that any direction has
	 * already beaten at that cell.
	 */
	private record CellVisitKey(long cellKey, byte waterChainLength, long lastLandCellKey) {
	}

	/**
	 * Best known cost and parent state for one search state. The parent is null only for the
	 * start, which ends reconstructPath.
	 */
	private record SearchBestEntry(long cellKey, byte direction, byte waterChainLength, long lastLandCellKey, double gScore, SearchStateKey parentKey) {
	}

	/**
	 * Search limits for one pass. A zero iteration budget and a Long.MAX_VALUE deadline mean no
	 * limit.
	 */
	private record SearchProfile(double activeCorridorRadius, double heuristicWeight, int iterationBudget, int timeBudgetMillis, long deadlineNanos) {
	}

	/**
	 * One entry in the open set. The same state can be queued more than once, and outdated copies
	 * are skipped when popped.
	 */
	private record FrontierState(
			SearchStateKey key,
			TerrainRouteCell cell,
			double gScore,
			double priorityScore,
			double goalDistance,
			byte direction,
			byte waterChainLength,
			long lastLandCellKey
	) {
	}

	/**
	 * On failure the path is empty and the cost 0. The last two fields describe the best partial
	 * frontier state for logging.
	 */
	private record SearchResult(
			SearchPass pass,
			boolean success,
			List<TerrainRouteCell> pathCells,
			double totalCost,
			String failureReason,
			int iterations,
			int enqueuedStates,
			FreshwaterNeighborDiagnostics freshwaterDiagnostics,
			int bestFrontierWaterChain,
			int bestPathCandidateWaterNodes
	) {
		/**
		 * A null path becomes an empty one, and the path is stored as an immutable copy.
		 */
		private SearchResult {
			pathCells = List.copyOf(pathCells == null ? List.of() : pathCells);
		}

		private static SearchResult success(
				SearchPass pass,
				List<TerrainRouteCell> pathCells,
				double totalCost,
				int iterations,
				int enqueuedStates,
				FreshwaterNeighborDiagnostics freshwaterDiagnostics,
				int bestFrontierWaterChain,
				int bestPathCandidateWaterNodes
		) {
			return new SearchResult(pass, true, pathCells, totalCost, null, iterations, enqueuedStates, freshwaterDiagnostics, bestFrontierWaterChain, bestPathCandidateWaterNodes);
		}

		private static SearchResult failure(
				SearchPass pass,
				String reason,
				int iterations,
				int enqueuedStates,
				FreshwaterNeighborDiagnostics freshwaterDiagnostics,
				int bestFrontierWaterChain,
				int bestPathCandidateWaterNodes
		) {
			return new SearchResult(pass, false, List.of(), 0.0D, reason, iterations, enqueuedStates, freshwaterDiagnostics, bestFrontierWaterChain, bestPathCandidateWaterNodes);
		}
	}

	/**
	 * Counts freshwater-pass neighbor outcomes while one search runs. snapshotDiagnostics copies
	 * them into an immutable record for the result.
	 */
	private static final class MutableFreshwaterNeighborDiagnostics {
		private int rejectedWaterBecauseOcean;
		private int rejectedWaterBecauseChainTooLong;
		private int rejectedWaterBecauseHeadroom;
		private int rejectedWaterBecauseNoSolidGround;
		private int acceptedFreshwaterNeighbors;
	}

	/**
	 * Rejection counters for one shortcut phase. The shortest span starts at Integer.MAX_VALUE and
	 * is reported as 0 while no span has been registered.
	 */
	private static final class MutableBridgeShortcutDiagnostics {
		private int noWaterInDirection;
		private int exceededMaxSpan;
		private int hitInvalid;
		private int reachedWrongLandRegion;
		private int dryApproachFailed;
		private int shortestRejectedBridgeSpan = Integer.MAX_VALUE;
		private int longestRejectedBridgeSpan;

		/**
		 * Span lengths of zero or less are ignored, so an empty scan never reaches the minimum and
		 * maximum.
		 */
		private void registerRejectedBridgeSpan(int spanLength) {
			if (spanLength <= 0) {
				return;
			}
			shortestRejectedBridgeSpan = Math.min(shortestRejectedBridgeSpan, spanLength);
			longestRejectedBridgeSpan = Math.max(longestRejectedBridgeSpan, spanLength);
		}

		private int shortestRejectedBridgeSpan() {
			return shortestRejectedBridgeSpan == Integer.MAX_VALUE ? 0 : shortestRejectedBridgeSpan;
		}

		private int longestRejectedBridgeSpan() {
			return longestRejectedBridgeSpan;
		}
	}

	private record FreshwaterNeighborDiagnostics(
			int rejectedWaterBecauseOcean,
			int rejectedWaterBecauseChainTooLong,
			int rejectedWaterBecauseHeadroom,
			int rejectedWaterBecauseNoSolidGround,
			int acceptedFreshwaterNeighbors
	) {
	}

	/**
	 * One bridge option: the shore cell it starts from, the land it reaches, the straight water
	 * cells between them, and the progress and score used to rank it.
	 */
	private record BridgeShortcutCandidate(TerrainRouteCell startShore, TerrainRouteCell reachedLand, List<TerrainRouteCell> waterCells, int waterRegionId, double goalProgress, double heuristicScore) {
		private BridgeShortcutCandidate {
			waterCells = List.copyOf(waterCells == null ? List.of() : waterCells);
		}
	}

	/**
	 * A chosen bridge phase with the dry approach that reaches its shore, the estimated phase cost
	 * and the combined path.
	 */
	private record BridgeShortcutStep(BridgeShortcutCandidate candidate, SearchResult approach, double phaseCost, List<TerrainRouteCell> phasePath) {
		private BridgeShortcutStep {
			phasePath = List.copyOf(phasePath == null ? List.of() : phasePath);
		}
	}

	/**
	 * Outcomes of one directional scan. Only REACHED_LAND leads to a candidate, and the other
	 * three are counted as rejection causes.
	 */
	private enum BridgeScanOutcome {
		REACHED_LAND,
		NO_WATER_IN_DIRECTION,
		EXCEEDED_MAX_SPAN,
		HIT_INVALID
	}

	/**
	 * reachedLand is set only for REACHED_LAND. The water cells are kept for rejected scans too,
	 * so a too-long span can report its length.
	 */
	private record BridgeScanResult(BridgeScanOutcome outcome, TerrainRouteCell reachedLand, List<TerrainRouteCell> waterCells) {
		private BridgeScanResult {
			waterCells = List.copyOf(waterCells == null ? List.of() : waterCells);
		}

		private static BridgeScanResult of(BridgeScanOutcome outcome, TerrainRouteCell reachedLand, List<TerrainRouteCell> waterCells) {
			return new BridgeScanResult(outcome, reachedLand, waterCells);
		}
	}

	/**
	 * Changeable holder for the best frontier state seen so far, updated in place by
	 * updateBestFrontierCandidate during a search.
	 */
	private static final class MutableFrontierCandidate {
		private SearchStateKey key;
		private double goalDistance;
		private double priority;
		private double gScore;
		private byte waterChainLength;

		private MutableFrontierCandidate(SearchStateKey key, double goalDistance, double priority, double gScore, byte waterChainLength) {
			this.key = key;
			this.goalDistance = goalDistance;
			this.priority = priority;
			this.gScore = gScore;
			this.waterChainLength = waterChainLength;
		}
	}

	/**
	 * On failure the path is empty. Both counters report how far the scan got before stopping.
	 */
	private record SpanAdjustmentResult(boolean success, List<TerrainRouteCell> pathCells, String failureReason, int reroutedSpans, int overlongSpans) {
		private SpanAdjustmentResult {
			pathCells = List.copyOf(pathCells == null ? List.of() : pathCells);
		}

		private static SpanAdjustmentResult success(List<TerrainRouteCell> pathCells, int reroutedSpans, int overlongSpans) {
			return new SpanAdjustmentResult(true, pathCells, null, reroutedSpans, overlongSpans);
		}

		private static SpanAdjustmentResult failure(String failureReason, int reroutedSpans, int overlongSpans) {
			return new SpanAdjustmentResult(false, List.of(), failureReason, reroutedSpans, overlongSpans);
		}
	}

	/**
	 * maxStepHeight is the largest step seen before validation stopped, or over the whole route
	 * when it passes.
	 */
	private record ValidationResult(boolean valid, String reason, int maxStepHeight) {
		private static ValidationResult valid(int maxStepHeight) {
			return new ValidationResult(true, null, maxStepHeight);
		}

		private static ValidationResult invalid(String reason, int maxStepHeight) {
			return new ValidationResult(false, reason, maxStepHeight);
		}
	}

	/**
	 * Counts taken once from the study by summarizeTerrain. They drive corridor narrowing, bridge
	 * budgets, shortcut eligibility and the counts reported in results.
	 */
	private record TerrainSummary(
			int easyLandCells,
			int roughLandCells,
			int cliffBarrierCells,
			int shorelineCells,
			int ravineCells,
			int riverRegions,
			int lakeRegions,
			int oceanRegions,
			boolean landConnected
	) {
	}

	/**
	 * Outcome of one solve call. On success the distance equals the metrics distance. The
	 * early-exit and cap fields are always false or null in results built by this class.
	 */
	record SolveResult(
			boolean success,
			List<RoutePathNode> pathNodes,
			double estimatedDistance,
			PathMetrics metrics,
			String failureReason,
			boolean earlyExit,
			boolean capHit,
			String capReason,
			int riverBridgeCandidates,
			int ravineBridgeCandidates,
			int oceanBridgeCandidates,
			long planningTimeMillis
	) {
		/**
		 * A null node list becomes empty and null metrics become the empty metrics, so callers can
		 * read both fields without null checks.
		 */
		SolveResult {
			pathNodes = List.copyOf(pathNodes == null ? List.of() : pathNodes);
			metrics = metrics == null ? PathMetrics.empty() : metrics;
		}

		/**
		 * Unlike the private failure in the outer class, this records zero region counts and zero
		 * planning time.
		 */
		static SolveResult failure(String reason) {
			return new SolveResult(false, List.of(), 0.0D, PathMetrics.empty(), reason, false, false, null, 0, 0, 0, 0L);
		}
	}

	/**
	 * Route measurements from computeMetrics. distance sums straight lines between nodes, while
	 * ascent, descent and the largest step come from tracing the cells between them.
	 */
	record PathMetrics(
			int nodeCount,
			double distance,
			int totalAscent,
			int totalDescent,
			int maxStepHeight,
			double avgRoughness,
			int contourNodes,
			String modeSummary
	) {
		static PathMetrics empty() {
			return new PathMetrics(0, 0.0D, 0, 0, 0, 0.0D, 0, "");
		}

		/**
		 * Returns a new record with every other field unchanged. The one it is called on keeps its
		 * old summary.
		 */
		PathMetrics withModeSummary(String summary) {
			return new PathMetrics(nodeCount, distance, totalAscent, totalDescent, maxStepHeight, avgRoughness, contourNodes, summary);
		}
	}
}
