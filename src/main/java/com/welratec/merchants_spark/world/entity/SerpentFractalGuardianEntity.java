/*
 * Runs a flying boss that, on each server update, picks the nearest eligible player within 96
 * blocks, steps an attack state machine, and steers toward a point chosen for the current state
 * inside a 34-block arena around an anchor block. Each update records its position into a trail
 * buffer; fifteen separate segment hitbox entities, contact damage and the render helper all read
 * positions from that buffer. A core level read once from QuandrixCoreManager raises max health
 * and unlocks extra attacks. Damage landing on a segment is forwarded to the body through
 * hurtFromSegment, and the anchor, attack and cooldown state is saved and restored under named
 * keys.
 */
package com.welratec.merchants_spark.world.entity;

import com.welratec.merchants_spark.advancement.ModAdvancements;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1324;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5712;
import net.minecraft.class_6880;

import org.jspecify.annotations.Nullable;

/**
 * The boss body itself: the segment entities only carry hitboxes and forward damage here, while
 * all state, targeting and attacks live in this class.
 */
public class SerpentFractalGuardianEntity extends class_1308 implements class_1569, BossTierEntity {
    /**
     * Body length used by rendering; getRenderSegmentPositions returns BODY_HITBOX_SEGMENTS + 1
     * points, the head plus fifteen body points.
     */
    public static final int BODY_SEGMENTS = 14;
    public static final int BODY_HITBOX_SEGMENTS = BODY_SEGMENTS + 1;

    /**
     * Sizes segmentHitboxes and bounds the contact-damage loop, which checks indices 0 (the head)
     * through 15.
     */
    private static final int TAIL_SEGMENTS = 15;
    /**
     * Segment i reads trail slot i * 4, so the last segment (15) reads slot 60, which is 60
     * updates behind the head and well inside the 96-slot buffer.
     */
    private static final int SEGMENT_SPACING = 4;
    /**
     * One slot is filled per update, so the buffer holds the last 96 positions, with slot 0 the
     * newest.
     */
    private static final int TRAIL_LENGTH = 96;

    /**
     * Sentinel for a damage source that has no entity other than this boss; such sources are never
     * de-duplicated.
     */
    private static final int NO_SEGMENT_DAMAGE_SOURCE = Integer.MIN_VALUE;

    /**
     * Horizontal limit, measured from the arena anchor, applied to every computed flight point.
     */
    private static final double ARENA_RADIUS = 34.0;
    /**
     * Idle and recover points are kept between 5 and 24 blocks above the anchor's Y, unless the
     * world's height bounds make that window empty.
     */
    private static final double IDLE_MIN_HEIGHT = 5.0;
    private static final double IDLE_MAX_HEIGHT = 24.0;
    /**
     * Squared distance, so an idle waypoint counts as reached within 4 blocks.
     */
    private static final double IDLE_WAYPOINT_REACHED_SQ = 16.0;

    private static final double TARGET_RANGE = 96.0;
    /**
     * 96 squared is 9216; findTarget compares squared distances against this value, so no square
     * root is needed.
     */
    private static final double TARGET_RANGE_SQ = TARGET_RANGE * TARGET_RANGE;
    /**
     * Length of the half-health phase, also used as the starting value of the synced countdown.
     */
    private static final int HALF_HEALTH_PHASE_TICKS = 110;
    private static final int MAX_EMPOWERED_CORE_LEVEL = 4;
    /**
     * Max health is 500 + level * 200, which spans 500 at core level 0 to 1300 at level 4.
     */
    private static final double BASE_MAX_HEALTH = 500.0;
    private static final double MAX_HEALTH_PER_CORE = 200.0;

    /**
     * Dust colours shared by all the particle effects; only their assignment to rings and arms
     * differs.
     */
    private static final class_2390 TEAL_DUST = new class_2390(0x22E6D1, 1.25F);
    private static final class_2390 GREEN_DUST = new class_2390(0x64F06A, 1.25F);
    private static final class_2390 BLUE_DUST = new class_2390(0x2B8BFF, 1.0F);

