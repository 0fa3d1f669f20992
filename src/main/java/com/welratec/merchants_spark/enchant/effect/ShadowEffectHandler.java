package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1548;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Handles the Shadow enchantment effects.
 * Blocks mob aggro while wearing an enchanted chest item (optionally only while sneaking).
 * Breaks invisibility when attacking or breaking blocks.
 * Configurable via shadow.json.
 */
public final class ShadowEffectHandler {
    /**
     * Null until init(); tickWorld and isShadowActive check for that, but the event callbacks do
     * not.
     */
    private static ShadowConfig CONFIG;

    private ShadowEffectHandler() {
    }

    public static void init() {
        CONFIG = ShadowConfig.load(FabricLoader.getInstance().getConfigDir());

        // Register attack event to break invisibility
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(source.method_5529() instanceof class_3222 player)) {
                return;
            }
            // Blocked or zero-damage hits do not break Shadow.
            if (damageTaken <= 0.0F) {
                return;
            }
            var currentWorld = player.method_51469();
            if (!(currentWorld instanceof class_3218 world)) {
                return;
            }
            // Negative seconds are treated as 0, which turns this break trigger off. Seconds
            // become ticks at 20 per second: 5 s gives now + 100.
            int seconds = Math.max(0, CONFIG.breaksOnAttackSeconds);
            if (seconds <= 0) {
                return;
            }
            class_1799 chest = player.method_6118(class_1304.field_6174);
            if (getShadowLevel(chest) > 0) {
                // Only a Shadow chest item starts the timer, and each hit restarts it from now
                // rather than extending it.
                ShadowState.setBrokenUntil(player.method_5667(), world.method_75260() + (seconds * 20L));
            }
        });

        // Register block break event to break invisibility
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (!(world instanceof class_3218 serverWorld)) {
                return;
            }
            // Same rule as attacks: 3 s becomes 60 ticks, and 0 or negative disables it.
            int seconds = Math.max(0, CONFIG.breaksOnBlockBreakSeconds);
            if (seconds <= 0) {
                return;
            }
            class_1799 chest = player.method_6118(class_1304.field_6174);
            if (getShadowLevel(chest) > 0) {
                ShadowState.setBrokenUntil(player.method_5667(), serverWorld.method_75260() + (seconds * 20L));
            }
        });

        // Register tick event to manage mob aggro
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3218 world : server.method_3738()) {
                tickWorld(world);
                // Runs once per world on the shared map, with each world's own time, so expiry is
                // judged against whichever world runs last.
                ShadowState.clearExpired(world.method_75260());
            }
        });
    }

    private static void tickWorld(class_3218 world) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }

        for (class_3222 player : world.method_18456()) {
            if (!isShadowActive(player, world)) {
                continue;
            }

            // Find nearby hostile mobs that are not ignored
            double radius = 32.0;
            // Scans 32 blocks around the player each tick; mobs outside this box keep their
            // targets even when the multiplier is 0.
            class_238 box = player.method_5829().method_1014(radius);
            List<class_1308> mobs = world.method_8390(
                    class_1308.class,
                    box,
                    mob -> mob instanceof class_1588 && !isIgnored(mob));

            // Calculate effective detection range based on multiplier
            // Base vanilla mob detection: ~16 blocks, multiply by config value (0 = disabled)
            float rangeMultiplier = Math.max(0.0f, Math.min(1.0f, CONFIG.mobDetectionRangeMultiplier));

            // Clear targets for mobs that shouldn't be able to see the player
            for (class_1308 mob : mobs) {
                // Only mobs already targeting this player are cleared; other targets stay
                // untouched.
                if (mob.method_5968() == player) {
                    // 0 = disabled - cursed mode: mobs never see you
                    if (rangeMultiplier <= 0.0f) {
                        mob.method_5980(null);
                    } else {
                        double distSq = mob.method_5858(player);
                        double vanillaRange = 16.0; // Approximate vanilla mob follow range
                        double allowedRange = vanillaRange * rangeMultiplier;

                        // Clear target if player is beyond the reduced detection range
                        if (distSq > (allowedRange * allowedRange)) {
                            mob.method_5980(null);
                        }
                    }
                }

                // Reset the fuse of creepers within ~3 blocks of the player
                if (mob instanceof class_1548 creeper) {
                    double swellRange = 3.0;
                    // Runs for every non-ignored creeper within 3 blocks, whatever it targets.
                    if (creeper.method_5858(player) <= (swellRange * swellRange)) {
                        creeper.method_7005(-1);
                    }
                }
            }
        }
    }

    /**
     * Checks if Shadow effect is currently active for a player.
     * Considers crouching requirement and invisibility break timers.
     */
    public static boolean isShadowActive(class_3222 player, class_3218 world) {
        // The order is config, then enchant level, then sneaking, then break timer; any failure
        // returns false.
        if (CONFIG == null || !CONFIG.enabled) {
            return false;
        }

        class_1799 chest = player.method_6118(class_1304.field_6174);
        int level = getShadowLevel(chest);
        if (level <= 0) {
            return false;
        }

        // Check if crouching requirement is met
        if (CONFIG.onlyWhileSneaking && !player.method_5715()) {
            return false;
        }

        // Check if invisibility is broken
        return !ShadowState.isBroken(player.method_5667(), world.method_75260());
    }

    /**
     * Returns the first SHADOW entry's level, or 0 for an empty stack or missing enchantments.
     */
    private static int getShadowLevel(class_1799 stack) {
        if (stack.method_7960())
            return 0;
        class_9304 enchants = stack.method_58695(class_9334.field_49633,
                class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.SHADOW)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    /**
     * Entries starting with "#" are entity tags and others exact type ids; blank or unparsable
     * entries are skipped.
     */
    private static boolean isIgnored(class_1309 entity) {
        class_1299<?> type = entity.method_5864();
        for (String raw : CONFIG.ignoredMobs) {
            if (raw == null || raw.isBlank()) {
                continue;
            }
            if (raw.startsWith("#")) {
                class_2960 id = class_2960.method_12829(raw.substring(1));
                if (id == null) {
                    continue;
                }
                class_6862<class_1299<?>> tag = class_6862.method_40092(class_7924.field_41266, id);
                if (type.method_40124().method_40220(tag)) {
                    return true;
                }
            } else {
                class_2960 id = class_2960.method_12829(raw);
                if (id == null) {
                    continue;
                }
                if (id.equals(class_7923.field_41177.method_10221(type))) {
                    return true;
                }
            }
        }
        return false;
    }
}
