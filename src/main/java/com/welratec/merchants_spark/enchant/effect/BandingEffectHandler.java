/*
 * Runs a buff aura for players whose head slot carries Banding. Once every 20 server ticks,
 * tickWorld scans each world's players. applyAura gathers living allies around each wearer, sorts
 * them nearest first, caps them at maxAlliesAffected and gives each the configured effects. Which
 * entities count as allies comes from isValidAlly and the config flags, and CONFIG is loaded once
 * by init.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10583;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_238;
import net.minecraft.class_268;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class BandingEffectHandler {
    private static BandingConfig CONFIG;

    private BandingEffectHandler() {
    }

    public static void init() {
        CONFIG = BandingConfig.load(FabricLoader.getInstance().getConfigDir());
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips 19 of every 20 ticks, so with the default 20-second buff and refreshing on, an
            // ally in range has it renewed about once a second.
            if (server.method_3780() % 20 != 0) {
                return;
            }
            for (class_3218 world : server.method_3738()) {
                tickWorld(world);
            }
        });
    }

    /**
     * The level only decides whether a player gives off the aura; the radius and effects come from
     * CONFIG.
     */
    public static void tickWorld(class_3218 world) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }
        for (class_3222 player : world.method_18456()) {
            int level = getBandingLevel(player.method_6118(class_1304.field_6169));
            if (level <= 0) {
                continue;
            }
            applyAura(player, world);
        }
    }

    private static int getBandingLevel(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }
        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.BANDING)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    private static void applyAura(class_3222 source, class_3218 world) {
        double radius = Math.max(0.5D, CONFIG.radiusBlocks);
        // The area is the bounding box grown by radius on every side, so its corners reach farther
        // than radius.
        class_238 box = source.method_5829().method_1014(radius);
        List<class_1309> nearby = world.method_8390(class_1309.class, box, entity -> entity != source && isValidAlly(source, entity));
        // Sorting by distance to the wearer means the cap below keeps the nearest allies.
        nearby.sort(java.util.Comparator.comparingDouble(entity -> entity.method_5858(source)));

        int applied = 0;
        for (class_1309 target : nearby) {
            if (CONFIG.maxAlliesAffected > 0 && applied >= CONFIG.maxAlliesAffected) {
                break;
            }
            applyEffects(target);
            applied++;
        }
    }

    private static boolean isValidAlly(class_3222 source, class_1309 target) {
        if (!target.method_5805()) {
            return false;
        }
        // Players count only when affectsPlayers is set and they share a team or either has none.
        // Tamed mobs count only when owned by the wearer's UUID, villagers count when
        // affectsVillagers is set, and no other entity counts.
        if (target instanceof class_3222 otherPlayer) {
            if (!CONFIG.affectsPlayers) {
                return false;
            }
            return arePlayersAllied(source, otherPlayer);
        }
        if (target instanceof class_1321 tameable) {
            if (!CONFIG.affectsTamedMobs) {
                return false;
            }
            class_10583<class_1309> ownerRef = tameable.method_66287();
            return ownerRef != null && ownerRef.method_66263().equals(source.method_5667());
        }
        if (target instanceof class_1646) {
            return CONFIG.affectsVillagers;
        }
        return false;
    }

    /**
     * Two players with no team, or one with a team and one without, are treated as allies; players
     * on two different teams are not.
     */
    private static boolean arePlayersAllied(class_3222 a, class_3222 b) {
        if (a == b) {
            return false;
        }
        class_268 teamA = a.method_5781();
        class_268 teamB = b.method_5781();
        if (teamA == null || teamB == null) {
            return true;
        }
        return teamA == teamB;
    }

    private static void applyEffects(class_1309 target) {
        // Example: 20 seconds gives 400 ticks; 0 or negative seconds still give 20 ticks.
        int durationTicks = Math.max(20, CONFIG.buffDurationSeconds * 20);
        for (BandingConfig.ConfigEffect effectConfig : CONFIG.appliedEffects) {
            class_6880<class_1291> effect = effectConfig.effect();
            if (effect == null) {
                continue;
            }
            class_1293 existing = target.method_6112(effect);
            // With refreshing off, an ally that already has the effect, from any source, keeps its
            // current instance.
            if (existing != null && !CONFIG.refreshWhileInRange) {
                continue;
            }
            // Negative amplifiers are raised to 0.
            class_1293 instance = new class_1293(effect, durationTicks, Math.max(0, effectConfig.amplifier), true, true, true);
            target.method_6092(instance);
        }
    }
}