    /**
     * Synced so client-side code can read the attack state and phase countdown through
     * getAttackStateId and isPhaseShiftVisualActive.
     */
    private static final class_2940<Integer> DATA_ATTACK_STATE =
            class_2945.method_12791(SerpentFractalGuardianEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> DATA_PHASE_SHIFT_TICKS =
            class_2945.method_12791(SerpentFractalGuardianEntity.class, class_2943.field_13327);

    /**
     * Keys for persisted fields; changing any of them makes older saved entities load the defaults
     * given in method_5749.
     */
    private static final String NBT_ORIGIN_X = "RitualOriginX";
    private static final String NBT_ORIGIN_Y = "RitualOriginY";
    private static final String NBT_ORIGIN_Z = "RitualOriginZ";
    private static final String NBT_HAS_ORIGIN = "HasRitualOrigin";
    private static final String NBT_SPAWN_ANCHOR_X = "SpawnAnchorX";
    private static final String NBT_SPAWN_ANCHOR_Y = "SpawnAnchorY";
    private static final String NBT_SPAWN_ANCHOR_Z = "SpawnAnchorZ";
    private static final String NBT_HAS_SPAWN_ANCHOR = "HasSpawnAnchor";
    private static final String NBT_ATTACK_STATE = "AttackState";
    private static final String NBT_ATTACK_TICKS = "AttackTicks";
    private static final String NBT_ATTACK_COOLDOWN = "AttackCooldown";
    private static final String NBT_PHASE_USED = "PhaseShiftUsed";
    private static final String NBT_EMPOWERED_CORE_LEVEL = "EmpoweredCoreLevel";
    private static final String NBT_GROWTH_SURGE_COOLDOWN = "GrowthSurgeCooldown";
    private static final String NBT_BEACON_ECHO_COOLDOWN = "BeaconEchoCooldown";
    private static final String NBT_FRACTAL_COLLAPSE_COOLDOWN = "FractalCollapseCooldown";

    /**
     * Progress is set from the health ratio on each server update; viewers are added and removed
     * in method_5837 and method_5742.
     */
    private final class_3213 bossEvent = new class_3213(
            class_2561.method_43471("entity.merchants_spark.serpent_fractal_guardian"),
            class_1259.class_1260.field_5785,
            class_1259.class_1261.field_5795
    );
    /**
     * trail holds current positions, newest first; previousTrail is the buffer as it was before
     * the latest shift, so rendering can interpolate between the two.
     */
    private final class_243[] trail = new class_243[TRAIL_LENGTH];
    private final class_243[] previousTrail = new class_243[TRAIL_LENGTH];
    /**
     * Slot i - 1 holds the hitbox for segment i, so segment indices run 1..15 and the head uses
     * the boss's own box.
     */
    private final SerpentFractalGuardianSegmentEntity[] segmentHitboxes =
            new SerpentFractalGuardianSegmentEntity[TAIL_SEGMENTS];

    private boolean trailInitialized;
    /**
     * A ritual origin set through setRitualOrigin takes precedence over the spawn anchor when
     * getArenaAnchorBlock picks the arena centre.
     */
    private boolean hasRitualOrigin;
    private int ritualOriginX;
    private int ritualOriginY;
    private int ritualOriginZ;
    /**
     * Captured from the boss's block position on its first server update and persisted, so the
     * arena does not move when the boss does.
     */
    private boolean hasSpawnAnchor;
    private int spawnAnchorX;
    private int spawnAnchorY;
    private int spawnAnchorZ;

    /**
     * Idle waypoint, used only while there is no target; it expires when idleFlightTargetTicks
     * runs out.
     */
    private boolean hasIdleFlightTarget;
    private class_243 idleFlightTarget = class_243.field_1353;
    private int idleFlightTargetTicks;
    private AttackState attackState = AttackState.CIRCLING;
    private int attackTicks;
    /**
     * Counts down only while CIRCLING with a target, so the first attack comes about 80 updates
     * after a target first appears.
     */
    private int attackCooldown = 80;
    /**
     * Persisted, so the half-health phase happens at most once per boss, even across reloads.
     */
    private boolean phaseShiftUsed;
    /**
     * -1 means the core level has not yet been read; ensureEmpoweredCoreLevel replaces it with a
     * value from 0 to 4.
     */
    private int empoweredCoreLevel = -1;
    /**
     * Players already damaged during the current strike dive; it is cleared whenever a telegraph
     * starts or the strike state is reset.
     */
    private final Set<java.util.UUID> strikeHitEntities = new HashSet<>();
    /**
     * UUIDs of players who damaged the boss, directly or through an owned projectile; it is kept
     * only in memory and is passed to the advancement award on death.
     */
    private final Set<java.util.UUID> fightParticipants = new HashSet<>();
    private java.util.@Nullable UUID strikeTargetUuid;
    private class_243 strikeStart = class_243.field_1353;
    private class_243 strikeDiveTarget = class_243.field_1353;
    private class_243 strikeRecoverTarget = class_243.field_1353;
    private int growthSurgeCooldown;
    private int beaconEchoCooldown;
    private int fractalCollapseCooldown;
    /**
     * Together with lastSegmentDamageSourceId, this remembers the last source that hit through a
     * segment, so the same source in the same update is counted once.
     */
    private int lastSegmentDamageTick = -1;
    private int lastSegmentDamageSourceId = NO_SEGMENT_DAMAGE_SOURCE;

    /**
     * Fills both trail buffers with class_243.field_1353, so segment and render lookups never read
     * null before recordTrail first runs.
     */
    public SerpentFractalGuardianEntity(class_1299<? extends class_1308> type, class_1937 level) {
        super((class_1299) type, level);
        this.method_5875(true);
        this.field_5960 = true;
        this.field_6194 = 120;
        this.method_5971();
        for (int i = 0; i < TRAIL_LENGTH; i++) {
            this.trail[i] = class_243.field_1353;
            this.previousTrail[i] = class_243.field_1353;
        }
    }
    /**
     * Health is set to BASE_MAX_HEALTH here but is overwritten by applyEmpoweredMaxHealth once a
     * core level is known; one attribute is set to TARGET_RANGE so it matches the targeting
     * constant.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, BASE_MAX_HEALTH)
                .method_26868(class_5134.field_23719, 0.42)
                .method_26868(class_5134.field_23720, 0.72)
                .method_26868(class_5134.field_23721, 10.0)
                .method_26868(class_5134.field_23717, TARGET_RANGE)
                .method_26868(class_5134.field_23724, 8.0)
                .method_26868(class_5134.field_23718, 0.8);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // The super call must run first so the inherited synced fields are registered before these
        // two.
        super.method_5693(builder);
        builder.method_56912(DATA_ATTACK_STATE, AttackState.CIRCLING.id);
        builder.method_56912(DATA_PHASE_SHIFT_TICKS, 0);
    }

    /**
     * Both flags set in the constructor are re-applied before the super call on every update. On
     * the server the order is: move, record the trail, place the hitboxes from the new trail, then
     * apply contact damage. The trail is also recorded on the client for rendering.
     */
    @Override
    public void method_5773() {
        this.method_5875(true);
        this.field_5960 = true;
        super.method_5773();

        // When method_5805 is false, the server discards the hitbox entities and no further
        // movement or trail recording happens.
        if (!this.method_5805()) {
            if (!this.method_73183().method_8608()) {
                this.removeSegmentHitboxes();
            }
            return;
        }

        class_3218 serverLevel = this.method_73183() instanceof class_3218 level ? level : null;
        if (serverLevel != null) {
            this.tickServerBoss(serverLevel);
        }
        // The trail records after tickServerBoss has moved the boss, so slot 0 is this update's
        // final position and the segments trail behind it.
        this.recordTrail();
        if (serverLevel != null) {
            this.updateSegmentHitboxes(serverLevel);
            if (this.isContactDamageActive()) {
                this.damageTouchingPlayers(serverLevel);
            }
        }
    }

    /**
     * Runs in a fixed order: anchor and core level setup, cooldowns, boss bar, target selection,
     * attack start, attack step, then movement. Because tickAttack runs in the same update as
     * beginAttack, a new attack sees attackTicks == 1 on its first step.
     */
    private void tickServerBoss(class_3218 level) {
        this.ensureSpawnAnchor();
        this.ensureEmpoweredCoreLevel(level);
        this.tickEmpoweredCooldowns();
        // Progress is health divided by max health, clamped to 0..1; for example 450 of 900 gives
        // 0.5.
        this.bossEvent.method_5408(class_3532.method_15363(this.method_6032() / this.method_6063(), 0.0F, 1.0F));

        class_3222 target = this.findTarget(level);
        this.method_5980(target);

        // Losing every target aborts the current attack, including a phase shift or a strike, and
        // starts a fresh cooldown.
        if (target == null) {
            if (this.attackState != AttackState.CIRCLING) {
                this.finishAttack();
            }
        } else if (!this.phaseShiftUsed && this.method_6032() <= this.method_6063() * 0.5F) {
            this.beginAttack(AttackState.PHASE_SHIFT, target);
        } else if (this.attackState == AttackState.CIRCLING && --this.attackCooldown <= 0) {
            this.beginAttack(this.pickNextAttack(), target);
        }

        this.tickAttack(level, target);
        class_243 flightTarget = this.getFlightTarget(target);
        this.steerToward(flightTarget, this.getFlightSpeed(), this.getFlightBlend());

        // Ambient particles appear only when field_6012 is a multiple of 6.
        if (this.field_6012 % 6 == 0) {
            this.spawnAmbientParticles(level);
        }
    }

    /**
     * Does nothing once a level of 0 or more is known, including a level restored from a save.
     * Health is topped up to the new max only during the first 5 updates or if the boss was
     * already at full health. For example, at core level 3 a fresh boss goes from 500 to 1100
     * health, while a damaged boss keeps its current health.
     */
    private void ensureEmpoweredCoreLevel(class_3218 level) {
        if (this.empoweredCoreLevel >= 0) {
            return;
        }
        double oldMaxHealth = this.method_6063();
        this.setEmpoweredCoreLevel(QuandrixCoreManager.getActiveCoreLevel(level.method_8503()));
        if (this.field_6012 < 5 || this.method_6032() >= oldMaxHealth) {
            this.method_6033(this.method_6063());
        }
    }

    /**
     * Empowered cooldowns keep counting down during any attack and stop at zero.
     */
    private void tickEmpoweredCooldowns() {
        if (this.growthSurgeCooldown > 0) {
            this.growthSurgeCooldown--;
        }
        if (this.beaconEchoCooldown > 0) {
            this.beaconEchoCooldown--;
        }
        if (this.fractalCollapseCooldown > 0) {
            this.fractalCollapseCooldown--;
        }
    }

    /**
     * Returns the closest player passing canTargetPlayer, or null. Because bestDistance starts at
     * 96 squared, players farther than 96 are skipped. A player at exactly the best distance so
     * far replaces it, so ties go to the later player in the list.
     */
    private @Nullable class_3222 findTarget(class_3218 level) {
        class_3222 best = null;
        double bestDistance = TARGET_RANGE_SQ;
        class_243 center = this.method_73189();

        for (class_3222 player : level.method_18456()) {
            if (!this.canTargetPlayer(player)) {
                continue;
            }

            double distance = player.method_5707(center);
            if (distance > bestDistance) {
                continue;
            }
            best = player;
            bestDistance = distance;
        }
        return best;
    }

    /**
     * A player must pass the method_5805 check, fail both method_7325 and method_68878, and share
     * this boss's level.
     */
    private boolean canTargetPlayer(class_3222 player) {
        return player.method_5805()
                && !player.method_7325()
                && !player.method_68878()
                && player.method_51469() == this.method_73183();
    }

    /**
     * Empowered attacks are tried from the highest level down, each with its own roll. At level 4
     * with every cooldown ready: collapse 1/8, beacon echo 7/8 × 1/6 = 7/48, growth surge
     * (7/8)(5/6)(1/4) = 35/192. The remaining chance falls through to one of the four basic
     * attacks, each equally likely. DIVE and PHASE_SHIFT are never returned here.
     */
    private AttackState pickNextAttack() {
        SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
        if (config.coreEmpoweredAttacksEnabled) {
            if (this.empoweredCoreLevel >= 4 && this.fractalCollapseCooldown <= 0 && this.field_5974.method_43048(8) == 0) {
                return AttackState.FRACTAL_COLLAPSE;
            }
            if (this.empoweredCoreLevel >= 3 && this.beaconEchoCooldown <= 0 && this.field_5974.method_43048(6) == 0) {
                return AttackState.BEACON_ECHO;
            }
            if (this.empoweredCoreLevel >= 2 && this.growthSurgeCooldown <= 0 && this.field_5974.method_43048(4) == 0) {
                return AttackState.GROWTH_SURGE;
            }
        }
        int roll = this.field_5974.method_43048(4);
        return switch (roll) {
            case 0 -> AttackState.TELEGRAPH_STRIKE;
            case 1 -> AttackState.ROOT_SNARE;
            case 2 -> AttackState.SPIRAL_BARRAGE;
            default -> AttackState.GROWTH_PULSE;
        };
    }

    /**
     * Resets attackTicks and publishes the new state id. Each empowered attack starts its own
     * cooldown here (at least 1), so the cooldown also runs while the attack plays out. A phase
     * shift is marked used and its synced countdown starts at 110.
     */
    private void beginAttack(AttackState state, @Nullable class_3222 target) {
        this.attackState = state;
        this.attackTicks = 0;
        this.field_6011.method_12778(DATA_ATTACK_STATE, state.id);
        if (state == AttackState.TELEGRAPH_STRIKE) {
            this.beginStrikeTelegraph(target);
        } else if (state == AttackState.PHASE_SHIFT) {
            this.phaseShiftUsed = true;
            this.field_6011.method_12778(DATA_PHASE_SHIFT_TICKS, HALF_HEALTH_PHASE_TICKS);
            this.method_73183().method_8396(null, this.method_24515(), class_3417.field_14738, class_3419.field_15251, 1.25F, 0.9F);
        } else if (state == AttackState.DIVE) {
            this.method_73183().method_8396(null, this.method_24515(), class_3417.field_15238, class_3419.field_15251, 1.2F, 0.65F);
        } else if (state == AttackState.FRACTAL_COLLAPSE) {
            this.fractalCollapseCooldown = Math.max(1, SerpentFractalGuardianConfig.get().fractalCollapseCooldownTicks);
            this.method_73183().method_8396(null, this.method_24515(), class_3417.field_14891, class_3419.field_15251, 1.35F, 0.55F);
        } else if (state == AttackState.BEACON_ECHO) {
            this.beaconEchoCooldown = Math.max(1, SerpentFractalGuardianConfig.get().beaconEchoCooldownTicks);
            this.method_73183().method_8396(null, this.method_24515(), class_3417.field_14703, class_3419.field_15251, 1.1F, 1.55F);
        } else if (state == AttackState.GROWTH_SURGE) {
            this.growthSurgeCooldown = Math.max(1, SerpentFractalGuardianConfig.get().growthSurgeCooldownTicks);
            this.method_73183().method_8396(null, this.method_24515(), class_3417.field_28601, class_3419.field_15251, 1.0F, 0.75F);
        } else {
            this.method_73183().method_8396(null, this.method_24515(), class_3417.field_14908, class_3419.field_15251, 0.9F, 1.25F);
        }
    }

    /**
     * Returns to CIRCLING with a new random cooldown and clears all strike data, so the next
     * strike starts from scratch. The phase countdown is zeroed so the client visual stops.
     */
    private void finishAttack() {
        this.attackState = AttackState.CIRCLING;
        this.attackTicks = 0;
        this.attackCooldown = this.nextAttackCooldown();
        this.clearStrikeState();
        this.field_6011.method_12778(DATA_ATTACK_STATE, AttackState.CIRCLING.id);
        this.field_6011.method_12778(DATA_PHASE_SHIFT_TICKS, 0);
    }

    /**
     * Config values are repaired before use: min is at least 1 and max at least min. For example,
     * with min 60 and max 100 the result is 60 + nextInt(41), anywhere from 60 to 100 inclusive.
     */
    private int nextAttackCooldown() {
        SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
        int min = Math.max(1, config.strikeCooldownMinTicks);
        int max = Math.max(min, config.strikeCooldownMaxTicks);
        return min + this.field_5974.method_43048(max - min + 1);
    }

    /**
     * Remembers the target's UUID so the dive can re-aim at that same player even if another
     * player becomes the nearest. The first aim point is the target's method_33571 point lowered
     * by 0.35; with no target, the boss's own position is used.
     */
    private void beginStrikeTelegraph(@Nullable class_3222 target) {
        this.strikeHitEntities.clear();
        this.strikeTargetUuid = target == null ? null : target.method_5667();
        this.strikeStart = this.method_73189();
        this.strikeDiveTarget = target == null
                ? this.method_73189()
                : target.method_33571().method_1031(0.0, -0.35, 0.0);
        this.strikeRecoverTarget = this.pickStrikeRecoverTarget(this.strikeDiveTarget);
        this.method_73183().method_8396(null, this.method_24515(), class_3417.field_15238, class_3419.field_15251, 1.0F, 0.55F);
    }

    /**
     * Aims at the remembered player if still targetable, otherwise at the stored point. A
     * near-zero direction (squared length below 0.01, so shorter than 0.1) falls back to current
     * motion, then to a random downward-tilted direction. The dive then flies to a fixed point
     * along that line rather than homing: with travel distance 20, the point is 20 blocks from the
     * start.
     */
    private void beginStrikeDive(@Nullable class_3222 target) {
        SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
        class_243 aimPoint = target != null && this.canTargetPlayer(target)
                ? target.method_33571().method_1031(0.0, -0.35, 0.0)
                : this.strikeDiveTarget;
        class_243 direction = aimPoint.method_1020(this.method_73189());
        if (direction.method_1027() < 0.01) {
            direction = this.method_18798();
        }
        if (direction.method_1027() < 0.01) {
            direction = new class_243(this.field_5974.method_43058() - 0.5, -0.25, this.field_5974.method_43058() - 0.5);
        }

        this.attackState = AttackState.STRIKE_DIVE;
        this.attackTicks = 0;
        this.strikeStart = this.method_73189();
        this.strikeDiveTarget = this.strikeStart.method_1019(direction.method_1029()
                .method_1021(Math.max(8.0, config.strikeTravelDistance)));
        this.strikeRecoverTarget = this.pickStrikeRecoverTarget(this.strikeDiveTarget);
        this.field_6011.method_12778(DATA_ATTACK_STATE, AttackState.STRIKE_DIVE.id);
        this.method_73183().method_8396(null, this.method_24515(), class_3417.field_14717.comp_349(), class_3419.field_15251, 1.05F, 0.75F);
    }

    /**
     * The recover waypoint is picked relative to the impact point, and particles and sound play at
     * that point.
     */
    private void beginStrikeRecover(class_3218 level, class_243 impact) {
        this.attackState = AttackState.STRIKE_RECOVER;
        this.attackTicks = 0;
        this.strikeRecoverTarget = this.pickStrikeRecoverTarget(impact);
        this.field_6011.method_12778(DATA_ATTACK_STATE, AttackState.STRIKE_RECOVER.id);
        this.spawnStrikeImpactParticles(level, impact);
        this.method_73183().method_8396(null, class_2338.method_49638(impact), class_3417.field_14869, class_3419.field_15251, 1.0F, 0.85F);
    }

    /**
     * Picks a point away from the anchor on the side of the impact, moved sideways along a tangent
     * with a random sign. Radius is 15..29 and height 9..20 above the anchor. For example, r = 20
     * gives 11 outward plus 20 sideways, a horizontal distance of about 22.8. At r = 29 it is
     * about 33.1, so the 34 clamp rarely changes the point.
     */
    private class_243 pickStrikeRecoverTarget(class_243 from) {
        class_243 anchor = this.getArenaAnchorCenter();
        class_243 away = from.method_1020(anchor);
        // When the impact sits on the anchor there is no direction away from it, so a random
        // horizontal direction is used instead.
        if (away.method_37268() < 0.01) {
            double angle = this.field_5974.method_43058() * Math.PI * 2.0;
            away = new class_243(Math.cos(angle), 0.0, Math.sin(angle));
        }
        class_243 horizontal = new class_243(away.field_1352, 0.0, away.field_1350).method_1029();
        double side = this.field_5974.method_43056() ? 1.0 : -1.0;
        class_243 tangent = new class_243(-horizontal.field_1350 * side, 0.0, horizontal.field_1352 * side);
        double radius = 15.0 + this.field_5974.method_43058() * 14.0;
        double height = 9.0 + this.field_5974.method_43058() * 11.0;
        class_243 target = anchor
                .method_1019(horizontal.method_1021(radius * 0.55))
                .method_1019(tangent.method_1021(radius))
                .method_1031(0.0, height, 0.0);
        return this.clampArenaTarget(target, anchor, IDLE_MIN_HEIGHT, IDLE_MAX_HEIGHT);
    }

    /**
     * Strike points are reset to class_243.field_1353, the same value tickStrikeTelegraphParticles
     * compares against.
     */
    private void clearStrikeState() {
        this.strikeHitEntities.clear();
        this.strikeTargetUuid = null;
        this.strikeStart = class_243.field_1353;
        this.strikeDiveTarget = class_243.field_1353;
        this.strikeRecoverTarget = class_243.field_1353;
    }

    /**
     * attackTicks is incremented before the switch, so the first step of any state sees 1. Every
     * state ends either in finishAttack or by handing over to the next strike state, which resets
     * attackTicks.
     */
    private void tickAttack(class_3218 level, @Nullable class_3222 target) {
        this.attackTicks++;
        switch (this.attackState) {
            // DIVE never lasts beyond one step: it becomes a TELEGRAPH_STRIKE aimed at the current
            // target.
            case DIVE -> {
                this.beginStrikeTelegraph(target);
                this.attackState = AttackState.TELEGRAPH_STRIKE;
                this.attackTicks = 0;
                this.field_6011.method_12778(DATA_ATTACK_STATE, AttackState.TELEGRAPH_STRIKE.id);
            }
            case ROOT_SNARE -> {
                // The snare lands once, at step 14; the attack ends at step 51.
                if (this.attackTicks == 14) {
                    this.rootSnare(level, target);
                }
                if (this.attackTicks > 50) {
                    this.finishAttack();
                }
            }
            case SPIRAL_BARRAGE -> {
                // Fires on steps 10, 15, …, 75, which is 14 shots, and only while a target exists;
                // step 78 is not a multiple of 5, so 75 is the last shot. The attack ends at step
                // 93.
                if (target != null && this.attackTicks >= 10 && this.attackTicks <= 78 && this.attackTicks % 5 == 0) {
                    this.fireSpiralProjectile(level, target, this.attackTicks);
                }
                if (this.attackTicks > 92) {
                    this.finishAttack();
                }
            }
            case GROWTH_PULSE -> {
                this.tickGrowthPulse(level);
                if (this.attackTicks > 88) {
                    this.finishAttack();
                }
            }
            case PHASE_SHIFT -> {
                // The synced countdown falls from 109 at step 1 to 0 at step 110, so the client
                // sees the phase end just before the state changes at step 111.
                this.field_6011.method_12778(DATA_PHASE_SHIFT_TICKS, Math.max(0, HALF_HEALTH_PHASE_TICKS - this.attackTicks));
                if (this.attackTicks % 8 == 0) {
                    this.spawnPhaseIllusionParticles(level);
                }
                if (this.attackTicks > HALF_HEALTH_PHASE_TICKS) {
                    this.method_73183().method_8396(null, this.method_24515(), class_3417.field_14703, class_3419.field_15251, 1.0F, 1.35F);
                    this.finishAttack();
                }
            }
            case TELEGRAPH_STRIKE -> {
                this.tickStrikeTelegraphParticles(level);
                // Once the configured telegraph length (at least 1) is reached, the dive starts at
                // the remembered target if it is still valid, otherwise at the current one.
                if (this.attackTicks >= Math.max(1, SerpentFractalGuardianConfig.get().strikeTelegraphTicks)) {
                    this.beginStrikeDive(this.getStrikeTarget(level, target));
                }
            }
            case STRIKE_DIVE -> {
                // The dive ends at the timeout, once the distance flown reaches the configured
                // travel distance (compared squared), or within √5 ≈ 2.24 of the dive point.
                // Because the dive point is at least 8 away, a travel distance below 8 ends the
                // dive on the distance check first.
                if (this.attackTicks >= Math.max(1, SerpentFractalGuardianConfig.get().strikeDiveTimeoutTicks)
                        || this.method_73189().method_1025(this.strikeStart) >= SerpentFractalGuardianConfig.get().strikeTravelDistance * SerpentFractalGuardianConfig.get().strikeTravelDistance
                        || this.method_73189().method_1025(this.strikeDiveTarget) <= 5.0) {
                    this.beginStrikeRecover(level, this.method_73189());
                }
            }
            case STRIKE_RECOVER -> {
                if (this.attackTicks >= Math.max(1, SerpentFractalGuardianConfig.get().strikeRecoverTicks)) {
                    this.finishAttack();
                }
            }
            case GROWTH_SURGE -> {
                // Three surges, at steps 12, 28 and 44, then the attack ends at step 67.
                if (this.attackTicks == 12 || this.attackTicks == 28 || this.attackTicks == 44) {
                    this.growthSurge(level);
                }
                if (this.attackTicks > 66) {
                    this.finishAttack();
                }
            }
            case BEACON_ECHO -> {
                this.tickBeaconEchoParticles(level);
                // The echo applies once, at step 22, and the attack ends at step 47.
                if (this.attackTicks == 22) {
                    this.applyBeaconEcho(level);
                }
                if (this.attackTicks > 46) {
                    this.finishAttack();
                }
            }
            case FRACTAL_COLLAPSE -> {
                this.tickFractalCollapseCharge(level);
                // The blast lands exactly at the charge length, and the attack ends 36 steps
                // later.
                int chargeTicks = Math.max(1, SerpentFractalGuardianConfig.get().fractalCollapseChargeTicks);
                if (this.attackTicks == chargeTicks) {
                    this.doFractalCollapse(level);
                }
                if (this.attackTicks > chargeTicks + 36) {
                    this.finishAttack();
                }
            }
            case CIRCLING -> {
            }
        }
    }

    /**
     * With no target, the boss wanders between idle waypoints. Otherwise each state picks an orbit
     * or a fixed strike point. The phase angle grows with field_6012 and is offset by
     * method_5628(), so the orbit position changes steadily from update to update.
     */
    private class_243 getFlightTarget(@Nullable class_3222 target) {
        if (target == null) {
            return this.getIdleArenaFlightTarget();
        }
        class_243 center = target.method_73189();
        double age = (this.field_6012 + this.method_5628()) * 0.045;
        return switch (this.attackState) {
            case DIVE -> this.getDiveTarget(target, center, age);
            case ROOT_SNARE -> this.orbit(center, 10.0, 8.5, age * 0.8);
            case SPIRAL_BARRAGE -> this.orbit(center, 13.0, 7.5, age * 0.65);
            case GROWTH_PULSE -> this.orbit(this.getArenaAnchorCenter(), 15.0, 9.0, age * 0.9);
            case GROWTH_SURGE -> this.orbit(this.getArenaAnchorCenter(), 15.0, 9.0, age * 0.9);
            case PHASE_SHIFT -> this.getPhaseShiftTarget(center, age);
            case TELEGRAPH_STRIKE -> this.getStrikeTelegraphTarget(target, center, age);
            case STRIKE_DIVE -> this.strikeDiveTarget;
            case STRIKE_RECOVER -> this.strikeRecoverTarget;
            case BEACON_ECHO -> this.orbit(center, 11.0, 9.5, -age * 1.1);
            case FRACTAL_COLLAPSE -> this.getFractalCollapseFlightTarget(age);
            case CIRCLING -> this.orbit(center, 16.0, 8.0, age);
        };
    }

    /**
     * The waypoint timer drops once per call, and a small wobble (±1.8 horizontally, ±0.85
     * vertically) is added before clamping, so the boss drifts near a waypoint instead of holding
     * still.
     */
    private class_243 getIdleArenaFlightTarget() {
        class_243 anchor = this.getArenaAnchorCenter();
        if (this.shouldPickIdleFlightTarget(anchor)) {
            this.pickIdleFlightTarget(anchor);
        }
        this.idleFlightTargetTicks--;

        double age = (this.field_6012 + this.method_5628()) * 0.055;
        class_243 drift = new class_243(
                Math.cos(age * 0.7) * 1.8,
                Math.sin(age * 1.15) * 0.85,
                Math.sin(age * 0.7) * 1.8
        );
        return this.clampArenaTarget(this.idleFlightTarget.method_1019(drift), anchor, IDLE_MIN_HEIGHT, IDLE_MAX_HEIGHT);
    }

    /**
     * A new waypoint is needed when there is none, when its time is up, when the boss is within 4
     * blocks of it, or when it lies more than 36 blocks horizontally from the current anchor, for
     * example after the anchor changed.
     */
    private boolean shouldPickIdleFlightTarget(class_243 anchor) {
        if (!this.hasIdleFlightTarget || this.idleFlightTargetTicks <= 0) {
            return true;
        }
        if (this.method_73189().method_1025(this.idleFlightTarget) <= IDLE_WAYPOINT_REACHED_SQ) {
            return true;
        }
        class_243 fromAnchor = this.idleFlightTarget.method_1020(anchor);
        double horizontal = Math.sqrt(fromAnchor.field_1352 * fromAnchor.field_1352 + fromAnchor.field_1350 * fromAnchor.field_1350);
        return horizontal > ARENA_RADIUS + 2.0;
    }

    /**
     * Height is chosen from the boss's current offset above the anchor. Above 21 it aims low
     * (5..11); below 7 it aims high (12..21); otherwise one of four bands is picked. A radius of
     * up to 36 can exceed the arena, so clamping can pull the waypoint in to 34. The waypoint
     * lasts 55..139 updates.
     */
    private void pickIdleFlightTarget(class_243 anchor) {
        double angle = this.field_5974.method_43058() * Math.PI * 2.0;
        double radius = 8.0 + this.field_5974.method_43058() * 28.0;
        double currentOffset = this.method_23318() - anchor.field_1351;
        double heightOffset;
        if (currentOffset > IDLE_MAX_HEIGHT - 3.0) {
            heightOffset = 5.0 + this.field_5974.method_43058() * 6.0;
        } else if (currentOffset < IDLE_MIN_HEIGHT + 2.0) {
            heightOffset = 12.0 + this.field_5974.method_43058() * 9.0;
        } else {
            heightOffset = switch (this.field_5974.method_43048(4)) {
                case 0 -> 5.0 + this.field_5974.method_43058() * 5.0;
                case 1 -> 14.0 + this.field_5974.method_43058() * 8.0;
                case 2 -> 8.0 + this.field_5974.method_43058() * 8.0;
                default -> 6.0 + this.field_5974.method_43058() * 17.0;
            };
        }

        class_243 target = new class_243(
                anchor.field_1352 + Math.cos(angle) * radius,
                anchor.field_1351 + heightOffset,
                anchor.field_1350 + Math.sin(angle) * radius
        );
        this.idleFlightTarget = this.clampArenaTarget(target, anchor, IDLE_MIN_HEIGHT, IDLE_MAX_HEIGHT);
        this.idleFlightTargetTicks = 55 + this.field_5974.method_43048(85);
        this.hasIdleFlightTarget = true;
    }

    private class_243 getDiveTarget(@Nullable class_3222 target, class_243 center, double age) {
        // After 24 steps the point switches from an orbit to just below the target's method_33571
        // point.
        if (target != null && this.attackTicks >= 24) {
            class_243 eye = target.method_33571();
            return eye.method_1031(0.0, -0.35, 0.0);
        }
        return this.orbit(center, 12.0, 10.5, age * 1.4);
    }

    /**
     * Circles 4 blocks above the target at radius 10.5, plus an orbit height of 7, so about 11
     * blocks above the player with a ±2 wobble.
     */
    private class_243 getStrikeTelegraphTarget(class_3222 target, class_243 center, double age) {
        class_243 above = center.method_1031(0.0, 4.0, 0.0);
        return this.orbit(above, 10.5, 7.0, age * 1.65);
    }

    /**
     * Hovers on a 4-block circle about 17 above the anchor, clamped to 11..24 above it, so the
     * charge happens high over the arena centre.
     */
    private class_243 getFractalCollapseFlightTarget(double age) {
        class_243 anchor = this.getArenaAnchorCenter();
        class_243 target = new class_243(
                anchor.field_1352 + Math.cos(age * 0.8) * 4.0,
                anchor.field_1351 + 17.0 + Math.sin(age * 1.4) * 1.35,
                anchor.field_1350 + Math.sin(age * 0.8) * 4.0
        );
        return this.clampArenaTarget(target, anchor, 11.0, 24.0);
    }

    /**
     * Radius swings between 5 and 15 and height between 4 and 10, with the angle running backwards
     * 2.4 times as fast as normal circling.
     */
    private class_243 getPhaseShiftTarget(class_243 center, double age) {
        double radius = 10.0 + Math.sin(age * 3.0) * 5.0;
        double y = 7.0 + Math.sin(age * 2.2) * 3.0;
        return this.orbit(center, radius, y, -age * 2.4);
    }

    /**
     * The circle is centred on the given point, but the 34-block horizontal clamp is measured from
     * the arena anchor. For example, with a player 40 blocks from the anchor, a 16-radius orbit is
     * pulled onto the 34 ring. Y is limited only to 4 above the world's lower bound and 5 below
     * its upper bound, not to the idle height window.
     */
    private class_243 orbit(class_243 center, double radius, double height, double angle) {
        class_243 origin = this.getArenaAnchorCenter();
        class_243 target = new class_243(
                center.field_1352 + Math.cos(angle) * radius,
                center.field_1351 + height + Math.sin(angle * 1.7) * 2.0,
                center.field_1350 + Math.sin(angle) * radius
        );

        class_243 fromOrigin = target.method_1020(origin);
        double horizontal = Math.sqrt(fromOrigin.field_1352 * fromOrigin.field_1352 + fromOrigin.field_1350 * fromOrigin.field_1350);
        if (horizontal > ARENA_RADIUS) {
            double scale = ARENA_RADIUS / horizontal;
            target = new class_243(origin.field_1352 + fromOrigin.field_1352 * scale, target.field_1351, origin.field_1350 + fromOrigin.field_1350 * scale);
        }

        double minY = this.method_73183().method_31607() + 4.0;
        double maxY = this.method_73183().method_31600() - 5.0;
        return new class_243(target.field_1352, class_3532.method_15350(target.field_1351, minY, maxY), target.field_1350);
    }

    /**
     * Scales the horizontal offset back onto the arena ring, leaving Y unchanged: an offset of
     * (51, 0) scales by 34/51 to (34, 0). Y is then clamped separately.
     */
    private class_243 clampArenaTarget(class_243 target, class_243 anchor, double minHeightOffset, double maxHeightOffset) {
        class_243 fromAnchor = target.method_1020(anchor);
        double horizontal = Math.sqrt(fromAnchor.field_1352 * fromAnchor.field_1352 + fromAnchor.field_1350 * fromAnchor.field_1350);
        if (horizontal > ARENA_RADIUS) {
            double scale = ARENA_RADIUS / horizontal;
            target = new class_243(anchor.field_1352 + fromAnchor.field_1352 * scale, target.field_1351, anchor.field_1350 + fromAnchor.field_1350 * scale);
        }

        return new class_243(
                target.field_1352,
                this.clampArenaY(target.field_1351, anchor, minHeightOffset, maxHeightOffset),
                target.field_1350
        );
    }

    /**
     * The height window is the anchor's Y plus the offsets, intersected with the world range
     * (lower bound + 4 to upper bound − 5). If that leaves nothing, for example when the anchor
     * sits close to the upper bound, a 12-block window centred 12 above the anchor is used, itself
     * clamped to the world range.
     */
    private double clampArenaY(double y, class_243 anchor, double minHeightOffset, double maxHeightOffset) {
        double worldMin = this.method_73183().method_31607() + 4.0;
        double worldMax = this.method_73183().method_31600() - 5.0;
        double minY = Math.max(worldMin, anchor.field_1351 + minHeightOffset);
        double maxY = Math.min(worldMax, anchor.field_1351 + maxHeightOffset);
        if (maxY < minY) {
            double fallback = class_3532.method_15350(anchor.field_1351 + 12.0, worldMin, worldMax);
            minY = Math.max(worldMin, fallback - 6.0);
            maxY = Math.min(worldMax, fallback + 6.0);
        }
        return class_3532.method_15350(y, minY, maxY);
    }

    /**
     * The top speed per update depends on the state. A strike dive is faster (1.28 instead of
     * 1.12) while the boss has the class_1294.field_5904 effect.
     */
    private double getFlightSpeed() {
        return switch (this.attackState) {
            case DIVE -> this.attackTicks >= 24 && this.attackTicks <= 58 ? 1.05 : 0.62;
            case SPIRAL_BARRAGE, GROWTH_PULSE, GROWTH_SURGE -> 0.48;
            case PHASE_SHIFT -> 0.95;
            case TELEGRAPH_STRIKE -> 0.62;
            case STRIKE_DIVE -> this.method_6059(class_1294.field_5904) ? 1.28 : 1.12;
            case STRIKE_RECOVER -> 0.78;
            case BEACON_ECHO -> 0.50;
            case FRACTAL_COLLAPSE -> 0.42;
            default -> 0.58;
        };
    }

    /**
     * Blend is the share of the desired velocity mixed in each update; lower values turn more
     * slowly and make wider arcs.
     */
    private double getFlightBlend() {
        return switch (this.attackState) {
            case DIVE -> this.attackTicks >= 24 && this.attackTicks <= 58 ? 0.32 : 0.16;
            case PHASE_SHIFT -> 0.24;
            case TELEGRAPH_STRIKE -> 0.20;
            case STRIKE_DIVE -> 0.38;
            case STRIKE_RECOVER -> 0.24;
            case FRACTAL_COLLAPSE -> 0.12;
            default -> 0.18;
        };
    }

    /**
     * Within 0.2 of the target (squared 0.04), velocity decays by 0.72 each update. Otherwise the
     * new velocity is old × (1 − blend) + desired × blend, capped at speed. Starting from rest
     * with speed 0.58 and blend 0.18, the first step is 0.1044 toward the target, and it grows
     * from there. The boss then moves by the resulting velocity and faces along it.
     */
    private void steerToward(class_243 target, double speed, double blend) {
        class_243 toTarget = target.method_1020(this.method_73189());
        if (toTarget.method_1027() < 0.04) {
            this.method_18799(this.method_18798().method_1021(0.72));
        } else {
            class_243 desired = toTarget.method_1029().method_1021(speed);
            class_243 movement = this.method_18798().method_1021(1.0 - blend).method_1019(desired.method_1021(blend));
            if (movement.method_1033() > speed) {
                movement = movement.method_1029().method_1021(speed);
            }
            this.method_18799(movement);
        }

        class_243 movement = this.method_18798();
        this.method_5784(class_1313.field_6308, movement);
        this.updateFlightRotation(movement);
        this.field_6037 = true;
    }

    /**
     * Near-zero motion leaves the rotation unchanged so the head does not snap. Otherwise the turn
     * angle is taken from the x and z components and the pitch from the vertical component against
     * the horizontal length, both converted to degrees.
     */
    private void updateFlightRotation(class_243 movement) {
        if (movement.method_1027() < 1.0E-5) {
            return;
        }
        double horizontal = movement.method_37267();
        float yaw = (float) (class_3532.method_15349(movement.field_1352, movement.field_1350) * 180.0 / (float) Math.PI);
        float pitch = (float) (-class_3532.method_15349(movement.field_1351, Math.max(horizontal, 1.0E-5)) * 180.0 / (float) Math.PI);
        this.method_36456(yaw);
        this.method_5847(yaw);
        this.method_5636(yaw);
        this.method_36457(pitch);
    }

    /**
     * Contact damage is off while circling, telegraphing and recovering. The basic attacks add a
     * short delay of 8 or 12 steps; the strike dive is always active, and the collapse becomes
     * active once its charge is complete.
     */
    private boolean isContactDamageActive() {
        return switch (this.attackState) {
            case CIRCLING, TELEGRAPH_STRIKE, STRIKE_RECOVER -> false;
            case ROOT_SNARE -> this.attackTicks >= 12;
            case SPIRAL_BARRAGE -> this.attackTicks >= 8;
            case GROWTH_PULSE, GROWTH_SURGE -> this.attackTicks >= 8;
            case STRIKE_DIVE -> true;
            case FRACTAL_COLLAPSE -> this.attackTicks >= SerpentFractalGuardianConfig.get().fractalCollapseChargeTicks;
            default -> this.attackState != AttackState.CIRCLING;
        };
    }

    /**
     * A combined box of the head and all segments, grown by 0.35, finds candidate players. Each
     * candidate's mid-height point is tested against sample points 0..15; the first one touching
     * decides, and the loop stops. Outside a dive, each touch deals 5 damage every update. In a
     * dive, each player is hit at most once, and the first successful hit ends the dive.
     */
    private void damageTouchingPlayers(class_3218 level) {
        class_238 search = this.getSerpentHitboxBounds().method_1014(0.35);
        for (class_1657 player : level.method_8390(class_1657.class, search,
                entity -> entity.method_5805() && !entity.method_68878() && !entity.method_7325())) {
            class_243 playerCenter = player.method_73189().method_1031(0.0, player.method_17682() * 0.5, 0.0);
            for (int i = 0; i <= TAIL_SEGMENTS; i++) {
                class_243 segment = this.getSegmentWorldPosition(i);
                // The head uses radius 1.55. Segment 15 uses its visual radius 0.56 plus 0.2,
                // giving 0.76, and no segment goes below 0.55.
                double radius = i == 0 ? 1.55 : Math.max(0.55, getVisualSegmentRadius(i) + 0.2);
                if (playerCenter.method_1025(segment) <= radius * radius) {
                    if (this.attackState == AttackState.STRIKE_DIVE && this.strikeHitEntities.contains(player.method_5667())) {
                        break;
                    }
                    float damage = this.attackState == AttackState.STRIKE_DIVE ? this.getStrikeDamage() : 5.0F;
                    class_1282 source = this.method_48923().method_48812(this);
                    // Knockback and dive bookkeeping happen only if the damage call returns true,
                    // so a rejected hit does not use up the player's once-per-dive slot.
                    if (player.method_64397(level, source, damage)) {
                        if (this.attackState == AttackState.STRIKE_DIVE) {
                            this.strikeHitEntities.add(player.method_5667());
                        }
                        class_243 push = player.method_73189().method_1020(segment);
                        // When the player sits on the sample point, the push direction falls back
                        // to the boss's own motion.
                        if (push.method_1027() < 0.01) {
                            push = this.method_18798();
                        }
                        push = push.method_1029().method_1021(this.attackState == AttackState.STRIKE_DIVE ? 1.25 : 0.65);
                        player.method_5762(push.field_1352, 0.22, push.field_1350);
                        if (this.attackState == AttackState.STRIKE_DIVE) {
                            // A landed strike turns into a recover at the player's position and
                            // returns, so only one player can be struck by a single dive update.
                            this.beginStrikeRecover(level, player.method_73189());
                            return;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The multiplier applies only while the boss has the class_1294.field_5910 effect, and is
     * forced to at least 1. A negative configured damage becomes 0.
     */
    private float getStrikeDamage() {
        double damage = SerpentFractalGuardianConfig.get().strikeDamage;
        if (this.method_6059(class_1294.field_5910)) {
            damage *= Math.max(1.0, SerpentFractalGuardianConfig.get().strikeStrengthBonusMultiplier);
        }
        return (float) Math.max(0.0, damage);
    }

    private static double clampChance(double chance) {
        return Math.max(0.0, Math.min(1.0, chance));
    }

    /**
     * Searches the level's players for the remembered UUID. If that player has left or is no
     * longer targetable, the fallback is used if valid; null means the dive aims at the stored
     * point.
     */
    private @Nullable class_3222 getStrikeTarget(class_3218 level, @Nullable class_3222 fallback) {
        if (this.strikeTargetUuid != null) {
            for (class_3222 player : level.method_18456()) {
                if (player.method_5667().equals(this.strikeTargetUuid) && this.canTargetPlayer(player)) {
                    return player;
                }
            }
        }
        return fallback != null && this.canTargetPlayer(fallback) ? fallback : null;
    }

    private void tickStrikeTelegraphParticles(class_3218 level) {
        // The ring is centred on the pending dive point, or on the boss when that point still
        // holds class_243.field_1353.
        class_243 center = this.strikeDiveTarget == class_243.field_1353 ? this.method_73189() : this.strikeDiveTarget;
        double age = this.field_6012 * 0.28;
        for (int i = 0; i < 12; i++) {
            double angle = age + i * Math.PI * 2.0 / 12.0;
            // The ring widens by 0.035 per step: radius 1.4 at the start, 2.1 at step 20.
            double radius = 1.4 + this.attackTicks * 0.035;
            level.method_65096(
                    i % 2 == 0 ? TEAL_DUST : GREEN_DUST,
                    center.field_1352 + Math.cos(angle) * radius,
                    center.field_1351 + 0.3 + Math.sin(age + i) * 0.2,
                    center.field_1350 + Math.sin(angle) * radius,
                    1,
                    0.02,
                    0.02,
                    0.02,
                    0.0
            );
        }
    }

    private void spawnStrikeImpactParticles(class_3218 level, class_243 impact) {
        level.method_65096(TEAL_DUST, impact.field_1352, impact.field_1351 + 0.35, impact.field_1350, 18, 0.80, 0.35, 0.80, 0.02);
        level.method_65096(class_2398.field_11215, impact.field_1352, impact.field_1351 + 0.4, impact.field_1350, 14, 0.75, 0.45, 0.75, 0.03);

        SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
        // The extra swirl appears only when empowered attacks are enabled, core level is at least
        // 1, and a random value in 0..1 does not exceed the clamped chance.
        if (!config.coreEmpoweredAttacksEnabled || this.empoweredCoreLevel < 1 || this.field_5974.method_43058() > clampChance(config.core1StrikeIllusionChance)) {
            return;
        }

        // Four arcs of 8 points each, at radii 1.4 to 3.05, cycling through the three colours.
        for (int creature = 0; creature < 4; creature++) {
            double base = this.field_5974.method_43058() * Math.PI * 2.0;
            double radius = 1.4 + creature * 0.55;
            for (int i = 0; i < 8; i++) {
                double angle = base + i * 0.45;
                class_2390 dust = switch ((creature + i) % 3) {
                    case 0 -> TEAL_DUST;
                    case 1 -> GREEN_DUST;
                    default -> BLUE_DUST;
                };
                level.method_65096(dust,
                        impact.field_1352 + Math.cos(angle) * radius,
                        impact.field_1351 + 0.35 + Math.sin(i * 0.8) * 0.35,
                        impact.field_1350 + Math.sin(angle) * radius,
                        1, 0.05, 0.04, 0.05, 0.0);
            }
        }
    }

    /**
     * Affects every live player in a box extending 96 horizontally and 32 vertically around the
     * anchor, not just the target. For each player, patch centres land within the surge radius of
     * that player, and the player is hit if any centre is within radius. Effects and damage apply
     * once per player, no matter how many patches landed.
     */
    private void growthSurge(class_3218 level) {
        SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
        double radius = Math.max(1.0, config.growthSurgeRadius);
        int patches = Math.max(1, config.growthSurgePatchCount);
        class_238 search = new class_238(this.getArenaAnchorBlock()).method_1009(96.0, 32.0, 96.0);

        for (class_1657 player : level.method_8390(class_1657.class, search,
                entity -> entity.method_5805() && !entity.method_68878() && !entity.method_7325())) {
            boolean hit = false;
            for (int patch = 0; patch < patches; patch++) {
                double angle = this.field_5974.method_43058() * Math.PI * 2.0;
                // The patch is raised 0.08, so a centre at exactly the full radius misses. With
                // radius 3, a centre 2.9 away gives 8.41 + 0.0064 ≤ 9, which is a hit.
                double distance = this.field_5974.method_43058() * radius;
                class_243 center = player.method_73189().method_1031(Math.cos(angle) * distance, 0.08, Math.sin(angle) * distance);
                this.spawnGrowthSurgePatch(level, center, radius);
                if (player.method_73189().method_1025(center) <= radius * radius) {
                    hit = true;
                }
            }

            if (hit) {
                player.method_6092(new class_1293(
                        class_1294.field_5909,
                        Math.max(1, config.growthSurgeSlownessTicks),
                        1,
                        false,
                        true,
                        true
                ));
                // This second effect lasts at least 20 steps even when the configured slowness is
                // shorter.
                player.method_6092(new class_1293(
                        class_1294.field_50119,
                        Math.max(20, config.growthSurgeSlownessTicks),
                        0,
                        false,
                        true,
                        true
                ));
                player.method_64397(level, this.method_48923().method_48812(this), (float) Math.max(0.0, config.growthSurgeDamage));
            }
        }

        this.method_73183().method_8396(null, this.method_24515(), class_3417.field_28601, class_3419.field_15251, 1.15F, 0.65F);
    }

    /**
     * 22 points are spread over three ring widths, 0.55, 0.67 and 0.79 times the radius,
     * alternating green and teal.
     */
    private void spawnGrowthSurgePatch(class_3218 level, class_243 center, double radius) {
        int points = 22;
        for (int i = 0; i < points; i++) {
            double angle = i * Math.PI * 2.0 / points;
            double wave = radius * (0.55 + (i % 3) * 0.12);
            level.method_65096(i % 2 == 0 ? GREEN_DUST : TEAL_DUST,
                    center.field_1352 + Math.cos(angle) * wave,
                    center.field_1351,
                    center.field_1350 + Math.sin(angle) * wave,
                    1, 0.03, 0.07, 0.03, 0.0);
        }
        level.method_65096(class_2398.field_17741, center.field_1352, center.field_1351 + 0.08, center.field_1350, 8, radius * 0.35, 0.05, radius * 0.35, 0.0);
    }

    /**
     * An 18-point helix of radius 2.2 around the boss, climbing 0.08 per point, so it spans about
     * 1.4 blocks in height.
     */
    private void tickBeaconEchoParticles(class_3218 level) {
        class_243 center = this.method_73189();
        double age = this.field_6012 * 0.18;
        for (int i = 0; i < 18; i++) {
            double angle = age + i * Math.PI * 2.0 / 18.0;
            level.method_65096(i % 3 == 0 ? BLUE_DUST : i % 3 == 1 ? TEAL_DUST : GREEN_DUST,
                    center.field_1352 + Math.cos(angle) * 2.2,
                    center.field_1351 + 0.4 + i * 0.08,
                    center.field_1350 + Math.sin(angle) * 2.2,
                    1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Gives the boss itself one randomly chosen effect from the active list, at amplifier 0 and
     * lasting at least 20. With an empty list nothing happens, but the cooldown set in beginAttack
     * is still spent.
     */
    private void applyBeaconEcho(class_3218 level) {
        List<class_6880<class_1291>> effects = QuandrixCoreManager.getActiveBeaconEffectHolders(level.method_8503());
        if (effects.isEmpty()) {
            return;
        }

        class_6880<class_1291> effect = effects.get(this.field_5974.method_43048(effects.size()));
        int duration = Math.max(20, SerpentFractalGuardianConfig.get().beaconEchoDurationTicks);
        this.method_6092(new class_1293(effect, duration, 0, true, true, true));
        level.method_65096(class_2398.field_28479, this.method_23317(), this.method_23318() + 0.8, this.method_23321(), 24, 1.1, 0.8, 1.1, 0.02);
        this.method_73183().method_8396(null, this.method_24515(), class_3417.field_14891, class_3419.field_15251, 1.1F, 1.35F);
    }

    private void tickFractalCollapseCharge(class_3218 level) {
        class_243 center = this.getArenaAnchorCenter();
        // progress runs from 0 to 1 over the charge, widening the ring from 3 to 12 and lifting it
        // 9 blocks.
        double progress = Math.min(1.0, this.attackTicks / (double) Math.max(1, SerpentFractalGuardianConfig.get().fractalCollapseChargeTicks));
        double radius = 3.0 + progress * 9.0;
        int points = 28;
        for (int i = 0; i < points; i++) {
            double angle = this.field_6012 * 0.16 + i * Math.PI * 2.0 / points;
            level.method_65096(i % 3 == 0 ? BLUE_DUST : i % 3 == 1 ? TEAL_DUST : GREEN_DUST,
                    center.field_1352 + Math.cos(angle) * radius,
                    center.field_1351 + 0.3 + progress * 9.0 + Math.sin(angle * 2.0) * 0.5,
                    center.field_1350 + Math.sin(angle) * radius,
                    1, 0.03, 0.05, 0.03, 0.0);
        }

        if (this.attackTicks % 16 == 0) {
            // Every 16 steps a sound plays, with pitch rising from 0.7 to 1.25 as the charge
            // fills.
            this.method_73183().method_8396(null, class_2338.method_49638(center), class_3417.field_15045, class_3419.field_15251, 0.85F, 0.7F + (float) progress * 0.55F);
        }
    }

    /**
     * The search box extends the radius horizontally and 8 vertically around the anchor centre; a
     * horizontal distance check then trims it to a circle, so players in the box corners are
     * spared. Each player hit is damaged, slowed at amplifier 2, and thrown outward 1.4 and up
     * 0.55.
     */
    private void doFractalCollapse(class_3218 level) {
        SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
        class_243 center = this.getArenaAnchorCenter();
        double radius = Math.max(2.0, config.fractalCollapseRadius);
        class_238 area = new class_238(center, center).method_1009(radius, 8.0, radius);

        for (class_1657 player : level.method_8390(class_1657.class, area,
                entity -> entity.method_5805() && !entity.method_68878() && !entity.method_7325())) {
            double dx = player.method_23317() - center.field_1352;
            double dz = player.method_23321() - center.field_1350;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > radius) {
                continue;
            }
            player.method_64397(level, this.method_48923().method_48812(this), (float) Math.max(0.0, config.fractalCollapseDamage));
            player.method_6092(new class_1293(
                    class_1294.field_5909,
                    Math.max(1, config.fractalCollapseSlownessTicks),
                    2,
                    false,
                    true,
                    true
            ));
            // A player exactly at the centre has no outward direction and is pushed along +z.
            class_243 push = horizontal < 0.01 ? new class_243(0.0, 0.0, 1.0) : new class_243(dx / horizontal, 0.0, dz / horizontal);
            player.method_5762(push.field_1352 * 1.4, 0.55, push.field_1350 * 1.4);
        }

        int rings = 4;
        for (int ring = 0; ring < rings; ring++) {
            // Four visual rings at 1/4, 2/4, 3/4 and the full radius, 72 points each.
            double ringRadius = radius * (ring + 1) / rings;
            int points = 72;
            for (int i = 0; i < points; i++) {
                double angle = i * Math.PI * 2.0 / points;
                level.method_65096(i % 3 == 0 ? BLUE_DUST : i % 3 == 1 ? TEAL_DUST : GREEN_DUST,
                        center.field_1352 + Math.cos(angle) * ringRadius,
                        center.field_1351 + 0.2,
                        center.field_1350 + Math.sin(angle) * ringRadius,
                        1, 0.04, 0.15, 0.04, 0.0);
            }
        }
        level.method_65096(class_2398.field_11221, center.field_1352, center.field_1351 + 0.8, center.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        this.method_73183().method_8396(null, class_2338.method_49638(center), class_3417.field_15152.comp_349(), class_3419.field_15251, 1.4F, 1.15F);
    }

    /**
     * Removed segments are skipped, so the box shrinks to the head alone if every segment is gone.
     */
    private class_238 getSerpentHitboxBounds() {
        class_238 bounds = this.method_5829();
        for (SerpentFractalGuardianSegmentEntity segment : this.segmentHitboxes) {
            if (segment != null && !segment.method_31481()) {
                bounds = bounds.method_991(segment.method_5829());
            }
        }
        return bounds;
    }

    /**
     * Centred on the target, or on the arena anchor with none. Every live player in the 24×10×24
     * box is slowed (amplifier 4 for 70 steps), given a second effect for 90 steps, and takes 2
     * damage.
     */
    private void rootSnare(class_3218 level, @Nullable class_3222 target) {
        class_243 center = target != null ? target.method_73189() : this.getArenaAnchorCenter();
        class_238 box = new class_238(center, center).method_1009(12.0, 5.0, 12.0);
        for (class_1657 player : level.method_8390(class_1657.class, box,
                entity -> entity.method_5805() && !entity.method_68878() && !entity.method_7325())) {
            player.method_6092(new class_1293(class_1294.field_5909, 70, 4, false, true, true));
            player.method_6092(new class_1293(class_1294.field_50119, 90, 0, false, true, true));
            player.method_64397(level, this.method_48923().method_48812(this), 2.0F);
        }

        for (int i = 0; i < 48; i++) {
            double angle = i * Math.PI * 2.0 / 48.0;
            // Ring radii cycle through 2..7 around the circle, drawing six jagged loops.
            double radius = 2.0 + (i % 6);
            level.method_65096(i % 2 == 0 ? GREEN_DUST : TEAL_DUST,
                    center.field_1352 + Math.cos(angle) * radius,
                    center.field_1351 + 0.15,
                    center.field_1350 + Math.sin(angle) * radius,
                    1, 0.05, 0.08, 0.05, 0.0);
        }
        level.method_8396(null, class_2338.method_49638(center), class_3417.field_28601, class_3419.field_15251, 1.0F, 0.65F);
    }

    /**
     * Builds two directions perpendicular to the aim and rotates the sideways offset by 0.42
     * radians per step. The offset of 0.34 against a forward weight of 0.9 tilts each shot by
     * about 20.7° from the aim line. Shots 5 steps apart turn 2.1 radians, so the volley traces a
     * spiral.
     */
    private void fireSpiralProjectile(class_3218 level, class_3222 target, int time) {
        class_243 origin = this.method_73189().method_1031(0.0, 0.65, 0.0);
        class_243 aim = target.method_33571().method_1020(origin).method_1029();
        class_243 up = new class_243(0.0, 1.0, 0.0);
        class_243 side = aim.method_1036(up);
        // Aiming straight up or down makes the cross product vanish, so the x axis stands in as
        // the sideways direction.
        if (side.method_1027() < 0.001) {
            side = new class_243(1.0, 0.0, 0.0);
        }
        side = side.method_1029();
        class_243 lift = side.method_1036(aim).method_1029();
        double angle = time * 0.42;
        class_243 spiral = side.method_1021(Math.cos(angle) * 0.34).method_1019(lift.method_1021(Math.sin(angle) * 0.34));
        class_243 velocity = aim.method_1021(0.90).method_1019(spiral).method_1029();

        MerchantProjectileEntity projectile = new MerchantProjectileEntity(
                level,
                this,
                MerchantProjectileEntity.Kind.QUANDRIX,
                new class_1799(ModItems.QUANDRIX_CORE),
                6.0F,
                0.75F
        );
        // The projectile carries the core level, so any level-based behaviour on its side matches
        // the boss.
        projectile.setSerpentEmpoweredCoreLevel(this.empoweredCoreLevel);
        projectile.method_5814(origin.field_1352, origin.field_1351, origin.field_1350);
        projectile.method_7485(velocity.field_1352, velocity.field_1351, velocity.field_1350, 0.92F, 0.0F);
        level.method_8649(projectile);
        level.method_65096(TEAL_DUST, origin.field_1352, origin.field_1351, origin.field_1350, 4, 0.1, 0.1, 0.1, 0.0);
    }

    /**
     * A ring grows outward from the arena anchor at 0.36 per step, from 2 to 33.68 at the final
     * step 88. Particles are drawn every 4 steps and damage is checked every 8. Only players whose
     * horizontal distance lies within 1.65 of the ring are hit: at step 40 the radius is 16.4, so
     * distances 14.75..18.05 are hit.
     */
    private void tickGrowthPulse(class_3218 level) {
        class_2338 originPos = this.getRitualOrigin();
        class_243 origin = class_243.method_24953(originPos);
        double radius = 2.0 + this.attackTicks * 0.36;
        if (this.attackTicks % 4 == 0) {
            int points = 56;
            for (int i = 0; i < points; i++) {
                double angle = i * Math.PI * 2.0 / points;
                level.method_65096(i % 3 == 0 ? GREEN_DUST : TEAL_DUST,
                        origin.field_1352 + Math.cos(angle) * radius,
                        origin.field_1351 + 0.15,
                        origin.field_1350 + Math.sin(angle) * radius,
                        1, 0.04, 0.12, 0.04, 0.0);
            }
        }

        if (this.attackTicks % 8 != 0) {
            return;
        }

        class_238 box = new class_238(origin, origin).method_1009(radius + 2.0, 6.0, radius + 2.0);
        for (class_1657 player : level.method_8390(class_1657.class, box,
                entity -> entity.method_5805() && !entity.method_68878() && !entity.method_7325())) {
            double dx = player.method_23317() - origin.field_1352;
            double dz = player.method_23321() - origin.field_1350;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(horizontal - radius) > 1.65) {
                continue;
            }
            player.method_6092(new class_1293(class_1294.field_5909, 50, 1, false, true, true));
            player.method_64397(level, this.method_48923().method_48812(this), 5.0F);
            // The push points straight away from the anchor with strength 0.7, so the player is
            // thrown ahead of the growing ring.
            class_243 push = new class_243(dx, 0.0, dz).method_1029().method_1021(0.7);
            player.method_5762(push.field_1352, 0.18, push.field_1350);
        }
    }
    private void spawnAmbientParticles(class_3218 level) {
        class_243 pos = this.method_73189();
        level.method_65096(this.field_5974.method_43056() ? TEAL_DUST : BLUE_DUST,
                pos.field_1352, pos.field_1351 + 0.4, pos.field_1350,
                3, 0.85, 0.55, 0.85, 0.0);
        // Extra particles appear on about a quarter of calls.
        if (this.field_5974.method_43057() < 0.25F) {
            level.method_65096(class_2398.field_28803, pos.field_1352, pos.field_1351, pos.field_1350,
                    2, 0.55, 0.35, 0.55, 0.0);
        }
    }

    /**
     * Three arms 120° apart, each 8 points spiralling outward from radius 4 to 9.25 and rotating
     * with field_6012.
     */
    private void spawnPhaseIllusionParticles(class_3218 level) {
        class_243 center = this.method_73189();
        for (int path = 0; path < 3; path++) {
            double base = this.field_6012 * 0.22 + path * Math.PI * 2.0 / 3.0;
            for (int i = 0; i < 8; i++) {
                double angle = base + i * 0.45;
                double radius = 4.0 + i * 0.75;
                level.method_65096(path == 0 ? TEAL_DUST : path == 1 ? GREEN_DUST : BLUE_DUST,
                        center.field_1352 + Math.cos(angle) * radius,
                        center.field_1351 + Math.sin(i * 0.7) * 1.4,
                        center.field_1350 + Math.sin(angle) * radius,
                        1, 0.04, 0.04, 0.04, 0.0);
            }
        }
    }

    /**
     * The first call fills every slot with the current position, so the body starts folded into
     * the head and unrolls over 96 updates. After that, the old buffer is copied into
     * previousTrail before shifting, the oldest entry is dropped, and the newest goes into slot 0.
     */
    private void recordTrail() {
        class_243 current = this.method_73189();
        if (!this.trailInitialized) {
            for (int i = 0; i < TRAIL_LENGTH; i++) {
                this.trail[i] = current;
                this.previousTrail[i] = current;
            }
            this.trailInitialized = true;
            return;
        }

        for (int i = 0; i < TRAIL_LENGTH; i++) {
            this.previousTrail[i] = this.trail[i];
        }

        for (int i = TRAIL_LENGTH - 1; i > 0; i--) {
            this.trail[i] = this.trail[i - 1];
        }
        this.trail[0] = current;
    }

    /**
     * Owner, index and rotation are re-applied to every live segment on each update, then the
     * segment is moved to its trail point, so a segment that lost that data is corrected on the
     * next update.
     */
    private void updateSegmentHitboxes(class_3218 level) {
        this.ensureSegmentHitboxes(level);
        for (int i = 1; i <= TAIL_SEGMENTS; i++) {
            SerpentFractalGuardianSegmentEntity segment = this.segmentHitboxes[i - 1];
            if (segment != null && !segment.method_31481()) {
                segment.setOwner(this);
                segment.setSegmentIndex(i);
                segment.moveToSegmentCenter(this.getSegmentWorldPosition(i));
                segment.method_36456(this.method_36454());
                segment.method_36457(this.method_36455());
                segment.field_6037 = true;
            }
        }
    }

    /**
     * Replaces any slot that is empty, removed, or in a different level with a new segment placed
     * on its trail point, and adds it to the level.
     */
    private void ensureSegmentHitboxes(class_3218 level) {
        for (int i = 1; i <= TAIL_SEGMENTS; i++) {
            SerpentFractalGuardianSegmentEntity segment = this.segmentHitboxes[i - 1];
            if (segment == null || segment.method_31481() || segment.method_73183() != level) {
                segment = new SerpentFractalGuardianSegmentEntity(level, this, i);
                segment.moveToSegmentCenter(this.getSegmentWorldPosition(i));
                this.segmentHitboxes[i - 1] = segment;
                level.method_8649(segment);
            }
        }
    }

    /**
     * Live segments are discarded and every slot is cleared, so a later ensureSegmentHitboxes
     * would create a full new set.
     */
    private void removeSegmentHitboxes() {
        for (int i = 0; i < this.segmentHitboxes.length; i++) {
            SerpentFractalGuardianSegmentEntity segment = this.segmentHitboxes[i];
            if (segment != null && !segment.method_31481()) {
                segment.method_31472();
            }
            this.segmentHitboxes[i] = null;
        }
    }

    /**
     * Returns 16 points: the interpolated head, then body points interpolated from previousTrail
     * to trail at slots 4, 8, …, 60. Before the trail exists, all 16 points are the head.
     */
    public List<class_243> getRenderSegmentPositions(float partialTick) {
        if (!this.trailInitialized) {
            class_243 current = this.method_30950(partialTick);
            List<class_243> positions = new ArrayList<>(BODY_HITBOX_SEGMENTS + 1);
            for (int i = 0; i <= BODY_HITBOX_SEGMENTS; i++) {
                positions.add(current);
            }
            return positions;
        }

        List<class_243> positions = new ArrayList<>(BODY_HITBOX_SEGMENTS + 1);
        positions.add(this.method_30950(partialTick));
        for (int i = 1; i <= BODY_HITBOX_SEGMENTS; i++) {
            int sample = Math.min(TRAIL_LENGTH - 1, i * SEGMENT_SPACING);
            class_243 previous = this.previousTrail[sample];
            class_243 current = this.trail[sample];
            positions.add(new class_243(
                    class_3532.method_16436(partialTick, previous.field_1352, current.field_1352),
                    class_3532.method_16436(partialTick, previous.field_1351, current.field_1351),
                    class_3532.method_16436(partialTick, previous.field_1350, current.field_1350)
            ));
        }
        return positions;
    }

    /**
     * Reads the synced countdown, so it works on the client, where phase state and attackTicks are
     * not tracked.
     */
    public boolean isPhaseShiftVisualActive() {
        return this.field_6011.method_12789(DATA_PHASE_SHIFT_TICKS) > 0;
    }

    public int getAttackStateId() {
        return this.field_6011.method_12789(DATA_ATTACK_STATE);
    }

    /**
     * Segment 0 uses the live position; segment i uses trail slot i * 4, so segment 3 sits where
     * the head was 12 updates ago.
     */
    private class_243 getSegmentWorldPosition(int segment) {
        int sample = Math.min(TRAIL_LENGTH - 1, segment * SEGMENT_SPACING);
        return sample == 0 ? this.method_73189() : this.trail[sample];
    }

    /**
     * The head is 1.22. Body segments taper linearly from 0.98 toward 0.56 at segment 15; segment
     * 7 gives t = 0.4667 and a radius of about 0.784.
     */
    public static float getVisualSegmentRadius(int index) {
        if (index == 0) {
            return 1.22F;
        }
        float t = Math.min(1.0F, index / (float) TAIL_SEGMENTS);
        return 0.98F - t * 0.42F;
    }

    /**
     * Called by segment hitboxes. It refuses hits when the boss is dead or removed, non-positive
     * amounts, damage the boss caused itself, and a second hit from the same source in the same
     * update. An attack overlapping several segment boxes therefore lands once, then goes through
     * method_64397 so the attacker is recorded as a participant.
     */
    public boolean hurtFromSegment(class_3218 level, SerpentFractalGuardianSegmentEntity segment, class_1282 source, float amount) {
        if (!this.method_5805() || this.method_31481() || amount <= 0.0F) {
            return false;
        }

        if (source.method_5529() == this || source.method_5526() == this) {
            return false;
        }

        if (this.isDuplicateSegmentDamage(source)) {
            return false;
        }

        this.rememberSegmentDamageSource(source);
        return this.method_64397(level, source, amount);
    }

    /**
     * A duplicate needs a real source id, the same field_6012 value as the last forwarded hit, and
     * the same id.
     */
    private boolean isDuplicateSegmentDamage(class_1282 source) {
        int sourceId = this.getSegmentDamageSourceId(source);
        return sourceId != NO_SEGMENT_DAMAGE_SOURCE
                && this.lastSegmentDamageTick == this.field_6012
                && this.lastSegmentDamageSourceId == sourceId;
    }

    private void rememberSegmentDamageSource(class_1282 source) {
        int sourceId = this.getSegmentDamageSourceId(source);
        if (sourceId == NO_SEGMENT_DAMAGE_SOURCE) {
            return;
        }

        this.lastSegmentDamageTick = this.field_6012;
        this.lastSegmentDamageSourceId = sourceId;
    }

    /**
     * The direct entity is preferred over the attacker, so each projectile counts separately from
     * its shooter.
     */
    private int getSegmentDamageSourceId(class_1282 source) {
        class_1297 direct = source.method_5526();
        if (direct != null && direct != this) {
            return direct.method_5628();
        }

        class_1297 attacker = source.method_5529();
        if (attacker != null && attacker != this) {
            return attacker.method_5628();
        }

        return NO_SEGMENT_DAMAGE_SOURCE;
    }

    /**
     * Fixes the arena centre to the given block; it is persisted and outranks the spawn anchor.
     */
    public void setRitualOrigin(class_2338 pos) {
        this.ritualOriginX = pos.method_10263();
        this.ritualOriginY = pos.method_10264();
        this.ritualOriginZ = pos.method_10260();
        this.hasRitualOrigin = true;
    }

    /**
     * Clamps to 0..4 (a 7 becomes 4, giving 1300 max health) and resizes max health without
     * healing.
     */
    public void setEmpoweredCoreLevel(int coreLevel) {
        this.empoweredCoreLevel = class_3532.method_15340(coreLevel, 0, MAX_EMPOWERED_CORE_LEVEL);
        this.applyEmpoweredMaxHealth();
    }

    /**
     * Max health stays unchanged if the attribute instance is absent.
     */
    private void applyEmpoweredMaxHealth() {
        class_1324 maxHealth = this.method_5996(class_5134.field_23716);
        if (maxHealth == null) {
            return;
        }
        maxHealth.method_6192(BASE_MAX_HEALTH + Math.max(0, this.empoweredCoreLevel) * MAX_HEALTH_PER_CORE);
    }

    /**
     * Returns the arena anchor, which may come from the ritual origin, the spawn anchor, or the
     * current block position.
     */
    public class_2338 getRitualOrigin() {
        return this.getArenaAnchorBlock();
    }

    /**
     * Runs on every server update but records only once; afterwards the saved value keeps the
     * arena in place.
     */
    private void ensureSpawnAnchor() {
        if (this.hasSpawnAnchor) {
            return;
        }
        class_2338 pos = this.method_24515();
        this.spawnAnchorX = pos.method_10263();
        this.spawnAnchorY = pos.method_10264();
        this.spawnAnchorZ = pos.method_10260();
        this.hasSpawnAnchor = true;
    }

    /**
     * Precedence: ritual origin, then spawn anchor, then the boss's own block. The last case
     * applies only before the first server update.
     */
    private class_2338 getArenaAnchorBlock() {
        if (this.hasRitualOrigin) {
            return new class_2338(this.ritualOriginX, this.ritualOriginY, this.ritualOriginZ);
        }
        if (this.hasSpawnAnchor) {
            return new class_2338(this.spawnAnchorX, this.spawnAnchorY, this.spawnAnchorZ);
        }
        return this.method_24515();
    }

    private class_243 getArenaAnchorCenter() {
        return class_243.method_24953(this.getArenaAnchorBlock());
    }

    /**
     * Strike data and fight participants are not written. The core level is saved as max(0,
     * level), so an unread -1 is stored as 0 and counts as already read after loading.
     */
    @Override
    protected void method_5652(class_11372 output) {
        super.method_5652(output);
        output.method_71472(NBT_HAS_ORIGIN, this.hasRitualOrigin);
        output.method_71465(NBT_ORIGIN_X, this.ritualOriginX);
        output.method_71465(NBT_ORIGIN_Y, this.ritualOriginY);
        output.method_71465(NBT_ORIGIN_Z, this.ritualOriginZ);
        output.method_71472(NBT_HAS_SPAWN_ANCHOR, this.hasSpawnAnchor);
        output.method_71465(NBT_SPAWN_ANCHOR_X, this.spawnAnchorX);
        output.method_71465(NBT_SPAWN_ANCHOR_Y, this.spawnAnchorY);
        output.method_71465(NBT_SPAWN_ANCHOR_Z, this.spawnAnchorZ);
        output.method_71465(NBT_ATTACK_STATE, this.attackState.id);
        output.method_71465(NBT_ATTACK_TICKS, this.attackTicks);
        output.method_71465(NBT_ATTACK_COOLDOWN, this.attackCooldown);
        output.method_71472(NBT_PHASE_USED, this.phaseShiftUsed);
        output.method_71465(NBT_EMPOWERED_CORE_LEVEL, Math.max(0, this.empoweredCoreLevel));
        output.method_71465(NBT_GROWTH_SURGE_COOLDOWN, this.growthSurgeCooldown);
        output.method_71465(NBT_BEACON_ECHO_COOLDOWN, this.beaconEchoCooldown);
        output.method_71465(NBT_FRACTAL_COLLAPSE_COOLDOWN, this.fractalCollapseCooldown);
    }

    @Override
    protected void method_5749(class_11368 input) {
        super.method_5749(input);
        this.hasRitualOrigin = input.method_71433(NBT_HAS_ORIGIN, false);
        this.ritualOriginX = input.method_71424(NBT_ORIGIN_X, 0);
        this.ritualOriginY = input.method_71424(NBT_ORIGIN_Y, 0);
        this.ritualOriginZ = input.method_71424(NBT_ORIGIN_Z, 0);
        this.hasSpawnAnchor = input.method_71433(NBT_HAS_SPAWN_ANCHOR, false);
        this.spawnAnchorX = input.method_71424(NBT_SPAWN_ANCHOR_X, 0);
        this.spawnAnchorY = input.method_71424(NBT_SPAWN_ANCHOR_Y, 0);
        this.spawnAnchorZ = input.method_71424(NBT_SPAWN_ANCHOR_Z, 0);
        // Unknown ids load as CIRCLING. The four strike states are also reset to CIRCLING, because
        // their target points are not saved. attackTicks is still restored for whatever state
        // remains.
        this.attackState = AttackState.byId(input.method_71424(NBT_ATTACK_STATE, AttackState.CIRCLING.id));
        if (this.attackState == AttackState.DIVE
                || this.attackState == AttackState.TELEGRAPH_STRIKE
                || this.attackState == AttackState.STRIKE_DIVE
                || this.attackState == AttackState.STRIKE_RECOVER) {
            this.attackState = AttackState.CIRCLING;
        }
        this.attackTicks = input.method_71424(NBT_ATTACK_TICKS, 0);
        this.attackCooldown = input.method_71424(NBT_ATTACK_COOLDOWN, 80);
        this.phaseShiftUsed = input.method_71433(NBT_PHASE_USED, false);
        this.empoweredCoreLevel = input.method_71424(NBT_EMPOWERED_CORE_LEVEL, -1);
        // Re-running the setter rebuilds max health from the saved level; the level is then not
        // fetched again from QuandrixCoreManager.
        if (this.empoweredCoreLevel >= 0) {
            this.setEmpoweredCoreLevel(this.empoweredCoreLevel);
        }
        this.growthSurgeCooldown = Math.max(0, input.method_71424(NBT_GROWTH_SURGE_COOLDOWN, 0));
        this.beaconEchoCooldown = Math.max(0, input.method_71424(NBT_BEACON_ECHO_COOLDOWN, 0));
        this.fractalCollapseCooldown = Math.max(0, input.method_71424(NBT_FRACTAL_COLLAPSE_COOLDOWN, 0));
        // Only the attack state is republished. The phase countdown is rewritten by the next
        // PHASE_SHIFT step if that state was restored.
        this.field_6011.method_12778(DATA_ATTACK_STATE, this.attackState.id);
    }

    @Override
    protected void method_6099(class_3218 serverLevel, class_1282 damageSource, boolean killedByPlayer) {
        super.method_6099(serverLevel, damageSource, killedByPlayer);
        // Drops 3..6 of one item plus one core, then awards every recorded participant.
        this.method_5775(serverLevel, new class_1799(ModItems.SERPENT_ROOT_SCALE, 3 + this.field_5974.method_43048(4)));
        this.method_5775(serverLevel, new class_1799(ModItems.QUANDRIX_CORE, 1));
        ModAdvancements.awardSerpentDefeat(serverLevel, this.method_73189(), this.fightParticipants);
    }

    /**
     * Every hit is recorded as a participant before the super call, whether or not the damage is
     * then accepted.
     */
    @Override
    public boolean method_64397(class_3218 level, class_1282 damageSource, float amount) {
        this.rememberFightParticipant(damageSource);
        return super.method_64397(level, damageSource, amount);
    }

    private void rememberFightParticipant(class_1282 damageSource) {
        class_1297 attacker = damageSource.method_5529();
        // A player attacker is recorded directly; otherwise a projectile's owner is recorded if
        // that owner is a player.
        if (attacker instanceof class_3222 player) {
            this.fightParticipants.add(player.method_5667());
            return;
        }

        class_1297 direct = damageSource.method_5526();
        if (direct instanceof class_1676 projectile && projectile.method_24921() instanceof class_3222 owner) {
            this.fightParticipants.add(owner.method_5667());
        }
    }

    @Override
    public void method_5837(class_3222 player) {
        // Viewers are added to and removed from the boss bar alongside the inherited tracking.
        super.method_5837(player);
        this.bossEvent.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        this.bossEvent.method_14089(player);
    }

    /**
     * Returns false for every distance.
     */
    public boolean method_5974(double distanceSquared) {
        return false;
    }

    /**
     * Only players are accepted, and only those that fail both method_68878 and method_7325, and
     * then only if the inherited check also agrees.
     */
    @Override
    public boolean method_18395(class_1309 target) {
        return target instanceof class_1657 player && !player.method_68878() && !player.method_7325() && super.method_18395(target);
    }

    public class_3419 method_5634() {
        return class_3419.field_15251;
    }

    /**
     * Replaces the inherited behaviour with a removal using class_5529.field_26998 and a
     * class_5712.field_37676 game event.
     */
    @Override
    public void method_5768(class_3218 serverLevel) {
        this.method_5650(class_1297.class_5529.field_26998);
        this.method_32876(class_5712.field_37676);
    }

    /**
     * Any removal also clears the hitboxes on the server, so segments do not outlive the body.
     */
    @Override
    public void method_5650(class_1297.class_5529 removalReason) {
        super.method_5650(removalReason);
        if (!this.method_73183().method_8608()) {
            this.removeSegmentHitboxes();
        }
    }

    /**
     * The ids are what gets synced and saved, so they must stay stable; byId maps an unknown id to
     * CIRCLING.
     */
    private enum AttackState {
        CIRCLING(0),
        DIVE(1),
        ROOT_SNARE(2),
        SPIRAL_BARRAGE(3),
        GROWTH_PULSE(4),
        PHASE_SHIFT(5),
        TELEGRAPH_STRIKE(6),
        STRIKE_DIVE(7),
        STRIKE_RECOVER(8),
        GROWTH_SURGE(9),
        BEACON_ECHO(10),
        FRACTAL_COLLAPSE(11);

        private final int id;

        AttackState(int id) {
            this.id = id;
        }

        private static AttackState byId(int id) {
            for (AttackState state : values()) {
                if (state.id == id) {
                    return state;
                }
            }
            return CIRCLING;
        }
    }
}
