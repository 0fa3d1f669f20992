/*
 * Plans one route segment by studying the terrain in corridors of growing width around the
 * straight line between its endpoints, then running the pathfinder on each study in turn until one
 * solve succeeds. buildAttempts fixes the list of corridor bounds and their chunk and cell caps up
 * front. A SegmentPlanningTask then works through that list a tick at a time: it advances the
 * study builder within a work budget, checks the finished study against the caps, and hands the
 * solve to a shared background pool whose future is polled on later ticks. plan drives the same
 * task to completion in one call, and progress is reported from per-attempt work estimates.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Terrain-aware {@link RouteSegmentPlanner}.
 *
 * Each segment is studied in progressively wider corridors around the straight
 * line between its endpoints; every study that stays within its caps is solved
 * on a background executor.
 */
public final class StraightLineRouteSegmentPlanner implements RouteSegmentPlanner {

    private static final Logger LOG = LoggerFactory.getLogger("MerchantsSpark/RoutePlanner");
    /**
     * Solve-phase share of each attempt's progress estimate; solveProgress stops at 95 while a
     * solve runs, so it never fills this share before the solve ends.
     */
    private static final int SOLVE_PROGRESS_UNITS = 96;
    /**
     * Pool size is half the available processors, kept within 1 to 4: 12 processors give 4 threads
     * and 1 processor gives 1. It is static, so every planner instance and task shares it, and its
     * daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService ANALYSIS_EXECUTOR = Executors.newFixedThreadPool(
        Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() / 2)),
        runnable -> {
            final Thread thread = new Thread(runnable, "MerchantsSpark-RouteAnalysis");
            thread.setDaemon(true);
            return thread;
        }
    );

    /**
     * Both helpers are shared by every task this planner creates; the pathfinder is called from
     * pool threads.
     */
    private final TerrainRouteStudyBuilder studyBuilder = new TerrainRouteStudyBuilder();
    private final TerrainRoutePathfinder pathfinder = new TerrainRoutePathfinder();

    @Override
    public PlannedRouteSegment plan(final class_3218 level, final RoutePlanSegment segment) {
        final SegmentPlanningTask task = this.createTask(level, segment);
        while (!task.tick(Math.max(96, RoutePlanningConfigManager.get().routeAnalysisWorkPerTick * 4))) {
        }
        return task.result();
    }

    public SegmentPlanningTask createTask(final class_3218 level, final RoutePlanSegment segment) {
        // Uses the weights in the current configuration at the time of the call.
        return this.createTask(level, segment, RoutePlanningConfigManager.get().plannerWeights);
    }

    public SegmentPlanningTask createTask(final class_3218 level, final RoutePlanSegment segment, final RoutePlannerWeights weights) {
        return new SegmentPlanningTask(level, segment, weights);
    }

    /**
     * Holds the state of one segment's planning. Callers tick it until tick returns true and then
     * read result; progressCurrent and progressMax can be polled between ticks.
     */
    public final class SegmentPlanningTask {
        private final class_3218 level;
        private final RoutePlanSegment segment;
        private final RoutePlannerWeights weights;
        /**
         * attemptWorkUnits holds one estimate per entry here, matched by index.
         */
        private final List<AttemptPlan> attempts;
        private final List<Integer> attemptWorkUnits;
        private final long planningStartedAtNanos = System.nanoTime();

        /**
         * Phase follows from which of these is set: no studyTask means a new attempt must start, a
         * studyTask without currentStudy means the study is still running, and a set solveFuture
         * means the solve is pending.
         */
        private int attemptIndex;
        private TerrainRouteStudyBuilder.StudyTask studyTask;
        private TerrainRouteStudy currentStudy;
        private CompletableFuture<TerrainRoutePathfinder.SolveResult> solveFuture;
        /**
         * Reported in the final warning if every attempt ends before a solve result replaces it.
         */
        private TerrainRoutePathfinder.SolveResult lastFailure = TerrainRoutePathfinder.SolveResult.failure("planning-not-started");
        private PlannedRouteSegment result;
        private int solveProgress;
        /**
         * Once a cap is hit on any attempt, the flag and reason stay set and are reported with the
         * final outcome, even if a later attempt succeeds.
         */
        private boolean capHit;
        private String capReason;
        private int lastScannedChunks;
        private int lastWalkableCells;
        private int lastCorridorWidth;
        private boolean done;

