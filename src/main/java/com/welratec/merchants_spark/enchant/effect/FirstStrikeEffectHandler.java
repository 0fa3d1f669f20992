/*
 * Every server tick, rebuilds each player's First Strike modifier on attribute field_23723 from
 * the main-hand stack. The modifier is removed unless the config is enabled, the stack is
 * non-empty and allowed, the stackWithHaste check passes, and the stack carries the enchantment.
 * Otherwise, the capped level times cooldownReductionPerLevel becomes the modifier amount. Both
 * paths remove FIRST_STRIKE_MODIFIER_ID first, so the amount tracks the held item from one tick to
 * the next. init loads CONFIG and registers the tick callback.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1294;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Grants bonus attack speed while the main hand holds an allowed item
 * enchanted with First Strike.
 */
public final class FirstStrikeEffectHandler {

    /**
     * A fixed id lets each tick find and remove exactly the modifier this handler added on an
     * earlier tick.
     */
    public static final class_2960 FIRST_STRIKE_MODIFIER_ID =
            class_2960.method_60655("merchants_spark", "first_strike_attack_speed");

    private static FirstStrikeConfig CONFIG;

    private FirstStrikeEffectHandler() {
    }

    public static void init() {
        CONFIG = FirstStrikeConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                tickPlayer(player);
            }
        });
    }

    private static void tickPlayer(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) {
            removeModifier(player);
            return;
        }

        class_1799 main = player.method_6047();
        if (main.method_7960()) {
            removeModifier(player);
            return;
        }

        if (!isAllowedItem(main)) {
            removeModifier(player);
            return;
        }

        // When stackWithHaste is false, having status effect field_5917 drops the bonus for as
        // long as that effect is present.
        if (!CONFIG.stackWithHaste && player.method_6059(class_1294.field_5917)) {
            removeModifier(player);
            return;
        }

        int level = getFirstStrikeLevel(main);
        if (level <= 0) {
            removeModifier(player);
            return;
        }

        // Caps the level at maxLevel, with a maxLevel below 1 treated as 1. Level 7 with maxLevel
        // 5 and 0.2 per level gives 5 × 0.2 = 1.0; with maxLevel 0 it gives 1 × 0.2 = 0.2.
        level = Math.min(level, Math.max(1, CONFIG.maxLevel));

        // A negative per-level value becomes 0, and applyModifier then only removes the old
        // modifier.
        double bonus = Math.max(0.0d, CONFIG.cooldownReductionPerLevel) * level;
        applyModifier(player, bonus);
    }

    /**
     * Reads component field_49633, falling back to the default field_49385 when the stack has
     * none. Returns the level of the first entry matching FIRST_STRIKE, or 0 if no entry matches.
     */
    private static int getFirstStrikeLevel(class_1799 stack) {
        class_9304 enchantments =
                stack.method_58695(class_9334.field_49633, class_9304.field_49385);

        for (class_6880<class_1887> entry : enchantments.method_57534()) {
            if (entry.method_40225(ModEnchantments.FIRST_STRIKE)) {
                return enchantments.method_57536(entry);
            }
        }

        return 0;
    }

    /**
     * The first list always qualifies. The second is consulted only when affectsTools is set, so
     * with it false those items fall through to false.
     */
    private static boolean isAllowedItem(class_1799 stack) {
        if (stack.method_31574(class_1802.field_8091)
                || stack.method_31574(class_1802.field_8528)
                || stack.method_31574(class_1802.field_8371)
                || stack.method_31574(class_1802.field_8845)
                || stack.method_31574(class_1802.field_8802)
                || stack.method_31574(class_1802.field_22022)
                || stack.method_31574(class_1802.field_8406)
                || stack.method_31574(class_1802.field_8062)
                || stack.method_31574(class_1802.field_8475)
                || stack.method_31574(class_1802.field_8825)
                || stack.method_31574(class_1802.field_8556)
                || stack.method_31574(class_1802.field_22025)
                || stack.method_31574(class_1802.field_49814)
                || stack.method_31574(class_1802.field_63384)
                || stack.method_31574(class_1802.field_63385)
                || stack.method_31574(class_1802.field_63387)
                || stack.method_31574(class_1802.field_63388)
                || stack.method_31574(class_1802.field_63389)
                || stack.method_31574(class_1802.field_63390)) {
            return true;
        }

        // CONFIG is read without a null check here; tickPlayer reaches this call only after
        // confirming CONFIG is non-null.
        if (CONFIG.affectsTools) {
            return stack.method_31574(class_1802.field_8647)
                    || stack.method_31574(class_1802.field_8387)
                    || stack.method_31574(class_1802.field_8403)
                    || stack.method_31574(class_1802.field_8335)
                    || stack.method_31574(class_1802.field_8377)
                    || stack.method_31574(class_1802.field_22024)
                    || stack.method_31574(class_1802.field_8876)
                    || stack.method_31574(class_1802.field_8776)
                    || stack.method_31574(class_1802.field_8699)
                    || stack.method_31574(class_1802.field_8322)
                    || stack.method_31574(class_1802.field_8250)
                    || stack.method_31574(class_1802.field_22023)
                    || stack.method_31574(class_1802.field_8167)
                    || stack.method_31574(class_1802.field_8431)
                    || stack.method_31574(class_1802.field_8609)
                    || stack.method_31574(class_1802.field_8303)
                    || stack.method_31574(class_1802.field_8527)
                    || stack.method_31574(class_1802.field_22026);
        }

        return false;
    }

    /**
     * Does nothing when the player has no instance of the attribute. Removing before adding means
     * a changed bonus replaces the old amount rather than adding a second copy under the same id.
     */
    private static void applyModifier(class_3222 player, double bonus) {
        class_1324 attribute = player.method_5996(class_5134.field_23723);
        if (attribute == null) {
            return;
        }

        attribute.method_6200(FIRST_STRIKE_MODIFIER_ID);
        if (bonus > 0.0d) {
            attribute.method_26835(new class_1322(
                    FIRST_STRIKE_MODIFIER_ID,
                    bonus,
                    class_1322.class_1323.field_6328
            ));
        }
    }

    private static void removeModifier(class_3222 player) {
        class_1324 attribute = player.method_5996(class_5134.field_23723);
        if (attribute == null) {
            return;
        }

        attribute.method_6200(FIRST_STRIKE_MODIFIER_ID);
    }
}
