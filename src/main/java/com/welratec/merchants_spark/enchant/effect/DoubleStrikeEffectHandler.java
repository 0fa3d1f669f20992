/*
 * Registers a server-side after-damage listener that, when a living attacker hits a different
 * living target while holding a stack with Double Strike, rolls a chance and lands a second hit
 * worth the extra damage the multiplier asks for. The listener filters out re-entrant calls,
 * non-positive damage, non-server worlds, and non-living or self attackers, then hands the rest to
 * onAfterDamage. onAfterDamage reads the config that init loads and may deal the bonus hit itself.
 * The static applyingBonusDamage flag is held around that bonus hit so it cannot start another
 * proc.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

// Adds bonus damage to melee hits when Double Strike procs.
public final class DoubleStrikeEffectHandler {
    /**
     * Stays null until init runs; onAfterDamage does nothing while it is null.
     */
    private static DoubleStrikeConfig CONFIG;

    // Set while the bonus hit is dealt so it does not trigger another proc.
    private static boolean applyingBonusDamage = false;

    private DoubleStrikeEffectHandler() {
    }

    public static void init() {
        // Loaded once here, so edits to the file apply only when init runs again.
        CONFIG = DoubleStrikeConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (applyingBonusDamage) {
                return;
            }

            if (!(entity instanceof class_1309 target)) {
                return;
            }
            // Hits that deal nothing cannot proc, and a proportional bonus on zero damage would be
            // zero anyway.
            if (damageTaken <= 0) {
                return;
            }

            class_1937 worldLevel = target.method_73183();
            if (!(worldLevel instanceof class_3218 world)) {
                return;
            }

            class_1297 rawAttacker = source.method_5529();
            if (!(rawAttacker instanceof class_1309 attacker)) {
                return;
            }
            // Self-inflicted damage is ignored.
            if (attacker == target) {
                return;
            }

            onAfterDamage(world, attacker, target, source, damageTaken);
        });
    }

    private static void onAfterDamage(class_3218 world,
                                     class_1309 attacker,
                                     class_1309 target,
                                     class_1282 source,
                                     float damageTaken) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }

        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) {
            return;
        }

        int level = getDoubleStrikeLevel(weapon);
        if (level <= 0) {
            return;
        }

        // A random roll at or above the clamped chance skips the proc: procChance 0.25 procs on
        // about one hit in four, values above 1 always proc and values below 0 never do.
        if (world.method_8409().method_43057() >= clamp01(CONFIG.procChance)) {
            return;
        }

        boolean crit = isCrit(attacker);
        if (CONFIG.onlyOnCrit && !crit) {
            return;
        }
        // Multipliers below 1 are raised to 1, which makes the bonus zero and returns early below;
        // for example 5 damage with critMultiplier 2.0 gives 5 * (2.0 - 1) = 5 bonus.
        float multiplier = Math.max(1.0F, CONFIG.critMultiplier);
        // `damageTaken` has already landed once, so only the part above it that the multiplier asks for is added here.
        float bonusDamage = damageTaken * (multiplier - 1.0F);

        // Player targets (class_3222) get the bonus scaled by pvpMultiplier clamped to [0,1], so
        // bonus 5 with pvpMultiplier 0.5 becomes 2.5, and 0 turns it off.
        if (target instanceof class_3222) {
            bonusDamage *= clamp01(CONFIG.pvpMultiplier);
        }

        if (bonusDamage <= 0.0F) {
            return;
        }

        // The finally block clears the flag even if the hit throws, so later hits can still proc.
        applyingBonusDamage = true;
        try {
            // Deal the bonus as a separate mob-attack hit from the attacker, past the hurt cooldown the first hit started.
            target.field_6008 = 0;
            target.method_64397(world, attacker.method_48923().method_48812(attacker), bonusDamage);
        } finally {
            applyingBonusDamage = false;
        }

        // Debug feedback goes only to player attackers and reports the damage after any PvP
        // scaling.
        if (CONFIG.debugLog && attacker instanceof class_3222 player) {
            player.method_7353(class_2561.method_43470("Double Strike dealt bonus damage: " + bonusDamage), false);
        }
    }

    /**
     * Returns the level of the first enchantment entry matching DOUBLE_STRIKE, or 0; a stack
     * without the component is read as the empty default.
     */
    private static int getDoubleStrikeLevel(class_1799 stack) {
        class_9304 enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.DOUBLE_STRIKE)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    /**
     * Non-player attackers never count as critting, so with onlyOnCrit set only players can proc.
     */
    private static boolean isCrit(class_1309 attacker) {
        if (!(attacker instanceof class_3222 player)) {
            return false;
        }

        // Player crit: falling, not on ground, not climbing, not in water, not riding.
        return player.field_6017 > 0.0
                && !player.method_24828()
                && !player.method_6101()
                && !player.method_5799()
                && !player.method_5765();
    }

    /**
     * Limits v to [0,1], for example 1.5 to 1 and -0.2 to 0.
     */
    private static float clamp01(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }
}
