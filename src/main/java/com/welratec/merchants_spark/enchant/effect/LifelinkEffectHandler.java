/*
 * Registers a listener that, when a class_3222 attacker damages another class_1309 target, heals
 * the attacker by a share of damageTaken, based on the LIFELINK level of the stack from
 * method_6047. The amount passes through a chain: level lookup, a percent from LifelinkConfig, a
 * PvP multiplier when the target is also a class_3222, a per-hit cap, then a per-second cap
 * tracked per attacker UUID in HEAL_WINDOWS. init must run first, because CONFIG stays null until
 * then and the handler does nothing while it is null.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class LifelinkEffectHandler {
    /**
     * Read by every step of the heal calculation; while it is null, onEntityDamaged returns at
     * once.
     */
    private static LifelinkConfig CONFIG;
    /**
     * Per-attacker budget keyed by UUID; an entry is replaced, not reset, when its bucket changes.
     */
    private static final Map<UUID, WindowedHeal> HEAL_WINDOWS = new HashMap<>();

    private LifelinkEffectHandler() {}

    public static void init() {
        CONFIG = LifelinkConfig.load(FabricLoader.getInstance().getConfigDir());

        // Each call to init reloads CONFIG and registers one more listener on AFTER_DAMAGE.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1309 target)) {
                return;
            }
            if (damageTaken <= 0.0F) {
                return;
            }

            class_1297 rawAttacker = source.method_5529();
            if (!(rawAttacker instanceof class_3222 attacker)) {
                return;
            }
            // Damage whose attacker is the target itself never heals.
            if (attacker == target) {
                return;
            }

            onEntityDamaged(target, attacker, source, damageTaken);
        });
    }

    private static void onEntityDamaged(class_1309 target, class_3222 attacker, class_1282 source, float damageTaken) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }
        // The class_3218 is needed by applyPerSecondCap to compute its bucket.
        if (!(attacker.method_51469() instanceof class_3218 world)) {
            return;
        }

        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) {
            return;
        }

        int level = getLifelinkLevel(weapon);
        if (level <= 0) {
            return;
        }

        float percent = getHealPercentForLevel(level);
        if (percent <= 0.0F) {
            return;
        }

        // Example: 10 damage at a percent of 0.25 gives 2.5 before the PvP multiplier and the
        // caps.
        float healAmount = damageTaken * percent;

        // The multiplier is clamped to 0..1, so 1.5 acts as 1.0 and -0.2 cancels the heal.
        if (target instanceof class_3222) {
            healAmount *= clamp01(CONFIG.pvpMultiplier);
        }

        if (healAmount <= 0.0F) {
            return;
        }

        // The per-hit cap runs first, so only the already capped amount is charged against the
        // per-second budget.
        healAmount = applyPerHitCap(healAmount);
        healAmount = applyPerSecondCap(attacker, world, healAmount);

        if (healAmount <= 0.0F) {
            return;
        }

        // This check comes after applyPerSecondCap, so the amount is already counted in the
        // attacker's window even when the heal is skipped here.
        if (attacker.method_6032() >= attacker.method_6063()) {
            return;
        }

        attacker.method_6025(healAmount);

        if (CONFIG.debugLog) {
            attacker.method_7353(class_2561.method_43470("Lifelink healed " + healAmount + " hp"), false);
        }
    }

    /**
     * Returns the value from method_57536 for the first entry matching ModEnchantments.LIFELINK,
     * or 0 when none matches.
     */
    private static int getLifelinkLevel(class_1799 stack) {
        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.LIFELINK)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    /**
     * Level 1 reads index 0, and levels past the end reuse the last entry, so level 7 with three
     * entries reads index 2. A null or empty list and null entries give 0, and negative values
     * become 0.
     */
    private static float getHealPercentForLevel(int level) {
        List<Float> values = CONFIG.healPercentByLevel;
        if (values == null || values.isEmpty()) {
            return 0.0F;
        }

        int index = Math.max(0, Math.min(level - 1, values.size() - 1));
        Float value = values.get(index);
        return value == null ? 0.0F : Math.max(0.0F, value);
    }

    /**
     * The config value is doubled, so healCapPerHit 3 caps a hit at 6; zero or less turns the cap
     * off instead of blocking heals.
     */
    private static float applyPerHitCap(float healAmount) {
        float capHp = Math.max(0.0F, CONFIG.healCapPerHit) * 2.0F;
        if (capHp <= 0.0F) {
            return healAmount;
        }
        return Math.min(healAmount, capHp);
    }

    /**
     * Dividing method_75260 by 20 puts values 0 to 19 in bucket 0. With healCapPerSecond 2 the cap
     * is 4, so three requests of 3 in one bucket are allowed 3, 1 and 0. A new bucket starts a
     * fresh window at 0.
     */
    private static float applyPerSecondCap(class_3222 attacker, class_3218 world, float requestedHeal) {
        float capHpPerSecond = Math.max(0.0F, CONFIG.healCapPerSecond) * 2.0F;
        if (capHpPerSecond <= 0.0F) {
            return requestedHeal;
        }

        UUID uuid = attacker.method_5667();
        long secondBucket = world.method_75260() / 20L;

        WindowedHeal window = HEAL_WINDOWS.get(uuid);
        if (window == null || window.secondBucket != secondBucket) {
            window = new WindowedHeal(secondBucket, 0.0F);
            HEAL_WINDOWS.put(uuid, window);
        }

        float remaining = capHpPerSecond - window.healedThisSecond;
        if (remaining <= 0.0F) {
            return 0.0F;
        }

        float allowed = Math.min(requestedHeal, remaining);
        window.healedThisSecond += allowed;
        return allowed;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * secondBucket is final, so a new bucket needs a new instance.
     */
    private static final class WindowedHeal {
        private final long secondBucket;
        private float healedThisSecond;

        private WindowedHeal(long secondBucket, float healedThisSecond) {
            this.secondBucket = secondBucket;
            this.healedThisSecond = healedThisSecond;
        }
    }
}
