package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.util.BossEntityChecks;

import java.util.Locale;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Deathtouch effect handler.
 *
 * <p>This handler listens to {@code ServerLivingEntityEvents.AFTER_DAMAGE}, so it runs once the damage has been
 * applied and then finishes the target with an explicit kill.</p>
 */
public final class DeathtouchEffectHandler {
    /**
     * Null until init runs; every handler path checks or relies on init having loaded it first.
     */
    private static DeathtouchConfig CONFIG;

    private DeathtouchEffectHandler() {
    }

    /**
     * Loads the Deathtouch configuration and registers the after-damage callback.
     */
    public static void init() {
        CONFIG = DeathtouchConfig.load(FabricLoader.getInstance().getConfigDir());

        // AFTER_DAMAGE fires only after the hit has landed, so fully blocked or zero-damage hits
        // are filtered out before any kill logic.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1309 target)) return;
            if (damageTaken <= 0.0F) return;
            // A target already killed by the hit itself needs no execution, which also avoids
            // double durability cost and duplicate particles.
            if (target.method_29504()) return;

            class_1297 rawAttacker = source.method_5529();
            if (!(rawAttacker instanceof class_1309 attacker)) return;
            // Self-inflicted damage with a Deathtouch weapon must never kill its own wielder.
            if (attacker == target) return;

            onEntityDamaged(target, attacker, source, baseDamageTaken, damageTaken, blocked);
        });
    }

    /**
     * Evaluates a deathtouch kill after damage has already been applied. The trigger only succeeds when the stack
     * actually carries Deathtouch, the target passes configuration rules, and the current kill mode allows execution.
     */
    private static void onEntityDamaged(
            class_1309 target,
            class_1309 attacker,
            class_1282 source,
            float baseDamageTaken,
            float damageTaken,
            boolean blocked
    ) {
        // Checked per hit rather than at registration so a disabled config still leaves the
        // listener harmless.
        if (CONFIG == null || !CONFIG.enabled) return;

        // Particles and the lethal damage call both need a server world; client-side entities stop
        // here.
        if (!(target.method_73183() instanceof class_3218 world)) return;

        // Only the attacker's main-hand stack is read, so an off-hand Deathtouch item never
        // triggers.
        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) return;

        int level = getDeathtouchLevel(weapon);
        if (level <= 0) return;

        // Boss immunity is tested before the blacklist and still shows the weaker particle burst
        // so players see the enchantment was recognised but refused.
        if (BossEntityChecks.isBossTier(target) && !CONFIG.deathtouchAffectsBosses) {
            spawnDeathtouchVisuals(world, target, false);

            if (CONFIG.debugLog && attacker instanceof class_3222 player) {
                player.method_7353(class_2561.method_43470("Deathtouch instant kill blocked by boss immunity on " + target.method_5864()), false);
            }
            return;
        }

        if (!isValidTarget(target)) return;
        if (!shouldTrigger(target)) return;

        // Visuals run before the kill so the target's position and height are still valid when the
        // particles are placed.
        spawnDeathtouchVisuals(world, target, true);
        killTarget(world, attacker, target);
        // Durability is charged only after a successful execution, never on hits that fail a rule.
        damageWeapon(attacker, weapon);

        if (CONFIG.debugLog && attacker instanceof class_3222 player) {
            player.method_7353(class_2561.method_43470("Deathtouch triggered on " + target.method_5864()), false);
        }
    }

    /**
     * Returns Deathtouch from an enchantment-component representation.
     */
    private static int getDeathtouchLevel(class_1799 stack) {
        // Falls back to the empty enchantment component, so an unenchanted stack iterates nothing
        // and yields 0.
        var enchants = stack.method_58695(class_9334.field_49633, class_9304.field_49385);

        for (var enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.DEATHTOUCH)) {
                return enchants.method_57536(enchant);
            }
        }

        return 0;
    }

    /**
     * Determines whether the living target can legally receive Deathtouch execution under the current safety rules.
     */
    private static boolean isValidTarget(class_1309 target) {
        if (target instanceof class_3222 && !CONFIG.allowOnPlayers) {
            return false;
        }

        // With boss kills allowed, bosses skip the blacklist entirely, so the default dragon and
        // wither entries no longer protect them.
        if (BossEntityChecks.isBossTier(target) && CONFIG.deathtouchAffectsBosses) {
            return true;
        }

        return !isBlacklisted(target);
    }

    /**
     * Checks the configured blacklist for entity type ids and tags.
     */
    private static boolean isBlacklisted(class_1309 target) {
        class_1299<?> type = target.method_5864();

        for (String raw : CONFIG.blacklistedMobs) {
            // Null or blank entries from a hand-edited list are ignored instead of failing
            // parsing.
            if (raw == null || raw.isBlank()) continue;

            if (raw.startsWith("#")) {
                // A leading "#" marks an entity type tag; the rest is parsed as an identifier, and
                // malformed ids are skipped rather than matching anything.
                var id = class_2960.method_12829(raw.substring(1));
                if (id == null) continue;

                var tag = class_6862.method_40092(class_7924.field_41266, id);
                if (type.method_40124().method_40220(tag)) {
                    return true;
                }
                continue;
            }

            var id = class_2960.method_12829(raw);
            if (id == null) continue;

            // Plain ids are compared with the id of the entity type.
            if (id.equals(class_7923.field_41177.method_10221(type))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines whether the configured kill mode allows the hit to finish the target. INSTANT always returns true,
     * while threshold mode only fires when the living target has fallen below the configured health percent.
     */
    private static boolean shouldTrigger(class_1309 target) {
        // Mode is case-insensitive and a null mode counts as INSTANT; unknown modes also fall
        // through to instant kills.
        String mode = CONFIG.killMode == null ? "INSTANT" : CONFIG.killMode.toUpperCase(Locale.ROOT);

        return switch (mode) {
            case "EXECUTE_BELOW_HEALTH_PERCENT" -> {
                float maxHealth = target.method_6063();
                if (maxHealth <= 0.0F) yield false;

                // Threshold is clamped to 0..1, e.g. 0.25 with 20 max health fires at 5 health or
                // below.
                float threshold = Math.max(0.0F, Math.min(1.0F, CONFIG.executeThreshold));
                float currentPercent = target.method_6032() / maxHealth;
                yield currentPercent <= threshold;
            }
            case "INSTANT" -> true;
            default -> true;
        };
    }

    /**
     * Applies the final lethal result. The helper creates a mob-attack damage source from the attacker so kill credit
     * routes through the attacker.
     */
    private static void killTarget(class_3218 world, class_1309 attacker, class_1309 target) {
        if (target.method_29504()) return;

        // The attacker-built mob attack source credits the kill to the attacker for loot and kill
        // tracking.
        class_1282 source = attacker.method_48923().method_48812(attacker);

        // Apply a lethal amount through the attributed damage pipeline.
        target.method_64397(world, source, Float.MAX_VALUE);

        // Fallback for edge cases where a custom implementation ignores massive damage values.
        if (!target.method_29504()) {
            // Direct kill used only if the target survived the maximum-float damage.
            target.method_5768(world);
        }
    }

    /**
     * Spawns lightweight feedback particles so players can tell whether the hit merely hurt the target or actually
     * finished it.
     */
    private static void spawnDeathtouchVisuals(class_3218 world, class_1309 target, boolean lethal) {
        // Particles centre at 55% of the target's height so they appear around the body rather
        // than at the feet.
        double y = target.method_23318() + target.method_17682() * 0.55D;

        world.method_65096(
                new class_2390(lethal ? 0x1F6B3A : 0x24585A, lethal ? 1.25F : 0.85F),
                target.method_23317(),
                y,
                target.method_23321(),
                lethal ? 18 : 8,
                target.method_17681() * 0.45D,
                target.method_17682() * 0.28D,
                target.method_17681() * 0.45D,
                0.02D
        );

        if (lethal) {
            world.method_65096(
                    class_2398.field_23114,
                    target.method_23317(),
                    y,
                    target.method_23321(),
                    6,
                    0.25D,
                    0.25D,
                    0.25D,
                    0.01D
            );
        }
    }

    /**
     * Applies the configured durability cost for a successful execution. Percentage-based penalties scale with the
     * item's maximum durability, while flat costs apply a fixed amount.
     */
    private static void damageWeapon(class_1309 attacker, class_1799 weapon) {
        // Unbreakable or non-damageable items pay no cost.
        if (!weapon.method_7963()) return;

        int amount;
        if (CONFIG.usePercentDurabilityCost) {
            // Percent cost rounds up and never drops below 1, e.g. 0.20 of 250 max durability
            // costs 50.
            amount = Math.max(1, (int) Math.ceil(weapon.method_7936() * CONFIG.durabilityCost));
        } else {
            amount = Math.max(1, CONFIG.durabilityCostFlat);
        }

        if (attacker instanceof class_3222 player) {
            // Players go through the stack's player-aware damage path for the main hand; other
            // attackers just get the raw damage value raised.
            weapon.method_71012(amount, player, class_1268.field_5808);
        } else {
            weapon.method_7974(weapon.method_7919() + amount);
        }
    }
}
