package com.welratec.merchants_spark.world.entity;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_4208;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Small courier that rests on top of its home base. Once linked to a lodestone in the same
 * dimension it flies there and back, landing at each end and resting a while before the next leg.
 * An item handed to it at home is carried along and dropped on the lodestone.
 */
public class ThopterEntity extends class_1308 {
    /**
     * Flight states kept in the synced tracker, so the renderer and sound on the client read them.
     */
    private static final int STATE_RESTING = 0;
    private static final int STATE_FLYING = 1;
    private static final int STATE_LANDING = 2;

    /**
     * Ticks spent resting at either end before taking off again: five seconds.
     */
    private static final int REST_TICKS = 100;
    /**
     * The landing clip lasts one second, so the final descent takes the same 20 ticks.
     */
    private static final int LANDING_TICKS = 20;
    /**
     * Blocks flown per tick, and how much of the wanted direction is mixed in each tick.
     */
    private static final double FLIGHT_SPEED = 0.4D;
    private static final double FLIGHT_BLEND = 0.25D;
    /**
     * Flights cruise this many blocks above the higher of the two ends.
     */
    private static final double CRUISE_HEIGHT = 6.0D;
    /**
     * The descent starts from this height above the resting spot.
     */
    private static final double LANDING_HEIGHT = 1.0D;

