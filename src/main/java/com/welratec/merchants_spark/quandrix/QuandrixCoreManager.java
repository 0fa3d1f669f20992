/*
 * Keeps a registry of core beacons for each dimension and derives a core level from 0 to 4 by
 * counting them. It then scales a set of world behaviours by that level. registerCoreBeacon stamps
 * each beacon with the tick it was last reported, and cleanupExpired drops entries older than the
 * configured TTL, so a beacon stays active only while it keeps re-registering. init hooks
 * tickServer into the end-of-tick event and modifyDrops into loot drops. tickServer prunes,
 * recomputes the level and runs passes gated by interval. The public hooks for spawns, targeting,
 * save/load and colours read the volatile cached level or CONFIG without pruning.
 */
package com.welratec.merchants_spark.quandrix;

import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1315;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1548;
import net.minecraft.class_1569;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_47;
import net.minecraft.class_4836;
import net.minecraft.class_5134;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only static state and static methods; the private constructor prevents instances.
 */
public final class QuandrixCoreManager {
    public static final int TEAL_BEAM_COLOR = 0x22E6D1;
    public static final int GREEN_BEAM_COLOR = 0x35F06C;
    public static final int BLUE_BEAM_COLOR = 0x2B8BFF;
    /**
     * Five entries with the first and last equal, so the four interpolated segments in
     * smoothPaletteColor end on the colour they start with and the wrapped phase loops without a
     * jump.
     */
    private static final int[] FRACTAL_ANIMAL_PALETTE = {0x38E6CF, 0x28D7FF, 0x35F06C, 0x2B8BFF, 0x38E6CF};
    private static final class_2390 TEAL_DUST = new class_2390(TEAL_BEAM_COLOR, 1.15f);
    private static final class_2390 GREEN_DUST = new class_2390(GREEN_BEAM_COLOR, 1.05f);
    private static final class_2390 BLUE_DUST = new class_2390(BLUE_BEAM_COLOR, 0.95f);
    /**
     * Written as true only for flagged entities; loadFractalAnimal reads it with a default of
     * false, so an absent key means unflagged.
     */
    private static final String FRACTAL_SAVE_KEY = "MerchantsSparkFractalAnimal";
    /**
     * Cap on the core level: getActiveCoreLevelNoCleanup stops counting at this many beacons, and
     * the drop bonus, luck and the extra beacon particle require it.
     */
    private static final int MAX_CORE_LEVEL = 4;
    /**
     * Fixed modifier id, so tickHostileHealthModifier can test for its presence, re-add it each
     * pass and remove it when the level falls to 0.
     */
    private static final class_2960 HOSTILE_HEALTH_ID = class_2960.method_60655("merchants_spark", "quandrix_core_hostile_health");
    /**
     * Matched by exact entity type in isEligibleFractalAnimal; a type outside this set is never
     * marked at spawn.
     */
    private static final Set<class_1299<?>> FRACTAL_ANIMAL_TYPES = Set.of(
            class_1299.field_6085, class_1299.field_6093, class_1299.field_6140, class_1299.field_6115, class_1299.field_6132,
            class_1299.field_6139, class_1299.field_17943, class_1299.field_16281, class_1299.field_6070, class_1299.field_6073,
            class_1299.field_6111, class_1299.field_6062, class_1299.field_6114, class_1299.field_6108, class_1299.field_47754,
            class_1299.field_28315, class_1299.field_40116, class_1299.field_6067, class_1299.field_20346, class_1299.field_6104,
            class_1299.field_6074, class_1299.field_30052, class_1299.field_6146, class_1299.field_6042, class_1299.field_63289,
            class_1299.field_6113, class_1299.field_37419, class_1299.field_6087, class_1299.field_6055
    );
    /**
     * Dimension key to a map from beacon position to its record; cleanupExpired removes inner maps
     * once they become empty.
     */
    private static final Map<class_5321<class_1937>, Map<class_2338, ActiveCoreBeacon>> ACTIVE_BEACONS = new HashMap<>();
    /**
     * UUIDs of players given luck by tickCoreLuck, so that pass keeps refreshing only its own
     * effect and removeTrackedLuck strips only these players.
     */
    private static final Set<UUID> CORE_LUCK_PLAYERS = new HashSet<>();
    /**
     * Replaced by init; several getters check for null and fall back to fixed defaults.
     */
    private static QuandrixCoreConfig CONFIG = new QuandrixCoreConfig();
    /**
     * Written by tickServer, getActiveCoreLevel and registerCoreBeacon, and read by hooks that do
     * no pruning, so it can briefly include beacons that have already expired.
     */
    private static volatile int CACHED_ACTIVE_CORE_LEVEL;

    private QuandrixCoreManager() {
    }

    /**
     * Run once before server ticks; a second call would register both handlers again.
     */
    public static void init() {
        CONFIG = QuandrixCoreConfig.load(FabricLoader.getInstance().getConfigDir());
        ServerTickEvents.END_SERVER_TICK.register(QuandrixCoreManager::tickServer);
        LootTableEvents.MODIFY_DROPS.register(QuandrixCoreManager::modifyDrops);
    }