        private SegmentPlanningTask(final class_3218 level, final RoutePlanSegment segment, final RoutePlannerWeights weights) {
            this.level = level;
            this.segment = segment;
            this.weights = weights;
            this.attempts = buildAttempts(segment, weights);
            this.attemptWorkUnits = this.attempts.stream()
                .map(attempt -> this.estimateAttemptWorkUnits(attempt.bounds()))
                .toList();
        }

        /**
         * Returns true once a result exists. One call can pass through several attempts, because a
         * capped study or a failed solve moves straight on to the next attempt in the same call,
         * and that study gets the full budget again. The call returns false when the study needs
         * more work, when a solve has just been submitted, or when it is still running.
         */
        public boolean tick(final int studyWorkBudget) {
            if (this.done) {
                return true;
            }

            while (true) {
                // Every attempt has been used up, or the index was pushed to the end after a
                // search-budget failure.
                if (this.attemptIndex >= this.attempts.size()) {
                    LOG.warn(
                        "Segment {} planner final: success=false fallback=false reason={} corridorWidth={} "
                            + "scannedChunks={} walkableCells={} earlyExit=false capHit={} capReason={} detourRatio={} "
                            + "finalNodes=0 planningMs={}",
                        this.segment.index(),
                        this.lastFailure.failureReason(),
                        this.lastCorridorWidth,
                        this.lastScannedChunks,
                        this.lastWalkableCells,
                        this.capHit || this.lastFailure.capHit(),
                        this.capReason == null ? this.lastFailure.capReason() : this.capReason,
                        formatRatio(0.0D),
                        elapsedMillis(this.planningStartedAtNanos)
                    );
                    // An empty result carries no positions, no nodes and zero distance.
                    this.result = new PlannedRouteSegment(this.segment, List.of(), List.of(), 0.0D, false, 0, 0);
                    this.done = true;
                    return true;
                }

                if (this.studyTask == null) {
                    // Starts the next attempt, clearing any leftovers from the previous one.
                    this.studyTask = StraightLineRouteSegmentPlanner.this.studyBuilder.createTask(this.segment, this.attempts.get(this.attemptIndex).bounds(), this.weights);
                    this.currentStudy = null;
                    this.solveFuture = null;
                    this.solveProgress = 0;
                }

                if (this.currentStudy == null) {
                    // False means the budget ran out mid-study; the study resumes on the next
                    // tick.
                    if (!this.studyTask.tick(this.level, studyWorkBudget)) {
                        return false;
                    }
                    this.currentStudy = this.studyTask.result();
                    final AttemptPlan attempt = this.attempts.get(this.attemptIndex);
                    final SurfaceRouteSearchBounds bounds = attempt.bounds();
                    // Logged width is the rounded diameter, so a radius of 12.5 gives 25.
                    this.lastCorridorWidth = (int) Math.round(bounds.corridorRadius() * 2.0D);
                    this.lastScannedChunks = this.currentStudy.preloadedChunks();
                    this.lastWalkableCells = this.currentStudy.walkableCellCount();
                    // The bounds were shrunk to fit the estimated caps, but the real study can
                    // still exceed them. When both caps are exceeded, the chunk cap is named as
                    // the reason.
                    if (this.currentStudy.preloadedChunks() > attempt.chunkCap()
                        || this.currentStudy.walkableCellCount() > attempt.cellCap()) {
                        this.capHit = true;
                        this.capReason = this.currentStudy.preloadedChunks() > attempt.chunkCap() ? "chunk-cap" : "walkable-cell-cap";
                        this.lastFailure = TerrainRoutePathfinder.SolveResult.failure(this.capReason);
                        LOG.info(
                            "Segment {} planning attempt {} failed: reason={} scannedChunks={} walkableCells={} corridorWidth={}",
                            this.segment.index(),
                            this.attemptIndex + 1,
                            this.capReason,
                            this.currentStudy.preloadedChunks(),
                            this.currentStudy.walkableCellCount(),
                            this.lastCorridorWidth
                        );
                        // Skips the solve for this attempt and goes straight on to the next, wider
                        // one.
                        this.attemptIndex++;
                        this.studyTask = null;
                        this.currentStudy = null;
                        this.solveFuture = null;
                        this.solveProgress = 0;
                        continue;
                    }

                    LOG.info(
                        "Segment {} planning attempt {}: bounds=({}, {}) -> ({}, {}) corridorWidth={} estimatedCells={} "
                            + "estimatedChunks={} chunks={} walkableCells={} waterCells={} waterRegions={} startRegion={} "
                            + "endRegion={} landConnected={}",
                        this.segment.index(),
                        this.attemptIndex + 1,
                        bounds.minX(),
                        bounds.minZ(),
                        bounds.maxX(),
                        bounds.maxZ(),
                        this.lastCorridorWidth,
                        bounds.estimatedContainedCellCount(),
                        bounds.estimatedChunkCount(),
                        this.currentStudy.preloadedChunks(),
                        this.currentStudy.walkableCellCount(),
                        this.currentStudy.waterCellCount(),
                        this.currentStudy.waterRegionCount(),
                        this.currentStudy.startCell() == null ? "none" : this.currentStudy.startCell().landRegionId(),
                        this.currentStudy.endCell() == null ? "none" : this.currentStudy.endCell().landRegionId(),
                        this.currentStudy.startEndLandConnected()
                    );
                    // The solve runs on the pool so that tick returns at once; its result is
                    // collected on a later tick.
                    this.solveFuture = CompletableFuture.supplyAsync(() -> StraightLineRouteSegmentPlanner.this.pathfinder.solve(
                        this.segment,
                        this.currentStudy,
                        this.weights
                    ), ANALYSIS_EXECUTOR);
                    return false;
                }

                // Still solving, so progress rises by one unit per tick, up to 95.
                if (this.solveFuture != null && !this.solveFuture.isDone()) {
                    this.solveProgress = Math.min(95, this.solveProgress + 1);
                    return false;
                }

                final TerrainRoutePathfinder.SolveResult solveResult = this.solveFuture == null
                    ? TerrainRoutePathfinder.SolveResult.failure("solve-not-started")
                    : this.solveFuture.join();
                if (solveResult.success()) {
                    final List<class_2338> positions = solveResult.pathNodes().stream().map(RoutePathNode::pos).toList();
                    // Estimated path distance over straight-line distance: 150 over 100 gives
                    // 1.50. A zero-length segment reports 1.0 instead of dividing by zero.
                    final double detourRatio = this.segment.straightLineDistance() <= 0.0D
                        ? 1.0D
                        : solveResult.estimatedDistance() / this.segment.straightLineDistance();
                    LOG.info(
                        "Segment {} planner final: success=true fallback=false attempt={} corridorWidth={} "
                            + "scannedChunks={} walkableCells={} earlyExit={} capHit={} capReason={} detourRatio={} "
                            + "finalNodes={} distance={} modes={} planningMs={}",
                        this.segment.index(),
                        this.attemptIndex + 1,
                        this.lastCorridorWidth,
                        this.lastScannedChunks,
                        this.lastWalkableCells,
                        solveResult.earlyExit(),
                        this.capHit || solveResult.capHit(),
                        this.capReason == null ? solveResult.capReason() : this.capReason,
                        formatRatio(detourRatio),
                        solveResult.metrics().nodeCount(),
                        Math.round(solveResult.estimatedDistance()),
                        solveResult.metrics().modeSummary(),
                        elapsedMillis(this.planningStartedAtNanos)
                    );
                    this.result = new PlannedRouteSegment(
                        this.segment,
                        positions,
                        solveResult.pathNodes(),
                        solveResult.estimatedDistance(),
                        false,
                        solveResult.pathNodes().size(),
                        solveResult.pathNodes().size()
                    );
                    this.done = true;
                    return true;
                }

                // Kept so the final warning can report the last failure if no later attempt
                // succeeds.
                this.lastFailure = solveResult;
                LOG.info(
                    "Segment {} planning attempt {} failed: reason={} riverCandidates={} ravineCandidates={} "
                        + "oceanCandidates={} earlyExit={} capHit={} capReason={} solveTimeMs={}",
                    this.segment.index(),
                    this.attemptIndex + 1,
                    solveResult.failureReason(),
                    solveResult.riverBridgeCandidates(),
                    solveResult.ravineBridgeCandidates(),
                    solveResult.oceanBridgeCandidates(),
                    solveResult.earlyExit(),
                    solveResult.capHit(),
                    solveResult.capReason(),
                    solveResult.planningTimeMillis()
                );

                // A search that ran out of budget will not do better with a wider corridor.
                if (isSearchBudgetFailure(solveResult.failureReason())) {
                    // Moving the index past the end makes the next loop pass log the final failure
                    // and finish.
                    this.attemptIndex = this.attempts.size();
                } else {
                    this.attemptIndex++;
                }
                // Clears per-attempt state so the next pass builds a new study task.
                this.studyTask = null;
                this.currentStudy = null;
                this.solveFuture = null;
                this.solveProgress = 0;
            }
        }

