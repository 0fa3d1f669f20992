/*
 * Runs the server-side effects of the mod's ancient spells: frozen mobs, servant mobs that follow
 * and fight for a player, a temporary "rise" state that infects whatever its player hits, and a
 * world-wide hailfire that drops fireballs near players. Static maps keyed by entity or player
 * UUID store each effect's state. One end-of-tick handler advances them all, and it also tells
 * clients whether hailfire or the dark sky is active. Death and damage events record kills, end
 * tracking for dead entities, spread infection and wake passive servants. Callers start effects
 * through freeze, markServant, startRiseOfTheDarkRealms and startHailfire.
 */
package com.welratec.merchants_spark.ancient;

import com.welratec.merchants_spark.Merchants_spark;
import com.welratec.merchants_spark.enchant.effect.InfectConfig;
import com.welratec.merchants_spark.enchant.effect.InfectData;
import com.welratec.merchants_spark.net.payload.AncientMagicSyncPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1569;
import net.minecraft.class_1588;
import net.minecraft.class_1593;
import net.minecraft.class_1657;
import net.minecraft.class_1674;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class AncientMagicManager {
    /**
     * Registered in a static initializer, so the serializer enters the registry when this class
     * first loads, at the latest when init is called.
     */
    public static final class_1865<AncientStoryBookRecipe> ANCIENT_STORY_BOOK_RECIPE = class_2378.method_10230(class_7923.field_41189, class_2960.method_60655(Merchants_spark.MOD_ID, "ancient_story_book"), new class_1852.class_1866<>(AncientStoryBookRecipe::new));
    /**
     * Durations in server ticks; at 20 ticks per second, 6000 is five minutes of hailfire and 3600
     * is three minutes of rise.
     */
    private static final int HAILFIRE_DURATION_TICKS = 6000;
    private static final int DARK_REALMS_PLAYER_DURATION_TICKS = 3600;
    private static final class_2390 HAILFIRE_DUST = new class_2390(0xFF4A18, 1.1F);
    private static final class_2390 DARK_REALMS_DUST = new class_2390(0x5C0000, 1.2F);

    /**
     * Mob UUID to the absolute server tick at which its freeze ends.
     */
    private static final Map<UUID, Long> FROZEN_MOBS = new HashMap<>();
    private static final Map<UUID, ServantRecord> SERVANTS = new HashMap<>();
    /**
     * Player UUID to the entity type of the last non-player entity they killed.
     */
    private static final Map<UUID, class_1299<?>> LAST_KILLS = new HashMap<>();
    /**
     * Player UUID to the tick at which their rise state ends; any entry here makes the sky count
     * as dark.
     */
    private static final Map<UUID, Long> RISE_ACTIVE_PLAYERS = new HashMap<>();
    private static final Set<UUID> INFECTED_MOBS = new HashSet<>();

    /**
     * Absolute server tick at which hailfire ends; hailfire is active while the current tick is
     * below it.
     */
    private static long hailfireEndsAtTick;
    /**
     * Values last sent to clients, used to skip periodic syncs that would change nothing.
     */
    private static boolean lastSyncedHailfire;
    private static boolean lastSyncedDarkRealms;

    private AncientMagicManager() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(AncientMagicManager::tickServer);
        // Only the tick-based hailfire end and rise expiries are reset here; the other maps keep
        // their entries.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Tick-based expiries belong to the stopped server; a new one restarts its tick counter.
            hailfireEndsAtTick = 0L;
            RISE_ACTIVE_PLAYERS.clear();
        });
        // Only kills of non-players are recorded, under the killer's UUID. Every dying entity is
        // then removed from the frozen, servant and infected sets.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            class_1297 attacker = source.method_5529();
            if (attacker instanceof class_3222 player && !(entity instanceof class_1657)) {
                LAST_KILLS.put(player.method_5667(), entity.method_5864());
            }
            FROZEN_MOBS.remove(entity.method_5667());
            SERVANTS.remove(entity.method_5667());
            INFECTED_MOBS.remove(entity.method_5667());
        });
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            // Hits that deal no damage after reductions neither infect nor wake servants.
            if (damageTaken <= 0f) {
                return;
            }
            class_1297 attacker = source.method_5529();
            if (attacker instanceof class_3222 player) {
                onPlayerDamagedEntity(player, entity);
            } else if (attacker instanceof class_1309 livingAttacker && INFECTED_MOBS.contains(livingAttacker.method_5667())) {
                // Infected mobs spread the infection to whatever they hit
                entity.method_6092(new class_1293(class_1294.field_5920, 120, 0, true, true, true));
                // An infected mob passes on a 120-tick effect at amplifier 0 plus the health
                // reduction, but the victim is not added to the infected set, so the spread stops
                // after one step.
                applyInfectLikeReduction(entity);
            }
        });
    }

    /**
     * The freeze ends at current tick plus ticks: called at tick 1000 with 60, it lasts until tick
     * 1060. AI is disabled and velocity zeroed at once; tickFrozen keeps this up each tick.
     */
    public static void freeze(class_1308 mob, int ticks) {
        FROZEN_MOBS.put(mob.method_5667(), (long) mob.method_73183().method_8503().method_3780() + ticks);
        mob.method_5977(true);
        mob.method_18799(class_243.field_1353);
    }

    /**
     * Sets each equipment slot's drop chance to zero, then records the owner and behaviour flags.
     * The record is replaced if the mob was already a servant.
     */
    public static void markServant(class_1308 mob, class_3222 owner, boolean hostileOnly, boolean passiveUntilOwnerStrike) {
        mob.method_5971();
        for (class_1304 slot : class_1304.values()) {
            mob.method_5946(slot, 0f);
        }
        SERVANTS.put(mob.method_5667(), new ServantRecord(owner.method_5667(), hostileOnly, passiveUntilOwnerStrike));
    }

    /**
     * Returns null if this player has no recorded non-player kill.
     */
    public static class_1299<?> getLastKilledType(class_3222 player) {
        return LAST_KILLS.get(player.method_5667());
    }

    /**
     * Records the expiry and gives a matching-length effect at amplifier 0, so both end at about
     * the same time.
     */
    public static void startRiseOfTheDarkRealms(class_3222 player) {
        long expires = player.method_51469().method_8503().method_3780() + DARK_REALMS_PLAYER_DURATION_TICKS;
        RISE_ACTIVE_PLAYERS.put(player.method_5667(), expires);
        player.method_6092(new class_1293(class_1294.field_5925, DARK_REALMS_PLAYER_DURATION_TICKS, 0, true, false, true));
        player.method_51469().method_65096(DARK_REALMS_DUST, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 24, 0.55, 0.55, 0.55, 0.02);
    }

    /**
     * Math.max means a cast can only extend hailfire: if it runs until tick 7000 and someone casts
     * at tick 2000, the new end of 8000 wins. The broadcast and the forced sync go out on every
     * cast.
     */
    public static void startHailfire(class_3222 caster) {
        long expires = caster.method_51469().method_8503().method_3780() + HAILFIRE_DURATION_TICKS;
        hailfireEndsAtTick = Math.max(hailfireEndsAtTick, expires);
        caster.method_51469().method_8503().method_3760().method_43514(class_2561.method_43470("The sky burns with Torment of Hailfire.").method_27692(class_124.field_1061), false);
        sendSync(caster.method_51469().method_8503(), true);
    }

    /**
     * A null server counts as no hailfire.
     */
    public static boolean isHailfireActive(MinecraftServer server) {
        return server != null && hailfireEndsAtTick > server.method_3780();
    }

    /**
     * Dark when any player is in the rise state or the dark realms invasion reports it is running.
     */
    public static boolean isDarkSkyActive() {
        return !RISE_ACTIVE_PLAYERS.isEmpty() || DarkRealmsInvasionManager.isRunning();
    }

    /**
     * Runs after every server tick. Hailfire spawns every 10th tick; the sync check runs every
     * 100th tick, so clients learn of an expiry up to 100 ticks late.
     */
    private static void tickServer(MinecraftServer server) {
        long tick = server.method_3780();
        tickFrozen(server, tick);
        tickServants(server);
        tickRisePlayers(server, tick);
        if (isHailfireActive(server) && tick % 10L == 0L) {
            tickHailfire(server);
        }
        if (tick % 100L == 0L) {
            sendSync(server, false);
        }
    }

    /**
     * Releases a mob that can no longer be found, has died or whose expiry tick has passed: AI is
     * turned back on and its frozen counter reset, and it leaves the map through the iterator.
     */
    private static void tickFrozen(MinecraftServer server, long tick) {
        Iterator<Map.Entry<UUID, Long>> iterator = FROZEN_MOBS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            class_1308 mob = findMob(server, entry.getKey());
            if (mob == null || !mob.method_5805() || tick >= entry.getValue()) {
                if (mob != null) {
                    mob.method_5977(false);
                    mob.method_32317(0);
                }
                iterator.remove();
                continue;
            }
            // AI, velocity and the frozen counter are set again each tick, so any change made
            // elsewhere is undone until the freeze ends.
            mob.method_5977(true);
            mob.method_18799(class_243.field_1353);
            mob.method_32317(Math.max(mob.method_32312(), 140));
            // Particles at mid-height every 10 ticks, only when the mob is in a server world.
            if (mob.method_73183() instanceof class_3218 level && tick % 10L == 0L) {
                level.method_65096(class_2398.field_28013, mob.method_23317(), mob.method_23318() + mob.method_17682() * 0.5, mob.method_23321(), 5, 0.25, 0.35, 0.25, 0.01);
            }
        }
    }

    /**
     * A servant is dropped when the mob or its owner cannot be found, the mob is dead, or the
     * owner has been removed.
     */
    private static void tickServants(MinecraftServer server) {
        Iterator<Map.Entry<UUID, ServantRecord>> iterator = SERVANTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ServantRecord> entry = iterator.next();
            class_1308 mob = findMob(server, entry.getKey());
            class_3222 owner = server.method_3760().method_14602(entry.getValue().ownerUuid());
            if (mob == null || owner == null || !mob.method_5805() || owner.method_31481()) {
                iterator.remove();
                continue;
            }
            // More than 48 blocks away (2304 squared) the servant teleports to its owner. Between
            // 10 and 48 blocks it walks toward them at speed 1.15; within 10 it stays where it is.
            if (mob.method_5858(owner) > 48.0 * 48.0) {
                mob.method_5859(owner.method_23317(), owner.method_23318(), owner.method_23321());
            } else if (mob.method_5858(owner) > 10.0 * 10.0) {
                mob.method_5942().method_6335(owner, 1.15);
            }
            // Passive servants hold back until their owner strikes something
            if (entry.getValue().passiveUntilOwnerStrike()) {
                // Its target is cleared every tick, so it cannot fight until onPlayerDamagedEntity
                // turns the passive flag off.
                mob.method_5980(null);
                continue;
            }

            // Keeps the current target when no candidate is found.
            class_1309 target = findServantTarget(mob, owner, entry.getValue().hostileOnly());
            if (target != null) {
                mob.method_5980(target);
            }
        }
    }

    /**
     * Ends the rise state on expiry or as soon as the player is no longer in the player list.
     */
    private static void tickRisePlayers(MinecraftServer server, long tick) {
        RISE_ACTIVE_PLAYERS.entrySet().removeIf(entry -> {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            return player == null || tick >= entry.getValue();
        });
    }

    /**
     * Each non-spectator player in every world gets one fireball attempt per call.
     */
    private static void tickHailfire(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            for (class_3222 player : level.method_18456()) {
                if (player.method_7325()) {
                    continue;
                }
                spawnHailfireNear(level, player);
            }
        }
    }

    private static void spawnHailfireNear(class_3218 level, class_3222 player) {
        class_5819 random = level.method_8409();
        // nextInt(97) minus 48 gives an offset from -48 to 48 blocks on each horizontal axis.
        int x = player.method_24515().method_10263() + random.method_43048(97) - 48;
        int z = player.method_24515().method_10260() + random.method_43048(97) - 48;
        // The surface is taken from a heightmap at the chosen column. The attempt is skipped if
        // that block is not loaded or lies outside the world border.
        class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
        if (!level.method_8477(surface) || !level.method_8621().method_11952(surface)) {
            return;
        }

        // The fireball starts 34 to 61 blocks above the surface, capped 4 below the world's top. A
        // surface at y 64 gives a start between 98 and 125.
        class_243 origin = new class_243(x + 0.5, Math.min(level.method_31600() - 4, surface.method_10264() + 34 + random.method_43048(28)), z + 0.5);
        // Attributed to the player, aimed straight down, with strength 1.
        class_1674 fireball = new class_1674(level, player, new class_243(0, -1, 0), 1);
        fireball.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        level.method_8649(fireball);
        // About one attempt in three also places soul fire at the impact column.
        if (random.method_43057() < 0.35f) {
            placeSoulFire(level, surface);
        }
        level.method_65096(HAILFIRE_DUST, origin.field_1352, origin.field_1351, origin.field_1350, 3, 0.2, 0.2, 0.2, 0.0);
    }

    /**
     * Steps up one block if the given position is not air. The fire is placed only if that spot is
     * loaded and air and the block below has a solid top face; otherwise nothing happens.
     */
    public static void placeSoulFire(class_3218 level, class_2338 groundOrAir) {
        class_2338 pos = groundOrAir;
        if (!level.method_8320(pos).method_26215()) {
            pos = pos.method_10084();
        }
        class_2680 below = level.method_8320(pos.method_10074());
        if (!level.method_8477(pos) || !level.method_8320(pos).method_26215() || !below.method_26206(level, pos.method_10074(), class_2350.field_11036)) {
            return;
        }
        level.method_8501(pos, class_2246.field_22089.method_9564());
    }

    private static void onPlayerDamagedEntity(class_3222 player, class_1309 target) {
        long tick = player.method_51469().method_8503().method_3780();
        Long riseExpires = RISE_ACTIVE_PLAYERS.get(player.method_5667());
        // While the attacker's rise state lasts, each non-player hit gets a 200-tick effect at
        // amplifier 1 and joins the infected set, so it spreads the infection in turn.
        if (riseExpires != null && tick < riseExpires && !(target instanceof class_1657)) {
            target.method_6092(new class_1293(class_1294.field_5920, 200, 1, true, true, true));
            INFECTED_MOBS.add(target.method_5667());
            applyInfectLikeReduction(target);
        }

        for (Map.Entry<UUID, ServantRecord> entry : SERVANTS.entrySet()) {
            if (entry.getValue().ownerUuid().equals(player.method_5667()) && entry.getValue().passiveUntilOwnerStrike()) {
                class_1308 servant = findMob(player.method_51469().method_8503(), entry.getKey());
                if (servant != null && servant.method_5805()) {
                    // Putting a new value for a key already in a HashMap is not a structural
                    // change, so doing it while iterating its entrySet does not throw.
                    SERVANTS.put(entry.getKey(), entry.getValue().withPassive(false));
                    // The servant is woken and sent at the entity its owner just hit.
                    servant.method_5980(target);
                }
            }
        }
    }

    /**
     * Only non-player entities in a server world are affected. A new config is built on each call,
     * asking for 2.0 HP with a cap of 1.0 per hit and 10.0 in total.
     */
    private static void applyInfectLikeReduction(class_1309 target) {
        if (!(target.method_73183() instanceof class_3218) || target instanceof class_1657) {
            return;
        }
        InfectConfig config = new InfectConfig();
        config.enabled = true;
        config.affectsMobs = true;
        config.maxHealthReductionPerHit = 1.0f;
        config.maxTotalReduction = 10.0f;
        InfectData.addReductionHp(target, 2.0f, config);
    }

    private static class_1309 findServantTarget(class_1308 mob, class_3222 owner, boolean hostileOnly) {
        // Searches a box around the servant that extends 18 blocks horizontally and 8 vertically,
        // for living entities other than the servant itself and its owner.
        class_238 area = mob.method_5829().method_1009(18.0, 8.0, 18.0);
        class_1309 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (class_1309 candidate : mob.method_73183().method_8390(class_1309.class, area, candidate1 -> candidate1.method_5805() && candidate1 != mob && candidate1 != owner)) {
            // Players and other servants are never targeted; with hostileOnly set, only entities
            // isHostile accepts are considered.
            if (SERVANTS.containsKey(candidate.method_5667()) || candidate instanceof class_1657) {
                continue;
            }
            if (hostileOnly && !isHostile(candidate)) {
                continue;
            }
            double distance = mob.method_5858(candidate);
            // Picks the nearest remaining candidate the servant can see; an unseen closer entity
            // is passed over.
            if (distance < nearestDistance && mob.method_18395(candidate)) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Scans every entity in every world until one matches the UUID. It returns null if none
     * matches or the match is not a mob, and the freeze and servant ticks run it once per tracked
     * entity each tick.
     */
    private static class_1308 findMob(MinecraftServer server, UUID uuid) {
        for (class_3218 level : server.method_3738()) {
            for (class_1297 entity : level.method_27909()) {
                if (entity instanceof class_1308 mob && entity.method_5667().equals(uuid)) {
                    return mob;
                }
            }
        }
        return null;
    }

    /**
     * Counts an entity as hostile if it is one of three entity classes or if its type's spawn
     * group is the one compared here.
     */
    private static boolean isHostile(class_1309 entity) {
        return entity instanceof class_1569
                || entity instanceof class_1588
                || entity.method_5864().method_5891() == class_1311.field_6302
                || entity instanceof class_1593;
    }

    private static void sendSync(MinecraftServer server, boolean force) {
        boolean hailfire = isHailfireActive(server);
        boolean darkRealms = isDarkSkyActive();
        // A non-forced sync is sent only when either flag differs from what was last sent.
        if (!force && hailfire == lastSyncedHailfire && darkRealms == lastSyncedDarkRealms) {
            return;
        }
        lastSyncedHailfire = hailfire;
        lastSyncedDarkRealms = darkRealms;
        AncientMagicSyncPayload payload = new AncientMagicSyncPayload(hailfire, darkRealms);
        // Every online player receives the same payload.
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Immutable, so changing the passive flag means storing the copy that withPassive returns.
     */
    private record ServantRecord(UUID ownerUuid, boolean hostileOnly, boolean passiveUntilOwnerStrike) {
        private ServantRecord withPassive(boolean passive) {
            return new ServantRecord(ownerUuid, hostileOnly, passive);
        }
    }
}
