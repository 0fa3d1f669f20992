/*
 * Accepts a crafting grid holding exactly one Modular-enchanted stack that passes method_7963,
 * plus exactly one other non-empty stack, and returns an upgraded copy of that tool. findMatch
 * does all the checking for both matches and assemble, so the two always agree on which grids are
 * valid. assemble adds the material's configured bonus to the result's max damage and records the
 * new tier and running bonus in the stack's custom data. getTier and getDurabilityBonus read those
 * two keys back, returning 0 when there is no custom data, and findMatch uses getTier to enforce
 * the configured tier cap.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.class_9694;

/**
 * Custom shapeless recipe for modular upgrades.
 */
public final class ModularUpgradeRecipe extends class_1852 {
    /**
     * Keys shared by assemble, which writes them, and getTier/getDurabilityBonus, which read them;
     * renaming either one makes already-upgraded items read back as tier 0 with no bonus.
     */
    private static final String MODULAR_TIER_KEY = "MerchantsSparkModularTier";
    private static final String MODULAR_BONUS_KEY = "MerchantsSparkModularBonus";

    public ModularUpgradeRecipe(class_7710 category) {
        super(category);
    }

    public boolean matches(class_9694 input, class_1937 level) {
        return findMatch(input).valid();
    }

    /**
     * Rebuilds the match instead of relying on an earlier matches call, and returns the empty
     * stack for an invalid grid. Example: a tool at tier 1 with stored bonus 50 and max damage
     * 300, plus a material worth 100, gives max damage 400, tier 2 and stored bonus 150.
     */
    public class_1799 assemble(class_9694 input, class_7225.class_7874 provider) {
        Match match = findMatch(input);
        if (!match.valid()) {
            return class_1799.field_8037;
        }
        class_1799 result = match.tool().method_7972();
        int newMaxDamage = result.method_7936() + match.bonus();
        int newBonus = getDurabilityBonus(match.tool()) + match.bonus();
        result.method_57379(class_9334.field_50072, newMaxDamage);
        class_9279 customData = result.method_58694(class_9334.field_49628);
        // Starts from the tool's existing custom data so its other keys carry over to the result;
        // without any, it starts from the empty custom data's compound.
        class_2487 nbt = customData == null ? class_9279.field_49302.method_57461() : customData.method_57461();
        nbt.method_10569(MODULAR_TIER_KEY, getTier(match.tool()) + 1);
        nbt.method_10569(MODULAR_BONUS_KEY, newBonus);
        result.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
        return result;
    }

    @Override
    public class_1865<? extends class_1852> method_8119() {
        return ModularEffectHandler.MODULAR_UPGRADE_RECIPE;
    }

    /**
     * Each non-empty slot counts as either the tool or the material; a second stack of either kind
     * rejects the whole grid, so any extra item makes the recipe fail.
     */
    private static Match findMatch(class_9694 input) {
        class_1799 tool = class_1799.field_8037;
        class_1799 material = class_1799.field_8037;

        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 stack = input.method_59984(i);
            if (stack.method_7960()) {
                continue;
            }
            if (EnchantEffectUtil.getEnchantmentLevel(stack, ModEnchantments.MODULAR) > 0 && stack.method_7963()) {
                if (!tool.method_7960()) return Match.invalid();
                tool = stack;
            } else {
                if (!material.method_7960()) return Match.invalid();
                material = stack;
            }
        }

        if (tool.method_7960() || material.method_7960()) {
            return Match.invalid();
        }

        ModularConfig config = ModularEffectHandler.config();
        // Math.max keeps the cap at 1 or more, so a configured cap of 0 or less still allows one
        // upgrade; a tool whose stored tier has already reached the cap is rejected.
        if (!config.enabled || getTier(tool) >= Math.max(1, config.maxUpgradeTiers)) {
            return Match.invalid();
        }

        // Bonuses are looked up by the material's registry id string; a missing entry, zero or a
        // negative value rejects the material.
        String key = class_7923.field_41178.method_10221(material.method_7909()).toString();
        Integer bonus = config.durabilityBonusByMaterial.get(key);
        if (bonus == null || bonus <= 0) {
            return Match.invalid();
        }
        if (!config.allowNetheriteUpgrade && "minecraft:netherite_ingot".equals(key)) {
            return Match.invalid();
        }

        return new Match(tool, material, bonus, true);
    }

    public static int getTier(class_1799 stack) {
        class_9279 data = stack.method_58694(class_9334.field_49628);
        if (data == null) return 0;
        return data.method_57461().method_10550(MODULAR_TIER_KEY).orElse(0);
    }

    public static int getDurabilityBonus(class_1799 stack) {
        class_9279 data = stack.method_58694(class_9334.field_49628);
        if (data == null) return 0;
        return data.method_57461().method_10550(MODULAR_BONUS_KEY).orElse(0);
    }

    /**
     * The host's crafting recipe methods, handing the crafting input to matches/assemble above.
     */
    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 provider) {
        return assemble(input, provider);
    }

    @Override
    public boolean method_8115(class_9694 input, class_1937 level) {
        return matches(input, level);
    }

    /**
     * Holds the tool and material that were found plus the material's bonus; invalid() fills in
     * empty stacks and 0, so callers only need to check valid.
     */
    private record Match(class_1799 tool, class_1799 material, int bonus, boolean valid) {
        private static Match invalid() {
            return new Match(class_1799.field_8037, class_1799.field_8037, 0, false);
        }
    }
}
