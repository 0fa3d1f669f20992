/*
 * Runs route analysis across server ticks, with at most one analysis per player, keyed by UUID.
 * start builds a RoutePlan from the ledger and constraints and turns each plan segment into a
 * segment planning task. The END_SERVER_TICK listener from init then advances each analysis and
 * drops it once tick returns false. A successful run stores a CompletedAnalysis in a second map,
 * which the merchant handler fetches and checks before building. Progress and results are pushed
 * to the player's MerchantScreenHandler on each tick.
 */
package com.welratec.merchants_spark.merchant.zendikar;

import com.welratec.merchants_spark.route.PlannedRoute;
import com.welratec.merchants_spark.route.PlannedRouteSegment;
import com.welratec.merchants_spark.route.RouteLedgerData;
import com.welratec.merchants_spark.route.RoutePlan;
import com.welratec.merchants_spark.route.RoutePlanFactory;
import com.welratec.merchants_spark.route.RoutePlanValidator;
import com.welratec.merchants_spark.route.RoutePlannerWeights;
import com.welratec.merchants_spark.route.RoutePlanningConfig;
import com.welratec.merchants_spark.route.RoutePlanningConfigManager;
import com.welratec.merchants_spark.route.RoutePlanningConstraints;
import com.welratec.merchants_spark.route.RouteValidationIssue;
import com.welratec.merchants_spark.route.StraightLineRouteSegmentPlanner;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ExplorerRouteAnalysisManager
{
	private static final RoutePlanFactory ROUTE_PLAN_FACTORY =
		new RoutePlanFactory(new RoutePlanValidator());
	private static final StraightLineRouteSegmentPlanner SEGMENT_PLANNER =
		new StraightLineRouteSegmentPlanner();
	/**
	 * Holds analyses still in progress; an entry stays until its tick returns false.
	 */
	private static final Map<UUID, ActiveAnalysis> ACTIVE_ANALYSES = new HashMap<>();
	/**
	 * Holds finished, eligible routes waiting for confirmation; failed runs remove the player's
	 * entry.
	 */
	private static final Map<UUID, CompletedAnalysis> COMPLETED_ANALYSES = new HashMap<>();
	/**
	 * Prevents a second listener registration, which would tick every analysis twice per server
	 * tick.
	 */
	private static boolean initialized = false;

	private ExplorerRouteAnalysisManager()
	{

	}

	public static void init()
	{
		if (initialized)
		{
			return;
		}

		initialized = true;
		// Entries are removed through the iterator so the map can shrink while it is being walked.
		ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) server ->
		{
			Iterator<Map.Entry<UUID, ActiveAnalysis>> iterator = ACTIVE_ANALYSES.entrySet().iterator();
			while (iterator.hasNext())
			{
				ActiveAnalysis analysis = iterator.next().getValue();
				if (!analysis.tick())
				{
					iterator.remove();
				}
			}
		});
	}

	public static boolean isAnalyzing(class_3222 player)
	{
		return ACTIVE_ANALYSES.containsKey(player.method_5667());
	}

	public static boolean start(
		class_3222 player,
		MerchantScreenHandler handler,
		String serviceId,
		class_3218 level,
		RouteLedgerData data,
		RoutePlanningConstraints constraints
	)
	{
		if (isAnalyzing(player))
		{
			return false;
		}

		// The previous result is discarded first, so an old route cannot be confirmed while a new
		// one is being analyzed.
		COMPLETED_ANALYSES.remove(player.method_5667());
		ACTIVE_ANALYSES.put(
			player.method_5667(),
			new ActiveAnalysis(player, handler, serviceId, level, data, constraints));
		return true;
	}

	public static CompletedAnalysis getCompletedAnalysis(
		class_3222 player,
		String serviceId,
		RouteLedgerData data,
		RoutePlanningConstraints constraints
	)
	{
		CompletedAnalysis completed = COMPLETED_ANALYSES.get(player.method_5667());
		if (completed == null)
		{
			return null;
		}

		// Any mismatch in service, ledger data or constraints, checked with equals, counts as
		// stale, and the entry is removed rather than kept.
		if (!completed.serviceId().equals(serviceId)
			|| !completed.data().equals(data)
			|| !completed.constraints().equals(constraints))
		{
			COMPLETED_ANALYSES.remove(player.method_5667());
			return null;
		}

		return completed;
	}

	public static void clearCompletedAnalysis(class_3222 player)
	{
		COMPLETED_ANALYSES.remove(player.method_5667());
	}

	public record CompletedAnalysis(
		String serviceId,
		RouteLedgerData data,
		RoutePlanningConstraints constraints,
		RoutePlan routePlan,
		PlannedRoute plannedRoute
	)
	{

	}

	/**
	 * Computes the plan, the segment tasks and the total work in its constructor, then advances at
	 * most one segment task per server tick.
	 */
	private static final class ActiveAnalysis
	{
		private final class_3222 player;
		private final MerchantScreenHandler handler;
		private final String serviceId;
		private final class_3218 level;
		private final RouteLedgerData data;
		private final RoutePlanningConstraints constraints;
		private final RoutePlan routePlan;
		private final List<StraightLineRouteSegmentPlanner.SegmentPlanningTask> segmentTasks;
		private final int totalWorkUnits;
		private final List<PlannedRouteSegment> plannedSegments = new ArrayList<>();
		private int currentSegmentIndex;

		private ActiveAnalysis(
			class_3222 player,
			MerchantScreenHandler handler,
			String serviceId,
			class_3218 level,
			RouteLedgerData data,
			RoutePlanningConstraints constraints
		)
		{
			this.player = player;
			this.handler = handler;
			this.serviceId = serviceId;
			this.level = level;
			this.data = data;
			this.constraints = constraints;
			// The plan is created even if it is invalid; its validation result is checked on the
			// first tick.
			this.routePlan = ROUTE_PLAN_FACTORY.create(data, constraints);
			RoutePlannerWeights plannerWeights = resolvePlannerWeights(serviceId);
			this.segmentTasks = routePlan.segments().stream()
				.map(segment -> SEGMENT_PLANNER.createTask(level, segment, plannerWeights))
				.toList();

			// The total is the segment count, or 1 when there are none, plus every task's
			// progressMax. Three segments with maximums of 100, 50 and 50 give 3 + 200 = 203.
			int workUnits = Math.max(1, routePlan.segments().size());
			for (StraightLineRouteSegmentPlanner.SegmentPlanningTask segmentTask : segmentTasks)
			{
				workUnits += segmentTask.progressMax();
			}
			this.totalWorkUnits = workUnits;
			handler.setRouteAnalysisRunning(0, totalWorkUnits);
		}

		private boolean tick()
		{
			// Stops without storing a result, and clears the screen feedback, when the player
			// fails method_5805 or field_7512 no longer refers to this handler.
			if (!player.method_5805())
			{
				handler.clearRouteAnalysisFeedback();
				return false;
			}

			if (player.field_7512 != handler)
			{
				handler.clearRouteAnalysisFeedback();
				return false;
			}

			// An invalid plan is reported on its first tick. The bar is set to full and each
			// validation issue is listed before the analysis is dropped.
			if (!routePlan.validation().valid())
			{
				handler.setRouteAnalysisRunning(totalWorkUnits, totalWorkUnits);
				completeInvalid("Explorer route analysis complete. Route is not eligible.");
				return false;
			}

			// This check comes before any work, so a valid plan with no segments completes on its
			// first tick.
			if (currentSegmentIndex >= segmentTasks.size())
			{
				completeSuccess();
				return false;
			}

			StraightLineRouteSegmentPlanner.SegmentPlanningTask currentTask = segmentTasks.get(currentSegmentIndex);
			// The config is read each tick, so a change applies to running analyses. The budget
			// never goes below 24.
			int studyWorkBudget = Math.max(24, RoutePlanningConfigManager.get().routeAnalysisWorkPerTick);
			boolean finished = currentTask.tick(studyWorkBudget);
			handler.setRouteAnalysisRunning(progressCurrent(), totalWorkUnits);
			if (!finished)
			{
				return true;
			}

			PlannedRouteSegment plannedSegment = currentTask.result();
			// One segment with no path nodes fails the whole analysis, and segments already
			// planned are discarded.
			if (plannedSegment.pathNodes().isEmpty())
			{
				completeInvalid("Explorer route analysis complete. No viable terrain-aware route was found.");
				return false;
			}

			plannedSegments.add(plannedSegment);
			// Only the index moves here; the next segment's task starts on the following tick.
			currentSegmentIndex++;
			handler.setRouteAnalysisRunning(progressCurrent(), totalWorkUnits);
			return true;
		}

		/**
		 * Counts 1 for a valid plan, the full maximum of every finished segment and the partial
		 * progress of the current one, capped at the total. With a valid plan, maximums of 100 and
		 * 50, index 1 and 20 done, the result is 1 + 100 + 20 = 121.
		 */
		private int progressCurrent()
		{
			int progress = routePlan.validation().valid() ? 1 : 0;
			for (int i = 0; i < currentSegmentIndex; i++)
			{
				progress += segmentTasks.get(i).progressMax();
			}

			if (currentSegmentIndex < segmentTasks.size())
			{
				progress += segmentTasks.get(currentSegmentIndex).progressCurrent();
			}

			return Math.min(totalWorkUnits, progress);
		}

		private void completeInvalid(String message)
		{
			COMPLETED_ANALYSES.remove(player.method_5667());
			// A failed result always reports a distance of 0.
			handler.setRouteAnalysisResult(false, 0);
			player.method_7353(class_2561.method_43470(message), false);
			// Each validation issue goes to chat as its own line after the summary message.
			if (!routePlan.validation().issues().isEmpty())
			{
				for (RouteValidationIssue issue : routePlan.validation().issues())
				{
					player.method_7353(class_2561.method_43470("- " + issue.message()), false);
				}
			}
		}

		private void completeSuccess()
		{
			// The length is the sum of the planned segment distances. Difficulty and cost are
			// taken unchanged from the route plan.
			double plannedDistance = plannedSegments.stream()
				.mapToDouble(PlannedRouteSegment::estimatedDistance)
				.sum();
			PlannedRoute plannedRoute = new PlannedRoute(
				routePlan,
				List.copyOf(plannedSegments),
				plannedDistance,
				routePlan.estimatedDifficulty(),
				routePlan.estimatedCost());
			COMPLETED_ANALYSES.put(player.method_5667(), new CompletedAnalysis(serviceId, data, constraints, routePlan, plannedRoute));
			// Rounded to whole blocks and never below 1; 0.3 gives 1.
			int roundedDistance = Math.max(1, (int) Math.round(plannedRoute.estimatedTotalDistance()));
			handler.setRouteAnalysisResult(true, roundedDistance);

			player.method_7353(class_2561.method_43470("Explorer route analysis complete. Route is eligible."), false);
			player.method_7353(class_2561.method_43470("Estimated route length: " + roundedDistance + " blocks."), false);
			player.method_7353(class_2561.method_43470("Click Accept Service to confirm this route."), false);
			for (PlannedRouteSegment segment : plannedRoute.segments())
			{
				String from = segment.definition().from().point().displayLabel(segment.definition().from().index());
				String to = segment.definition().to().point().displayLabel(segment.definition().to().index());
				int segmentDistance = Math.max(1, (int) Math.round(segment.estimatedDistance()));
				player.method_7353(class_2561.method_43470("- " + from + " -> " + to + ": " + segmentDistance + " blocks."), false);
			}
		}

		/**
		 * Works on a copy of the configured weights, so the shared config is not changed. For the
		 * three explorer ids, the bridge span is raised to at least 48 or the explorer setting,
		 * and never lowered. With a base of 32 and an explorer setting of 40, the result is
		 * max(32, max(48, 40)) = 48.
		 */
		private RoutePlannerWeights resolvePlannerWeights(String serviceId)
		{
			RoutePlanningConfig config = RoutePlanningConfigManager.get();
			RoutePlannerWeights weights = config.plannerWeights.copy();
			if ("pathfinding_route".equals(serviceId)
				|| "extended_route".equals(serviceId)
				|| "master_survey".equals(serviceId))
			{
				weights.maxBridgeSpanLength = Math.max(weights.maxBridgeSpanLength, Math.max(48, config.explorerMaxBridgeSpanLength));
			}
			return weights;
		}
	}
}
