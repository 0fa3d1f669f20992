package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_9285;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Defender toughness handler.
 *
 * <p>Runtime behavior summary:</p>
 * <ul>
 *   <li>Defender adds an attribute modifier to player armor toughness.</li>
 *   <li>Bonus toughness scales from each equipped Defender piece and the current multiplier.</li>
 *   <li>Activation is health-threshold based with hysteresis to avoid rapid toggling.</li>
 * </ul>
 */
public final class DefenderEffectHandler {
    /**
     * Fixed id lets the modifier be found and replaced each tick instead of accumulating
     * duplicates.
     */
    private static final class_2960 DEFENDER_MODIFIER_ID = class_2960.method_60655("merchants_spark", "defender_toughness_bonus");
    /**
     * Keyed by player UUID and holds hysteresis state between ticks; entries are only overwritten,
     * never removed.
     */
    private static final Map<UUID, Boolean> ACTIVE_STATE = new HashMap<>();
    private static DefenderConfig CONFIG;

    private DefenderEffectHandler() {
    }

    /** Loads Defender config/state and reconciles the attribute for online players every server tick. */
    public static void init() {
        CONFIG = DefenderConfig.load(FabricLoader.getInstance().getConfigDir());

        // Runs every server tick for every online player, so all work below must stay cheap.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tickPlayer(player);
            }
        });
    }

    /**
     * Recomputes Defender toughness state for a player, applying or removing the dynamic attribute modifier according
     * to armor presence, activation threshold, and optional full-set requirements.
     */
    private static void tickPlayer(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) {
            // Disabling strips the modifier but leaves ACTIVE_STATE untouched.
            removeModifier(player);
            return;
        }

        if (CONFIG.onlyWhenWearingFullSet && !isWearingFullArmorSet(player)) {
            deactivate(player);
            return;
        }

        class_1799 head = player.method_6118(class_1304.field_6169);
        class_1799 chest = player.method_6118(class_1304.field_6174);
        class_1799 legs = player.method_6118(class_1304.field_6172);
        class_1799 feet = player.method_6118(class_1304.field_6166);

        double bonusToughness = 0.0D;
        bonusToughness += getExtraToughnessFromPiece(head);
        bonusToughness += getExtraToughnessFromPiece(chest);
        bonusToughness += getExtraToughnessFromPiece(legs);
        bonusToughness += getExtraToughnessFromPiece(feet);

        // No Defender piece with positive base toughness means nothing to grant, and the
        // hysteresis state resets.
        if (bonusToughness <= 0.0D) {
            deactivate(player);
            return;
        }

        boolean active = shouldBeActive(player);

        if (!active) {
            deactivate(player);
            return;
        }

        applyModifier(player, bonusToughness);
        // Recorded only after applying, so the next tick uses the wider hysteresis band.
        ACTIVE_STATE.put(player.method_5667(), true);
    }

    /**
     * Determines whether Defender should be active based on current health ratio and hysteresis state. Hysteresis keeps
     * the effect from flickering on and off when health hovers around the configured threshold during combat.
     */
    private static boolean shouldBeActive(class_3222 player) {
        // Max health is floored at 1 to avoid dividing by zero.
        double maxHealth = Math.max(1.0D, player.method_6063());
        double currentFraction = player.method_6032() / maxHealth;

        double activation = clamp01(CONFIG.activationHealthFraction);
        double hysteresis = Math.max(0.0D, Math.min(1.0D, CONFIG.activationHysteresis));

        boolean wasActive = ACTIVE_STATE.getOrDefault(player.method_5667(), false);

        if (!wasActive) {
            return currentFraction <= activation;
        }

        // Keep active until health recovers above threshold + hysteresis.
        return currentFraction <= Math.min(1.0D, activation + hysteresis);
    }

    /**
     * Returns additional toughness granted by a single piece of armor.
     * Bonus formula: additional = baseToughness * (multiplier - 1).
     */
    private static double getExtraToughnessFromPiece(class_1799 stack) {
        int level = getDefenderLevel(stack);
        if (level <= 0) return 0.0D;

        double baseToughness = getBaseArmorToughness(stack);
        if (baseToughness <= 0.0D) return 0.0D;

        double multiplier = Math.max(1.0D, CONFIG.toughnessMultiplier);
        // Multiplier is floored at 1 so the bonus is never negative; 2.0 on a piece with 3
        // toughness adds 3.
        return baseToughness * (multiplier - 1.0D);
    }

    /** Reads the Defender enchantment level from an item stack. */
    private static int getDefenderLevel(class_1799 stack) {
        if (stack.method_7960()) return 0;

        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (var enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.DEFENDER)) {
                return enchants.method_57536(enchant);
            }
        }

        return 0;
    }

    /** Reads the piece's base armor toughness from the item attribute modifiers component. */
    private static double getBaseArmorToughness(class_1799 stack) {
        if (stack.method_7960()) return 0.0D;

        class_9285 modifiers = stack.method_58695(class_9334.field_49636, class_9285.field_49326);
        double toughness = 0.0D;

        // Sums every armor toughness entry in the item's attribute component, whatever slot it
        // names.
        for (class_9285.class_9287 entry : modifiers.comp_2393()) {
            if (entry.comp_2395().method_55838(class_5134.field_23725)) {
                toughness += entry.comp_2396().comp_2449();
            }
        }

        return toughness;
    }

    /** Checks whether all four standard armor slots are filled. */
    private static boolean isWearingFullArmorSet(class_3222 player) {
        return !player.method_6118(class_1304.field_6169).method_7960()
                && !player.method_6118(class_1304.field_6174).method_7960()
                && !player.method_6118(class_1304.field_6172).method_7960()
                && !player.method_6118(class_1304.field_6166).method_7960();
    }

    /**
     * Reconciles the dynamic toughness modifier on the player's armor toughness attribute. Existing Defender modifiers
     * are removed first so repeated ticks cannot stack bonuses.
     */
    private static void applyModifier(class_3222 player, double bonusToughness) {
        class_1324 attr = player.method_5996(class_5134.field_23725);
        if (attr == null) return;

        // Removing first makes the apply idempotent when the bonus changes between ticks.
        attr.method_6200(DEFENDER_MODIFIER_ID);

        if (bonusToughness > 0.0D) {
            // Added as a flat value onto the base toughness.
            attr.method_26835(new class_1322(
                    DEFENDER_MODIFIER_ID,
                    bonusToughness,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    /** Marks Defender as inactive for the player and removes its toughness modifier immediately. */
    private static void deactivate(class_3222 player) {
        removeModifier(player);
        ACTIVE_STATE.put(player.method_5667(), false);
    }

    /** Removes the Defender-owned toughness modifier from a player if it is currently present. */
    private static void removeModifier(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23725);
        if (attr == null) return;
        attr.method_6200(DEFENDER_MODIFIER_ID);
    }

    /** Clamps numeric values to the inclusive 0..1 range. */
    private static double clamp01(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }
}
