/*
 * Gives extra items to the breaker's inventory after a block break when the held tool carries
 * Cascade. The PlayerBlockBreakEvents.AFTER listener filters by config, the tool's enchantments
 * and the broken block's entry in DROP_POOLS. It then chooses a chance and a roll count for the
 * level, rolls that many times, and inserts each winning item with method_7398. DROP_POOLS is
 * filled once in the static block and only read afterwards; CONFIG is set by init.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2248;

public final class CascadeEffectHandler {

    /**
     * Maps each broken block to its candidate reward items; blocks without an entry produce
     * nothing.
     */
    private static final Map<class_2248, List<class_1792>> DROP_POOLS = new HashMap<>();
    private static CascadeConfig CONFIG;

    static {
        DROP_POOLS.put(class_2246.field_10442, List.of(class_1802.field_8477));
        DROP_POOLS.put(class_2246.field_29029, List.of(class_1802.field_8477));
        DROP_POOLS.put(class_2246.field_10013, List.of(class_1802.field_8687));
        DROP_POOLS.put(class_2246.field_29220, List.of(class_1802.field_8687));
        DROP_POOLS.put(class_2246.field_22109, List.of(class_1802.field_22019));
        DROP_POOLS.put(class_2246.field_54715, List.of(class_1802.field_54603));
        DROP_POOLS.put(class_2246.field_54734, List.of(class_1802.field_54607));
        DROP_POOLS.put(class_2246.field_54714, List.of(class_1802.field_54602));
    }

    private CascadeEffectHandler() {
    }

    public static void init() {
        CONFIG = CascadeConfig.load(FabricLoader.getInstance().getConfigDir());
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (CONFIG == null || !CONFIG.enabled || world.method_8608()) {
                return;
            }
            class_1799 tool = player.method_6047();
            int level = EnchantEffectUtil.getEnchantmentLevel(tool, ModEnchantments.CASCADE);
            if (level <= 0) {
                return;
            }
            // Either excluded enchantment on the tool cancels the whole bonus, not just a single
            // roll.
            if (!CONFIG.allowFortune && EnchantEffectUtil.getEnchantmentLevel(tool, class_1893.field_9130) > 0) {
                return;
            }
            if (!CONFIG.allowSilkTouch && EnchantEffectUtil.getEnchantmentLevel(tool, class_1893.field_9099) > 0) {
                return;
            }

            List<class_1792> pool = DROP_POOLS.get(state.method_26204());
            if (pool == null || pool.isEmpty()) {
                return;
            }

            // Clamps level minus one into the list bounds; for example, level 8 with six entries
            // uses index 5. An empty list gives index 0, which is never read because the empty
            // case falls back below.
            int chanceIndex = Math.max(0, Math.min(level - 1, CONFIG.chanceByLevel.size() - 1));
            int rerollIndex = Math.max(0, Math.min(level - 1, CONFIG.rerollsByLevel.size() - 1));

            // Empty lists fall back to baseChance and to one roll per level.
            double chance = CONFIG.chanceByLevel.isEmpty() ? CONFIG.baseChance : CONFIG.chanceByLevel.get(chanceIndex);
            int rerolls = CONFIG.rerollsByLevel.isEmpty() ? level : CONFIG.rerollsByLevel.get(rerollIndex);
            Set<class_1792> awarded = new HashSet<>();

            // At least one roll happens even if the configured count is 0 or negative.
            for (int i = 0; i < Math.max(1, rerolls); i++) {
                // A chance under minChanceToAccept disables every roll. Otherwise a roll wins when
                // the value from method_43058 falls below chance, for example 0.14 at level 3.
                if (chance < CONFIG.minChanceToAccept || world.method_8409().method_43058() >= chance) {
                    continue;
                }
                class_1792 reward = pool.get(world.method_8409().method_43048(pool.size()));
                // With preventRepeatResults, an item already given for this break is skipped, so a
                // one-item pool yields at most one item however many rolls win.
                if (CONFIG.preventRepeatResults && !awarded.add(reward)) {
                    continue;
                }
                player.method_31548().method_7398(new class_1799(reward));
            }
        });
    }
}