    /**
     * Ignores calls when disabled or when beaconLevels is below 4. Re-registering the same
     * position replaces the record and refreshes its tick, so it must repeat at least every max(5,
     * coreHeartbeatTtlTicks) ticks or cleanupExpired drops it.
     */
    public static void registerCoreBeacon(class_3218 level, class_2338 pos, int beaconLevels, class_6880<class_1291> primary, class_6880<class_1291> secondary) {
        if (!isEnabled() || beaconLevels < 4) {
            return;
        }

        // Stored as lastSeenTick, the heartbeat that cleanupExpired compares against.
        int tick = level.method_8503().method_3780();
        ACTIVE_BEACONS
                .computeIfAbsent(level.method_27983(), ignored -> new HashMap<>())
                .put(pos.method_10062(), new ActiveCoreBeacon(pos.method_10062(), tick, primary, secondary));
        // Uses max, so registering can only raise the cache between prunes: a cache of 2 with 3
        // beacons now counted becomes 3. Lowering waits for getActiveCoreLevel or tickServer.
        CACHED_ACTIVE_CORE_LEVEL = Math.max(CACHED_ACTIVE_CORE_LEVEL, getActiveCoreLevelNoCleanup());

        // max(1) keeps the modulo below from dividing by zero when the config holds 0 or a
        // negative.
        int interval = Math.max(1, CONFIG.beaconParticleIntervalTicks);
        if (tick % interval == 0) {
            // getActiveCoreLevel prunes and overwrites the cache, so the particle count reflects
            // only live beacons.
            tickBeaconParticles(level, pos, getActiveCoreLevel(level.method_8503()));
        }
    }

    /**
     * Prunes first, so the count and the cache exclude expired beacons; the result is capped at
     * MAX_CORE_LEVEL.
     */
    public static int getActiveCoreLevel(MinecraftServer server) {
        cleanupExpired(server);
        int coreLevel = getActiveCoreLevelNoCleanup();
        CACHED_ACTIVE_CORE_LEVEL = coreLevel;
        return coreLevel;
    }

    /**
     * No pruning; returns whatever the last write stored.
     */
    public static int getCachedActiveCoreLevel() {
        return CACHED_ACTIVE_CORE_LEVEL;
    }

    /**
     * One holder per distinct effect across all live beacons; the amplifiers from
     * activeBeaconEffects are dropped here.
     */
    public static List<class_6880<class_1291>> getActiveBeaconEffectHolders(MinecraftServer server) {
        cleanupExpired(server);
        return activeBeaconEffects().stream().map(BeaconEffect::effect).toList();
    }

    /**
     * False for any entity that does not implement FractalAnimalAccess, whatever its type.
     */
    public static boolean isFractalAnimal(class_1309 entity) {
        return entity instanceof FractalAnimalAccess access && access.merchantsSpark$isFractalAnimal();
    }

    /**
     * Delegates to isFractalAnimal; the targeting checks call this name.
     */
    public static boolean isFractalEntity(class_1309 entity) {
        return isFractalAnimal(entity);
    }

    public static boolean isAntiFractalMob(class_1308 mob) {
        return mob instanceof AntiFractalMobAccess access && access.merchantsSpark$isAntiFractalMob();
    }

    /**
     * Returns false for a null mob or target, or for an unflagged target.
     */
    public static boolean canMobTargetFractal(class_1308 mob, class_1309 target) {
        if (mob == null || target == null || !isFractalEntity(target)) {
            return false;
        }
        // && binds tighter than ||. A class_4836 mob may target any flagged entity once the cached
        // level reaches 3. An anti-fractal mob may target flagged entities only if their type is
        // in FRACTAL_ANIMAL_TYPES.
        return mob instanceof class_4836 && CACHED_ACTIVE_CORE_LEVEL >= 3 || isAntiFractalMob(mob) && isEligibleFractalAnimal(target);
    }

    public static void trySpawnPortalPiglins(class_3218 level, class_2338 pos, class_5819 random) {
        // Reads the cached level, so the result depends on the last prune rather than a fresh
        // count.
        if (!isEnabled() || CACHED_ACTIVE_CORE_LEVEL < 3 || level.method_27983() == class_1937.field_25180) {
            return;
        }
        // Draws are compared against the chance clamped to 0..1, so a configured value above 1
        // behaves as 1.
        if (random.method_43058() > clampChance(CONFIG.piglinPortalSpawnChance)) {
            return;
        }

        // Fixed base of 2 plus a random extra. An attempt that fails below is skipped and not
        // retried, so fewer mobs may appear.
        int count = 2 + random.method_43048(3);
        for (int i = 0; i < count; i++) {
            class_2338 spawnPos = pos.method_10069(random.method_43048(5) - 2, random.method_43048(3) - 1, random.method_43048(5) - 2);
            // Requires the position to pass method_8477 and the space check for the type's box
            // centred on the block.
            if (!level.method_8477(spawnPos) || !level.method_18026(class_1299.field_22281.method_58629(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5))) {
                continue;
            }
            class_4836 piglin = class_1299.field_22281.method_5883(level, class_3730.field_16459);
            if (piglin == null) {
                continue;
            }
            // Placed at the block centre with a random yaw before method_8649 adds it, so the
            // particles below use its final position.
            piglin.method_5808(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5, random.method_43057() * 360.0f, 0.0f);
            level.method_8649(piglin);
            level.method_65096(class_2398.field_11214, piglin.method_23317(), piglin.method_23318() + 0.5, piglin.method_23321(), 12, 0.35, 0.45, 0.35, 0.08);
        }
    }

