/*
 * Tracks blood marks that a hunter puts on a living target by damaging it with a stack carrying
 * the werewolf sense flag, and leaves short-lived dust spots along the target's path. init
 * registers two handlers: a damage listener that filters hits and calls applyBloodMark, and a
 * per-tick handler that visits every level, first updating marks and then drawing and expiring
 * spots. Dagger hits come in through applyThrownDaggerMark instead. Three static maps are shared:
 * marks keyed by hunter and target, each hunter's current target, and a bounded spot queue per
 * level key. The full-moon check runs once, when a mark is made, and fixes that mark's timings for
 * its whole life.
 */
package com.welratec.merchants_spark.werewolf;

import com.welratec.merchants_spark.world.entity.ThrownDaggerEntity;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_12131;
import net.minecraft.class_12206;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class WerewolfSenseHandler {
    /**
     * Durations are written as 20 times seconds, so melee marks last 1200 ticks and thrown marks
     * 3600 before any full-moon bonus.
     */
    private static final int MELEE_MARK_TICKS = 20 * 60;
    private static final int THROWN_MARK_TICKS = 20 * 180;
    private static final int NORMAL_SPOT_LIFETIME_TICKS = 45 * 20;
    private static final int FULL_MOON_SPOT_LIFETIME_TICKS = 75 * 20;
    private static final int NORMAL_TRAIL_INTERVAL_TICKS = 15;
    private static final int FULL_MOON_TRAIL_INTERVAL_TICKS = 8;
    private static final int NORMAL_GLOW_PULSE_INTERVAL_TICKS = 10;
    private static final int FULL_MOON_GLOW_PULSE_INTERVAL_TICKS = 10;
    private static final int NORMAL_GLOW_DURATION_TICKS = 15;
    private static final int FULL_MOON_GLOW_DURATION_TICKS = 20;
    /**
     * Per-level cap on queued spots; addBloodSpot drops the oldest once it is exceeded.
     */
    private static final int MAX_SPOTS_PER_LEVEL = 320;
    /**
     * Both limits are squared so they can be compared directly with squared distances: a new trail
     * spot needs 0.55 of movement, and a glow pulse needs the hunter within 15.
     */
    private static final double MIN_SPOT_DISTANCE_SQR = 0.55D * 0.55D;
    private static final double GLOW_PULSE_RANGE_SQR = 15.0D * 15.0D;
    private static final class_2390 BLOOD_DUST = new class_2390(0x6B0F16, 0.75F);
    private static final class_2390 FULL_MOON_BLOOD_DUST = new class_2390(0xA01624, 1.0F);

    /**
     * Holds at most one mark per hunter-target pair, and applyBloodMark removes the hunter's
     * earlier target's mark, so each hunter keeps one live mark.
     */
    private static final Map<MarkKey, BloodMark> MARKS = new HashMap<>();
    /**
     * Lets a new hit find and drop the hunter's previous mark.
     */
    private static final Map<UUID, UUID> ACTIVE_TARGET_BY_HUNTER = new HashMap<>();
    /**
     * Spots are queued in insertion order, so the head is always the oldest.
     */
    private static final Map<class_5321<class_1937>, ArrayDeque<BloodSpot>> BLOOD_SPOTS = new HashMap<>();

    private WerewolfSenseHandler() {
    }

    public static void init() {
        // Gives up unless real unblocked damage reached a class_1309 in a class_3218 level from a
        // class_3222 attacker; ThrownDaggerEntity hits are left to applyThrownDaggerMark.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_1309 target) || damageTaken <= 0.0F || blocked || !(target.method_73183() instanceof class_3218 level)) {
                return;
            }

            class_1297 attacker = source.method_5529();
            if (!(attacker instanceof class_3222 hunter)) {
                return;
            }

            if (source.method_5526() instanceof ThrownDaggerEntity) {
                return;
            }

            // The same flag picks where the weapon is looked up and whether the longer thrown
            // duration applies.
            boolean projectileHit = isProjectileHit(source);
            class_1799 weapon = findWerewolfSenseWeapon(source, hunter, projectileHit);
            if (!WerewolfSenseInfusion.hasWerewolfSense(weapon)) {
                return;
            }

            applyBloodMark(level, hunter, target, projectileHit);
        });

        ServerTickEvents.END_SERVER_TICK.register(WerewolfSenseHandler::tickServer);
    }

    /**
     * Checks the dagger stack passed in rather than the damage source, and always uses the thrown
     * duration; a null hunter or target, or a target outside a class_3218 level, is ignored.
     */
    public static void applyThrownDaggerMark(class_3222 hunter, class_1309 target, class_1799 thrownDagger) {
        if (hunter == null || target == null || !(target.method_73183() instanceof class_3218 level)) {
            return;
        }

        if (!WerewolfSenseInfusion.hasWerewolfSense(thrownDagger)) {
            return;
        }

        applyBloodMark(level, hunter, target, true);
    }

    /**
     * Tries the stack from the damage source first; for projectile hits it stops there because the
     * main hand did not strike; otherwise it falls back to the main-hand stack, and if neither has
     * the flag it returns class_1799.field_8037.
     */
    private static class_1799 findWerewolfSenseWeapon(class_1282 source, class_3222 hunter, boolean projectileHit) {
        class_1799 sourceWeapon = source.method_60948();
        if (WerewolfSenseInfusion.hasWerewolfSense(sourceWeapon)) {
            return sourceWeapon;
        }

        if (projectileHit) {
            return class_1799.field_8037;
        }

        class_1799 mainHand = hunter.method_6047();
        if (WerewolfSenseInfusion.hasWerewolfSense(mainHand)) {
            return mainHand;
        }

        return class_1799.field_8037;
    }

    /**
     * Counts a hit as ranged when the direct entity is a class_1676, or whenever both entities
     * exist and the direct one is not the attacker itself.
     */
    private static boolean isProjectileHit(class_1282 source) {
        class_1297 direct = source.method_5526();
        class_1297 attacker = source.method_5529();
        return direct instanceof class_1676 || (direct != null && attacker != null && direct != attacker);
    }

    /**
     * Full moon adds half the base duration: 1200 becomes 1800 for melee and 3600 becomes 5400 for
     * thrown. nextTrailAt is now, so the trail can continue on the next tick, while the first glow
     * pulse waits 40 ticks.
     */
    private static void applyBloodMark(class_3218 level, class_3222 hunter, class_1309 target, boolean thrown) {
        long now = level.method_75260();
        boolean fullMoon = isFullMoon(level);
        int baseDuration = thrown ? THROWN_MARK_TICKS : MELEE_MARK_TICKS;
        int duration = fullMoon ? baseDuration + baseDuration / 2 : baseDuration;
        BloodMark mark = new BloodMark(
                hunter.method_5667(),
                target.method_5667(),
                level.method_27983(),
                now + duration,
                fullMoon,
                thrown,
                null,
                now,
                now + 40L
        );

        // put returns the old target; hitting the same target again just replaces its mark, which
        // refreshes its expiry.
        UUID previousTarget = ACTIVE_TARGET_BY_HUNTER.put(hunter.method_5667(), target.method_5667());
        if (previousTarget != null && !previousTarget.equals(target.method_5667())) {
            MARKS.remove(new MarkKey(hunter.method_5667(), previousTarget));
        }
        MARKS.put(new MarkKey(hunter.method_5667(), target.method_5667()), mark);
        // The first spot goes at the hit position, but lastSpotPos stays null, so the next due
        // trail check adds another spot even if the target has not moved.
        addBloodSpot(level, mark, target.method_73189(), now);
    }

    /**
     * Marks run before spots, so a spot added this tick can already be drawn this tick.
     */
    private static void tickServer(MinecraftServer server) {
        for (class_3218 level : server.method_3738()) {
            tickMarks(level);
            tickBloodSpots(level);
        }
    }

    /**
     * Every level walks the whole mark map and skips marks for other levels, so each mark is
     * handled once per tick. Entries are removed through the iterator so the map can change during
     * the loop.
     */
    private static void tickMarks(class_3218 level) {
        long now = level.method_75260();
        Iterator<Map.Entry<MarkKey, BloodMark>> iterator = MARKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MarkKey, BloodMark> entry = iterator.next();
            BloodMark mark = entry.getValue();
            if (!mark.levelKey().equals(level.method_27983())) {
                continue;
            }

            class_1297 entity = level.method_66347(mark.targetId());
            // A mark ends when its target cannot be found in its level, fails method_5805, or
            // reaches its expiry.
            if (!(entity instanceof class_1309 target) || !target.method_5805() || now >= mark.expiresAt()) {
                iterator.remove();
                // The two-argument remove clears the hunter's entry only if it still points at
                // this target.
                ACTIVE_TARGET_BY_HUNTER.remove(mark.hunterId(), mark.targetId());
                continue;
            }

            int interval = mark.fullMoon() ? FULL_MOON_TRAIL_INTERVAL_TICKS : NORMAL_TRAIL_INTERVAL_TICKS;
            class_243 currentPos = target.method_73189();
            BloodMark updatedMark = mark;

            // When a trail check is due, a spot is added only if the target has moved at least
            // 0.55 since the last spot. Otherwise the next check is simply pushed back 8 or 15
            // ticks.
            if (now >= updatedMark.nextTrailAt() && shouldAddSpot(updatedMark.lastSpotPos(), currentPos)) {
                addBloodSpot(level, mark, currentPos, now);
                updatedMark = updatedMark.withLastSpot(currentPos, now + interval);
            } else if (now >= updatedMark.nextTrailAt()) {
                updatedMark = updatedMark.withNextTrail(now + interval);
            }

            // setValue replaces the value without changing the map's structure, so it is allowed
            // during iteration.
            entry.setValue(tickHunterInstinct(level, updatedMark, target, now));
        }
    }

    private static boolean shouldAddSpot(class_243 lastSpotPos, class_243 currentPos) {
        return lastSpotPos == null || lastSpotPos.method_1025(currentPos) >= MIN_SPOT_DISTANCE_SQR;
    }

    /**
     * If the hunter is not a class_3222 found in this level, the mark is returned unchanged and
     * the pulse is retried each tick. Once the pulse runs, its next time advances by 10 ticks
     * whether or not the hunter was in range. A 15- or 20-tick effect renewed every 10 ticks
     * overlaps, so it stays on while the hunter is near.
     */
    private static BloodMark tickHunterInstinct(class_3218 level, BloodMark mark, class_1309 target, long now) {
        if (now < mark.nextGlowPulseAt()) {
            return mark;
        }

        class_1297 hunterEntity = level.method_66347(mark.hunterId());
        if (!(hunterEntity instanceof class_3222 hunter)) {
            return mark;
        }

        long nextPulse = now + (mark.fullMoon() ? FULL_MOON_GLOW_PULSE_INTERVAL_TICKS : NORMAL_GLOW_PULSE_INTERVAL_TICKS);
        if (hunter.method_5858(target) <= GLOW_PULSE_RANGE_SQR) {
            int glowDuration = mark.fullMoon() ? FULL_MOON_GLOW_DURATION_TICKS : NORMAL_GLOW_DURATION_TICKS;
            target.method_6092(new class_1293(class_1294.field_5912, glowDuration, 0, true, false, false));
        }
        return mark.withNextGlowPulse(nextPulse);
    }

    /**
     * Spots sit 0.08 above the given position and live 900 ticks, or 1500 at full moon.
     */
    private static void addBloodSpot(class_3218 level, BloodMark mark, class_243 pos, long now) {
        int lifetime = mark.fullMoon() ? FULL_MOON_SPOT_LIFETIME_TICKS : NORMAL_SPOT_LIFETIME_TICKS;
        ArrayDeque<BloodSpot> spots = BLOOD_SPOTS.computeIfAbsent(level.method_27983(), ignored -> new ArrayDeque<>());
        spots.addLast(new BloodSpot(pos.field_1352, pos.field_1351 + 0.08D, pos.field_1350, now + lifetime, mark.fullMoon()));

        while (spots.size() > MAX_SPOTS_PER_LEVEL) {
            spots.removeFirst();
        }
    }

    /**
     * Expired spots are removed first. Live ones emit only on ticks where the game time divides by
     * 8 (full moon) or 12, so all spots of one kind flash in step, with 3 or 2 particles each.
     */
    private static void tickBloodSpots(class_3218 level) {
        ArrayDeque<BloodSpot> spots = BLOOD_SPOTS.get(level.method_27983());
        if (spots == null || spots.isEmpty()) {
            return;
        }

        long now = level.method_75260();
        Iterator<BloodSpot> iterator = spots.iterator();
        while (iterator.hasNext()) {
            BloodSpot spot = iterator.next();
            if (now >= spot.expiresAt()) {
                iterator.remove();
                continue;
            }

            if (now % (spot.fullMoon() ? 8L : 12L) != 0L) {
                continue;
            }

            level.method_65096(spot.fullMoon() ? FULL_MOON_BLOOD_DUST : BLOOD_DUST,
                    spot.x(), spot.y(), spot.z(),
                    spot.fullMoon() ? 3 : 2,
                    0.18D, 0.025D, 0.18D, 0.0D);
        }
    }

    private static boolean isFullMoon(class_3218 level) {
        return level.method_75728().method_75694(class_12206.field_64343) == class_12131.field_63425;
    }

    /**
     * Immutable; each with method copies the record with one field changed, and tickMarks writes
     * the copy back into MARKS.
     */
    private record BloodMark(
            UUID hunterId,
            UUID targetId,
            class_5321<class_1937> levelKey,
            long expiresAt,
            boolean fullMoon,
            boolean thrown,
            class_243 lastSpotPos,
            long nextTrailAt,
            long nextGlowPulseAt
    ) {
        private BloodMark withLastSpot(class_243 pos, long nextTrailAt) {
            return new BloodMark(hunterId, targetId, levelKey, expiresAt, fullMoon, thrown, pos, nextTrailAt, nextGlowPulseAt);
        }

        private BloodMark withNextTrail(long nextTrailAt) {
            return new BloodMark(hunterId, targetId, levelKey, expiresAt, fullMoon, thrown, lastSpotPos, nextTrailAt, nextGlowPulseAt);
        }

        private BloodMark withNextGlowPulse(long nextGlowPulseAt) {
            return new BloodMark(hunterId, targetId, levelKey, expiresAt, fullMoon, thrown, lastSpotPos, nextTrailAt, nextGlowPulseAt);
        }
    }

    /**
     * Record equality over both UUIDs makes it usable as a map key.
     */
    private record MarkKey(UUID hunterId, UUID targetId) {
    }

    private record BloodSpot(double x, double y, double z, long expiresAt, boolean fullMoon) {
    }
}
