/*
 * Runs a timed Blood Moon event in one dimension. It starts from a beacon position through
 * tryActivate and is driven by the server tick callback that init registers. A single
 * BloodMoonState is replaced as a whole at each step: inactive, then pending night
 * (tickPendingNight fast-forwards the clock), then active for 36,000 ticks, and back to inactive
 * in endEvent. While active, tickServer runs steps on tick-count intervals: it scents players near
 * the beacon and steers hostiles toward them, buffs and re-equips hostile mobs, spawns extra
 * hostiles and bat swarms, and applies merchant effects. Players tracked in SURVIVAL_CANDIDATES
 * from start to end earn a survival award, and players near the beacon at the end get
 * BLOOD_BLESSED, whose upkeep runs even when no event is running.
 */
package com.welratec.merchants_spark.blood;

import com.welratec.merchants_spark.advancement.ModAdvancements;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.net.payload.BloodMoonSyncPayload;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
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
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1420;
import net.minecraft.class_1547;
import net.minecraft.class_1569;
import net.minecraft.class_1588;
import net.minecraft.class_1593;
import net.minecraft.class_1628;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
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
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * All state is static, so at most one ritual runs at a time, which tryActivate enforces through
 * isRunning.
 */
public final class BloodMoonManager {
    /**
     * Here it only tints BLOOD_DUST; being public, it is also reachable from outside the class.
     */
    public static final int DARK_RED_BEAM_COLOR = 0x8B0000;

    /**
     * Night is the half-open window from 13,000 up to but not including 23,000 of the 24,000-tick
     * day, as tested by isNight.
     */
    private static final int NIGHT_START_TICK = 13_000;
    private static final int NIGHT_END_TICK = 23_000;
    /**
     * 36,000 ticks, i.e. 30 minutes at 20 ticks per second, counted from the tick the active phase
     * begins.
     */
    private static final int EVENT_DURATION_TICKS = 20 * 60 * 30;
    private static final int BLOOD_SCENT_RADIUS = 128;
    /**
     * 128 squared is 16,384; distanceToSqr results are compared against it, so no square root is
     * needed.
     */
    private static final int BLOOD_SCENT_RADIUS_SQ = BLOOD_SCENT_RADIUS * BLOOD_SCENT_RADIUS;
    /**
     * 240,000 ticks is 200 minutes at 20 ticks per second.
     */
    private static final int BLOOD_BLESSED_DURATION_TICKS = 240_000;
    /**
     * While pending, every 10th server tick adds 700 to the clock; e.g. from time 1,000, reaching
     * 13,000 takes 18 jumps, about 180 ticks from this step alone.
     */
    private static final int DAY_ADVANCE_INTERVAL_TICKS = 10;
    private static final int DAY_ADVANCE_AMOUNT_TICKS = 700;
    /**
     * These intervals are tested in tickServer against the absolute server tick with a modulo, so
     * the first pass of each may come sooner than a full interval after the event begins.
     */
    private static final int PARTICLE_INTERVAL_TICKS = 10;
    private static final int MOB_SCAN_INTERVAL_TICKS = 40;
    private static final int EVENT_SPAWN_INTERVAL_TICKS = 80;
    /**
     * 3,600 ticks, i.e. once every 3 minutes.
     */
    private static final int BAT_SWARM_INTERVAL_TICKS = 20 * 60 * 3;
    /**
     * Rolled twice per bat death, once per item, so both items drop together with chance 0.0064
     * and at least one drops with chance of about 0.154.
     */
    private static final float BAT_DUST_DROP_CHANCE = 0.08F;

    /**
     * Fixed modifier ids let applyModifier detect an earlier application and let
     * removeBloodBlessedSpeed remove exactly that modifier.
     */
    private static final class_2960 BLOOD_MOON_HEALTH_ID = class_2960.method_60655("merchants_spark", "blood_moon_health");
    private static final class_2960 BLOOD_MOON_DAMAGE_ID = class_2960.method_60655("merchants_spark", "blood_moon_damage");
    private static final class_2960 BLOOD_MOON_ZOMBIE_SPEED_ID = class_2960.method_60655("merchants_spark", "blood_moon_zombie_speed");
    private static final class_2960 BLOOD_BLESSED_NIGHT_SPEED_ID = class_2960.method_60655("merchants_spark", "blood_blessed_night_speed");
    /**
     * Dust in the beam colour at size 1.25, shared by the beacon and werewolf particles.
     */
    private static final class_2390 BLOOD_DUST = new class_2390(DARK_RED_BEAM_COLOR, 1.25F);
    /**
     * Pool drawn uniformly by spawnEventMobNear; field_6078 is the one entry given a raised,
     * taller spawn spot.
     */
    private static final class_1299<? extends class_1308>[] EVENT_HOSTILES = new class_1299[]{
            class_1299.field_6051,
            class_1299.field_6137,
            class_1299.field_6079,
            class_1299.field_6046,
            class_1299.field_6078
    };