    /**
     * Opacity is capped at 0.35, so the largest overlay alpha is 0.35 × 0.45 = 0.1575, which
     * becomes 40 out of 255.
     */
    public static int fractalAnimalOverlayColor(int entityId, int tickCount, float tickProgress) {
        return fractalAnimalColor(entityId, tickCount, tickProgress, fractalAnimalOpacity() * 0.45f);
    }

    public static int fractalAnimalGlowColor(int entityId, int tickCount, float tickProgress) {
        // With the defaults, 0.25 × 0.30 × 0.20 = 0.015, an alpha byte of 4.
        float alpha = fractalAnimalOpacity() * fractalAnimalGlowIntensity() * 0.20f;
        return fractalAnimalColor(entityId, tickCount, tickProgress, alpha);
    }

    public static int fractalAnimalFlowColor() {
        // All four bytes are 0xFF.
        return 0xFFFFFFFF;
    }

    public static float fractalAnimalFlowSpeed() {
        // Same speed formula as fractalAnimalColor; a negative setting clamps to 0, which freezes
        // the colour flow.
        return (float) Math.max(0.0, CONFIG == null ? 0.0015 : CONFIG.fractalAnimalColorSpeed);
    }

    public static void saveFractalAnimal(class_1309 entity, class_11372 output) {
        if (isFractalAnimal(entity)) {
            // Nothing is written for unflagged entities, which load back as false from the
            // default.
            output.method_71472(FRACTAL_SAVE_KEY, true);
        }
    }

    public static void loadFractalAnimal(class_1309 entity, class_11368 input) {
        if (entity instanceof FractalAnimalAccess access) {
            // Sets the flag on every load, so a saved mob without the key is explicitly cleared.
            access.merchantsSpark$setFractalAnimal(input.method_71433(FRACTAL_SAVE_KEY, false));
        }
    }

    /**
     * Marks a newly spawned mob. The conditions are checked in order: enabled, eligible type,
     * server level, accepted reason, cached level of at least 1, and a chance roll.
     */
    public static void tryMarkFractalSpawn(class_1308 mob, class_5425 levelAccessor, class_3730 reason, class_1315 spawnGroupData) {
        if (!isEnabled() || !isEligibleFractalAnimal(mob)) {
            return;
        }
        if (!(levelAccessor.method_8410() instanceof class_3218 level)) {
            return;
        }
        // Only these two spawn reasons can mark a mob; every other reason returns.
        if (reason != class_3730.field_16459 && reason != class_3730.field_16472) {
            return;
        }
        // Short-circuits when the level is below 1, so no random value is drawn then.
        if (CACHED_ACTIVE_CORE_LEVEL < 1 || mob.method_59922().method_43058() > clampChance(CONFIG.fractalAnimalSpawnChance)) {
            return;
        }

        if (mob instanceof FractalAnimalAccess access) {
            access.merchantsSpark$setFractalAnimal(true);
            // Particles are shown only for the class_3730.field_16459 reason; the other accepted
            // reason marks silently.
            if (reason == class_3730.field_16459) {
                level.method_65096(
                        TEAL_DUST,
                        mob.method_23317(), mob.method_23318() + mob.method_17682() * 0.5, mob.method_23321(),
                        10,
                        mob.method_17681() * 0.5, mob.method_17682() * 0.35, mob.method_17681() * 0.5,
                        0.01
                );
            }
        }
    }

    public static void tryApplyAntiFractalSpawn(class_1308 mob, class_5425 levelAccessor, class_3730 reason) {
        // Needs a cached level of at least 2 and a mob that implements AntiFractalMobAccess.
        if (!isEnabled() || CACHED_ACTIVE_CORE_LEVEL < 2 || !(mob instanceof AntiFractalMobAccess access)) {
            return;
        }
        if (reason != class_3730.field_16459 && reason != class_3730.field_16472) {
            return;
        }
        // Excludes non-hostile mobs, class_1548 and MerchantEntity even when the spawn roll would
        // pass.
        if (!(levelAccessor.method_8410() instanceof class_3218) || !isHostile(mob) || mob instanceof class_1548 || mob instanceof MerchantEntity) {
            return;
        }

        // Uses ≤, so a chance of 1 always flags and a chance of 0 flags only on a roll of exactly
        // 0.
        if (mob.method_59922().method_43058() <= clampChance(CONFIG.antiFractalSpawnChance)) {
            access.merchantsSpark$setAntiFractalMob(true);
        }
    }

