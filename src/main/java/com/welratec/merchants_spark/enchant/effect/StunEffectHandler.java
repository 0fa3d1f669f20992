/*
 * Applies a stun to living entities hit by an attacker whose method_6047 stack carries the STUN
 * enchantment, and holds them in place while it lasts. The after-damage listener filters hits and
 * passes them to onEntityDamaged. That method gets a duration from the enchantment level and
 * CONFIG, shortens it under diminishing returns, and records the stun end, the last-stun tick and
 * a per-attacker-target cooldown in StunState. An end-of-tick listener asks StunState which living
 * entities are stunned and freezes each one, then prunes StunState. init must run first, because
 * onEntityDamaged does nothing while CONFIG is null.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2743;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class StunEffectHandler {
    /**
     * Set once by init; while it is null, onEntityDamaged treats the stun as disabled.
     */
    private static StunConfig CONFIG;

    private StunEffectHandler() {}

    public static void init() {
        CONFIG = StunConfig.load(FabricLoader.getInstance().getConfigDir());

        // Only hits that actually dealt damage, came from a living attacker and were not
        // self-inflicted reach onEntityDamaged.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1309 target)) {
                return;
            }
            if (damageTaken <= 0.0F) {
                return;
            }

            var rawAttacker = source.method_5529();
            if (!(rawAttacker instanceof class_1309 attacker)) {
                return;
            }
            if (attacker == target) {
                return;
            }

            onEntityDamaged(target, attacker);
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3218 world : server.method_3738()) {
                // Read from the same world.method_75260() clock that onEntityDamaged uses to stamp
                // stun ends, so the comparison stays within one world's time.
                long now = world.method_75260();

                for (class_1297 entity : world.method_27909()) {
                    if (!(entity instanceof class_1309 living)) continue;
                    if (!StunState.isStunned(living.method_5667(), now)) continue;
                    tickStunnedEntity(living);
                }

                // StunState is global, so each world's pass prunes every entry against that
                // world's now.
                StunState.cleanup(now);
            }
        });
    }

    private static void onEntityDamaged(class_1309 target, class_1309 attacker) {
        if (CONFIG == null || !CONFIG.enabled) {
            return;
        }

        if (!(target.method_73183() instanceof class_3218 world)) {
            return;
        }

        class_1799 weapon = attacker.method_6047();
        if (weapon.method_7960()) return;

        int level = getStunLevel(weapon);
        if (level <= 0) {
            return;
        }

        if (!isValidTarget(target)) {
            return;
        }

        long now = world.method_75260();

        // A target that is already stunned cannot have its stun extended or restarted by further
        // hits.
        if (StunState.isStunned(target.method_5667(), now)) {
            return;
        }

        // -1 means this attacker has no recorded cooldown against this target.
        long cooldownEnd = StunState.getCooldownEnd(attacker.method_5667(), target.method_5667());
        if (cooldownEnd >= 0 && now < cooldownEnd) {
            return;
        }

        float durationSeconds = getDurationSecondsForLevel(level);

        // Example: the level gives 2.0s and maxDurationSeconds is 1.5, so the duration becomes
        // 1.5s. A negative cap clamps to 0, and the stun is then dropped by the <= 0 check.
        durationSeconds = Math.min(durationSeconds, Math.max(0.0F, CONFIG.maxDurationSeconds));

        long lastStun = StunState.getLastStunTick(target.method_5667());
        // Example: a 10s window is 200 ticks. If the last stun was 150 ticks ago and
        // diminishingMultiplier is 0.5, then 1.5s becomes 0.75s.
        long drWindowTicks = (long) (Math.max(0.0F, CONFIG.diminishingReturnsWindowSeconds) * 20.0F);
        if (lastStun >= 0 && drWindowTicks > 0 && (now - lastStun) <= drWindowTicks) {
            durationSeconds *= Math.max(0.0F, CONFIG.diminishingMultiplier);
        }

        if (durationSeconds <= 0.0F) {
            return;
        }

        // At least one tick: 0.75s rounds to 15 ticks, while 0.01s rounds to 0 and is raised to 1.
        long durationTicks = Math.max(1L, Math.round(durationSeconds * 20.0F));
        long stunEnd = now + durationTicks;

        StunState.setTargetStunEnd(target.method_5667(), stunEnd);
        // Only class_3222 targets can lose their totem armor, and TotemArmorEffectHandler also
        // checks its own enabled and removedByStun settings.
        if (CONFIG.breaksTotemArmor && target instanceof class_3222 stunnedPlayer) {
            TotemArmorEffectHandler.removeByStunIfPresent(stunnedPlayer);
        }
        // Stamped after the stun is applied, so the next stun inside the window is the one that
        // gets reduced.
        StunState.setLastStunTick(target.method_5667(), now);

        // A non-positive cooldownSeconds falls back to twice the final duration: 0.75s gives 1.5s,
        // which is 30 ticks.
        float cooldownSeconds = CONFIG.cooldownSeconds > 0.0F ? CONFIG.cooldownSeconds : durationSeconds * 2.0F;
        long cooldownTicks = Math.max(0L, Math.round(cooldownSeconds * 20.0F));
        StunState.setCooldownEnd(attacker.method_5667(), target.method_5667(), now + cooldownTicks);

        if (CONFIG.debugLog && attacker instanceof class_3222 player) {
            player.method_7353(class_2561.method_43470("Stunned " + target.method_5477().getString() + " for " + durationSeconds + "s"), false);
        }
    }

    /**
     * Reads the enchantment component with an empty default and returns the level of the first
     * entry matching STUN, or 0.
     */
    private static int getStunLevel(class_1799 stack) {
        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.STUN)) {
                return enchants.method_57536(enchant);
            }
        }

        return 0;
    }

    private static float getDurationSecondsForLevel(int level) {
        List<Float> values = CONFIG.durationSecondsByLevel;
        if (values == null || values.isEmpty()) {
            return 0.0F;
        }
        // Clamps the level into the list: with three entries, level 5 uses index 2. Null or
        // negative entries yield 0.
        int index = Math.max(0, Math.min(level - 1, values.size() - 1));
        Float value = values.get(index);
        return value == null ? 0.0F : Math.max(0.0F, value);
    }

    private static boolean isValidTarget(class_1309 target) {
        if (target instanceof class_1657 && !CONFIG.affectsPlayers) {
            return false;
        }
        return !isImmune(target);
    }

    /**
     * Entries starting with "#" are read as entity-type tag ids, and the others as single
     * entity-type ids compared with the registry id of the target's type. Null, blank or
     * unparsable entries are skipped.
     */
    private static boolean isImmune(class_1309 target) {
        class_1299<?> type = target.method_5864();
        for (String raw : CONFIG.immuneEntities) {
            if (raw == null || raw.isBlank()) continue;
            if (raw.startsWith("#")) {
                class_2960 id = class_2960.method_12829(raw.substring(1));
                if (id == null) continue;
                class_6862<class_1299<?>> tag = class_6862.method_40092(class_7924.field_41266, id);
                if (type.method_40124().method_40220(tag)) return true;
            } else {
                class_2960 id = class_2960.method_12829(raw);
                if (id == null) continue;
                if (id.equals(class_7923.field_41177.method_10221(type))) return true;
            }
        }
        return false;
    }

    private static void tickStunnedEntity(class_1309 entity) {
        class_243 vel = entity.method_18798();
        // Horizontal velocity is zeroed, and vertical velocity is kept only when it points down,
        // so a stunned entity can fall but cannot move sideways or rise.
        entity.method_18800(0.0, Math.min(vel.field_1351, 0.0), 0.0);
        entity.field_64356 = true;

        if (entity instanceof class_3222 player) {
            // Players are also sent a class_2743 built from the player through field_13987.
            player.field_13987.method_14364(new class_2743(player));
        }
    }
}
