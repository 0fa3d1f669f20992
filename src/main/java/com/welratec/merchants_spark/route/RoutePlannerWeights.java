/*
 * Holds the route planner's numeric and boolean tuning values as public mutable fields, each with
 * a built-in default. An instance sits in RoutePlanningConfig.plannerWeights, so Gson writes and
 * reads every field by its Java name as a key of the nested plannerWeights object in
 * route_planning.json. copy() returns a detached instance that callers can change without touching
 * the source.
 */
package com.welratec.merchants_spark.route;

/**
 * The field initializers are the only source of defaults. Both new RoutePlannerWeights() and the
 * loader's default tree read them. Changing a value here changes what a first run writes to disk
 * and what a missing key falls back to. It does not change values already present in an existing
 * file, because the loader's merge keeps those.
 */
public final class RoutePlannerWeights {
    /**
     * Renaming any field changes its JSON key. An existing file keeps the old key and its value,
     * which Gson ignores when binding. The new key is added with its default, and the file is
     * rewritten.
     */
    public boolean oceanCrossingsAllowed = false;
    public double slopePenalty = 7.0D;
    public double roughnessPenalty = 4.5D;
    public double cliffPenalty = 9.5D;
    public double sustainedAscentPenalty = 2.75D;
    public double sustainedDescentPenalty = 1.5D;
    public double ridgeExposurePenalty = 3.0D;
    public double waterAvoidanceWeight = 5.5D;
    public double cliffEdgeAvoidancePenalty = 6.0D;
    public double corridorPenalty = 0.08D;
    public double turnPenalty = 0.4D;
    public double oscillationPenalty = 2.75D;
    public double baseDistanceWeight = 1.3D;
    public double coastlinePreferenceBonus = 0.65D;
    public double shorelineAvoidancePenalty = 0.2D;
    public double detourSlackPenalty = 0.55D;
    public double backtrackPenalty = 1.4D;
    public double heuristicWeight = 1.85D;
    /**
     * The three ratio fields default just above 1 and rise in this order: 1.04, then 1.18, then
     * 1.32.
     */
    public double goodEnoughGoalRatio = 1.04D;
    public double maxAcceptedLandDetourRatioWithoutBridgeSearch = 1.18D;
    public double maxAcceptedLandFallbackDetourRatio = 1.32D;
    public double bridgeCandidateDistanceSlackAllowance = 8.0D;
    public double landOnlyHeuristicWeight = 2.6D;
    public double bridgeBasePenalty = 14.0D;
    public double bridgePerBlockPenalty = 0.9D;
    public double riverBridgePenalty = 6.0D;
    public double ravineBridgePenalty = 8.0D;
    public double oceanBridgePenalty = 16.0D;
    public double riverApproachPenalty = 2.0D;
    public double riverWidthPenalty = 1.25D;
    public double bridgeCandidateLateralPenalty = 0.3D;
    public double corridorTransitionPenalty = 2.5D;
    public double corridorGuidanceBonus = 1.5D;
    public double corridorGuidancePenalty = 0.2D;
    public double cliffContourThreshold = 2.5D;
    /**
     * The defaults keep each minimum below its maximum: half width 18 against 30, and axial
     * padding 24 against 34. Values loaded from the file are bound as written, so the file must
     * keep that order itself.
     */
    public int minCorridorHalfWidth = 18;
    public int maxCorridorHalfWidth = 30;
    public int corridorExpansionStep = 8;
    public int minAxialPadding = 24;
    public int maxAxialPadding = 34;
    public int maxScannedChunksPerSegment = 144;
    public int maxWalkableCellsPerSegment = 22000;
    /**
     * At default, each extendedDetour limit is larger than its normal counterpart: half width 48
     * against 30, axial padding 84 against 34, scanned chunks 192 against 144, and walkable cells
     * 30000 against 22000.
     */
    public int extendedDetourMaxCorridorHalfWidth = 48;
    public int extendedDetourMaxAxialPadding = 84;
    public int extendedDetourMaxScannedChunksPerSegment = 192;
    public int extendedDetourMaxWalkableCellsPerSegment = 30000;
    public int maxBridgeCandidatesPerSegment = 192;
    public int bridgeSearchCorridorWidth = 36;
    public int disconnectedBridgeOriginSlack = 12;
    public int maxSolverIterationsPerSegment = 140000;
    /**
     * This field, planningTimeBudgetMillis and landLegPlanningTimeBudgetMillis all default to 0.
     */
    public int landOnlyTimeBudgetMillis = 0;
    public int planningTimeBudgetMillis = 0;
    public int riverCrossingScanDistance = 50;
    public int maxRiverCandidatesPerRegion = 12;
    public int maxRiverShorelineCellsPerLandRegion = 8;
    public int maxRiverShorelineCellsPerScan = 80;
    public int maxRiverScanWindowsPerRegion = 6;
    public int maxEndpointRiverScanWindowsPerRegion = 3;
    public int maxRavineCandidatesPerSegment = 24;
    public int maxBridgeSequenceLength = 6;
    public int maxBridgeSequenceCandidates = 16;
    public int maxLandCorridorSequenceLength = 8;
    public int maxCorridorTransitionDistance = 96;
    public int candidateProgressRequirement = 4;
    public int riverBridgeThreshold = 14;
    public int ravineBridgeThreshold = 12;
    public int oceanCrossingThreshold = 28;
    public int oceanRegionAreaThreshold = 320;
    public int oceanRegionSpanThreshold = 36;
    public int ravineMinimumDepth = 4;
    public int minimumUnsupportedSpan = 2;
    public int endpointSearchRadius = 8;
    public int endpointCorridorConnectionRadius = 48;
    public int bankApproachSearchRadius = 4;
    public int minRiverEncounterSeparation = 24;
    public int landLegPlanningTimeBudgetMillis = 0;
    public int cliffThreshold = 2;
    public int maxAllowedNormalDescentStep = 1;
    public int maxAllowedNormalAscentStep = 1;
    /**
     * riverOnlyTemporaryMaxBridgeSpanLength defaults to twice this value (96 against 48).
     * RoutePlanningConfig has its own explorerMaxBridgeSpanLength of 64, which is separate from
     * this class.
     */
    public int maxBridgeSpanLength = 48;
    public int riverOnlyTemporaryMaxBridgeSpanLength = 96;
    public int bridgeSpanLandRerouteRadius = 4;
    public boolean majorBridgeModeAllowed = false;