    public static void tickFractalAnimalParticles(class_1309 entity) {
        if (!isFractalAnimal(entity) || !(entity.method_73183() instanceof class_3218 level)) {
            return;
        }
        // Emits once per 20 ticks, with the entity id staggering the phase so that flagged
        // entities do not all emit on the same tick.
        if ((entity.field_6012 + entity.method_5628()) % 20 != 0) {
            return;
        }

        // Cycles through three dusts, one step per emission. With id 5, the emission at age 15
        // gives floorMod(0 + 5, 3) = 2, blue; the one at age 35 gives 6 mod 3 = 0, teal.
        class_2390 dust = switch (Math.floorMod(entity.field_6012 / 20 + entity.method_5628(), 3)) {
            case 0 -> TEAL_DUST;
            case 1 -> GREEN_DUST;
            default -> BLUE_DUST;
        };
        level.method_65096(
                dust,
                entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.55, entity.method_23321(),
                2,
                entity.method_17681() * 0.45, entity.method_17682() * 0.35, entity.method_17681() * 0.45,
                0.0
        );
    }

    /**
     * Runs every server tick. When disabled, it strips tracked luck, forgets every beacon and
     * zeroes the cache on each tick, so after re-enabling the level starts at 0 until beacons
     * register again.
     */
    private static void tickServer(MinecraftServer server) {
        if (!isEnabled()) {
            removeTrackedLuck(server);
            ACTIVE_BEACONS.clear();
            CACHED_ACTIVE_CORE_LEVEL = 0;
            return;
        }

        // Pruning before counting keeps expired beacons out of the cache that the spawn and
        // targeting hooks read.
        cleanupExpired(server);
        int coreLevel = getActiveCoreLevelNoCleanup();
        CACHED_ACTIVE_CORE_LEVEL = coreLevel;
        int tick = server.method_3780();

        if (coreLevel >= 2 && tick % Math.max(1, CONFIG.growthBonusIntervalTicks) == 0) {
            tickGrowth(server);
        }
        if (coreLevel >= 2 && tick % Math.max(1, CONFIG.allaySpawnCheckIntervalTicks) == 0) {
            tickAllaySpawns(server);
        }
        // Called every tick at level 3 and above; slowOverworldClock itself acts only on every
        // third tick.
        if (coreLevel >= 3) {
            slowOverworldClock(server, tick);
        }
        // The effect, luck and hostile passes run at every level, including 0, so they can undo
        // their own changes once the level falls.
        if (tick % Math.max(1, CONFIG.effectCheckIntervalTicks) == 0) {
            tickPlayerEffects(server, coreLevel);
        }
        if (tick % Math.max(1, CONFIG.luckEffectRefreshIntervalTicks) == 0) {
            tickCoreLuck(server, coreLevel);
        }
        if (tick % Math.max(1, CONFIG.hostileWorldResponseIntervalTicks) == 0) {
            tickHostileWorldResponse(server, coreLevel);
        }
    }

    private static void tickHostileWorldResponse(MinecraftServer server, int coreLevel) {
        // Scans every loaded entity in every level on each pass, but only living class_1308 mobs.
        for (class_3218 level : server.method_3738()) {
            for (class_1297 entity : level.method_27909()) {
                if (!(entity instanceof class_1308 mob) || !mob.method_5805()) {
                    continue;
                }

                tickHostileHealthModifier(mob, coreLevel);
                // Anti-fractal mobs hunt only eligible flagged animals from level 2; class_4836
                // mobs hunt any flagged entity from level 3.
                if (coreLevel >= 2 && isAntiFractalMob(mob)) {
                    tickFractalTargeting(level, mob, false);
                    tickAntiFractalParticles(level, mob);
                }
                if (coreLevel >= 3 && mob instanceof class_4836) {
                    tickFractalTargeting(level, mob, true);
                }
            }
        }
    }

    /**
     * Adds the health bonus to hostile non-merchant mobs while the level is at least 1, and
     * removes it at level 0.
     */
    private static void tickHostileHealthModifier(class_1308 mob, int coreLevel) {
        if (!isHostile(mob) || mob instanceof MerchantEntity) {
            return;
        }
        // Returns if the mob has no such attribute.
        class_1324 health = mob.method_5996(class_5134.field_23716);
        if (health == null) {
            return;
        }

        if (coreLevel >= 1) {
            double bonus = Math.max(0.0, CONFIG.hostileMobHealthBonus);
            // Read before the modifier is re-added each pass, so current health is scaled only on
            // the pass where the id was absent. With bonus 0.5, health 20 becomes min(max, 30)
            // once rather than growing on every pass.
            boolean firstApply = !health.method_6196(HOSTILE_HEALTH_ID);
            health.method_55696(new class_1322(HOSTILE_HEALTH_ID, bonus, class_1322.class_1323.field_6331));
            if (firstApply) {
                mob.method_6033(Math.min(mob.method_6063(), mob.method_6032() * (float) (1.0 + bonus)));
            }
        } else if (health.method_6196(HOSTILE_HEALTH_ID)) {
            // Removing the bonus can leave current health above the new maximum, so it is clamped
            // down.
            health.method_6200(HOSTILE_HEALTH_ID);
            if (mob.method_6032() > mob.method_6063()) {
                mob.method_6033(mob.method_6063());
            }
        }
    }