    /**
     * Never mutated, only replaced, and read by every query method and tick step.
     */
    private static BloodMoonState state = BloodMoonState.inactive();
    /**
     * Filled only when the active phase begins, then only shrinks until endEvent. A player who
     * dies, goes offline, matches method_7325 or leaves the dimension even once is out for good.
     */
    private static final Set<UUID> SURVIVAL_CANDIDATES = new HashSet<>();

    private BloodMoonManager() {
    }

    /**
     * Each call registers the tick handler and loot hook again, so calling it twice would run
     * every step twice.
     */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(BloodMoonManager::tickServer);
        LootTableEvents.MODIFY_DROPS.register((lootTable, context, drops) -> {
            // Drops are changed only while the event is active in the level the loot context
            // reports.
            if (!isActive(context.method_299())) {
                return;
            }
            class_1297 entity = context.method_65013(class_181.field_1226);
            class_5819 random = context.method_294();
            // Each item is rolled separately, so a bat kill can yield none, one or both.
            if (entity instanceof class_1420) {
                if (random.method_43057() < BAT_DUST_DROP_CHANCE) {
                    drops.add(new class_1799(class_1802.field_8725));
                }
                if (random.method_43057() < BAT_DUST_DROP_CHANCE) {
                    drops.add(new class_1799(class_1802.field_8601));
                }
            }
        });
    }

    /**
     * Returns false and changes nothing outside dimension field_25179, or while an event is
     * pending or active.
     */
    public static boolean tryActivate(class_3218 level, class_2338 beaconPos) {
        if (level.method_27983() != class_1937.field_25179 || isRunning()) {
            return false;
        }

        MinecraftServer server = level.method_8503();
        // Positional order is pendingNight then active, so (true, false) enters the pending phase;
        // endsAtTick stays 0 until beginActiveEvent sets it.
        state = new BloodMoonState(
                true,
                false,
                level.method_27983(),
                beaconPos.method_10062(),
                0L,
                server.method_3780()
        );

        server.method_3760().method_43514(class_2561.method_43470("The Blood Moon rises...").method_27692(class_124.field_1079), false);
        markBeaconUpdated(level, beaconPos);
        ModAdvancements.awardBloodMoonRitual(level, class_243.method_24953(beaconPos));
        sendSync(server);

        // If it is already night, the pending phase is skipped; otherwise tickServer fast-forwards
        // the clock until isNight holds.
        if (isNight(level)) {
            beginActiveEvent(server, level);
        }
        return true;
    }

    /**
     * True in both the pending and active phases, unlike hasActiveBloodMoon, which ignores the
     * pending one.
     */
    public static boolean isRunning() {
        return state.active || state.pendingNight;
    }

    public static boolean hasActiveBloodMoon() {
        return state.active;
    }

    /**
     * Returns false for a null level and for any level outside the ritual's dimension.
     */
    public static boolean isActive(class_1937 level) {
        return level != null && state.active && state.dimension == level.method_27983();
    }

    /**
     * Matches the beacon position in either phase, so the beacon is recognised before night falls
     * too.
     */
    public static boolean isRitualBeacon(class_1937 level, class_2338 pos) {
        return level != null && pos != null && isRunning()
                && state.dimension == level.method_27983()
                && state.beaconPos.equals(pos);
    }

    public static boolean isNight(class_1937 level) {
        // floorMod folds an ever-growing clock back into one day, so 37,000 gives 13,000 (night),
        // and a negative value still lands between 0 and 23,999.
        long timeOfDay = Math.floorMod(level.method_8532(), 24_000L);
        return timeOfDay >= NIGHT_START_TICK && timeOfDay < NIGHT_END_TICK;
    }

    /**
     * Only doubles while active and only for the werewolf id after normalizing. Math.max keeps the
     * original when doubling would shrink it: 1,200 becomes 2,400, but -5, 0 or a value whose
     * doubling overflows negative stays unchanged.
     */
    public static int adjustMerchantStayTicks(String merchantId, int originalTicks) {
        if (!state.active || !"innistrad:werewolf".equals(MerchantServices.normalizeMerchantId(merchantId))) {
            return originalTicks;
        }
        return Math.max(originalTicks, originalTicks * 2);
    }

    /**
     * Appends one more copy of the werewolf id only when it is already present, so it never
     * introduces the id; the list must be modifiable.
     */
    public static void weightMerchantCandidates(List<String> candidates) {
        if (!state.active || candidates == null || !candidates.contains("innistrad:werewolf")) {
            return;
        }
        candidates.add("innistrad:werewolf");
    }

    public static boolean shouldSkeletonUseBloodMoonBuff(class_1309 skeleton) {
        return skeleton != null && isActive(skeleton.method_73183());
    }

    /**
     * Depends only on the BLOOD_BLESSED effect, so the answer is the same whether or not an event
     * is running.
     */
    public static boolean shouldPhantomIgnore(class_1657 player) {
        return player != null && player.method_6059(ModEffects.BLOOD_BLESSED);
    }

    /**
     * Reached from scent scans, full entity scans and fresh event spawns, so one mob is passed in
     * many times; only the health change and gear are tied to the first call.
     */
    public static void applyMobBuff(class_1308 mob) {
        if (mob == null || mob.method_73183().method_8608() || !isActive(mob.method_73183())) {
            return;
        }
        // Merchants get their own effects instead of stat changes and never reach the hostile
        // check.
        if (mob instanceof MerchantEntity merchant) {
            applyMerchantSynergy(merchant);
            return;
        }
        if (!isHostile(mob)) {
            return;
        }

        // applyModifier returns true only when the health modifier was absent, which marks the
        // mob's first buff.
        boolean firstBuff = applyModifier(mob, class_5134.field_23716, BLOOD_MOON_HEALTH_ID, 0.20);
        if (firstBuff) {
            // Current health grows by 20% but is capped at method_6063; e.g. 15 becomes 18 under a
            // cap of 24, and 22 becomes 24 rather than 26.4.
            mob.method_6033(Math.min(mob.method_6063(), mob.method_6032() * 1.20F));
            improveMobEquipment(mob);
        }
        // Damage and speed go through applyModifier with the same id on every call, unlike the
        // one-time health and gear.
        applyModifier(mob, class_5134.field_23721, BLOOD_MOON_DAMAGE_ID, 0.10);
        if (mob instanceof class_1642) {
            applyModifier(mob, class_5134.field_23719, BLOOD_MOON_ZOMBIE_SPEED_ID, 0.20);
        }
        if (mob instanceof class_1628) {
            // The 80-tick effect is renewed by the 40-tick entity scan during the event, so it
            // lapses within 80 ticks after the event ends.
            mob.method_6092(new class_1293(class_1294.field_5904, 20 * 4, 0, true, true, true));
        }
    }

    /**
     * Does nothing when the player has no attribute for field_23719.
     */
    public static void removeBloodBlessedSpeed(class_1657 player) {
        class_1324 speed = player.method_5996(class_5134.field_23719);
        if (speed != null) {
            speed.method_6200(BLOOD_BLESSED_NIGHT_SPEED_ID);
        }
    }

    /**
     * The end check comes before any active work, so the tick that reaches endsAtTick does no
     * spawning or scanning.
     */
    private static void tickServer(MinecraftServer server) {
        // With no event, blessed-player upkeep runs every tick; during an active event it moves
        // into the 40-tick scan below, and in the pending phase it does not run.
        if (!isRunning()) {
            tickBloodBlessedPlayers(server);
            return;
        }

        class_3218 level = server.method_3847(state.dimension);
        // If the event's level is gone, endEvent gets no level, so the event ends without awards,
        // blessings or a beacon update.
        if (level == null) {
            endEvent(server, null);
            return;
        }

        // While waiting for night, only the clock advance and beacon particles run, the particles
        // every tick.
        if (state.pendingNight) {
            tickPendingNight(server, level);
            tickBeaconParticles(level);
            return;
        }

        if (server.method_3780() >= state.endsAtTick) {
            endEvent(server, level);
            return;
        }

        tickSurvivalTracking(server);
        if (server.method_3780() % PARTICLE_INTERVAL_TICKS == 0) {
            tickBeaconParticles(level);
        }
        if (server.method_3780() % MOB_SCAN_INTERVAL_TICKS == 0) {
            tickBloodScent(level);
            tickMerchantSynergies(level);
            tickBloodBlessedPlayers(server);
            tickLoadedHostiles(level);
        }
        if (server.method_3780() % EVENT_SPAWN_INTERVAL_TICKS == 0) {
            tickEventSpawns(level);
        }
        if (server.method_3780() % BAT_SWARM_INTERVAL_TICKS == 0) {
            tickBatSwarms(level);
        }
        // Periodic resync every 100 ticks, on top of the syncs sent at each phase change.
        if (server.method_3780() % 100 == 0) {
            sendSync(server);
        }
    }

    // Fast-forwards the clock until night falls, then starts the event.
    private static void tickPendingNight(MinecraftServer server, class_3218 level) {
        // Checked before advancing, so the event starts on the first tick the clock is inside the
        // night window.
        if (isNight(level)) {
            beginActiveEvent(server, level);
            return;
        }
        if (server.method_3780() % DAY_ADVANCE_INTERVAL_TICKS == 0) {
            addClockTicks(level, DAY_ADVANCE_AMOUNT_TICKS);
        }
    }

    private static void beginActiveEvent(MinecraftServer server, class_3218 level) {
        // (false, true) switches to active; dimension and beacon carry over, and the end tick is
        // fixed here as now plus 36,000.
        state = new BloodMoonState(
                false,
                true,
                state.dimension,
                state.beaconPos,
                server.method_3780() + EVENT_DURATION_TICKS,
                server.method_3780()
        );
        // Candidates are snapshotted here, so players who arrive later cannot earn the survival
        // award.
        startSurvivalTracking(level);
        markBeaconUpdated(level, state.beaconPos);
        sendSync(server);
        // Scent runs once at once instead of waiting for the next 40-tick scan.
        tickBloodScent(level);
    }

    private static void endEvent(MinecraftServer server, class_3218 level) {
        // The old state is kept because state is reset below, yet its beacon position is still
        // needed for blessings and the block update.
        BloodMoonState previous = state;
        // The candidates are copied before clearing, so the set is empty for the next event
        // whichever branch follows.
        Set<UUID> survivors = new HashSet<>(SURVIVAL_CANDIDATES);
        SURVIVAL_CANDIDATES.clear();
        state = BloodMoonState.inactive();
        server.method_3760().method_43514(class_2561.method_43470("The crimson light fades...").method_27692(class_124.field_1079), false);
        if (level != null) {
            // Only players still online, alive, not method_7325 and in this very level object
            // count as survivors.
            survivors.removeIf(uuid -> {
                class_3222 player = server.method_3760().method_14602(uuid);
                return player == null || !player.method_5805() || player.method_7325() || player.method_51469() != level;
            });
            ModAdvancements.awardBloodMoonSurvival(server, survivors);
            // Blessing depends on distance to the beacon only, not on survival, so anyone within
            // 128 blocks at the end is blessed.
            grantBloodBlessed(level, previous.beaconPos);
            markBeaconUpdated(level, previous.beaconPos);
        }
        sendSync(server);
    }

    private static void startSurvivalTracking(class_3218 level) {
        SURVIVAL_CANDIDATES.clear();
        // Only players in the event level who are alive and not method_7325 become candidates.
        for (class_3222 player : level.method_18456()) {
            if (player.method_5805() && !player.method_7325()) {
                SURVIVAL_CANDIDATES.add(player.method_5667());
            }
        }
    }

    private static void tickSurvivalTracking(MinecraftServer server) {
        if (SURVIVAL_CANDIDATES.isEmpty()) {
            return;
        }
        // Runs every active tick, so even a brief death or dimension change removes the player.
        SURVIVAL_CANDIDATES.removeIf(uuid -> {
            class_3222 player = server.method_3760().method_14602(uuid);
            return player == null || !player.method_5805() || player.method_7325()
                    || !state.active || player.method_51469().method_27983() != state.dimension;
        });
    }

    private static void grantBloodBlessed(class_3218 level, class_2338 beaconPos) {
        for (class_3222 player : level.method_18456()) {
            // Same 3D radius as the scent, measured to the beacon block's centre.
            if (distanceToSqr(player, beaconPos) <= BLOOD_SCENT_RADIUS_SQ) {
                player.method_6092(new class_1293(ModEffects.BLOOD_BLESSED, BLOOD_BLESSED_DURATION_TICKS, 0, false, true, true));
            }
        }
    }

    /**
     * Iterates every player on the server, not only those in the event level.
     */
    private static void tickBloodBlessedPlayers(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!player.method_6059(ModEffects.BLOOD_BLESSED)) {
                removeBloodBlessedSpeed(player);
                continue;
            }

            // A 260-tick field_5925 effect renewed on each pass. Passes come every tick with no
            // event and every 40 ticks during one, so it does not lapse while the player stays
            // blessed.
            player.method_6092(new class_1293(class_1294.field_5925, 20 * 13, 0, true, false, false));
            class_1324 speed = player.method_5996(class_5134.field_23719);
            if (speed == null) {
                continue;
            }
            // Night is judged in the player's own level, and the method_6196 check keeps the
            // modifier from being added twice.
            if (isNight(player.method_51469())) {
                if (!speed.method_6196(BLOOD_BLESSED_NIGHT_SPEED_ID)) {
                    speed.method_55696(new class_1322(
                            BLOOD_BLESSED_NIGHT_SPEED_ID,
                            0.10,
                            class_1322.class_1323.field_6331
                    ));
                }
            } else {
                speed.method_6200(BLOOD_BLESSED_NIGHT_SPEED_ID);
            }
        }
    }

    /**
     * Two stages: refresh BLOOD_SCENT on players near the beacon, then buff hostiles in a box
     * around the beacon and steer them toward those players.
     */
    private static void tickBloodScent(class_3218 level) {
        List<class_3222> scentedPlayers = new ArrayList<>();
        for (class_3222 player : level.method_18456()) {
            if (player.method_7325() || distanceToSqr(player, state.beaconPos) > BLOOD_SCENT_RADIUS_SQ) {
                continue;
            }
            // The 80-tick effect is refreshed every 40 ticks, so it lapses within 80 ticks of
            // leaving the radius or of the event ending.
            player.method_6092(new class_1293(ModEffects.BLOOD_SCENT, 20 * 4, 0, true, false, false));
            scentedPlayers.add(player);
        }

        // With no scented player, hostiles are neither buffed nor steered here; tickLoadedHostiles
        // still buffs them.
        if (scentedPlayers.isEmpty()) {
            return;
        }

        // The box is grown by 160 on x and z and by 64 on y, wider than the 128 scent radius, so
        // mobs just outside it are drawn in too.
        class_238 area = new class_238(state.beaconPos).method_1009(BLOOD_SCENT_RADIUS * 1.25, 64.0, BLOOD_SCENT_RADIUS * 1.25);
        for (class_1308 mob : level.method_8390(class_1308.class, area, mob -> mob.method_5805() && isHostile(mob))) {
            applyMobBuff(mob);
            // A scented player the mob can attack always wins. Otherwise a mob with no target that
            // is more than 4 blocks (16 squared) from the beacon is sent toward the beacon's block
            // centre at speed 1.0.
            class_3222 target = nearestAttackablePlayer(mob, scentedPlayers);
            if (target != null) {
                mob.method_5980(target);
            } else if (mob.method_5968() == null && mob.method_5707(class_243.method_24953(state.beaconPos)) > 16.0) {
                mob.method_5942().method_6337(
                        state.beaconPos.method_10263() + 0.5,
                        state.beaconPos.method_10264(),
                        state.beaconPos.method_10260() + 0.5,
                        1.0
                );
            }
        }
    }

    /**
     * Keeps alive players for which mob.method_18395 holds, then picks the smallest
     * mob.method_5858 value; returns null when no player passes.
     */
    private static class_3222 nearestAttackablePlayer(class_1308 mob, List<class_3222> players) {
        return players.stream()
                .filter(player -> player.method_5805() && mob.method_18395(player))
                .min(Comparator.comparingDouble(mob::method_5858))
                .orElse(null);
    }

    /**
     * Visits every entity the level yields, not just those near the beacon; applyMobBuff does the
     * filtering.
     */
    private static void tickLoadedHostiles(class_3218 level) {
        for (class_1297 entity : level.method_27909()) {
            if (entity instanceof class_1308 mob) {
                applyMobBuff(mob);
            }
        }
    }

    private static void tickMerchantSynergies(class_3218 level) {
        for (class_1297 entity : level.method_27909()) {
            if (entity instanceof MerchantEntity merchant) {
                applyMerchantSynergy(merchant);
            }
        }
    }

    /**
     * Runs every 40 ticks during the event, so the 80-tick vampire effects do not lapse until it
     * ends.
     */
    private static void applyMerchantSynergy(MerchantEntity merchant) {
        String merchantId = MerchantServices.normalizeMerchantId(merchant.getMerchantId());
        if ("innistrad:vampire".equals(merchantId)) {
            merchant.method_6092(new class_1293(class_1294.field_5910, 20 * 4, 1, true, true, true));
            merchant.method_6092(new class_1293(class_1294.field_5924, 20 * 4, 0, true, true, true));
            merchant.method_6092(new class_1293(class_1294.field_5904, 20 * 4, 0, true, true, true));
        } else if ("innistrad:werewolf".equals(merchantId) && merchant.method_73183() instanceof class_3218 level && merchant.field_6012 % 20 == 0) {
            // Emits dust only on calls where the werewolf's field_6012 is a multiple of 20.
            level.method_65096(BLOOD_DUST, merchant.method_23317(), merchant.method_23320(), merchant.method_23321(), 2, 0.12, 0.08, 0.12, 0.0);
        }
    }

    /**
     * Returns false when the mob lacks the attribute, so callers skip the first-buff work.
     * Otherwise it returns true only if no modifier with this id existed before this call.
     */
    private static boolean applyModifier(class_1308 mob, class_6880<class_1320> attributeHolder, class_2960 id, double amount) {
        class_1324 attribute = mob.method_5996(attributeHolder);
        if (attribute == null) {
            return false;
        }
        boolean firstApply = !attribute.method_6196(id);
        attribute.method_55696(new class_1322(id, amount, class_1322.class_1323.field_6331));
        return firstApply;
    }

    /**
     * Runs only on the first buff, through applyModifier's first-apply result, so a mob is
     * re-equipped at most once.
     */
    private static void improveMobEquipment(class_1308 mob) {
        if (!(mob.method_73183() instanceof class_3218 level)) {
            return;
        }

        class_5819 random = mob.method_59922();
        // class_1642 gets the field_8743 set 55% of the time, else field_8283. class_1547 gets
        // field_8283 35% of the time, else field_8267. Any other hostile gets field_8267 only 18%
        // of the time, and otherwise no armor.
        if (mob instanceof class_1642) {
            equipArmorSet(mob, random.method_43057() < 0.55F ? class_1802.field_8743 : class_1802.field_8283, random);
        } else if (mob instanceof class_1547) {
            equipArmorSet(mob, random.method_43057() < 0.35F ? class_1802.field_8283 : class_1802.field_8267, random);
        } else if (random.method_43057() < 0.18F) {
            equipArmorSet(mob, class_1802.field_8267, random);
        }

        if (random.method_43057() < 0.22F) {
            // The weapon goes into one of two slots chosen at random and, unlike armor, replaces
            // whatever is already held there.
            class_1304 slot = random.method_43056() ? class_1304.field_6173 : class_1304.field_6171;
            class_1799 weapon = mob instanceof class_1547 ? new class_1799(class_1802.field_8102) : new class_1799(class_1802.field_8371);
            if (random.method_43057() < 0.45F) {
                // Enchanted 45% of the time at a level from 12 to 29, since method_43048(18)
                // yields 0 to 17.
                weapon = class_1890.method_60133(random, weapon, 12 + random.method_43048(18), level.method_30349(), Optional.empty());
            }
            mob.method_5673(slot, weapon);
            mob.method_5946(slot, 0.14F);
        }
    }

    /**
     * Each slot rolls on its own (65, 38, 32 and 28 percent for head, chest, legs and feet) and is
     * filled only if empty, so existing gear is kept and a set may be partial.
     */
    private static void equipArmorSet(class_1308 mob, class_1792 helmetItem, class_5819 random) {
        if (random.method_43057() < 0.65F && mob.method_6118(class_1304.field_6169).method_7960()) {
            class_1799 helmet = new class_1799(helmetItem);
            mob.method_5673(class_1304.field_6169, maybeEnchant(mob, helmet, random));
            mob.method_5946(class_1304.field_6169, 0.14F);
        }
        if (random.method_43057() < 0.38F && mob.method_6118(class_1304.field_6174).method_7960()) {
            class_1799 chest = new class_1799(armorCompanion(helmetItem, class_1304.field_6174));
            mob.method_5673(class_1304.field_6174, maybeEnchant(mob, chest, random));
            mob.method_5946(class_1304.field_6174, 0.12F);
        }
        if (random.method_43057() < 0.32F && mob.method_6118(class_1304.field_6172).method_7960()) {
            class_1799 legs = new class_1799(armorCompanion(helmetItem, class_1304.field_6172));
            mob.method_5673(class_1304.field_6172, maybeEnchant(mob, legs, random));
            mob.method_5946(class_1304.field_6172, 0.12F);
        }
        if (random.method_43057() < 0.28F && mob.method_6118(class_1304.field_6166).method_7960()) {
            class_1799 feet = new class_1799(armorCompanion(helmetItem, class_1304.field_6166));
            mob.method_5673(class_1304.field_6166, maybeEnchant(mob, feet, random));
            mob.method_5946(class_1304.field_6166, 0.12F);
        }
    }

    /**
     * 35% chance of enchanting at a level from 8 to 21; otherwise, or outside a class_3218 level,
     * the stack comes back unchanged.
     */
    private static class_1799 maybeEnchant(class_1308 mob, class_1799 stack, class_5819 random) {
        if (!(mob.method_73183() instanceof class_3218 level) || random.method_43057() >= 0.35F) {
            return stack;
        }
        return class_1890.method_60133(random, stack, 8 + random.method_43048(14), level.method_30349(), Optional.empty());
    }

    // Picks the armor piece for the slot that matches the helmet's material.
    private static class_1792 armorCompanion(class_1792 helmetItem, class_1304 slot) {
        // Any helmet other than field_8743 or field_8283 falls to the third item in each row, and
        // the default branch returns the helmet itself for any other slot.
        boolean iron = helmetItem == class_1802.field_8743;
        boolean chain = helmetItem == class_1802.field_8283;
        return switch (slot) {
            case field_6174 -> iron ? class_1802.field_8523 : chain ? class_1802.field_8873 : class_1802.field_8577;
            case field_6172 -> iron ? class_1802.field_8396 : chain ? class_1802.field_8218 : class_1802.field_8570;
            case field_6166 -> iron ? class_1802.field_8660 : chain ? class_1802.field_8313 : class_1802.field_8370;
            default -> helmetItem;
        };
    }

    /**
     * Every player within the scent radius gets 2 to 4 spawn attempts every 80 ticks; each attempt
     * can fail without notice.
     */
    private static void tickEventSpawns(class_3218 level) {
        if (level.method_18456().isEmpty()) {
            return;
        }
        for (class_3222 player : level.method_18456()) {
            if (player.method_7325() || distanceToSqr(player, state.beaconPos) > BLOOD_SCENT_RADIUS_SQ) {
                continue;
            }
            int attempts = 2 + level.method_8409().method_43048(3);
            for (int i = 0; i < attempts; i++) {
                spawnEventMobNear(level, player);
            }
        }
    }

    private static void spawnEventMobNear(class_3218 level, class_3222 player) {
        class_5819 random = level.method_8409();
        // Uniform over the five types; for field_6078 the spawn search asks for a raised spot with
        // more room.
        class_1299<? extends class_1308> type = EVENT_HOSTILES[random.method_43048(EVENT_HOSTILES.length)];
        class_2338 spawnPos = findEventSpawnPos(level, player.method_24515(), type == class_1299.field_6078);
        if (spawnPos == null) {
            return;
        }

        // A null result skips only this attempt.
        class_1308 mob = (class_1308) type.method_47821(level, spawnPos, class_3730.field_16467);
        if (mob == null) {
            return;
        }

        if (mob instanceof class_1593) {
            // class_1593 gets a random horizontal push of up to 0.1 on each axis.
            mob.method_18800((random.method_43058() - 0.5) * 0.2, 0.0, (random.method_43058() - 0.5) * 0.2);
        }
        // Buffing now gives a fresh spawn its health and gear pass before the next scan reaches
        // it.
        applyMobBuff(mob);
    }

    /**
     * Up to 24 random tries; returns null when none passes isSafeSpawn.
     */
    private static class_2338 findEventSpawnPos(class_3218 level, class_2338 center, boolean flying) {
        class_5819 random = level.method_8409();
        for (int i = 0; i < 24; i++) {
            double angle = random.method_43058() * Math.PI * 2.0;
            // Distance runs from 18 to 48 blocks; e.g. an angle of 0 and a distance of 30 land 30
            // blocks along +x from the player.
            int distance = 18 + random.method_43048(31);
            int x = center.method_10263() + (int) Math.round(Math.cos(angle) * distance);
            int z = center.method_10260() + (int) Math.round(Math.sin(angle) * distance);
            // The column height comes from heightmap field_13203 at that x and z.
            class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
            // Flying mobs start 18 to 29 blocks above that surface and need 3 clear blocks instead
            // of 2.
            class_2338 pos = flying ? surface.method_10086(18 + random.method_43048(12)) : surface;
            if (isSafeSpawn(level, pos, flying ? 3 : 2)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Each in-range player has a 55% chance per call of a swarm of 4 to 8 bats.
     */
    private static void tickBatSwarms(class_3218 level) {
        for (class_3222 player : level.method_18456()) {
            if (player.method_7325() || distanceToSqr(player, state.beaconPos) > BLOOD_SCENT_RADIUS_SQ) {
                continue;
            }
            if (level.method_8409().method_43057() >= 0.55F) {
                continue;
            }

            int bats = 4 + level.method_8409().method_43048(5);
            for (int i = 0; i < bats; i++) {
                // Offsets are -6 to 6 on x and z and 3 to 7 upward from the player's block, with
                // no isSafeSpawn check.
                class_2338 pos = player.method_24515().method_10069(level.method_8409().method_43048(13) - 6, 3 + level.method_8409().method_43048(5), level.method_8409().method_43048(13) - 6);
                class_1420 bat = class_1299.field_6108.method_5883(level, class_3730.field_16467);
                if (bat != null) {
                    bat.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, level.method_8409().method_43057() * 360.0F, 0.0F);
                    level.method_8649(bat);
                }
            }
            // One sound per swarm, at the player's position.
            level.method_8396(null, player.method_24515(), class_3417.field_15009, class_3419.field_15251, 0.7F, 0.75F);
        }
    }

    /**
     * Always 8 dust particles above the beacon, plus 4 of field_22248 a quarter of the time.
     */
    private static void tickBeaconParticles(class_3218 level) {
        class_2338 pos = state.beaconPos;
        level.method_65096(BLOOD_DUST, pos.method_10263() + 0.5, pos.method_10264() + 1.15, pos.method_10260() + 0.5, 8, 0.45, 0.35, 0.45, 0.01);
        if (level.method_8409().method_43057() < 0.25F) {
            level.method_65096(class_2398.field_22248, pos.method_10263() + 0.5, pos.method_10264() + 1.5, pos.method_10260() + 0.5, 4, 1.8, 0.7, 1.8, 0.0);
        }
    }

    /**
     * pos and the block below must pass method_8477. The block below must pass method_26206 on its
     * upward face and not be dangerous. Each of verticalSpace blocks from pos upward must be
     * method_26215, not method_51176 and not dangerous.
     */
    private static boolean isSafeSpawn(class_3218 level, class_2338 pos, int verticalSpace) {
        if (!level.method_8477(pos) || !level.method_8477(pos.method_10074())) {
            return false;
        }
        class_2680 ground = level.method_8320(pos.method_10074());
        if (!ground.method_26206(level, pos.method_10074(), class_2350.field_11036) || isDangerousBlock(ground)) {
            return false;
        }
        for (int y = 0; y < verticalSpace; y++) {
            class_2338 bodyPos = pos.method_10086(y);
            if (!level.method_8477(bodyPos)) {
                return false;
            }
            class_2680 body = level.method_8320(bodyPos);
            if (!body.method_26215() || body.method_51176() || isDangerousBlock(body)) {
                return false;
            }
        }
        // Finally pos must sit more than one block above method_31607 and pass the method_8621
        // check.
        return pos.method_10264() > level.method_31607() + 1 && level.method_8621().method_11952(pos);
    }

    /**
     * Ten block types are rejected, whether as ground or in the body space.
     */
    private static boolean isDangerousBlock(class_2680 state) {
        return state.method_27852(class_2246.field_10164)
                || state.method_27852(class_2246.field_10036)
                || state.method_27852(class_2246.field_22089)
                || state.method_27852(class_2246.field_17350)
                || state.method_27852(class_2246.field_23860)
                || state.method_27852(class_2246.field_10029)
                || state.method_27852(class_2246.field_27879)
                || state.method_27852(class_2246.field_10092)
                || state.method_27852(class_2246.field_10606)
                || state.method_27852(class_2246.field_16999);
    }

    /**
     * Writes the raw sum without wrapping; the floorMod in isNight handles the growing value.
     */
    private static void addClockTicks(class_3218 level, int ticks) {
        level.method_29199(level.method_8532() + ticks);
    }

    /**
     * Goes to every player on the server in any dimension; the payload carries neither the
     * dimension nor the start tick.
     */
    private static void sendSync(MinecraftServer server) {
        BloodMoonSyncPayload payload = new BloodMoonSyncPayload(state.active, state.pendingNight, state.beaconPos, state.endsAtTick);
        for (class_3222 player : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Reports the unchanged block state at the beacon with flag 2 after each phase change.
     */
    private static void markBeaconUpdated(class_3218 level, class_2338 pos) {
        if (pos == null) {
            return;
        }
        class_2680 blockState = level.method_8320(pos);
        level.method_8413(pos, blockState, blockState, 2);
    }

    /**
     * Any one of the three tests is enough.
     */
    private static boolean isHostile(class_1308 mob) {
        return mob instanceof class_1569 || mob.method_5864().method_5891() == class_1311.field_6302 || mob instanceof class_1588;
    }

    /**
     * Measured to the beacon block's centre on all three axes; e.g. a player at (10.5, 64.5, 0.5)
     * and a beacon at (0, 64, 0) give 100, well inside 16,384.
     */
    private static double distanceToSqr(class_1297 entity, class_2338 pos) {
        double dx = entity.method_23317() - (pos.method_10263() + 0.5);
        double dy = entity.method_23318() - (pos.method_10264() + 0.5);
        double dz = entity.method_23321() - (pos.method_10260() + 0.5);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * pendingNight comes before active in the positional order, and every constructor call relies
     * on that order.
     */
    private record BloodMoonState(
            boolean pendingNight,
            boolean active,
            class_5321<class_1937> dimension,
            class_2338 beaconPos,
            long endsAtTick,
            long startedAtTick
    ) {
        /**
         * The idle state uses field_25179 and field_10980, so beaconPos is never null while
         * inactive.
         */
        private static BloodMoonState inactive() {
            return new BloodMoonState(false, false, class_1937.field_25179, class_2338.field_10980, 0L, 0L);
        }
    }
}