        /**
         * Adds the estimates of all earlier attempts, then the study's completed units (never more
         * than its own total) and, once the study is finished, the solve progress. With estimates
         * of 300 and 500 and the second study at 120 units, this gives 420. The result is clamped
         * to progressMax because real study units can differ from the estimates.
         */
        public int progressCurrent() {
            if (this.done) {
                return this.progressMax();
            }
            int progress = 0;
            for (int i = 0; i < this.attemptIndex; i++) {
                progress += this.attemptWorkUnits.get(i);
            }
            if (this.studyTask != null) {
                progress += Math.min(this.studyTask.completedWorkUnits(), this.studyTask.totalWorkUnits());
                if (this.currentStudy != null) {
                    progress += this.solveProgress;
                }
            }
            return Math.min(this.progressMax(), progress);
        }

        public int progressMax() {
            int total = 0;
            for (final Integer attemptWorkUnit : this.attemptWorkUnits) {
                total += attemptWorkUnit;
            }
            // Never zero, even though every estimate is at least 256.
            return Math.max(1, total);
        }

        public PlannedRouteSegment result() {
            // Before the task is done, this returns an empty placeholder.
            return this.result == null ? new PlannedRouteSegment(this.segment, List.of(), List.of(), 0.0D, false, 0, 0) : this.result;
        }