    private static final class_2940<Integer> DATA_FLIGHT_STATE =
            class_2945.method_12791(ThopterEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> DATA_CARRYING_CARGO =
            class_2945.method_12791(ThopterEntity.class, class_2943.field_13323);

    private static final String NBT_HOME_BASE = "HomeBase";
    private static final String NBT_HAS_HOME_BASE = "HasHomeBase";
    private static final String NBT_LODESTONE = "Lodestone";
    private static final String NBT_HAS_LODESTONE = "HasLodestone";
    private static final String NBT_LODESTONE_DIMENSION = "LodestoneDimension";
    private static final String NBT_AT_LODESTONE = "AtLodestone";
    private static final String NBT_FLIGHT_STATE = "FlightState";
    private static final String NBT_STATE_TICKS = "StateTicks";
    private static final String NBT_CARGO = "Cargo";

    @Nullable
    private class_2338 homeBase;
    @Nullable
    private class_2338 lodestonePos;
    private String lodestoneDimension = "";
    /**
     * Which end the thopter is at, or heading for while flying and landing.
     */
    private boolean atLodestone;
    private int stateTicks;
    private class_1799 cargo = class_1799.field_8037;
    private class_243 landingStart = class_243.field_1353;

    // Client-side animation values, advanced on both sides each tick.
    private int landingTicks;
    private float flightPitch;
    private float previousFlightPitch;

    public ThopterEntity(class_1299<? extends ThopterEntity> type, class_1937 level) {
        super(type, level);
        this.method_5875(true);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 6.0D)
                .method_26868(class_5134.field_23720, FLIGHT_SPEED)
                .method_26868(class_5134.field_23719, 0.25D);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_FLIGHT_STATE, STATE_RESTING);
        builder.method_56912(DATA_CARRYING_CARGO, false);
    }

    /**
     * The thopter rests on top of this block; the position is copied, so later changes to a
     * mutable position do not move the base.
     */
    public void setHomeBase(class_2338 pos) {
        this.homeBase = pos.method_10062();
    }

    /**
     * Links the thopter to the lodestone a compass points at. Returns false when the stack carries
     * no tracked lodestone, and the current link is then kept.
     */
    public boolean tryAssignLodestone(class_1799 stack) {
        class_9291 tracker = stack.method_58694(class_9334.field_49614);
        if (tracker == null || tracker.comp_2402().isEmpty()) {
            return false;
        }

        class_4208 target = tracker.comp_2402().get();
        this.lodestonePos = target.comp_2208().method_10062();
        this.lodestoneDimension = target.comp_2207().method_29177().toString();
        return true;
    }

    public boolean isResting() {
        // Landing counts as resting, since the model plays the landing clip from its landed pose.
        return this.getFlightState() != STATE_FLYING;
    }

    public boolean isCarryingCargoVisual() {
        return this.field_6011.method_12789(DATA_CARRYING_CARGO);
    }

    public boolean isLandingAnimationActive() {
        return this.getFlightState() == STATE_LANDING;
    }

    public boolean isLandingWithCargo() {
        return this.isLandingAnimationActive() && this.isCarryingCargoVisual();
    }

    public boolean shouldPlayFlightSound() {
        return this.getFlightState() == STATE_FLYING;
    }

    /**
     * Ticks lived plus the partial tick, the clock of the looping clips.
     */
    public float getAnimationTime(float partialTicks) {
        return this.field_6012 + partialTicks;
    }

    /**
     * 0 when the landing starts and 1 once it has run its 20 ticks.
     */
    public float getLandingAnimationProgress(float partialTicks) {
        if (!this.isLandingAnimationActive()) {
            return this.isResting() ? 1.0F : 0.0F;
        }
        return class_3532.method_15363((this.landingTicks + partialTicks) / LANDING_TICKS, 0.0F, 1.0F);
    }

    public float getFlightPitch(float partialTicks) {
        return this.previousFlightPitch + (this.flightPitch - this.previousFlightPitch) * partialTicks;
    }

    @Override
    public void method_5773() {
        this.method_5875(true);
        super.method_5773();

        this.landingTicks = this.isLandingAnimationActive() ? this.landingTicks + 1 : 0;
        this.previousFlightPitch = this.flightPitch;
        this.flightPitch = this.method_36455();

        if (this.method_73183() instanceof class_3218 level && this.method_5805()) {
            this.tickCourier(level);
        }
    }

    /**
     * A compass tracking a lodestone links the thopter and is kept. Handing over another item at
     * home loads it as cargo; using an empty hand takes the cargo back before it leaves.
     */
    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        if (this.method_73183().method_8608()) {
            return class_1269.field_5812;
        }
        if (this.getFlightState() != STATE_RESTING || this.atLodestone) {
            return class_1269.field_5811;
        }

        class_1799 held = player.method_5998(hand);
        if (this.tryAssignLodestone(held)) {
            return class_1269.field_21466;
        }
        if (this.cargo.method_7960() && !held.method_7960()) {
            this.setCargo(held.method_7972());
            // Creative players keep their stack; everyone else hands the whole stack over.
            if (!player.method_31549().field_7477) {
                player.method_6122(hand, class_1799.field_8037);
            }
            return class_1269.field_21466;
        }
        if (!this.cargo.method_7960() && held.method_7960()) {
            player.method_6122(hand, this.cargo);
            this.setCargo(class_1799.field_8037);
            return class_1269.field_21466;
        }
        return class_1269.field_5811;
    }

    private void tickCourier(class_3218 level) {
        if (this.homeBase == null) {
            // A thopter that was not deployed by the item takes the block below as its home.
            this.homeBase = this.method_24515().method_10074();
        }
        this.stateTicks++;

        switch (this.getFlightState()) {
            case STATE_FLYING -> this.tickFlying();
            case STATE_LANDING -> this.tickLanding(level);
            default -> this.tickResting(level);
        }
    }

    private void tickResting(class_3218 level) {
        this.method_18799(class_243.field_1353);
        if (this.stateTicks < REST_TICKS) {
            return;
        }

        // From home it only leaves while linked to a lodestone in this dimension; from the
        // lodestone it always heads home.
        if (this.atLodestone || this.isLinkedIn(level)) {
            this.atLodestone = !this.atLodestone;
            this.setFlightState(STATE_FLYING);
        }
    }

    private void tickFlying() {
        class_2338 destination = this.currentDestination();
        if (destination == null) {
            this.atLodestone = false;
            destination = this.homeBase;
        }

        class_243 restSpot = restSpotOf(destination);
        class_243 landingPoint = restSpot.method_1031(0.0D, LANDING_HEIGHT, 0.0D);
        double horizontalX = landingPoint.field_1352 - this.method_23317();
        double horizontalZ = landingPoint.field_1350 - this.method_23321();
        boolean above = horizontalX * horizontalX + horizontalZ * horizontalZ < 1.0D;
        // Far away it keeps to cruise height; once over the spot it drops to the landing point.
        class_243 target = above
                ? landingPoint
                : new class_243(landingPoint.field_1352, this.cruiseHeight(), landingPoint.field_1350);

        if (above && landingPoint.method_1020(this.method_73189()).method_1027() < 0.09D) {
            this.landingStart = this.method_73189();
            this.method_18799(class_243.field_1353);
            this.setFlightState(STATE_LANDING);
            return;
        }
        this.steerToward(target);
    }

    private void tickLanding(class_3218 level) {
        class_2338 destination = this.currentDestination();
        class_243 restSpot = restSpotOf(destination == null ? this.homeBase : destination);
        float progress = Math.min(1.0F, (float) this.stateTicks / LANDING_TICKS);
        class_243 position = this.landingStart.method_1019(restSpot.method_1020(this.landingStart).method_1021(progress));
        this.method_5814(position.field_1352, position.field_1351, position.field_1350);
        this.method_18799(class_243.field_1353);
        this.method_36457(0.0F);

        if (this.stateTicks < LANDING_TICKS) {
            return;
        }
        // Cargo is delivered on the lodestone end, dropped onto the lodestone's top.
        if (this.atLodestone && !this.cargo.method_7960() && destination != null) {
            class_2248.method_9577(level, destination.method_10084(), this.cargo);
            this.setCargo(class_1799.field_8037);
        }
        this.setFlightState(STATE_RESTING);
    }

    /**
     * Blends the current velocity toward the target at flight speed, then moves and faces along
     * the movement.
     */
    private void steerToward(class_243 target) {
        class_243 toTarget = target.method_1020(this.method_73189());
        class_243 desired = toTarget.method_1033() < FLIGHT_SPEED
                ? toTarget
                : toTarget.method_1029().method_1021(FLIGHT_SPEED);
        class_243 movement = this.method_18798().method_1021(1.0D - FLIGHT_BLEND).method_1019(desired.method_1021(FLIGHT_BLEND));
        if (movement.method_1033() > FLIGHT_SPEED) {
            movement = movement.method_1029().method_1021(FLIGHT_SPEED);
        }
        this.method_18799(movement);
        this.method_5784(class_1313.field_6308, movement);

        if (movement.method_1027() > 1.0E-5D) {
            float yaw = (float) (-class_3532.method_15349(movement.field_1352, movement.field_1350) * 180.0D / Math.PI);
            float pitch = (float) (-class_3532.method_15349(movement.field_1351, Math.max(movement.method_37267(), 1.0E-5D)) * 180.0D / Math.PI);
            this.method_36456(yaw);
            this.method_5847(yaw);
            this.method_5636(yaw);
            this.method_36457(pitch);
        }
        this.field_6037 = true;
    }

    @Nullable
    private class_2338 currentDestination() {
        return this.atLodestone ? this.lodestonePos : this.homeBase;
    }

    private boolean isLinkedIn(class_3218 level) {
        return this.lodestonePos != null
                && this.lodestoneDimension.equals(level.method_27983().method_29177().toString());
    }

    private double cruiseHeight() {
        double highest = this.homeBase.method_10264();
        if (this.lodestonePos != null) {
            highest = Math.max(highest, this.lodestonePos.method_10264());
        }
        return highest + 1.0D + CRUISE_HEIGHT;
    }

    private static class_243 restSpotOf(class_2338 base) {
        return new class_243(base.method_10263() + 0.5D, base.method_10264() + 1.0D, base.method_10260() + 0.5D);
    }

    private int getFlightState() {
        return this.field_6011.method_12789(DATA_FLIGHT_STATE);
    }

    private void setFlightState(int state) {
        this.field_6011.method_12778(DATA_FLIGHT_STATE, state);
        this.stateTicks = 0;
    }

    private void setCargo(class_1799 stack) {
        this.cargo = stack;
        this.field_6011.method_12778(DATA_CARRYING_CARGO, !stack.method_7960());
    }

    // Cargo still on board drops where the thopter dies.
    @Override
    protected void method_16078(class_3218 world) {
        super.method_16078(world);
        if (!this.cargo.method_7960()) {
            this.method_5775(world, this.cargo);
            this.setCargo(class_1799.field_8037);
        }
    }

    @Override
    protected void method_5652(class_11372 view) {
        super.method_5652(view);
        view.method_71472(NBT_HAS_HOME_BASE, this.homeBase != null);
        if (this.homeBase != null) {
            view.method_71466(NBT_HOME_BASE, this.homeBase.method_10063());
        }
        view.method_71472(NBT_HAS_LODESTONE, this.lodestonePos != null);
        if (this.lodestonePos != null) {
            view.method_71466(NBT_LODESTONE, this.lodestonePos.method_10063());
            view.method_71469(NBT_LODESTONE_DIMENSION, this.lodestoneDimension);
        }
        view.method_71472(NBT_AT_LODESTONE, this.atLodestone);
        view.method_71465(NBT_FLIGHT_STATE, this.getFlightState());
        view.method_71465(NBT_STATE_TICKS, this.stateTicks);
        if (!this.cargo.method_7960()) {
            view.method_71468(NBT_CARGO, class_1799.field_24671, this.cargo);
        }
    }

    @Override
    protected void method_5749(class_11368 view) {
        super.method_5749(view);
        // Positions are packed into longs; the flags tell an unset position from one at 0, 0, 0.
        this.homeBase = view.method_71433(NBT_HAS_HOME_BASE, false)
                ? class_2338.method_10092(view.method_71425(NBT_HOME_BASE, 0L)) : null;
        this.lodestonePos = view.method_71433(NBT_HAS_LODESTONE, false)
                ? class_2338.method_10092(view.method_71425(NBT_LODESTONE, 0L)) : null;
        this.lodestoneDimension = view.method_71428(NBT_LODESTONE_DIMENSION, "");
        this.atLodestone = view.method_71433(NBT_AT_LODESTONE, false);
        // A landing cut short by a save resumes as resting, since its start point is not kept.
        int state = view.method_71424(NBT_FLIGHT_STATE, STATE_RESTING);
        this.setFlightState(state == STATE_FLYING ? STATE_FLYING : STATE_RESTING);
        this.stateTicks = view.method_71424(NBT_STATE_TICKS, 0);
        this.setCargo(view.method_71426(NBT_CARGO, class_1799.field_24671).orElse(class_1799.field_8037));
    }
}