    private static void tickFractalTargeting(class_3218 level, class_1308 mob, boolean allFractalEntities) {
        // A live target that still passes isValidFractalTarget is kept, so the mob does not switch
        // targets on each pass.
        class_1309 current = mob.method_5968();
        if (current != null && current.method_5805() && isValidFractalTarget(current, allFractalEntities)) {
            return;
        }

        // Searches a box grown by 24 horizontally and 8 vertically, keeping the candidate with the
        // smallest method_5858 value; on a tie the first found wins.
        class_238 area = mob.method_5829().method_1009(24.0, 8.0, 24.0);
        class_1309 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_1309 candidate : level.method_8390(class_1309.class, area, entity -> entity.method_5805() && isValidFractalTarget(entity, allFractalEntities))) {
            double distance = candidate.method_5858(mob);
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        // If nothing qualifies, the mob's existing target is left unchanged.
        if (best != null) {
            mob.method_5980(best);
        }
    }

    /**
     * Requires the flag; the eligible-type test applies only when allFractalEntities is false.
     */
    private static boolean isValidFractalTarget(class_1309 entity, boolean allFractalEntities) {
        if (!isFractalEntity(entity)) {
            return false;
        }
        return allFractalEntities || isEligibleFractalAnimal(entity);
    }

    private static void tickAntiFractalParticles(class_3218 level, class_1308 mob) {
        // Uses the same 20-tick, id-staggered gate as tickFractalAnimalParticles.
        if ((mob.field_6012 + mob.method_5628()) % 20 != 0) {
            return;
        }
        level.method_65096(
                new class_2390(0x14252A, 0.9f),
                mob.method_23317(), mob.method_23318() + mob.method_17682() * 0.65, mob.method_23321(),
                2,
                mob.method_17681() * 0.45, mob.method_17682() * 0.35, mob.method_17681() * 0.45,
                0.0
        );
    }

    /**
     * At MAX_CORE_LEVEL, a roll can duplicate every non-empty stack dropped from a block that
     * isOre accepts.
     */
    private static void modifyDrops(class_6880<class_52> lootTable, class_47 context, List<class_1799> drops) {
        if (!isEnabled() || drops.isEmpty()) {
            return;
        }
        // Calls getActiveCoreLevel, which prunes, rather than the cache, so expired beacons cannot
        // grant the bonus.
        if (getActiveCoreLevel(context.method_299().method_8503()) < MAX_CORE_LEVEL) {
            return;
        }

        // Null when the loot context carries no block state, so the bonus applies only to block
        // drops.
        class_2680 state = context.method_65013(class_181.field_1224);
        if (state == null || !isOre(state)) {
            return;
        }
        if (context.method_294().method_43058() > clampChance(CONFIG.miningBonusChance)) {
            return;
        }

        // Copies are collected first and then added, so drops is not modified while it is being
        // iterated. One stack of 2 becomes two stacks of 2.
        List<class_1799> bonusDrops = new ArrayList<>();
        for (class_1799 drop : drops) {
            if (drop != null && !drop.method_7960()) {
                bonusDrops.add(drop.method_7972());
            }
        }
        drops.addAll(bonusDrops);
    }

    /**
     * Adds extra random block updates around each live beacon in every dimension.
     */
    private static void tickGrowth(MinecraftServer server) {
        // Radius is at least 1, and a sample count of 0 or less disables the pass.
        int radius = Math.max(1, CONFIG.growthBonusRadius);
        int samples = Math.max(0, CONFIG.growthBonusRandomTicksPerBeacon);
        if (samples == 0) {
            return;
        }

        for (class_3218 level : server.method_3738()) {
            Map<class_2338, ActiveCoreBeacon> beacons = ACTIVE_BEACONS.get(level.method_27983());
            if (beacons == null || beacons.isEmpty()) {
                continue;
            }
            for (ActiveCoreBeacon beacon : beacons.values()) {
                if (!level.method_8477(beacon.pos())) {
                    continue;
                }
                // Seeded from the level's method_8412 value, the beacon's packed position and the
                // tick, so the same inputs give the same sequence.
                class_5819 random = randomFor(level, beacon.pos().method_10063() ^ (server.method_3780() * -7046029254386353131L));
                for (int i = 0; i < samples; i++) {
                    // Horizontal offsets span ±radius; the vertical draw of 33 minus 16 spans ±16.
                    // With radius 4, each horizontal draw is out of 9 and then 4 is subtracted.
                    class_2338 target = beacon.pos().method_10069(
                            random.method_43048(radius * 2 + 1) - radius,
                            random.method_43048(33) - 16,
                            random.method_43048(radius * 2 + 1) - radius
                    );
                    if (level.method_8477(target)) {
                        class_2680 state = level.method_8320(target);
                        // Only states whose method_26229 returns true receive method_26199, so
                        // most sampled blocks are skipped.
                        if (state.method_26229()) {
                            state.method_26199(level, target, random);
                        }
                    }
                }
            }
        }
    }