        private int estimateAttemptWorkUnits(final SurfaceRouteSearchBounds bounds) {
            // Four units per estimated corridor cell plus the solve share, with a floor of 256:
            // 1000 cells give 4096.
            return Math.max(256, bounds.estimatedContainedCellCount() * 4 + SOLVE_PROGRESS_UNITS);
        }
    }

    /**
     * The base half-width is the straight-line distance over 18, rounded up and clamped: 90 blocks
     * give 5. Padding starts at that width plus 6, also clamped. Short segments get 3 attempts
     * within the normal limits. Segments of 180 or more get 6; their limits are raised towards the
     * extended-detour ones, by up to five expansion steps over the base, and attempts 4 to 6 use
     * the extended caps. At 200 blocks the base is 12, and with a step of 8 and high enough limits
     * the radii are 12, 20, 28, 36, 44 and 52.
     */
    private static List<AttemptPlan> buildAttempts(final RoutePlanSegment segment, final RoutePlannerWeights weights) {
        final int baseRadius = clamp(
            (int) Math.ceil(segment.straightLineDistance() / 18.0D),
            weights.minCorridorHalfWidth,
            weights.maxCorridorHalfWidth
        );
        final int basePadding = clamp(baseRadius + 6, weights.minAxialPadding, weights.maxAxialPadding);
        final List<AttemptPlan> attempts = new ArrayList<>();
        final boolean longSegment = segment.straightLineDistance() >= 180.0D;
        final int attemptCount = longSegment ? 6 : 3;
        final int expandedMaxRadius = longSegment
            ? Math.max(weights.maxCorridorHalfWidth, Math.min(weights.extendedDetourMaxCorridorHalfWidth, baseRadius + weights.corridorExpansionStep * 5))
            : weights.maxCorridorHalfWidth;
        final int expandedMaxPadding = longSegment
            ? Math.max(weights.maxAxialPadding, Math.min(weights.extendedDetourMaxAxialPadding, basePadding + weights.corridorExpansionStep * 5))
            : weights.maxAxialPadding;

        for (int step = 0; step < attemptCount; step++) {
            final int radius = Math.min(expandedMaxRadius, baseRadius + weights.corridorExpansionStep * step);
            final int padding = Math.min(expandedMaxPadding, basePadding + weights.corridorExpansionStep * step);
            final boolean extendedDetour = longSegment && step >= 3;
            final int chunkCap = extendedDetour
                ? weights.extendedDetourMaxScannedChunksPerSegment
                : weights.maxScannedChunksPerSegment;
            final int cellCap = extendedDetour
                ? weights.extendedDetourMaxWalkableCellsPerSegment
                : weights.maxWalkableCellsPerSegment;
            final SurfaceRouteSearchBounds bounds = boundedFocusedBounds(segment, radius, padding, weights, chunkCap, cellCap);

            // Bounds that equal an earlier attempt's are dropped; this happens once the radius
            // reaches its limit or shrinking collapses two steps into the same bounds.
            final boolean duplicateBounds = attempts.stream()
                .anyMatch(existing -> existing.bounds().equals(bounds));
            if (!duplicateBounds) {
                attempts.add(new AttemptPlan(bounds, chunkCap, cellCap));
            }
        }

        if (attempts.isEmpty()) {
            attempts.add(new AttemptPlan(
                boundedFocusedBounds(segment, weights.minCorridorHalfWidth, weights.minAxialPadding, weights, weights.maxScannedChunksPerSegment, weights.maxWalkableCellsPerSegment),
                weights.maxScannedChunksPerSegment,
                weights.maxWalkableCellsPerSegment
            ));
        }

        // Returns an unmodifiable copy so the task's index-based lookups see a fixed list.
        return List.copyOf(attempts);
    }

