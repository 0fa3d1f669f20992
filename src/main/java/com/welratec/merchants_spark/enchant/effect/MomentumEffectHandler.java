/*
 * Gives players a movement-speed attribute modifier from the Momentum level on their boots slot,
 * and recomputes it every server tick. init loads the config and registers two listeners: an
 * after-damage hook that records when a player last actually took damage, and an end-of-tick loop
 * that runs tickPlayer for every player. tickPlayer clamps the level and checks the combat window
 * and potion rule, then installs the modifier under one fixed id or removes it. The modifier
 * therefore drops as soon as any condition fails, and until init has loaded the config every
 * player's modifier is removed.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Momentum boots: applies a transient movement speed modifier scaled by enchantment level.
 */
public final class MomentumEffectHandler {
    public static final class_2960 MOMENTUM_MODIFIER_ID = class_2960.method_60655("merchants_spark", "momentum_speed_bonus");
    private static MomentumConfig CONFIG;
    /**
     * Maps a player UUID to the method_75260 value at that player's last damaging hit, for
     * isCombatDisabled to compare against; each new hit overwrites the entry.
     */
    private static final Map<UUID, Long> LAST_COMBAT_TICK = new HashMap<>();

    private MomentumEffectHandler() {
    }

    public static void init() {
        CONFIG = MomentumConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerLivingEntityEvents.AFTER_DAMAGE.register((ServerLivingEntityEvents.AfterDamage)(entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_3222 player)) {
                return;
            }
            // Hits that dealt no damage, such as fully blocked ones, do not start the combat
            // window.
            if (damageTaken <= 0.0f) {
                return;
            }
            LAST_COMBAT_TICK.put(player.method_5667(), player.method_51469().method_75260());
        });

        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick)server -> {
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

        class_1799 boots = player.method_6118(class_1304.field_6166);
        int level = getMomentumLevel(boots);
        if (level <= 0) {
            removeModifier(player);
            return;
        }

        // Caps the level at maxLevel but never below 1: level 7 with maxLevel 5 gives 5, and with
        // maxLevel 0 any level becomes 1.
        level = Math.min(level, Math.max(1, CONFIG.maxLevel));
        if (isCombatDisabled(player)) {
            removeModifier(player);
            return;
        }

        // A negative per-level value counts as 0. Example: 0.10 per level at level 3 gives 0.30,
        // shown as 30% in the debug message.
        double bonus = Math.max(0.0, CONFIG.speedPercentPerLevel) * level;
        bonus = applyPotionRule(player, bonus);
        if (bonus <= 0.0) {
            removeModifier(player);
            return;
        }

        applyModifier(player, bonus);
    }

    private static int getMomentumLevel(class_1799 stack) {
        if (stack.method_7960()) {
            return 0;
        }
        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.MOMENTUM)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    private static boolean isCombatDisabled(class_3222 player) {
        if (CONFIG.disableInCombatSeconds <= 0) {
            return false;
        }
        Long lastCombat = LAST_COMBAT_TICK.get(player.method_5667());
        if (lastCombat == null) {
            return false;
        }
        // Seconds become ticks at 20 per second: 5 seconds gives 100, so the boost stays off until
        // 100 ticks have passed since the last recorded hit.
        long cooldownTicks = CONFIG.disableInCombatSeconds * 20L;
        return player.method_51469().method_75260() - lastCombat < cooldownTicks;
    }

    private static double applyPotionRule(class_3222 player, double enchantBonus) {
        // Rule names are matched case-insensitively, and null or unknown names act as ALLOW.
        String rule = CONFIG.potionStackRule == null ? "ALLOW" : CONFIG.potionStackRule.toUpperCase(Locale.ROOT);
        boolean hasSpeed = player.method_6059(class_1294.field_5904);
        return switch (rule) {
            case "NO_STACK" -> hasSpeed ? 0.0 : enchantBonus;
            case "CAP" -> {
                if (!hasSpeed) {
                    yield enchantBonus;
                }
                var inst = player.method_6112(class_1294.field_5904);
                int amp = inst.method_5578();
                // CAP subtracts 0.2 for each amplifier step of the active Speed effect, floored at
                // 0: a bonus of 0.30 under amplifier 0 leaves 0.10, and under amplifier 1 it
                // leaves 0.
                double potionBonus = 0.2 * (amp + 1);
                yield Math.max(0.0, enchantBonus - potionBonus);
            }
            default -> enchantBonus;
        };
    }

    private static void applyModifier(class_3222 player, double bonus) {
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr == null) {
            return;
        }
        // Replace any existing modifier with the same id
        attr.method_6200(MOMENTUM_MODIFIER_ID);
        attr.method_26835(new class_1322(MOMENTUM_MODIFIER_ID, bonus, class_1322.class_1323.field_6331));
        // The message is sent only on ticks where the player's field_6012 counter is a multiple of
        // 40.
        if (CONFIG.debugLog && player.field_6012 % 40 == 0) {
            player.method_7353(class_2561.method_43470("Momentum active: +" + (bonus * 100.0) + "% speed"), false);
        }
    }

    private static void removeModifier(class_3222 player) {
        class_1324 attr = player.method_5996(class_5134.field_23719);
        if (attr == null) {
            return;
        }
        attr.method_6200(MOMENTUM_MODIFIER_ID);
    }
}