    /**
     * Starts from a fresh instance, which already holds the defaults, then overwrites every field
     * one by one. A field added to the class but not listed here keeps its default in the copy
     * instead of taking the source's value.
     */
    public RoutePlannerWeights copy() {
        RoutePlannerWeights copy = new RoutePlannerWeights();
        copy.oceanCrossingsAllowed = this.oceanCrossingsAllowed;
        copy.slopePenalty = this.slopePenalty;
        copy.roughnessPenalty = this.roughnessPenalty;
        copy.cliffPenalty = this.cliffPenalty;
        copy.sustainedAscentPenalty = this.sustainedAscentPenalty;
        copy.sustainedDescentPenalty = this.sustainedDescentPenalty;
        copy.ridgeExposurePenalty = this.ridgeExposurePenalty;
        copy.waterAvoidanceWeight = this.waterAvoidanceWeight;
        copy.cliffEdgeAvoidancePenalty = this.cliffEdgeAvoidancePenalty;
        copy.corridorPenalty = this.corridorPenalty;
        copy.turnPenalty = this.turnPenalty;
        copy.oscillationPenalty = this.oscillationPenalty;
        copy.baseDistanceWeight = this.baseDistanceWeight;
        copy.coastlinePreferenceBonus = this.coastlinePreferenceBonus;
        copy.shorelineAvoidancePenalty = this.shorelineAvoidancePenalty;
        copy.detourSlackPenalty = this.detourSlackPenalty;
        copy.backtrackPenalty = this.backtrackPenalty;
        copy.heuristicWeight = this.heuristicWeight;
        copy.goodEnoughGoalRatio = this.goodEnoughGoalRatio;
        copy.maxAcceptedLandDetourRatioWithoutBridgeSearch = this.maxAcceptedLandDetourRatioWithoutBridgeSearch;
        copy.maxAcceptedLandFallbackDetourRatio = this.maxAcceptedLandFallbackDetourRatio;
        copy.bridgeCandidateDistanceSlackAllowance = this.bridgeCandidateDistanceSlackAllowance;
        copy.landOnlyHeuristicWeight = this.landOnlyHeuristicWeight;
        copy.bridgeBasePenalty = this.bridgeBasePenalty;
        copy.bridgePerBlockPenalty = this.bridgePerBlockPenalty;
        copy.riverBridgePenalty = this.riverBridgePenalty;
        copy.ravineBridgePenalty = this.ravineBridgePenalty;
        copy.oceanBridgePenalty = this.oceanBridgePenalty;
        copy.riverApproachPenalty = this.riverApproachPenalty;
        copy.riverWidthPenalty = this.riverWidthPenalty;
        copy.bridgeCandidateLateralPenalty = this.bridgeCandidateLateralPenalty;
        copy.corridorTransitionPenalty = this.corridorTransitionPenalty;
        copy.corridorGuidanceBonus = this.corridorGuidanceBonus;
        copy.corridorGuidancePenalty = this.corridorGuidancePenalty;
        copy.cliffContourThreshold = this.cliffContourThreshold;
        copy.minCorridorHalfWidth = this.minCorridorHalfWidth;
        copy.maxCorridorHalfWidth = this.maxCorridorHalfWidth;
        copy.corridorExpansionStep = this.corridorExpansionStep;
        copy.minAxialPadding = this.minAxialPadding;
        copy.maxAxialPadding = this.maxAxialPadding;
        copy.maxScannedChunksPerSegment = this.maxScannedChunksPerSegment;
        copy.maxWalkableCellsPerSegment = this.maxWalkableCellsPerSegment;
        copy.extendedDetourMaxCorridorHalfWidth = this.extendedDetourMaxCorridorHalfWidth;
        copy.extendedDetourMaxAxialPadding = this.extendedDetourMaxAxialPadding;
        copy.extendedDetourMaxScannedChunksPerSegment = this.extendedDetourMaxScannedChunksPerSegment;
        copy.extendedDetourMaxWalkableCellsPerSegment = this.extendedDetourMaxWalkableCellsPerSegment;
        copy.maxBridgeCandidatesPerSegment = this.maxBridgeCandidatesPerSegment;
        copy.bridgeSearchCorridorWidth = this.bridgeSearchCorridorWidth;
        copy.disconnectedBridgeOriginSlack = this.disconnectedBridgeOriginSlack;
        copy.maxSolverIterationsPerSegment = this.maxSolverIterationsPerSegment;
        copy.landOnlyTimeBudgetMillis = this.landOnlyTimeBudgetMillis;
        copy.planningTimeBudgetMillis = this.planningTimeBudgetMillis;
        copy.riverCrossingScanDistance = this.riverCrossingScanDistance;
        copy.maxRiverCandidatesPerRegion = this.maxRiverCandidatesPerRegion;
        copy.maxRiverShorelineCellsPerLandRegion = this.maxRiverShorelineCellsPerLandRegion;
        copy.maxRiverShorelineCellsPerScan = this.maxRiverShorelineCellsPerScan;
        copy.maxRiverScanWindowsPerRegion = this.maxRiverScanWindowsPerRegion;
        copy.maxEndpointRiverScanWindowsPerRegion = this.maxEndpointRiverScanWindowsPerRegion;
        copy.maxRavineCandidatesPerSegment = this.maxRavineCandidatesPerSegment;
        copy.maxBridgeSequenceLength = this.maxBridgeSequenceLength;
        copy.maxBridgeSequenceCandidates = this.maxBridgeSequenceCandidates;
        copy.maxLandCorridorSequenceLength = this.maxLandCorridorSequenceLength;
        copy.maxCorridorTransitionDistance = this.maxCorridorTransitionDistance;
        copy.candidateProgressRequirement = this.candidateProgressRequirement;
        copy.riverBridgeThreshold = this.riverBridgeThreshold;
        copy.ravineBridgeThreshold = this.ravineBridgeThreshold;
        copy.oceanCrossingThreshold = this.oceanCrossingThreshold;
        copy.oceanRegionAreaThreshold = this.oceanRegionAreaThreshold;
        copy.oceanRegionSpanThreshold = this.oceanRegionSpanThreshold;
        copy.ravineMinimumDepth = this.ravineMinimumDepth;
        copy.minimumUnsupportedSpan = this.minimumUnsupportedSpan;
        copy.endpointSearchRadius = this.endpointSearchRadius;
        copy.endpointCorridorConnectionRadius = this.endpointCorridorConnectionRadius;
        copy.bankApproachSearchRadius = this.bankApproachSearchRadius;
        copy.minRiverEncounterSeparation = this.minRiverEncounterSeparation;
        copy.landLegPlanningTimeBudgetMillis = this.landLegPlanningTimeBudgetMillis;
        copy.cliffThreshold = this.cliffThreshold;
        copy.maxAllowedNormalDescentStep = this.maxAllowedNormalDescentStep;
        copy.maxAllowedNormalAscentStep = this.maxAllowedNormalAscentStep;
        copy.maxBridgeSpanLength = this.maxBridgeSpanLength;
        copy.riverOnlyTemporaryMaxBridgeSpanLength = this.riverOnlyTemporaryMaxBridgeSpanLength;
        copy.bridgeSpanLandRerouteRadius = this.bridgeSpanLandRerouteRadius;
        copy.majorBridgeModeAllowed = this.majorBridgeModeAllowed;
        // Every field is a primitive, so the copy shares no mutable state with the source.
        return copy;
    }
}