    private static SurfaceRouteSearchBounds boundedFocusedBounds(
        final RoutePlanSegment segment,
        final int corridorRadius,
        final int axialPadding,
        final RoutePlannerWeights weights,
        final int chunkCap,
        final int cellCap
    ) {
        // Lowers the radius by one, and the padding by one down to its minimum, until both
        // estimates fit the caps. It stops at the minimum half-width even if the estimates still
        // exceed the caps; the study check in tick then catches the excess.
        int radius = corridorRadius;
        int padding = axialPadding;
        SurfaceRouteSearchBounds bounds = SurfaceRouteSearchBounds.focused(segment, radius, padding);
        while ((bounds.estimatedChunkCount() > chunkCap || bounds.estimatedContainedCellCount() > cellCap) && radius > weights.minCorridorHalfWidth) {
            radius--;
            padding = Math.max(weights.minAxialPadding, padding - 1);
            bounds = SurfaceRouteSearchBounds.focused(segment, radius, padding);
        }
        return bounds;
    }

    private static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static long elapsedMillis(final long startedAtNanos) {
        // Clamped at zero so a negative difference never shows in the logs.
        return Math.max(0L, (System.nanoTime() - startedAtNanos) / 1_000_000L);
    }

    private static String formatRatio(final double ratio) {
        // Locale.ROOT keeps a dot as the decimal separator, so 1.5 is written as "1.50".
        return String.format(Locale.ROOT, "%.2f", ratio);
    }

    private static boolean isSearchBudgetFailure(final String reason) {
        // Only these two reasons end planning early; any other failure moves on to the next
        // corridor.
        return "terrain-a-star-timeout".equals(reason)
            || "terrain-a-star-iteration-cap".equals(reason);
    }

    /**
     * The caps are kept next to the bounds because the real study is checked against them after
     * the bounds estimates have been fitted.
     */
    private record AttemptPlan(
        SurfaceRouteSearchBounds bounds,
        int chunkCap,
        int cellCap
    ) {
    }
}
