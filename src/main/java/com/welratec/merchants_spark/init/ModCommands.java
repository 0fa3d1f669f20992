/*
 * Registers the mod's server commands under one root literal and carries out the ones handled
 * here: reloading or only validating merchant configs, and summoning a merchant beside the calling
 * player. Pool, scenario and arrival subcommands are passed straight to MerchantScenarioManager
 * with their parsed arguments. Reload and validation share one reporting routine that prints
 * totals and a capped list of per-file errors and warnings. After a live reload, every player who
 * has a merchant screen open gets a rebuilt state, so the screen reflects the new config without
 * being reopened.
 */
package com.welratec.merchants_spark.init;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;
import com.welratec.merchants_spark.net.payload.MerchantStatePayload;
import com.welratec.merchants_spark.scenario.MerchantScenarioManager;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.ui.MerchantStateBuilder;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2232;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class ModCommands {
    private ModCommands() {}

    /**
     * Suggestions are computed on each request from the currently loaded ids, so they follow the
     * latest reload without re-registering commands.
     */
    private static final SuggestionProvider<class_2168> MERCHANT_ID_SUGGESTIONS =
            (ctx, builder) -> class_2172.method_9265(MerchantConfigManager.getLoadedMerchantIds(), builder);

    /**
     * Supplies group ids for the scenario unlock subcommand, read fresh on each request like the
     * merchant id suggestions.
     */
    private static final SuggestionProvider<class_2168> MERCHANT_GROUP_SUGGESTIONS =
            (ctx, builder) -> class_2172.method_9265(MerchantScenarioManager.groupIds(), builder);

    // Suggests the merchant's reputation tiers, or the default tiers if it defines none
    private static final SuggestionProvider<class_2168> TIER_SUGGESTIONS = (ctx, builder) -> {
        // The tier node is always a child of a merchant_id node, so this argument is already
        // parsed whenever tier suggestions are asked for.
        String merchantId = class_2232.method_9443(ctx, "merchant_id").toString();
        MerchantDefinition def = MerchantConfigManager.get(merchantId);

        final List<String> tiers;
        // The fallback covers an unknown id, a definition without a reputation section, and a tier
        // list that is null or empty.
        if (def == null || def.reputation == null || def.reputation.tiers == null || def.reputation.tiers.isEmpty()) {
            tiers = List.of("STRANGER", "FAMILIAR", "TRUSTED", "FAVORED", "ALLIED");
        } else {
            tiers = def.reputation.tiers;
        }

        return class_2172.method_9265(tiers, builder);
    };

    /**
     * Gates every branch except next; the result is checked by Brigadier when it builds the
     * command tree for a source.
     */
    private static boolean canUseAdminCommands(class_2168 src) {
        class_3222 player = src.method_44023();
        // Sources with no player attached pass this check without further tests.
        if (player == null) return true;

        // For a player, the answer is delegated entirely to the server's player list.
        return src.method_9211().method_3760().method_14569(player.method_72498());
    }

    public static void init() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Only next has no requires clause, so it is the one subcommand any source may run;
            // each other branch checks canUseAdminCommands on its own literal.
            dispatcher.register(
                    class_2170.method_9247("merchants_spark")
                            .then(class_2170.method_9247("reload")
                                    .requires(ModCommands::canUseAdminCommands)
                                    .executes(ctx -> reload(ctx.getSource())))
                            .then(class_2170.method_9247("syntax")
                                    .requires(ModCommands::canUseAdminCommands)
                                    .executes(ctx -> syntax(ctx.getSource())))
                            .then(class_2170.method_9247("next")
                                    .executes(ctx -> MerchantScenarioManager.commandNextArrival(ctx.getSource())))

                            .then(class_2170.method_9247("summon")
                                    .requires(ModCommands::canUseAdminCommands)
                                    .then(class_2170.method_9244("merchant_id", class_2232.method_9441())
                                            .suggests(MERCHANT_ID_SUGGESTIONS)
                                            .executes(ctx -> {
                                                // Without a tier argument this branch passes an
                                                // empty string, which summon's isBlank test treats
                                                // as no forced tier.
                                                class_2960 merchantId = class_2232.method_9443(ctx, "merchant_id");
                                                // OPTIONAL tier defaults to "" so no forced tier
                                                return summon(ctx.getSource(), merchantId, "");
                                            })
                                            .then(class_2170.method_9244("tier", StringArgumentType.word())
                                                    .suggests(TIER_SUGGESTIONS)
                                                    .executes(ctx -> {
                                                        // The tier is a single word, so a tier name
                                                        // containing spaces cannot be given here.
                                                        class_2960 merchantId = class_2232.method_9443(ctx, "merchant_id");
                                                        String tier = StringArgumentType.getString(ctx, "tier");
                                                        return summon(ctx.getSource(), merchantId, tier);
                                                    })
                                            )))

                            .then(class_2170.method_9247("pool")
                                    .requires(ModCommands::canUseAdminCommands)
                                    .then(class_2170.method_9247("unlock")
                                            .then(class_2170.method_9247("all")
                                                    .executes(ctx -> MerchantScenarioManager.debugSetPoolLockAll(ctx.getSource(), true)))
                                            .then(class_2170.method_9244("merchant_id", class_2232.method_9441())
                                                    .suggests(MERCHANT_ID_SUGGESTIONS)
                                                    .executes(ctx -> MerchantScenarioManager.debugSetPoolLock(
                                                            ctx.getSource(), true, class_2232.method_9443(ctx, "merchant_id")))))
                                    .then(class_2170.method_9247("lock")
                                            .then(class_2170.method_9247("all")
                                                    .executes(ctx -> MerchantScenarioManager.debugSetPoolLockAll(ctx.getSource(), false)))
                                            .then(class_2170.method_9244("merchant_id", class_2232.method_9441())
                                                    .suggests(MERCHANT_ID_SUGGESTIONS)
                                                    .executes(ctx -> MerchantScenarioManager.debugSetPoolLock(
                                                            ctx.getSource(), false, class_2232.method_9443(ctx, "merchant_id")))))
                            )

                            .then(class_2170.method_9247("scenario")
                                    .requires(ModCommands::canUseAdminCommands)
                                    .then(class_2170.method_9247("force_spawn")
                                            .then(class_2170.method_9244("merchant_id", class_2232.method_9441())
                                                    .suggests(MERCHANT_ID_SUGGESTIONS)
                                                    .executes(ctx -> {
                                                        // Same tier convention as summon: an empty string
                                                        // means no forced tier, and the work is done by
                                                        // MerchantScenarioManager rather than locally.
                                                        class_2960 merchantId = class_2232.method_9443(ctx, "merchant_id");
                                                        return MerchantScenarioManager.debugForceSpawn(ctx.getSource(), merchantId, "");
                                                    })
                                                    .then(class_2170.method_9244("tier", StringArgumentType.word())
                                                            .suggests(TIER_SUGGESTIONS)
                                                            .executes(ctx -> {
                                                                class_2960 merchantId = class_2232.method_9443(ctx, "merchant_id");
                                                                String tier = StringArgumentType.getString(ctx, "tier");
                                                                return MerchantScenarioManager.debugForceSpawn(ctx.getSource(), merchantId, tier);
                                                            })
                                                    )))
                                    .then(class_2170.method_9247("pools")
                                            .executes(ctx -> MerchantScenarioManager.debugListPools(ctx.getSource())))
                                    .then(class_2170.method_9247("active")
                                            .executes(ctx -> MerchantScenarioManager.debugListActive(ctx.getSource())))
                                    .then(class_2170.method_9247("reset")
                                            .executes(ctx -> MerchantScenarioManager.debugReset(ctx.getSource())))
                                    .then(class_2170.method_9247("unlock")
                                            .then(class_2170.method_9244("group", StringArgumentType.word())
                                                    .suggests(MERCHANT_GROUP_SUGGESTIONS)
                                                    .executes(ctx -> MerchantScenarioManager.debugUnlock(
                                                            ctx.getSource(), StringArgumentType.getString(ctx, "group"))))
                                    )
                                    .then(class_2170.method_9247("despawn_all")
                                            .executes(ctx -> MerchantScenarioManager.debugDespawnAllTimed(ctx.getSource())))
                            )
            );
        });
    }

    /**
     * Reloads the configs first, so the states rebuilt below are computed from the new
     * definitions.
     */
    private static int reload(class_2168 src) {
        MerchantConfigManager.ReloadResult result = MerchantConfigManager.reload(src.method_9211());

        int updated = 0;
        // Walks every online player, not just the command source, because any of them may have a
        // merchant screen open.
        for (class_3222 sp : src.method_9211().method_3760().method_14571()) {
            // Only players whose current screen handler is a MerchantScreenHandler are touched;
            // every other screen is left alone.
            if (sp.field_7512 instanceof MerchantScreenHandler msh) {
                // The entity is looked up by the id stored on the handler, in the world the player
                // is in now.
                class_1297 entity = sp.method_51469().method_8469(msh.merchantEntityId);
                // If the entity is gone or is no longer a MerchantEntity, that screen is skipped
                // silently and not counted.
                if (entity instanceof MerchantEntity ve) {
                    // The server-side handler gets the new state before it is sent, so both sides
                    // hold the same data once the payload arrives.
                    MerchantState state = MerchantStateBuilder.buildState(sp, ve);
                    msh.setServerState(state);
                    ServerPlayNetworking.send(sp, new MerchantStatePayload(state));
                    updated++;
                }
            }
        }

        sendConfigReport(src, "Reloaded Merchants Spark configs.", result, true);

        if (updated > 0) {
            // The copy exists because updated is reassigned in the loop and a lambda may capture
            // only effectively final locals.
            int updatedScreens = updated;
            src.method_9226(() -> class_2561.method_43470("Updated " + updatedScreens + " open merchant screen(s)."), false);
        }
        // Always reports success, even when the reload result carries errors; syntax is the
        // command that returns 0 on errors.
        return 1;
    }

    /**
     * Runs validation only, so open screens and live definitions stay as they were.
     */
    private static int syntax(class_2168 src) {
        MerchantConfigManager.ReloadResult result = MerchantConfigManager.syntax(src.method_9211());
        sendConfigReport(src, "Validated Merchants Spark configs. Live merchant data was not reloaded.", result, true);
        // Success is 1 only when validation found no errors, which lets command chains test the
        // outcome.
        return result.errorCount() == 0 ? 1 : 0;
    }

    /**
     * Only the header line honours broadcastToOps; every count and detail line goes to the source
     * alone.
     */
    private static void sendConfigReport(
            class_2168 src,
            String header,
            MerchantConfigManager.ReloadResult result,
            boolean broadcastToOps
    ) {
        src.method_9226(() -> class_2561.method_43470(header), broadcastToOps);
        src.method_9226(() -> class_2561.method_43470("Loaded " + result.merchantsLoaded() + " merchants."), false);
        src.method_9226(() -> class_2561.method_43470("Loaded " + result.tradesLoaded() + " trades."), false);
        src.method_9226(() -> class_2561.method_43470("Loaded " + result.questsLoaded() + " quests."), false);
        src.method_9226(() -> class_2561.method_43470("Loaded " + result.servicesLoaded() + " service config(s)."), false);
        src.method_9226(() -> class_2561.method_43470("Skipped " + result.faultyFiles() + " faulty file(s)."), false);
        src.method_9226(() -> class_2561.method_43470("Warnings: " + result.warningCount() + "."), false);

        // Each error prints three lines (file, reason, action), and at most eight errors are
        // printed.
        int errorsShown = 0;
        for (MerchantConfigManager.LoadError error : result.errors()) {
            String fileLine = "Failed to load: " + error.file();
            String reasonLine = "Reason: " + error.reason();
            String actionLine = error.action();
            src.method_9226(() -> class_2561.method_43470(fileLine), false);
            src.method_9226(() -> class_2561.method_43470(reasonLine), false);
            src.method_9226(() -> class_2561.method_43470(actionLine), false);
            errorsShown++;
            // The limit is checked after printing, so the eighth error is shown before the loop
            // stops.
            if (errorsShown >= 8) {
                // With 11 errors, 8 are printed and remaining is 3; with exactly 8, remaining is 0
                // and no summary line is sent.
                int remaining = result.errors().size() - errorsShown;
                if (remaining > 0) {
                    src.method_9226(() -> class_2561.method_43470("Additional faulty files: " + remaining + ". See server log for details."), false);
                }
                break;
            }
        }

        // Warnings follow the same three-line format as errors but stop after four; an empty list
        // prints nothing.
        int warningsShown = 0;
        for (MerchantConfigManager.LoadWarning warning : result.warnings()) {
            String fileLine = "Warning: " + warning.file();
            String reasonLine = "Reason: " + warning.reason();
            String actionLine = warning.action();
            src.method_9226(() -> class_2561.method_43470(fileLine), false);
            src.method_9226(() -> class_2561.method_43470(reasonLine), false);
            src.method_9226(() -> class_2561.method_43470(actionLine), false);
            warningsShown++;
            if (warningsShown >= 4) {
                // With 6 warnings, 4 are printed and the summary reports 2 more.
                int remaining = result.warnings().size() - warningsShown;
                if (remaining > 0) {
                    src.method_9226(() -> class_2561.method_43470("Additional warnings: " + remaining + ". See server log for details."), false);
                }
                break;
            }
        }
    }

    /**
     * Returns 1 on success and 0 on any failure, reporting each failure as an error message to the
     * source.
     */
    private static int summon(class_2168 src, class_2960 merchantId, String tier) {
        class_3222 player = src.method_44023();
        // Summoning needs a player, because both position and facing come from the caller.
        if (player == null) {
            src.method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }

        class_3218 world = player.method_51469();

        // The id must match a currently loaded definition; ids that suggestion lists offered
        // before a reload may no longer exist.
        MerchantDefinition def = MerchantConfigManager.get(merchantId.toString());
        if (def == null) {
            src.method_9213(class_2561.method_43470("Unknown merchant id: " + merchantId));
            return 0;
        }

        // A missing or blank plane in the definition is replaced by a value derived from the
        // merchant id itself.
        String planeId = (def.plane != null && !def.plane.isBlank()) ? def.plane : merchantId.method_12836();

        // Spawns two blocks ahead along forward, keeping the player's own height; facing +X from
        // (10, 64, 5) gives block (12, 64, 5).
        class_243 forward = player.method_5828(1.0f).method_1029();
        double sx = player.method_23317() + forward.field_1352 * 2.0;
        double sy = player.method_23318();
        double sz = player.method_23321() + forward.field_1350 * 2.0;
        // Forward is normalized in three dimensions, so looking up or down shortens the horizontal
        // offset and straight up puts the merchant in the player's own block.
        class_2338 spawnPos = class_2338.method_49637(sx, sy, sz);

        // Create vendor, then set identity + force tier
        MerchantEntity e = ModEntities.createMerchantEntity(world, merchantId.toString(), class_3730.field_16462);
        // A null from the factory is reported and ends the command before anything is spawned.
        if (e == null) {
            src.method_9213(class_2561.method_43470("Failed to create merchant entity."));
            return 0;
        }

        // Identity is set with the resolved plane, which may differ from the one written in the
        // definition.
        e.setIdentity(planeId, merchantId.toString());

        e.markPersistentMerchant();

        // A tier is forced only when one was given; no check here confirms it is one of the
        // merchant's tiers.
        if (tier != null && !tier.isBlank()) {
            e.setForcedTier(tier);
        }

        // Centres the merchant on the block, turns it to the player's yaw and gives it a pitch of
        // zero.
        e.method_5808(
                spawnPos.method_10263() + 0.5,
                spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5,
                player.method_36454(),
                0f
        );

        // Used only in the feedback line, where a missing tier shows as default.
        String shownTier = (tier == null || tier.isBlank()) ? "default" : tier;
        // The entity is added to the world only after identity, tier and position are all set.
        world.method_8649(e);

        // Feedback is broadcast, and the entity id it reports lets later commands target this
        // merchant.
        src.method_9226(() -> class_2561.method_43470(
                "Summoned merchant id=" + merchantId +
                        " entityId=" + e.method_5628() +
                        " plane=" + planeId +
                        " tier=" + shownTier
        ), true);
        return 1;
    }
}
