/*
 * Entry point that the Fabric loader calls once at startup. It runs every subsystem's static init
 * in a fixed sequence: registries first (sounds, entities, blocks, block entities, effects, items,
 * loot tables, item groups, screen handlers), then payloads and networking, then config managers,
 * commands and the remaining gameplay handlers that hook server events. No state is shared here;
 * each init owns its own registrations and static state.
 */
package com.welratec.merchants_spark;

import com.welratec.merchants_spark.ancient.AncientMagicManager;
import com.welratec.merchants_spark.ancient.DarkRealmsInvasionManager;
import com.welratec.merchants_spark.blood.BloodMoonManager;
import com.welratec.merchants_spark.chest.ChestLocking;
import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.enchant.ModEnchantInit;
import com.welratec.merchants_spark.init.MerchantHooks;
import com.welratec.merchants_spark.init.ModBlockEntities;
import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModCommands;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModEntities;
import com.welratec.merchants_spark.init.ModItemGroups;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.init.ModLootTables;
import com.welratec.merchants_spark.init.ModScreenHandlers;
import com.welratec.merchants_spark.init.ModSounds;
import com.welratec.merchants_spark.item.BookBagBookshelfInteractionHandler;
import com.welratec.merchants_spark.item.SolRingLightHandler;
import com.welratec.merchants_spark.moon.MoonSpiritBlessingHandler;
import com.welratec.merchants_spark.net.MerchantServerNetworking;
import com.welratec.merchants_spark.net.ModNetworking;
import com.welratec.merchants_spark.net.ModPayloads;
import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;
import com.welratec.merchants_spark.quest.MultiplayerQuestTokenService;
import com.welratec.merchants_spark.quest.QuestProgressTracker;
import com.welratec.merchants_spark.quest.QuestTimeoutTracker;
import com.welratec.merchants_spark.route.RoutePlanningConfigManager;
import com.welratec.merchants_spark.scenario.MerchantScenarioManager;
import com.welratec.merchants_spark.transmogify.TransmogifyHandler;
import com.welratec.merchants_spark.transmogify.TransmogifyPlayerDisguiseHandler;
import com.welratec.merchants_spark.werewolf.WerewolfSenseHandler;
import com.welratec.merchants_spark.wine.WineBottleHandler;
import com.welratec.merchants_spark.world.entity.SerpentFractalGuardianConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public class Merchants_spark implements ModInitializer {
	/**
	 * Namespace string for this mod's identifiers; AncientMagicManager uses it to build its recipe
	 * serializer id.
	 */
	public static final String MOD_ID = "merchants_spark";

	@Override
		// This runs when Minecraft starts

	public void onInitialize() {
		// Blocks are registered before block entities, and payloads before both networking inits.
		// If a later init looks up something an earlier one registered, moving it above that
		// earlier init would break the lookup.
		ModSounds.init();
		ModEntities.init();
		ModBlocks.init();
		ModBlockEntities.init();
		ModEffects.init();
		ModItems.init();
		ModLootTables.init();
		ModItemGroups.init();
		ModScreenHandlers.init();
		ModPayloads.init();
		MerchantServerNetworking.init();
		ModNetworking.init();
		// Both config managers load before commands and the scenario manager, so anything that
		// reads config during its own init sees loaded values.
		MerchantConfigManager.init();
		RoutePlanningConfigManager.init();
		ModCommands.init();
		MerchantScenarioManager.init();
		MerchantHooks.init();
		ChestLocking.init();
		BookBagBookshelfInteractionHandler.init();
		SolRingLightHandler.init();
		MoonSpiritBlessingHandler.init();
		TransmogifyHandler.init();
		TransmogifyPlayerDisguiseHandler.init();
		WerewolfSenseHandler.init();
		WineBottleHandler.init();
		BloodMoonManager.init();
		AncientMagicManager.init();
		DarkRealmsInvasionManager.init();
		MultiplayerQuestTokenService.init();
		QuestProgressTracker.init();
		QuestTimeoutTracker.init();
		QuandrixCoreManager.init();
		// The only init that takes an argument: the Fabric loader's config directory, so this
		// config is read from and written to that folder.
		SerpentFractalGuardianConfig.init(net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir());
		ModEnchantInit.init();


	}


}
