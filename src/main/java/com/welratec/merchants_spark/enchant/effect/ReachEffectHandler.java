/*
 * Each server tick, gives every online player a flat bonus on one attribute when the stack in the
 * chest equipment slot carries REACH, sized by the enchantment level and the loaded ReachConfig.
 * The bonus is taken off again when the config is off, when the level is zero or when the
 * main-hand item is in the reach weapon tag. init loads the config once and registers the tick
 * hook. tickPlayer picks the case, and the apply and remove helpers change the attribute through
 * two fixed modifier ids, so each tick replaces the previous tick's modifiers instead of stacking
 * them.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class ReachEffectHandler {
    /**
     * Fixed ids let every tick find and remove the modifier added on the tick before. The two ids
     * must differ so the use and break modifiers can be added and removed independently on the
     * same attribute.
     */
    private static final class_2960 REACH_USE_MODIFIER_ID = class_2960.method_60655("merchants_spark", "reach_block_interaction_bonus");
    private static final class_2960 REACH_BREAK_MODIFIER_ID = class_2960.method_60655("merchants_spark", "reach_break_interaction_bonus");
    /**
     * Set only by init. While it is null, every tick just strips both modifiers from the player.
     */
    private static ReachConfig CONFIG;

    private ReachEffectHandler() {
    }

    public static void init() {
        // Loading happens before the hook is registered, because tickPlayer reads CONFIG from the
        // first tick on.
        CONFIG = ReachConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tickPlayer(player);
            }
        });
    }

    /**
     * Every path leaves the player's modifiers matching the current state. Taking off the chest
     * item, or switching to a tagged weapon, therefore drops the bonus on the next tick.
     */
    private static void tickPlayer(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) {
            removeModifiers(player);
            return;
        }
        class_1799 chest = player.method_6118(class_1304.field_6174);
        int level = getReachLevel(chest);
        if (level <= 0) {
            removeModifiers(player);
            return;
        }
        if (CONFIG.disableWhenHoldingWeapon && isHoldingWeapon(player)) {
            removeModifiers(player);
            return;
        }
        // Negative per-level values count as zero. For example, 0.5 per level at level 3 gives
        // 1.5, while -1 per level gives 0, which leaves the use modifier removed.
        double useBonus = Math.max(0.0D, CONFIG.blockReachBonusPerLevel) * level;
        applyUseModifier(player, useBonus);
        if (CONFIG.affectsBreakDistance) {
            // The multiplier is clamped to 0..1, so break bonus never exceeds use bonus; e.g. 1.5
            // * 0.5 = 0.75. Breaking and using share the one interaction range that the use bonus
            // already extends, so the break modifier adds only what goes beyond it.
            double breakBonus = useBonus * Math.max(0.0D, Math.min(1.0D, CONFIG.breakReachMultiplier));
            applyBreakModifier(player, breakBonus - useBonus);
        } else {
            removeBreakModifier(player);
        }
    }

    /**
     * Reads the enchantment component, with an empty default when the stack has none, and returns
     * the level stored for REACH. It returns 0 for an empty stack or when REACH is absent.
     */
    private static int getReachLevel(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }
        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.REACH)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    // Must match data/merchants_spark/tags/item/reach_weapon_items.json
    private static final class_6862<class_1792> REACH_WEAPON_TAG = class_6862.method_40092(class_7924.field_41197,
            class_2960.method_60655("merchants_spark", "reach_weapon_items"));

    /**
     * Only the main-hand stack is checked, so a tagged weapon held in the off hand keeps the
     * bonus.
     */
    private static boolean isHoldingWeapon(class_3222 player) {
        class_1799 main = player.method_6047();
        if (main.method_7960()) return false;
        return main.method_31573(REACH_WEAPON_TAG);
    }

    /**
     * Removing before adding replaces the modifier with the new amount instead of adding a second
     * one. A missing attribute makes this a no-op, and a bonus of zero or less leaves only the
     * removal.
     */
    private static void applyUseModifier(class_3222 player, double bonus) {
        class_1324 attr = player.method_5996(class_5134.field_47758);
        if (attr == null) return;
        attr.method_6200(REACH_USE_MODIFIER_ID);
        if (bonus > 0.0D) {
            attr.method_26835(new class_1322(REACH_USE_MODIFIER_ID, bonus, class_1322.class_1323.field_6328));
        }
    }

    private static void applyBreakModifier(class_3222 player, double bonus) {
        // Reads the same attribute as the use modifier, just under a separate id; a bonus of zero
        // or less leaves it removed.
        class_1324 attr = player.method_5996(class_5134.field_47758);
        if (attr == null) return;
        attr.method_6200(REACH_BREAK_MODIFIER_ID);
        if (bonus > 0.0D) {
            attr.method_26835(new class_1322(REACH_BREAK_MODIFIER_ID, bonus, class_1322.class_1323.field_6328));
        }
    }

    /**
     * This runs on every tick where no bonus applies, so it must work when neither modifier is
     * present.
     */
    private static void removeModifiers(class_3222 player) {
        removeUseModifier(player);
        removeBreakModifier(player);
    }

    private static void removeUseModifier(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_47758);
        if (attr == null) return;
        attr.method_6200(REACH_USE_MODIFIER_ID);
    }

    private static void removeBreakModifier(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_47758);
        if (attr == null) return;
        attr.method_6200(REACH_BREAK_MODIFIER_ID);
    }
}
