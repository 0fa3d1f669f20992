/*
 * Decides whether spawning near a position should be suppressed, by two services read from the
 * merchant settings: a living player with the holy water effect within a radius, or an active
 * sanctified staff within a radius. Staffs report through recordSanctifiedStaff into a
 * per-dimension map, and hasSanctifiedStaffNear reads that map lazily, pruning stale or invalid
 * entries as it goes. Natural spawns are blocked only for entity types on the configured
 * blacklist. Regular and trial spawners skip the blacklist and use their own flags. All state is
 * static, with no synchronization.
 */
package com.welratec.merchants_spark.cleric;

import com.welratec.merchants_spark.block.entity.InnistradStaffBlockEntity;
import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.init.ModEffects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class ClericSanctuaryManager {
    /**
     * A staff counts as active while now minus its last report is at most 40. For example, a
     * report at tick 1000 still counts at 1040 and is dropped at 1041.
     */
    private static final int STAFF_TTL_TICKS = 40;
    // Dimension -> packed staff position -> game time the staff last reported itself.
    private static final Map<class_5321<class_1937>, Map<Long, Long>> ACTIVE_SANCTIFIED_STAFFS = new HashMap<>();
    /**
     * The cache is keyed on the identity of the list object, not its contents. A different list
     * object from the settings triggers a rebuild.
     */
    private static Object cachedMobListIdentity;
    private static Set<String> cachedBlockedMobIds = Set.of();

    private ClericSanctuaryManager() {
    }

    /**
     * put overwrites the timestamp for an already known position, so repeated reports refresh one
     * entry instead of adding duplicates.
     */
    public static void recordSanctifiedStaff(class_3218 level, class_2338 pos) {
        ACTIVE_SANCTIFIED_STAFFS.computeIfAbsent(level.method_27983(), ignored -> new HashMap<>())
            .put(pos.method_10063(), level.method_75260());
    }

    public static boolean shouldBlockNaturalSpawn(class_3218 level, class_1299<?> entityType, class_2338 pos) {
        MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();
        // A type not on the blacklist is never blocked by either service.
        if (!isBlockedEntityType(entityType, settings)) {
            return false;
        }
        // Holy water is checked first and short-circuits the staff scan, so that call also skips
        // the staff map's expiry cleanup.
        return (settings.enableHolyWaterService
            && hasHolyWaterPlayerNear(level, pos, settings.holyWaterRadius))
            || (settings.enableSanctifyAreaService
            && hasSanctifiedStaffNear(level, pos, settings.sanctifyAreaRadius));
    }

    /**
     * No blacklist applies here. Holy water needs the regular-spawner flag, and the staff side
     * shares sanctifyAreaAffectsSpawners with trial spawners.
     */
    public static boolean shouldStopRegularSpawner(class_3218 level, class_2338 pos) {
        MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();
        return (settings.enableHolyWaterService
            && settings.holyWaterStopsSpawnerActivation
            && hasHolyWaterPlayerNear(level, pos, settings.holyWaterRadius))
            || (settings.enableSanctifyAreaService
            && settings.sanctifyAreaAffectsSpawners
            && hasSanctifiedStaffNear(level, pos, settings.sanctifyAreaRadius));
    }

    public static boolean shouldStopTrialSpawner(class_3218 level, class_2338 pos) {
        MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();
        return (settings.enableHolyWaterService
            && settings.holyWaterStopsTrialSpawnerActivation
            && hasHolyWaterPlayerNear(level, pos, settings.holyWaterRadius))
            || (settings.enableSanctifyAreaService
            && settings.sanctifyAreaAffectsSpawners
            && hasSanctifiedStaffNear(level, pos, settings.sanctifyAreaRadius));
    }

    private static boolean isBlockedEntityType(class_1299<?> entityType, MerchantSettingsConfig.Merchant settings) {
        // A null or empty blacklist blocks nothing and leaves the cache untouched.
        if (settings.sanctifyAreaMobBlacklist == null || settings.sanctifyAreaMobBlacklist.isEmpty()) {
            return false;
        }
        class_2960 id = class_7923.field_41177.method_10221(entityType);
        if (id == null) {
            return false;
        }
        // Config entries are trimmed and lower-cased, but the id string is compared as is. For
        // example, " Minecraft:Zombie " is stored as "minecraft:zombie".
        return blockedMobIds(settings).contains(id.toString());
    }

    private static Set<String> blockedMobIds(MerchantSettingsConfig.Merchant settings) {
        if (cachedMobListIdentity != settings.sanctifyAreaMobBlacklist) {
            cachedMobListIdentity = settings.sanctifyAreaMobBlacklist;
            // Null and blank entries are dropped, and duplicates collapse into one set element.
            cachedBlockedMobIds = settings.sanctifyAreaMobBlacklist.stream()
                .filter(value -> value != null && !value.isBlank())
                .map(value -> value.trim().toLowerCase(Locale.ROOT))
                .collect(Collectors.toUnmodifiableSet());
        }
        return cachedBlockedMobIds;
    }

    private static boolean hasHolyWaterPlayerNear(class_3218 level, class_2338 pos, int radius) {
        // Squared distances avoid a square root. The cast to double before multiplying keeps a
        // large radius from overflowing int, e.g. radius 16 gives 256.0. The position tested is
        // the block centre.
        double radiusSquared = (double) radius * radius;
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 0.5;
        double z = pos.method_10260() + 0.5;
        for (class_3222 player : level.method_18456()) {
            if (player.method_5805() && player.method_6059(ModEffects.HOLY_WATER)
                && player.method_5649(x, y, z) <= radiusSquared) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasSanctifiedStaffNear(class_3218 level, class_2338 pos, int radius) {
        Map<Long, Long> active = ACTIVE_SANCTIFIED_STAFFS.get(level.method_27983());
        if (active == null || active.isEmpty()) {
            return false;
        }

        long now = level.method_75260();
        double radiusSquared = (double) radius * radius;
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 0.5;
        double z = pos.method_10260() + 0.5;
        Iterator<Map.Entry<Long, Long>> iterator = active.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> entry = iterator.next();
            // Expired entries are removed through the iterator, the only removal allowed while
            // iterating this map.
            if (now - entry.getValue() > STAFF_TTL_TICKS) {
                iterator.remove();
                continue;
            }

            class_2338 staffPos = class_2338.method_10092(entry.getKey());
            // Positions failing the level's loaded check are skipped but kept, so only their
            // timestamp can expire them.
            if (!level.method_22340(staffPos)) {
                continue;
            }

            class_2586 blockEntity = level.method_8321(staffPos);
            // A missing block entity, or one without the sanctify flag, is removed at once,
            // whatever its timestamp.
            if (!(blockEntity instanceof InnistradStaffBlockEntity staff) || !staff.hasSanctifyArea()) {
                iterator.remove();
                continue;
            }

            double dx = staffPos.method_10263() + 0.5 - x;
            double dy = staffPos.method_10264() + 0.5 - y;
            double dz = staffPos.method_10260() + 0.5 - z;
            // This uses centre-to-centre distance. For example, a staff 3 blocks east and 4 blocks
            // south gives 9 + 16 = 25, which is inside radius 5.
            if (dx * dx + dy * dy + dz * dz <= radiusSquared) {
                return true;
            }
        }
        // Returning early on a hit leaves the later entries unpruned until a later call.
        return false;
    }
}
