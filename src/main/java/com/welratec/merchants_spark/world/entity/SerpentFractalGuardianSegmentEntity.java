/*
 * Acts as one body piece of a serpent guardian: a no-clip, gravity-free entity that carries a
 * synced owner id and a segment index, with a square hitbox sized from that index. It removes
 * itself on the server as soon as its guardian is missing, dead or removed. Damage that lands on
 * it is passed to the guardian's hurtFromSegment. Owner lookups go through getOwner, which prefers
 * the cached reference and falls back to the synced id, so clients can resolve the guardian too.
 * moveToSegmentCenter and getSegmentCenter convert between the segment's center and its feet
 * position.
 */
package com.welratec.merchants_spark.world.entity;

import com.welratec.merchants_spark.init.ModEntities;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.jspecify.annotations.Nullable;

public class SerpentFractalGuardianSegmentEntity extends class_1297 {
    /**
     * Owner entity id, synced to clients; it stays -1 until setOwner runs, and -1 matches no
     * entity.
     */
    private static final class_2940<Integer> DATA_OWNER_ID =
            class_2945.method_12791(SerpentFractalGuardianSegmentEntity.class, class_2943.field_13327);
    /**
     * Synced because the hitbox size depends on it; setSegmentIndex keeps it within 1..15.
     */
    private static final class_2940<Integer> DATA_SEGMENT_INDEX =
            class_2945.method_12791(SerpentFractalGuardianSegmentEntity.class, class_2943.field_13327);

    /**
     * Cache only; on the client it starts null and getOwner fills it in from DATA_OWNER_ID.
     */
    private @Nullable SerpentFractalGuardianEntity owner;

    public SerpentFractalGuardianSegmentEntity(class_1299<? extends SerpentFractalGuardianSegmentEntity> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
        this.method_5648(true);
    }

    public SerpentFractalGuardianSegmentEntity(class_1937 level, SerpentFractalGuardianEntity owner, int segmentIndex) {
        this(ModEntities.SERPENT_FRACTAL_GUARDIAN_SEGMENT, level);
        this.setOwner(owner);
        this.setSegmentIndex(segmentIndex);
    }

    @Override
    protected void method_5693(class_2945.class_9222 entityData) {
        // A fresh segment has no owner and the smallest index.
        entityData.method_56912(DATA_OWNER_ID, -1);
        entityData.method_56912(DATA_SEGMENT_INDEX, 1);
    }

    /**
     * Nothing is read or written, so a reloaded segment keeps owner id -1 and is discarded on its
     * first server tick.
     */
    @Override
    protected void method_5749(class_11368 input) {
    }

    @Override
    protected void method_5652(class_11372 output) {
    }

    @Override
    public void method_5773() {
        // The constructor's flags are asserted again before the base tick, so anything that
        // cleared them is undone each tick.
        this.field_5960 = true;
        this.method_5875(true);
        this.method_5648(true);
        super.method_5773();

        if (!this.method_73183().method_8608()) {
            SerpentFractalGuardianEntity activeOwner = getOwner();

            // A segment cannot exist without its living guardian
            if (activeOwner == null || !activeOwner.method_5805() || activeOwner.method_31481()) {
                this.method_31472();
            }
        }
    }

    public void setOwner(SerpentFractalGuardianEntity owner) {
        this.owner = owner;
        this.field_6011.method_12778(DATA_OWNER_ID, owner.method_5628());
    }

    public @Nullable SerpentFractalGuardianEntity getOwner() {
        // A cached owner is reused only while it is alive and not removed; otherwise the id is
        // looked up again and the result is cached.
        if (this.owner != null && this.owner.method_5805() && !this.owner.method_31481()) {
            return this.owner;
        }

        class_1297 ownerEntity = this.method_73183().method_8469(this.field_6011.method_12789(DATA_OWNER_ID));

        if (ownerEntity instanceof SerpentFractalGuardianEntity guardian) {
            this.owner = guardian;

            return guardian;
        }

        return null;
    }

    public boolean isOwnedBy(@Nullable class_1297 entity) {
        SerpentFractalGuardianEntity activeOwner = getOwner();

        // Compares references, so a null entity or a missing owner gives false.
        return activeOwner != null && activeOwner == entity;
    }

    public int getSegmentIndex() {
        return this.field_6011.method_12789(DATA_SEGMENT_INDEX);
    }

    public void setSegmentIndex(int segmentIndex) {
        // For example, 0 becomes 1 and 20 becomes 15; dimensions are recomputed only when the
        // stored value actually changes.
        int clampedIndex = Math.clamp(segmentIndex, 1, 15);

        if (this.field_6011.method_12789(DATA_SEGMENT_INDEX) != clampedIndex) {
            this.field_6011.method_12778(DATA_SEGMENT_INDEX, clampedIndex);
            this.method_18382();
        }
    }

    public void moveToSegmentCenter(class_243 center) {
        // Entity position is the bottom of the box, so half the height is subtracted: with height
        // 1.0 and center y 64.5 the segment stands at y 64.0. Velocity is zeroed so nothing
        // carries it off that point.
        double yOffset = this.method_17682() * 0.5;

        this.method_18799(class_243.field_1353);
        this.method_5814(center.field_1352, center.field_1351 - yOffset, center.field_1350);
    }

    public class_243 getSegmentCenter() {
        return this.method_73189().method_1031(0.0, this.method_17682() * 0.5, 0.0);
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);

        // Clients get the index through sync, and this recomputes their hitbox when it arrives.
        if (DATA_SEGMENT_INDEX.equals(key)) {
            this.method_18382();
        }
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        float radius = SerpentFractalGuardianEntity.getVisualSegmentRadius(this.getSegmentIndex());
        // Twice the guardian's visual radius with a 0.45 floor: radius 0.2 gives 0.45 and radius
        // 0.6 gives 1.2.
        float side = Math.max(0.45F, radius * 2.0F);

        return class_4048.method_18384(side, side);
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    @Override
    public boolean method_49108() {
        return true;
    }

    @Override
    public boolean method_5732() {
        return true;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        SerpentFractalGuardianEntity activeOwner = getOwner();

        // With no live owner or a non-positive amount, the hit is ignored.
        if (activeOwner == null || !activeOwner.method_5805() || activeOwner.method_31481() || amount <= 0.0F) {
            return false;
        }

        // Rejecting hits whose attacker or direct source is the guardian stops it from damaging
        // itself through its own body.
        if (source.method_5529() == activeOwner || source.method_5526() == activeOwner) {
            return false;
        }

        // Damage on a segment is forwarded to the guardian itself
        return activeOwner.hurtFromSegment(level, this, source, amount);
    }

    @Override
    public @Nullable class_1799 method_31480() {
        SerpentFractalGuardianEntity activeOwner = getOwner();

        return activeOwner == null ? class_1799.field_8037 : activeOwner.method_31480();
    }

    @Override
    public boolean method_5779(class_1297 entity) {
        SerpentFractalGuardianEntity activeOwner = getOwner();

        // Treats the segment and its guardian as one body.
        return this == entity || activeOwner == entity;
    }

    @Override
    public boolean method_31746() {
        return false;
    }
}
