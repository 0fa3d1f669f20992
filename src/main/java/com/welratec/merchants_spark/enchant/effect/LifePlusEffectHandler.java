/*
 * Each server tick, tickPlayer sums the LIFE_PLUS levels on four equipment slots and sets a
 * max-health modifier under one fixed id. It calls removeModifier instead when the config is off,
 * when the field_5914 effect is active with stacking disabled, or when the sum is zero. Reading a
 * stack's level also rewrites it, since getLifePlusLevelAndCleanConflicts strips the enchantplus
 * variants. LAST_APPLIED_BONUS carries each player's last bonus between ticks, so applyModifier
 * can heal only by the increase.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Life Plus behavior:
 * - Stacks total level across equipment
 * - Optional coexistence with vanilla health boost
 * - Prevents duplicate Life Plus variants on the same item (keeps this mod's variant)
 */
public final class LifePlusEffectHandler {
    /**
     * A fixed id lets every tick remove and re-add the same modifier instead of stacking new ones.
     */
    private static final class_2960 LIFE_PLUS_MODIFIER_ID = class_2960.method_60655("merchants_spark", "life_plus_max_health_bonus");
    private static final class_2960 NEOENCHANT_LIFE_PLUS_ID = class_2960.method_60655("enchantplus", "armor/lifeplus");
    private static final class_2960 LEGACY_NEOENCHANT_LIFE_PLUS_ID = class_2960.method_60655("enchantplus", "lifeplus");
    /**
     * Bonus in health points last applied per player UUID; removeModifier deletes the entry.
     */
    private static final Map<UUID, Double> LAST_APPLIED_BONUS = new HashMap<>();

    private static LifePlusConfig CONFIG;

    private LifePlusEffectHandler() {
    }

    public static void init() {
        CONFIG = LifePlusConfig.load(FabricLoader.getInstance().getConfigDir());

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

        // The modifier comes back on the first tick after the field_5914 effect ends.
        if (!CONFIG.stacksWithVanillaHealthBoost && player.method_6059(class_1294.field_5914)) {
            removeModifier(player);
            return;
        }

        int totalLevel = 0;
        // Levels add across slots, e.g. pieces at level 2 and level 1 give 3.
        totalLevel += getLifePlusLevelAndCleanConflicts(player.method_6118(class_1304.field_6169));
        totalLevel += getLifePlusLevelAndCleanConflicts(player.method_6118(class_1304.field_6174));
        totalLevel += getLifePlusLevelAndCleanConflicts(player.method_6118(class_1304.field_6172));
        totalLevel += getLifePlusLevelAndCleanConflicts(player.method_6118(class_1304.field_6166));

        if (totalLevel <= 0) {
            removeModifier(player);
            return;
        }

        // With 1 heart per level and a cap of 20, level 3 gives 6 health and level 25 is capped at
        // 40; negative settings clamp to 0, which leaves no modifier.
        int heartsPerLevel = Math.max(0, CONFIG.extraHeartsPerLevel);
        int maxHearts = Math.max(0, CONFIG.maxExtraHearts);
        int bonusHearts = Math.min(totalLevel * heartsPerLevel, maxHearts);
        double bonusHealth = bonusHearts * 2.0D;

        applyModifier(player, bonusHealth);
    }

    private static int getLifePlusLevelAndCleanConflicts(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }

        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        boolean hasMerchantsSparkLifePlus = false;
        boolean hasNeoEnchantLifePlus = false;
        class_6880<class_1887> neoEnchantLifePlus = null;

        // If several variants are present, only the last one matched is stored and removed.
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.LIFE_PLUS)) {
                hasMerchantsSparkLifePlus = true;
            } else if (isNeoEnchantLifePlus(enchant)) {
                hasNeoEnchantLifePlus = true;
                neoEnchantLifePlus = enchant;
            }
        }

        // A variant without this mod's LIFE_PLUS is left alone and adds nothing to the level.
        if (hasMerchantsSparkLifePlus && hasNeoEnchantLifePlus && neoEnchantLifePlus != null) {
            class_9304.class_9305 mutable = new class_9304.class_9305(enchants);
            mutable.method_57548(neoEnchantLifePlus::equals);
            stack.method_57379(class_9334.field_49633, mutable.method_57549());
            // Re-reading makes the second pass see the component just written.
            enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        }

        // Returns the level of the first LIFE_PLUS entry found.
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.LIFE_PLUS)) {
                return enchants.method_57536(enchant);
            }
        }

        return 0;
    }

    private static boolean isNeoEnchantLifePlus(class_6880<class_1887> enchantment) {
        // A holder without a registry key gives false.
        return enchantment.method_40230()
                .map(class_5321::method_29177)
                .map(id -> id.equals(NEOENCHANT_LIFE_PLUS_ID) || id.equals(LEGACY_NEOENCHANT_LIFE_PLUS_ID))
                .orElse(false);
    }

    private static void applyModifier(class_3222 player, double bonusHealth) {
        class_1324 attr = player.method_5996(class_5134.field_23716);
        // Without the attribute nothing changes, including the stored bonus.
        if (attr == null) {
            return;
        }

        double previousBonus = LAST_APPLIED_BONUS.getOrDefault(player.method_5667(), 0.0D);
        // Read before the old modifier is removed, so the full-health test below compares against
        // the max that still included the previous bonus.
        float previousMaxHealth = player.method_6063();
        attr.method_6200(LIFE_PLUS_MODIFIER_ID);

        if (bonusHealth > 0.0D) {
            attr.method_26835(new class_1322(
                    LIFE_PLUS_MODIFIER_ID,
                    bonusHealth,
                    class_1322.class_1323.field_6328
            ));
        }

        // A rise heals only the difference when health was full, e.g. 4 to 6 heals 2, capped at max
        // health; a drop only trims health to the new max.
        if (bonusHealth > previousBonus && player.method_6032() >= previousMaxHealth) {
            float healAmount = (float) (bonusHealth - previousBonus);
            player.method_6033(Math.min(player.method_6032() + healAmount, player.method_6063()));
        } else if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }

        // Stored even when 0, so a later rise heals against that baseline.
        LAST_APPLIED_BONUS.put(player.method_5667(), bonusHealth);
    }

    private static void removeModifier(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23716);
        if (attr == null) {
            return;
        }

        attr.method_6200(LIFE_PLUS_MODIFIER_ID);
        if (player.method_6032() > player.method_6063()) {
            player.method_6033(player.method_6063());
        }
        // Dropping the record makes the next apply treat the previous bonus as 0, so re-equipping
        // at full health heals the whole bonus.
        LAST_APPLIED_BONUS.remove(player.method_5667());
    }
}