    private static void tickAllaySpawns(MinecraftServer server) {
        double chance = clampChance(CONFIG.allaySpawnChance);
        if (chance <= 0.0) {
            return;
        }

        // Acts only in the dimension whose key is class_1937.field_25179.
        for (class_3218 level : server.method_3738()) {
            if (level.method_27983() != class_1937.field_25179) {
                continue;
            }
            for (class_3222 player : level.method_18456()) {
                // Salt is the player UUID's two halves xored with the tick, so each player gets a
                // different draw on the same tick.
                class_5819 random = randomFor(level, player.method_5667().getMostSignificantBits() ^ player.method_5667().getLeastSignificantBits() ^ server.method_3780());
                // Spectator-like players (method_7325), failed rolls and positions outside
                // isAllayBiome are skipped.
                if (player.method_7325() || random.method_43058() > chance || !isAllayBiome(level, player.method_24515())) {
                    continue;
                }
                // Counts living class_1299.field_38384 entities in a box grown by max(8,
                // allaySpawnRadius) and skips the player when the count reaches max(1,
                // maxNearbyAllays).
                class_238 area = new class_238(player.method_24515()).method_1014(Math.max(8, CONFIG.allaySpawnRadius));
                int nearby = level.method_18023(class_1299.field_38384, area, class_1297::method_5805).size();
                if (nearby >= Math.max(1, CONFIG.maxNearbyAllays)) {
                    continue;
                }

                // findAllaySpawnPos returns null after 12 failed columns, and then nothing is
                // spawned.
                class_2338 spawnPos = findAllaySpawnPos(level, player.method_24515(), random);
                if (spawnPos != null) {
                    class_1299.field_38384.method_47821(level, spawnPos, class_3730.field_16459);
                    level.method_65096(TEAL_DUST, spawnPos.method_10263() + 0.5, spawnPos.method_10264() + 0.8, spawnPos.method_10260() + 0.5, 12, 0.35, 0.35, 0.35, 0.01);
                }
            }
        }
    }

    private static void slowOverworldClock(MinecraftServer server, int tick) {
        // Acts on one tick in three.
        if (tick % 3 != 0) {
            return;
        }
        class_3218 overworld = server.method_30002();
        // Sets the method_30002 level's method_8532 value back by 1 through method_29199.
        overworld.method_29199(overworld.method_8532() - 1L);
    }

