/*
 * Places a prepared route's blocks across server ticks, with at most one build per player, keyed
 * by UUID. start records an ActiveBuild whose batch size comes from config, with a minimum of 8.
 * On each tick the END_SERVER_TICK listener asks RouteBlockPlacementService for one batch per
 * build and carries the returned index into the next batch. When a build finishes, flag blocks at
 * the ledger's points in the build's dimension are removed, and the counts are reported to the
 * player if they can be found.
 */
package com.welratec.merchants_spark.merchant.zendikar;

import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.route.RouteBlockPlacementService;
import com.welratec.merchants_spark.route.RouteBuildPlan;
import com.welratec.merchants_spark.route.RouteLedgerData;
import com.welratec.merchants_spark.route.RoutePlanningConfigManager;
import com.welratec.merchants_spark.route.RoutePointData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public final class ExplorerRouteBuildManager
{
	private static final RouteBlockPlacementService ROUTE_BLOCK_PLACEMENT_SERVICE =
		new RouteBlockPlacementService();
	/**
	 * An entry stays here from start until its tick reports the build finished.
	 */
	private static final Map<UUID, ActiveBuild> ACTIVE_BUILDS = new HashMap<>();
	/**
	 * Prevents a second listener, which would place two batches per build per tick.
	 */
	private static boolean initialized = false;

	private ExplorerRouteBuildManager()
	{

	}

	public static void init()
	{
		if (initialized)
		{
			return;
		}

		initialized = true;
		ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) server ->
		{
			Iterator<Map.Entry<UUID, ActiveBuild>> iterator = ACTIVE_BUILDS.entrySet().iterator();
			while (iterator.hasNext())
			{
				ActiveBuild build = iterator.next().getValue();
				// The server's player list is passed in so a finished build can find its player by
				// UUID.
				if (!build.tick(server.method_3760()))
				{
					iterator.remove();
				}
			}
		});
	}

	public static boolean isBuilding(class_3222 player)
	{
		return ACTIVE_BUILDS.containsKey(player.method_5667());
	}

	public static boolean start(class_3222 player, RouteBuildPlan plan, RouteLedgerData routeData)
	{
		if (isBuilding(player))
		{
			return false;
		}

		// The batch size is read once here, so config changes do not affect builds already
		// running.
		int instructionsPerTick = Math.max(8, RoutePlanningConfigManager.get().buildInstructionsPerTick);
		ACTIVE_BUILDS.put(player.method_5667(), new ActiveBuild(
			player.method_5667(),
			player.method_51469(),
			plan,
			routeData,
			instructionsPerTick));
		return true;
	}

	// Single-element arrays serve as mutable counters inside the record
	private record ActiveBuild(
		UUID playerId,
		class_3218 level,
		RouteBuildPlan plan,
		RouteLedgerData routeData,
		int instructionsPerTick,
		int[] nextIndex,
		int[] placedCount
	)
	{
		private ActiveBuild(
			UUID playerId,
			class_3218 level,
			RouteBuildPlan plan,
			RouteLedgerData routeData,
			int instructionsPerTick
		)
		{
			this(playerId, level, plan, routeData, instructionsPerTick, new int[] { 0 }, new int[] { 0 });
		}

		/**
		 * Returns true while blocks remain and false once the service reports the plan finished.
		 * The false result removes the build from the map.
		 */
		private boolean tick(class_3324 playerList)
		{
			RouteBlockPlacementService.PlacementBatchResult result =
				ROUTE_BLOCK_PLACEMENT_SERVICE.placeBatch(level, plan, nextIndex[0], instructionsPerTick);
			// The index is replaced with the one the service returns, not increased by the number
			// of blocks placed.
			nextIndex[0] = result.nextIndex();
			placedCount[0] += result.placed();

			if (!result.finished())
			{
				return true;
			}

			// Flags are cleared whether or not the player is found below.
			int clearedFlags = clearRoutePlanningFlags(level, routeData);
			// A null result skips only the chat messages.
			class_3222 player = playerList.method_14602(playerId);
			if (player != null)
			{
				player.method_7353(class_2561.method_43470(
					"Explorer finished the route and placed " + placedCount[0] + " road blocks."), false);
				if (clearedFlags > 0)
				{
					player.method_7353(class_2561.method_43470(
						"Cleared " + clearedFlags + " route flag" + (clearedFlags == 1 ? "." : "s.")), false);
				}
			}
			return false;
		}
	}

	/**
	 * Checks only ledger points whose dimension id equals the level's dimension key as a string
	 * and whose block is the mod's FLAG. A point is counted only when the removal call returns
	 * true.
	 */
	private static int clearRoutePlanningFlags(class_3218 level, RouteLedgerData data)
	{
		String currentDimensionId = level.method_27983().toString();
		int cleared = 0;
		for (RoutePointData point : data.points())
		{
			if (!currentDimensionId.equals(point.dimensionId()))
			{
				continue;
			}

			class_2338 pos = point.pos();
			if (level.method_8320(pos).method_26204() != ModBlocks.FLAG)
			{
				continue;
			}

			if (level.method_8650(pos, false))
			{
				cleared++;
			}
		}

		return cleared;
	}
}
