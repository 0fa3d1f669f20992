/*
 * Handles the explorer route services through one entry point that is called twice for the same
 * route. The first call checks the ledger in the route slot and starts a per-tick analysis in
 * ExplorerRouteAnalysisManager. Once the screen handler reports analysis state 2, the next call
 * fetches the completed analysis and checks it against the current ledger and constraints. It then
 * takes payment, consumes the ledger item and starts a block build in ExplorerRouteBuildManager.
 * Loading the class registers both managers' tick listeners.
 */
package com.welratec.merchants_spark.merchant.zendikar;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;
import com.welratec.merchants_spark.route.RouteBuildExecutor;
import com.welratec.merchants_spark.route.RouteBuildPlan;
import com.welratec.merchants_spark.route.RouteLedgerData;
import com.welratec.merchants_spark.route.RouteLedgerStackData;
import com.welratec.merchants_spark.route.RoutePlanningConfig;
import com.welratec.merchants_spark.route.RoutePlanningConfigManager;
import com.welratec.merchants_spark.route.RoutePlanningConstraints;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class ExplorerMerchantServiceHandler
{
	/**
	 * One executor instance is shared by every player and call.
	 */
	private static final RouteBuildExecutor ROUTE_BUILD_EXECUTOR = new RouteBuildExecutor();

	static
	{
		// Both init methods return early after their first run, so each tick listener is
		// registered only once.
		ExplorerRouteAnalysisManager.init();
		ExplorerRouteBuildManager.init();
	}

	private ExplorerMerchantServiceHandler()
	{

	}

	public static void execute(class_3222 player, MerchantScreenHandler handler, ServiceEntry service)
	{
		// Only the three ids accepted by supportsRoutePlanning get past this point.
		if (!supportsRoutePlanning(service.id()))
		{
			player.method_7353(class_2561.method_43470("That explorer service is not implemented yet."), false);
			return;
		}

		if (ExplorerRouteAnalysisManager.isAnalyzing(player))
		{
			player.method_7353(class_2561.method_43470("The explorer is already analyzing a route."), false);
			return;
		}

		// The ledger must be in the handler's route service slot; no other inventory is searched.
		LedgerSelection selection = findLedger(handler);
		if (selection == null)
		{
			player.method_7353(class_2561.method_43470("Insert an Explorer Route Ledger into the route slot first."), false);
			return;
		}

		RouteLedgerData data = RouteLedgerStackData.get(selection.stack());
		RoutePlanningConfig config = RoutePlanningConfigManager.get();
		// The constraints are rebuilt on every call. Because the stored analysis is compared with
		// them by equals, a config change between analysis and confirmation makes that analysis
		// stale.
		RoutePlanningConstraints constraints = new RoutePlanningConstraints(
			resolveMaxDistance(service, config.maxTotalRouteDistance),
			config.maxSegmentDistance,
			config.sameDimensionOnly
		);

		// Analysis finished: confirm the analyzed route and start building it
		if (handler.getRouteAnalysisState() == 2)
		{
			// Returns null, and discards the stored result, when the service id, ledger data or
			// constraints differ from those the analysis ran with.
			ExplorerRouteAnalysisManager.CompletedAnalysis completed =
				ExplorerRouteAnalysisManager.getCompletedAnalysis(player, service.id(), data, constraints);
			if (completed == null)
			{
				handler.clearRouteAnalysisFeedback();
				player.method_7353(class_2561.method_43470("The analyzed route is stale. Analyze it again."), false);
				return;
			}
			// Payment is checked for one unit before anything is prepared, so a player who cannot
			// pay loses nothing.
			if (!ServicePaymentResolver.hasPayment(player.method_31548(), service, 1))
			{
				player.method_7353(class_2561.method_43470(
					ServicePaymentResolver.missingMessage(service, 1, "that route service")), false);
				return;
			}
			if (ExplorerRouteBuildManager.isBuilding(player))
			{
				player.method_7353(class_2561.method_43470("The explorer is already building one of your routes."), false);
				return;
			}

			// The build plan is prepared before payment is removed. The item is consumed and the
			// analysis is cleared next, so the same analysis cannot be confirmed twice.
			RouteBuildPlan buildPlan = ROUTE_BUILD_EXECUTOR.prepare(player.method_51469(), completed.plannedRoute());
			ServicePaymentResolver.removePayment(player.method_31548(), service, 1);
			handler.consumeRouteServiceItem();
			handler.clearRouteAnalysisFeedback();
			ExplorerRouteAnalysisManager.clearCompletedAnalysis(player);
			if (!ExplorerRouteBuildManager.start(player, buildPlan, data))
			{
				player.method_7353(class_2561.method_43470("The explorer is already building one of your routes."), false);
				return;
			}

			player.method_7353(class_2561.method_43470("Explorer accepted the route and started building it."), false);
			// Shows at least 1 block; an estimate of 0.4 rounds to 0 and is raised to 1.
			player.method_7353(class_2561.method_43470("Confirmed route length: " +
				Math.max(1L, Math.round(completed.plannedRoute().estimatedTotalDistance())) + " blocks."), false);
			return;
		}

		// start also drops any earlier completed analysis for this player, so only the newest
		// analysis can be confirmed.
		if (!ExplorerRouteAnalysisManager.start(player, handler, service.id(), player.method_51469(), data, constraints))
		{
			player.method_7353(class_2561.method_43470("The explorer is already analyzing a route."), false);
			return;
		}

		player.method_7353(class_2561.method_43470("The explorer studies the ledger and starts planning the route..."), false);
	}

	private static boolean supportsRoutePlanning(String serviceId)
	{
		return "pathfinding_route".equals(serviceId)
			|| "extended_route".equals(serviceId)
			|| "master_survey".equals(serviceId);
	}

	/**
	 * Uses the cooldown text as a distance cap only when it mentions "block" in any letter case;
	 * otherwise it uses the configured maximum. For "200 blocks" with a configured 500 the cap is
	 * 200, and with a configured 150 it stays 150, since the smaller value wins.
	 */
	private static double resolveMaxDistance(ServiceEntry service, double configuredMax)
	{
		String cooldown = service.cooldownText().toLowerCase();
		if (!cooldown.contains("block"))
		{
			return configuredMax;
		}

		int parsed = extractLeadingNumber(service.cooldownText(), (int) Math.round(configuredMax));
		return Math.min(configuredMax, parsed);
	}

	/**
	 * Returns the first run of digits anywhere in the text. "max 1,200 blocks" gives 1, because
	 * the comma ends the run. A minus sign is not read. A run too long for an int throws, and the
	 * fallback is returned instead.
	 */
	private static int extractLeadingNumber(String text, int fallback)
	{
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (Character.isDigit(c))
			{
				digits.append(c);
			}
			else if (!digits.isEmpty())
			{
				break;
			}
		}

		if (digits.isEmpty())
		{
			return fallback;
		}

		try
		{
			return Integer.parseInt(digits.toString());
		}
		catch (NumberFormatException ignored)
		{
			return fallback;
		}
	}

	private static LedgerSelection findLedger(MerchantScreenHandler handler)
	{
		// The stack is accepted only when it is the explorer route ledger item; any other item, or
		// an empty slot, gives null.
		class_1799 routeSlotStack = handler.getRouteServiceStack();
		if (routeSlotStack.method_31574(ModItems.EXPLORER_ROUTE_LEDGER))
		{
			return new LedgerSelection(routeSlotStack);
		}

		return null;
	}

	private record LedgerSelection(class_1799 stack)
	{

	}
}
