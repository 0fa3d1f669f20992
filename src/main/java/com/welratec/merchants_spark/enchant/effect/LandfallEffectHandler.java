/*
 * Gives speed and jump effects to players whose field_6172 item has LANDFALL when they step into a
 * chunk that counts as newly visited. Each tick, every listed player's chunk key is compared with
 * LAST_CHUNK; on a change the LAST_TRIGGER cooldown is checked, then markVisited, then
 * applyEffects runs with the level. Turning the config off, losing the enchantment or entering a
 * disallowed dimension clears LAST_CHUNK for that player, so the next chunk seen is treated as a
 * first sample.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public final class LandfallEffectHandler {
    /**
     * Player UUID to the game time when the next trigger is allowed; never cleared here.
     */
    private static final Map<UUID, Long> LAST_TRIGGER = new HashMap<>();
    private static final Map<UUID, String> LAST_CHUNK = new HashMap<>();
    /**
     * Keys shared by all players under SERVER_FIRST_TIME, held only in memory and only ever added
     * to.
     */
    private static final Set<String> SERVER_VISITED_CHUNKS = new HashSet<>();
    private static LandfallConfig CONFIG;

    private LandfallEffectHandler() {
    }

    public static void init() {
        CONFIG = LandfallConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                if (CONFIG == null || !CONFIG.enabled) {
                    LAST_CHUNK.remove(player.method_5667());
                    continue;
                }

                int level = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6172, ModEnchantments.LANDFALL);
                if (level <= 0 || !isDimensionAllowed(player)) {
                    LAST_CHUNK.remove(player.method_5667());
                    continue;
                }

                String chunkKey = chunkKey(player);
                // put returns the old key, so recording and comparing happen in one step.
                String previous = LAST_CHUNK.put(player.method_5667(), chunkKey);
                if (chunkKey.equals(previous)) {
                    continue;
                }

                if (previous == null) {
                    // The first chunk sample only records the visit; it never triggers or affects cooldown.
                    markVisited(player, chunkKey);
                    continue;
                }

                long now = player.method_51469().method_75260();
                // Checked before markVisited, so a chunk entered during cooldown is not marked and
                // can still trigger on a later entry.
                if (LAST_TRIGGER.getOrDefault(player.method_5667(), 0L) > now) {
                    continue;
                }

                // An already counted chunk gives no effects and starts no cooldown.
                if (!markVisited(player, chunkKey)) {
                    continue;
                }

                applyEffects(player, level);
                // With the default 0 the stored time equals now, so the > test passes on the next
                // tick.
                LAST_TRIGGER.put(player.method_5667(), now + Math.max(0, CONFIG.cooldownSeconds) * 20L);
            }
        });
    }

    private static boolean isDimensionAllowed(class_3222 player) {
        if (CONFIG.requireOverworld && player.method_51469().method_27983() != class_1937.field_25179) {
            return false;
        }

        if (!CONFIG.ignoreNetherEnd) {
            return true;
        }

        return player.method_51469().method_27983() != class_1937.field_25180
                && player.method_51469().method_27983() != class_1937.field_25181;
    }

    private static String chunkKey(class_3222 player) {
        // >> 4 divides by 16 rounding down, so x = -1 gives chunk -1 and x = 17 gives 1; the
        // dimension key keeps equal coordinates apart.
        int chunkX = player.method_24515().method_10263() >> 4;
        int chunkZ = player.method_24515().method_10260() >> 4;
        return player.method_51469().method_27983() + ":" + chunkX + ":" + chunkZ;
    }

    private static boolean markVisited(class_3222 player, String chunkKey) {
        String visitKey = switch (CONFIG.chunkDetectionMode) {
            case SERVER_FIRST_TIME -> chunkKey;
            // The day is the method_75260 value divided by 24000, e.g. 50000 gives day 2.
            case PER_DAY -> chunkKey + "@day:" + (player.method_51469().method_75260() / 24000L);
            case PER_PLAYER_FIRST_TIME -> chunkKey;
        };

        return switch (CONFIG.chunkDetectionMode) {
            case SERVER_FIRST_TIME -> SERVER_VISITED_CHUNKS.add(visitKey);
            // A player that does not implement LandfallChunkAccess never counts a visit in these
            // modes.
            case PER_PLAYER_FIRST_TIME, PER_DAY ->
                    player instanceof LandfallChunkAccess access && access.merchantsSpark$markLandfallChunkVisited(visitKey);
        };
    }

    private static void applyEffects(class_3222 player, int level) {
        // Level 5 with 3 entries picks index 2; an empty list uses the built-in values below.
        int index = Math.max(0, Math.min(level - 1, CONFIG.effectsByLevel.size() - 1));
        LandfallConfig.LevelEffects effects = CONFIG.effectsByLevel.isEmpty()
                ? new LandfallConfig.LevelEffects(0, 10, 0, 5)
                : CONFIG.effectsByLevel.get(index);

        // A duration of 0 or less skips that effect; seconds become ticks, e.g. 10 becomes 200,
        // and negative amplifiers clamp to 0.
        if (effects.speedDurationSeconds > 0) {
            player.method_6092(new class_1293(
                    class_1294.field_5904,
                    effects.speedDurationSeconds * 20,
                    Math.max(0, effects.speedAmplifier),
                    true,
                    false,
                    true
            ));
        }

        if (effects.jumpDurationSeconds > 0) {
            player.method_6092(new class_1293(
                    class_1294.field_5913,
                    effects.jumpDurationSeconds * 20,
                    Math.max(0, effects.jumpAmplifier),
                    true,
                    false,
                    true
            ));
        }
    }
}