    /**
     * Below level 3 the effect list is empty and no effect is given. Duration is interval + 120
     * and threshold is interval + 20, each with a floor; an interval of 40 gives 160 and 60.
     */
    private static void tickPlayerEffects(MinecraftServer server, int coreLevel) {
        List<BeaconEffect> effects = coreLevel >= 3 ? activeBeaconEffects() : List.of();
        int duration = Math.max(120, CONFIG.effectCheckIntervalTicks + 120);
        int refreshThreshold = Math.max(40, CONFIG.effectCheckIntervalTicks + 20);

        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_7325()) {
                continue;
            }
            for (BeaconEffect effect : effects) {
                class_1293 current = player.method_6112(effect.effect());
                // Skips the player when an effect already exists at an equal or higher amplifier
                // and method_48557(refreshThreshold) is false; otherwise the effect is reapplied.
                if (current != null
                        && current.method_5578() >= effect.amplifier()
                        && !current.method_48557(refreshThreshold)) {
                    continue;
                }
                player.method_6092(new class_1293(effect.effect(), duration, effect.amplifier(), true, true, true));
            }
        }
    }

    /**
     * Below MAX_CORE_LEVEL, the luck given by this manager is removed instead of applied.
     */
    private static void tickCoreLuck(MinecraftServer server, int coreLevel) {
        if (coreLevel < MAX_CORE_LEVEL) {
            removeTrackedLuck(server);
            return;
        }

        int duration = Math.max(20, CONFIG.luckEffectDurationTicks);
        int refreshThreshold = Math.max(20, CONFIG.luckEffectRefreshIntervalTicks + 20);
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_7325()) {
                continue;
            }
            UUID uuid = player.method_5667();
            class_1293 luck = player.method_6112(class_1294.field_5926);
            boolean trackedCoreLuck = CORE_LUCK_PLAYERS.contains(uuid);
            // Applies when luck is absent, already tracked, method_48559 is true, or the amplifier
            // is ≤0 and method_48557 is true (&& binds first). Untracked luck with a higher
            // amplifier is left alone.
            boolean shouldApply = luck == null
                    || trackedCoreLuck
                    || luck.method_48559()
                    || luck.method_5578() <= 0 && luck.method_48557(refreshThreshold);
            if (shouldApply) {
                // Fixed amplifier 0; the UUID is tracked so later passes refresh it and
                // removeTrackedLuck can strip it.
                player.method_6092(new class_1293(class_1294.field_5926, duration, 0, true, false, false));
                CORE_LUCK_PLAYERS.add(uuid);
            }
        }
    }

    /**
     * Empties CORE_LUCK_PLAYERS. Offline players are just dropped; online players lose luck only
     * when method_48559 is true and the amplifier is 0, so a stronger effect stays.
     */
    private static void removeTrackedLuck(MinecraftServer server) {
        Iterator<UUID> iterator = CORE_LUCK_PLAYERS.iterator();
        while (iterator.hasNext()) {
            class_3222 player = server.method_3760().method_14602(iterator.next());
            if (player == null) {
                iterator.remove();
                continue;
            }
            class_1293 luck = player.method_6112(class_1294.field_5926);
            if (luck != null && luck.method_48559() && luck.method_5578() == 0) {
                player.method_6016(class_1294.field_5926);
            }
            iterator.remove();
        }
    }

    /**
     * Merges the live beacons' effects, keeping the highest amplifier for each. A beacon with
     * primary equal to secondary gives that effect amplifier 1; otherwise each effect gets 0. For
     * example, beacons (X,X) and (X,Y) give X:1 and Y:0.
     */
    private static List<BeaconEffect> activeBeaconEffects() {
        Map<class_6880<class_1291>, Integer> strongest = new HashMap<>();
        for (Map<class_2338, ActiveCoreBeacon> beacons : ACTIVE_BEACONS.values()) {
            for (ActiveCoreBeacon beacon : beacons.values()) {
                // A null primary or secondary is skipped, so a beacon can contribute one effect or
                // none.
                if (beacon.primary() != null) {
                    int amplifier = beacon.primary().equals(beacon.secondary()) ? 1 : 0;
                    strongest.merge(beacon.primary(), amplifier, Math::max);
                }
                if (beacon.secondary() != null && !beacon.secondary().equals(beacon.primary())) {
                    strongest.merge(beacon.secondary(), 0, Math::max);
                }
            }
        }

        List<BeaconEffect> effects = new ArrayList<>();
        // The order follows HashMap iteration, so effects are applied in no fixed order.
        strongest.forEach((effect, amplifier) -> effects.add(new BeaconEffect(effect, amplifier)));
        return effects;
    }

    /**
     * Tries up to 12 random columns within max(8, allaySpawnRadius). Each uses the column's
     * method_8624 height and needs a loaded position, an accepted biome, the position and the one
     * above to pass method_22347, and the block below to fail method_26215.
     */
    private static class_2338 findAllaySpawnPos(class_3218 level, class_2338 origin, class_5819 random) {
        int radius = Math.max(8, CONFIG.allaySpawnRadius);
        for (int attempts = 0; attempts < 12; attempts++) {
            int x = origin.method_10263() + random.method_43048(radius * 2 + 1) - radius;
            int z = origin.method_10260() + random.method_43048(radius * 2 + 1) - radius;
            int y = level.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 pos = new class_2338(x, y, z);
            if (level.method_8477(pos)
                    && isAllayBiome(level, pos)
                    && level.method_22347(pos)
                    && level.method_22347(pos.method_10084())
                    && !level.method_8320(pos.method_10074()).method_26215()) {
                return pos;
            }
        }
        return null;
    }

    private static boolean isAllayBiome(class_3218 level, class_2338 pos) {
        return level.method_23753(pos).method_40225(class_1972.field_34470) || level.method_23753(pos).method_40225(class_1972.field_42720);
    }

    private static class_5819 randomFor(class_3218 level, long salt) {
        // Xors the salt with the level's method_8412 value and then mixes the bits, so related
        // salts, such as consecutive ticks, do not give related seeds.
        return class_5819.method_43049(mixSeed(level.method_8412() ^ salt));
    }

    private static long mixSeed(long seed) {
        // Three xor-shift-by-33 steps with two multiplications in between spread each input bit
        // across the whole result.
        seed ^= seed >>> 33;
        seed *= -49064778989728563L;
        seed ^= seed >>> 33;
        seed *= -4265267296055464877L;
        seed ^= seed >>> 33;
        return seed;
    }

    /**
     * Removes a beacon once tick − lastSeenTick exceeds the TTL, which is at least 5. With a TTL
     * of 40 and a last sighting at tick 100, the entry survives through tick 140 and is removed at
     * 141.
     */
    private static void cleanupExpired(MinecraftServer server) {
        int tick = server.method_3780();
        int ttl = Math.max(5, CONFIG.coreHeartbeatTtlTicks);
        Iterator<Map.Entry<class_5321<class_1937>, Map<class_2338, ActiveCoreBeacon>>> dimensionIterator = ACTIVE_BEACONS.entrySet().iterator();
        while (dimensionIterator.hasNext()) {
            Map<class_2338, ActiveCoreBeacon> beacons = dimensionIterator.next().getValue();
            beacons.entrySet().removeIf(entry -> tick - entry.getValue().lastSeenTick() > ttl);
            // Empty dimension maps are removed so later counts and scans skip them.
            if (beacons.isEmpty()) {
                dimensionIterator.remove();
            }
        }
    }

    /**
     * Sums beacons across dimensions and returns early at MAX_CORE_LEVEL. Without a prior prune,
     * the sum can include expired beacons.
     */
    private static int getActiveCoreLevelNoCleanup() {
        int count = 0;
        for (Map<class_2338, ActiveCoreBeacon> beacons : ACTIVE_BEACONS.values()) {
            count += beacons.size();
            if (count >= MAX_CORE_LEVEL) {
                return MAX_CORE_LEVEL;
            }
        }
        return count;
    }

    private static void tickBeaconParticles(class_3218 level, class_2338 pos, int coreLevel) {
        // Levels 0 and 1 give 7 teal particles and level 4 gives 16; green uses half and blue a
        // third, each at least 2, so level 4 gives 8 and 5.
        int count = 4 + Math.max(1, coreLevel) * 3;
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 1.1;
        double z = pos.method_10260() + 0.5;
        level.method_65096(TEAL_DUST, x, y, z, count, 0.45, 0.45, 0.45, 0.015);
        level.method_65096(GREEN_DUST, x, y + 0.25, z, Math.max(2, count / 2), 0.55, 0.35, 0.55, 0.01);
        if (coreLevel >= 3) {
            level.method_65096(BLUE_DUST, x, y + 0.55, z, Math.max(2, count / 3), 0.65, 0.25, 0.65, 0.01);
        }
        if (coreLevel >= MAX_CORE_LEVEL) {
            level.method_65096(class_2398.field_11215, x, y + 0.85, z, 6, 0.65, 0.45, 0.65, 0.0);
        }
    }

    /**
     * Compares the exact entity type, so a type outside the set never qualifies even when flagged.
     */
    private static boolean isEligibleFractalAnimal(class_1309 entity) {
        return FRACTAL_ANIMAL_TYPES.contains(entity.method_5864());
    }

    private static boolean isOre(class_2680 state) {
        // Accepts a fixed list of blocks plus three block tags; any other state gets no drop
        // bonus.
        return state.method_27852(class_2246.field_10418)
                || state.method_27852(class_2246.field_29219)
                || state.method_26164(class_3481.field_29195)
                || state.method_27852(class_2246.field_10442)
                || state.method_27852(class_2246.field_29029)
                || state.method_27852(class_2246.field_10013)
                || state.method_27852(class_2246.field_29220)
                || state.method_26164(class_3481.field_23062)
                || state.method_26164(class_3481.field_28988)
                || state.method_27852(class_2246.field_10090)
                || state.method_27852(class_2246.field_29028)
                || state.method_27852(class_2246.field_10080)
                || state.method_27852(class_2246.field_29030);
    }

    private static boolean isHostile(class_1308 mob) {
        // Any one of the three tests is enough.
        return mob instanceof class_1569 || mob.method_5864().method_5891() == class_1311.field_6302 || mob instanceof class_1588;
    }

    private static boolean isEnabled() {
        // A null config counts as enabled.
        return CONFIG == null || CONFIG.enabled;
    }

    private static float fractalAnimalOpacity() {
        // Clamped to 0..1 and then capped at 0.35; uses 0.25 when the config is null.
        return (float) Math.min(0.35, clampChance(CONFIG == null ? 0.25 : CONFIG.fractalAnimalOpacity));
    }

    private static float fractalAnimalGlowIntensity() {
        return (float) clampChance(CONFIG == null ? 0.30 : CONFIG.fractalAnimalGlowIntensity);
    }

    /**
     * Phase is (ticks + partial tick + id × 17) × speed. At the default 0.0015 the palette repeats
     * about every 667 ticks, and the id term offsets neighbouring entities. Alpha becomes a 0–255
     * byte in the top eight bits.
     */
    private static int fractalAnimalColor(int entityId, int tickCount, float tickProgress, float alpha) {
        double speed = Math.max(0.0, CONFIG == null ? 0.0015 : CONFIG.fractalAnimalColorSpeed);
        double phase = (tickCount + tickProgress + entityId * 17.0) * speed;
        int rgb = smoothPaletteColor(phase);
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255.0f)));
        return (a << 24) | rgb;
    }

    private static int smoothPaletteColor(double phase) {
        // Uses the fractional part only, so any phase, including a negative one, maps into 0..1.
        double wrapped = phase - Math.floor(phase);
        double scaled = wrapped * (FRACTAL_ANIMAL_PALETTE.length - 1);
        // Capped at length − 2 so that index + 1 stays in range. Phase 0.3 gives scaled 1.2, index
        // 1 and amount 0.2, which smoothStep eases to 0.104.
        int index = Math.min(FRACTAL_ANIMAL_PALETTE.length - 2, (int) Math.floor(scaled));
        float amount = smoothStep((float) (scaled - index));
        return lerpColor(FRACTAL_ANIMAL_PALETTE[index], FRACTAL_ANIMAL_PALETTE[index + 1], amount);
    }

    private static float smoothStep(float value) {
        float clamped = Math.max(0.0f, Math.min(1.0f, value));
        // Computes 3t² − 2t³ after clamping: 0 and 1 are fixed points and 0.5 stays 0.5.
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    /**
     * Interpolates each of the three low bytes linearly with rounding; any top byte of the inputs
     * is ignored. Halfway between channel values 56 and 40 gives 48.
     */
    private static int lerpColor(int from, int to, float amount) {
        int fr = (from >> 16) & 0xFF;
        int fg = (from >> 8) & 0xFF;
        int fb = from & 0xFF;
        int tr = (to >> 16) & 0xFF;
        int tg = (to >> 8) & 0xFF;
        int tb = to & 0xFF;

        int r = Math.round(fr + (tr - fr) * amount);
        int g = Math.round(fg + (tg - fg) * amount);
        int b = Math.round(fb + (tb - fb) * amount);
        return (r << 16) | (g << 8) | b;
    }

    private static double clampChance(double chance) {
        // Limits a configured probability or factor to 0..1.
        return Math.max(0.0, Math.min(1.0, chance));
    }

    /**
     * lastSeenTick is the heartbeat checked by cleanupExpired; primary and secondary may be null.
     */
    private record ActiveCoreBeacon(class_2338 pos, int lastSeenTick, class_6880<class_1291> primary, class_6880<class_1291> secondary) {
    }

    /**
     * The amplifier is 0 or 1, as produced by activeBeaconEffects.
     */
    private record BeaconEffect(class_6880<class_1291> effect, int amplifier) {
    }
}
