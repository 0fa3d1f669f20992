/*
 * Drives the Champion enchantment on the class_1304.field_6169 slot once per second from the
 * end-of-tick event. For each class_3222 wearing it, the handler tracks effect-based progress that
 * rewrites the Champion level stored on that item. It keeps a class_1294.field_16595 effect in
 * step with the level when shouldApplyOmen allows, and spawns class_1593 mobs above wearers at or
 * past phantomMinLevel. On its own cooldown it also starts a random raid or illager group. Four
 * static UUID-keyed collections carry per-wearer state between seconds; CONFIG is loaded once in
 * init and read everywhere, so init must run first.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1543;
import net.minecraft.class_1593;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class ChampionEffectHandler {

    /**
     * Both cooldown maps hold the world time at which the next event or spawn may happen; a
     * missing entry reads as 0, so it is due at once.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * Holds the world time at which class_1294.field_50116 was first seen on each wearer.
     */
    private static final Map<UUID, Long> TRIAL_OMEN_STARTED = new HashMap<>();
    /**
     * Records wearers already credited for the current class_1294.field_18980 effect, so one
     * continuous effect raises the level only once.
     */
    private static final Set<UUID> HERO_OF_THE_VILLAGE_ACTIVE = new HashSet<>();
    private static final Map<UUID, Long> PHANTOM_COOLDOWNS = new HashMap<>();
    private static ChampionConfig CONFIG;

    private ChampionEffectHandler() {
    }

    public static void init() {
        CONFIG = ChampionConfig.load(FabricLoader.getInstance().getConfigDir());
        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) server -> {
            // Runs once per second
            if (server.method_3780() % 20 != 0 || CONFIG == null || !CONFIG.enabled) {
                return;
            }
            for (class_3222 player : server.method_3760().method_14571()) {
                int championLevel = EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6169, ModEnchantments.CHAMPION);
                if (championLevel <= 0) {
                    // Removing the enchantment discards progress, so a trial effect that began
                    // before then never counts toward a level.
                    TRIAL_OMEN_STARTED.remove(player.method_5667());
                    HERO_OF_THE_VILLAGE_ACTIVE.remove(player.method_5667());
                    continue;
                }
                tickProgression(player);
                if (shouldApplyOmen(player)) {
                    syncBadOmen(player, championLevel);
                }
                long now = player.method_51469().method_75260();
                maybeSpawnPhantoms(player, championLevel, now);
                // The random-event cooldown is checked after the phantom step, so a pending event
                // never delays phantoms.
                long cooldown = COOLDOWNS.getOrDefault(player.method_5667(), 0L);
                if (cooldown > now) {
                    continue;
                }
                triggerRandomEvent(player);
                // The cooldown is minutes × 60 × 20 ticks, with values under 1 raised to 1; for
                // example, 15 minutes schedules the next event 18000 ticks after now.
                COOLDOWNS.put(player.method_5667(), now + Math.max(1, CONFIG.randomEventCooldownMinutes) * 60L * 20L);
            }
        });
    }

    private static void tickProgression(class_3222 player) {
        long now = player.method_51469().method_75260();
        UUID uuid = player.method_5667();
        if (player.method_6059(class_1294.field_50116)) {
            // putIfAbsent keeps the earliest start time for as long as the effect lasts.
            TRIAL_OMEN_STARTED.putIfAbsent(uuid, now);
        } else {
            Long start = TRIAL_OMEN_STARTED.remove(uuid);
            // Completion counts only if the effect lasted long enough, for example 30 seconds →
            // 600 ticks; shorter spans are dropped with no reward. Since checks run once per
            // second, the measured span is accurate to about 20 ticks.
            if (start != null && now - start >= Math.max(1, CONFIG.trialCompletionMinSeconds) * 20L) {
                incrementChampionLevel(player);
            }
        }
        if (player.method_6059(class_1294.field_18980)) {
            // add returns true only on the first check that sees the effect, which gives exactly
            // one increment per continuous effect.
            if (HERO_OF_THE_VILLAGE_ACTIVE.add(uuid)) {
                incrementChampionLevel(player);
            }
        } else {
            HERO_OF_THE_VILLAGE_ACTIVE.remove(uuid);
        }
    }

    private static boolean shouldApplyOmen(class_3222 player) {
        // Any one of the three conditions below suppresses the omen sync for this second.
        if (!(player.method_51469() instanceof class_3218 serverWorld)) {
            return false;
        }
        if (serverWorld.method_19500(player.method_24515())) {
            return false;
        }
        return !player.method_6059(class_1294.field_50116) && !player.method_6059(class_1294.field_50117);
    }

    private static void syncBadOmen(class_3222 player, int championLevel) {
        class_1293 current = player.method_6112(class_1294.field_16595);
        // Level 1 maps to amplifier 0 and level 3 to amplifier 2.
        int amplifier = Math.max(0, championLevel - 1);
        // An existing effect is left alone while its amplifier matches and method_5584 is above
        // 100. A new one is issued only when the level changed or that value has dropped to 100 or
        // less, so the effect is not reissued every second.
        if (current != null && current.method_5578() == amplifier && current.method_5584() > 100) {
            return;
        }
        player.method_6092(new class_1293(class_1294.field_16595, 220, amplifier, true, false, true));
    }

    /**
     * Reads the enchantment component of the field_6169 item with an empty default, copies it into
     * a builder, sets Champion one higher and writes it back. An empty item or a lookup with no
     * Champion entry leaves everything unchanged.
     */
    private static void incrementChampionLevel(class_3222 player) {
        class_1799 helmet = player.method_6118(class_1304.field_6169);
        if (helmet.method_7960()) {
            return;
        }
        class_6880<class_1887> enchantment = player.method_51469().method_30349()
                .method_30530(class_7924.field_41265)
                .method_10223(ModEnchantments.CHAMPION.method_29177())
                .orElse(null);
        if (enchantment == null) {
            return;
        }
        class_9304 current = helmet.method_58695(class_9334.field_49633, class_9304.field_49385);
        int currentLevel = current.method_57536(enchantment);
        class_9304.class_9305 mutable = new class_9304.class_9305(current);
        // Math.max keeps the result at least 1, so 0 becomes 1 and 4 becomes 5.
        mutable.method_57547(enchantment, Math.max(1, currentLevel + 1));
        helmet.method_57379(class_9334.field_49633, mutable.method_57549());
    }

    private static void maybeSpawnPhantoms(class_3222 player, int championLevel, long now) {
        if (!(player.method_51469() instanceof class_3218 serverWorld)) {
            return;
        }
        if (championLevel < CONFIG.phantomMinLevel) {
            return;
        }
        if (PHANTOM_COOLDOWNS.getOrDefault(player.method_5667(), 0L) > now) {
            return;
        }
        // Spawns one mob at phantomMinLevel plus one for every two levels above it; for example,
        // minimum 5 at level 8 gives 1 + 3 / 2 = 2.
        int count = Math.max(1, 1 + ((championLevel - CONFIG.phantomMinLevel) / 2));
        for (int i = 0; i < count; i++) {
            class_1593 phantom = class_1299.field_6078.method_5883(serverWorld, class_3730.field_16467);
            // A null spawn skips that slot without shifting the angles of the others.
            if (phantom == null) {
                continue;
            }
            // Spread the phantoms evenly on a circle above the player
            double angle = (Math.PI * 2.0D * i) / Math.max(1, count);
            // Each mob is placed 8 to under 12 blocks out horizontally and 16 to 21 blocks above
            // the player's y.
            double radius = 8.0D + (serverWorld.method_8409().method_43058() * 4.0D);
            double x = player.method_23317() + Math.cos(angle) * radius;
            double z = player.method_23321() + Math.sin(angle) * radius;
            double y = player.method_23318() + 16.0D + serverWorld.method_8409().method_43048(6);
            phantom.method_5808(x, y, z, serverWorld.method_8409().method_43057() * 360.0F, 0.0F);
            phantom.method_6092(new class_1293(class_1294.field_5918, 12000, 0, true, false, true));
            phantom.method_5980(player);
            phantom.method_5971();
            serverWorld.method_8649(phantom);
        }
        // The cooldown is set even if every spawn returned null.
        PHANTOM_COOLDOWNS.put(player.method_5667(), now + Math.max(1, CONFIG.phantomSpawnIntervalSeconds) * 20L);
    }

    /**
     * Null and blank names are dropped and the rest upper-cased; if none remain, the three
     * built-in names are used. One name is picked at random, and anything other than RAID or
     * PATROL, including unknown names, spawns a group that may include a class_1299.field_6117.
     */
    private static void triggerRandomEvent(class_3222 player) {
        if (!(player.method_51469() instanceof class_3218 serverWorld)) {
            return;
        }
        List<String> enabled = new ArrayList<>();
        for (String eventType : CONFIG.eventTypesEnabled) {
            if (eventType == null || eventType.isBlank()) {
                continue;
            }
            enabled.add(eventType.toUpperCase(Locale.ROOT));
        }
        if (enabled.isEmpty()) {
            enabled = List.of("RAID", "AMBUSH", "PATROL");
        }
        String event = enabled.get(serverWorld.method_8409().method_43048(enabled.size()));
        switch (event) {
            case "RAID" -> triggerRaid(serverWorld, player);
            case "PATROL" -> spawnIllagerGroup(serverWorld, player, false);
            default -> spawnIllagerGroup(serverWorld, player, true);
        }
    }

    private static void triggerRaid(class_3218 serverWorld, class_3222 player) {
        // A null result means no raid was started, and the event falls back to a group with the
        // extra-mob chance.
        var raid = serverWorld.method_19495().method_16540(player, player.method_24515());
        if (raid != null) {
            // The raid receives the wearer's current Champion level, at least 1.
            raid.method_35211(Math.max(1, EnchantEffectUtil.getEquipmentLevel(player, class_1304.field_6169, ModEnchantments.CHAMPION)));
            return;
        }
        spawnIllagerGroup(serverWorld, player, true);
    }

    private static void spawnIllagerGroup(class_3218 serverWorld, class_3222 player, boolean includeVindicators) {
        int baseCount = 2;
        // The count is 2 × multiplier rounded, never under 2, with multipliers below 1 treated as
        // 1; for example, 2.0 gives 4 and 1.3 gives 3 (2.6 rounded).
        int count = Math.max(2, (int) Math.round(baseCount * Math.max(1.0D, CONFIG.pillagerSpawnMultiplier)));
        for (int i = 0; i < count; i++) {
            // Each mob searches for its own position, and a failed search skips that mob, so fewer
            // than count may appear.
            class_2338 pos = findSpawnPos(serverWorld, player.method_24515());
            if (pos == null) {
                continue;
            }
            // Only the last slot may become class_1299.field_6117, with probability
            // randomIllagerChance, and only when includeVindicators is set.
            class_1299<? extends class_1543> type = includeVindicators && i == count - 1 && serverWorld.method_8409().method_43058() < CONFIG.randomIllagerChance
                    ? class_1299.field_6117
                    : class_1299.field_6105;
            class_1308 illager = type.method_5883(serverWorld, class_3730.field_16467);
            if (illager == null) {
                continue;
            }
            illager.method_5725(pos, serverWorld.method_8409().method_43057() * 360.0F, 0.0F);
            if (illager.method_5996(class_5134.field_23716) != null) {
                // The method_6201 value is multiplied by raidHealthMultiplier (at least 1),
                // written back with method_6192 and passed to method_6033; for example, 20 × 1.5 =
                // 30.
                double boosted = illager.method_5996(class_5134.field_23716).method_6201() * Math.max(1.0D, CONFIG.raidHealthMultiplier);
                illager.method_5996(class_5134.field_23716).method_6192(boosted);
                illager.method_6033((float) boosted);
            }
            illager.method_5980(player);
            illager.method_5971();
            serverWorld.method_8649(illager);
        }
    }

    /**
     * Tries up to 16 diagonal offsets, each 10 to 17 blocks on both axes, and takes the
     * method_8598 position there. A position is accepted when it and the block above both pass
     * method_22347; null is returned if every attempt fails.
     */
    private static class_2338 findSpawnPos(class_3218 serverWorld, class_2338 origin) {
        for (int attempt = 0; attempt < 16; attempt++) {
            int radius = 10 + serverWorld.method_8409().method_43048(8);
            int dx = serverWorld.method_8409().method_43056() ? radius : -radius;
            int dz = serverWorld.method_8409().method_43056() ? radius : -radius;
            class_2338 top = serverWorld.method_8598(class_2902.class_2903.field_13203, origin.method_10069(dx, 0, dz));
            if (serverWorld.method_22347(top) && serverWorld.method_22347(top.method_10084())) {
                return top;
            }
        }
        return null;
    }
}
