/*
 * Holds a trap's cover item stack and the UUID of one pinned living entity, and saves both under
 * string keys. While the block's OPEN property is false, each server tick calls tickPinnedEntity.
 * That method finds the entity near the block, stops its sideways and upward motion, and pulls it
 * to the block's horizontal centre. It clears the UUID once the entity can't be found or fails
 * method_5805. setTrappedEntity chooses whom to hold. Cover changes go through sync, so the block
 * is both saved and sent to clients.
 */
package com.welratec.merchants_spark.block.entity;

import com.welratec.merchants_spark.block.BearTrapBlock;
import com.welratec.merchants_spark.init.ModBlockEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1264;
import net.minecraft.class_1309;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public class BearTrapBlockEntity extends class_2586 {
    private static final String KEY_COVER_STACK = "CoverStack";
    private static final String KEY_TRAPPED_ENTITY = "TrappedEntity";

    /**
     * Never null: an empty cover is always stored as field_8037.
     */
    private class_1799 coverStack = class_1799.field_8037;
    @Nullable
    private UUID trappedEntity;

    public BearTrapBlockEntity(class_2338 pos, class_2680 blockState) {
        super(ModBlockEntities.BEAR_TRAP, pos, blockState);
    }

    public class_1799 getCoverStack() {
        return this.coverStack;
    }

    @Nullable
    public class_2680 getCoverBlockState() {
        // Yields the default state of the item's block only when the cover's item is a class_1747;
        // any other item gives null.
        return this.coverStack.method_7909() instanceof class_1747 blockItem ? blockItem.method_7711().method_9564() : null;
    }

    public void setCoverStack(class_1799 stack) {
        // Stores a copy, so later changes to the caller's stack don't alter the cover, and turns
        // any empty input into field_8037.
        this.coverStack = stack.method_7960() ? class_1799.field_8037 : stack.method_7972();
        this.sync();
    }

    public void dropCover(class_1937 level) {
        if (this.coverStack.method_7960()) {
            return;
        }

        // Drops a copy at the block's horizontal centre, 0.15 above its base, before clearing the
        // cover; an empty cover returns early above, so nothing is dropped twice.
        class_1264.method_5449(level, this.field_11867.method_10263() + 0.5D, this.field_11867.method_10264() + 0.15D, this.field_11867.method_10260() + 0.5D, this.coverStack.method_7972());
        this.coverStack = class_1799.field_8037;
        this.sync();
    }

    public void setTrappedEntity(@Nullable UUID trappedEntity) {
        this.trappedEntity = trappedEntity;
        // Only method_5431 is called here, so unlike cover changes the pinned UUID is saved but
        // not pushed to clients.
        this.method_5431();
    }

    public void clearTrappedEntity() {
        this.setTrappedEntity(null);
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, BearTrapBlockEntity blockEntity) {
        // Clients and open traps do nothing; the open check is repeated inside tickPinnedEntity.
        if (!(level instanceof class_3218 serverLevel) || state.method_11654(BearTrapBlock.OPEN)) {
            return;
        }

        blockEntity.tickPinnedEntity(serverLevel, state);
    }

    @Override
    protected void method_11007(class_11372 output) {
        super.method_11007(output);
        output.method_71468(KEY_COVER_STACK, class_1799.field_49266, this.coverStack);
        // A null UUID is written as an empty string; loading turns a blank string back into null.
        output.method_71469(KEY_TRAPPED_ENTITY, this.trappedEntity == null ? "" : this.trappedEntity.toString());
    }

    @Override
    protected void method_11014(class_11368 input) {
        super.method_11014(input);
        this.coverStack = input.method_71426(KEY_COVER_STACK, class_1799.field_49266).orElse(class_1799.field_8037);
        String rawTrappedEntity = input.method_71428(KEY_TRAPPED_ENTITY, "");

        // Malformed text gives null instead of an exception, so a bad saved value just frees the
        // trap.
        try {
            this.trappedEntity = rawTrappedEntity.isBlank() ? null : UUID.fromString(rawTrappedEntity);
        } catch (IllegalArgumentException ignored) {
            this.trappedEntity = null;
        }
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return this.method_58692(registries);
    }

    private void tickPinnedEntity(class_3218 level, class_2680 state) {
        if (this.trappedEntity == null || state.method_11654(BearTrapBlock.OPEN)) {
            return;
        }

        class_1309 entity = this.findTrappedEntity(level);
        if (entity == null || !entity.method_5805()) {
            // Forgetting the UUID here means a later tick never searches for this entity again.
            this.clearTrappedEntity();
            return;
        }

        class_243 motion = entity.method_18798();
        // Vertical speed is kept only when it points down. For example, motion (0.3, 0.4, -0.2)
        // becomes (0, 0, 0), while (0.3, -0.5, 0) becomes (0, -0.5, 0).
        entity.method_18800(0.0D, Math.min(motion.field_1351, 0.0D), 0.0D);
        entity.field_64356 = true;

        double x = this.field_11867.method_10263() + 0.5D;
        double z = this.field_11867.method_10260() + 0.5D;
        // The entity is moved only when it is more than 0.03 off centre on x or z, and its y is
        // kept. For a block at x 10 the centre is 10.5, so an entity at 10.52 stays put and one at
        // 10.6 is moved back.
        if (Math.abs(entity.method_23317() - x) > 0.03D || Math.abs(entity.method_23321() - z) > 0.03D) {
            entity.method_5859(x, entity.method_23318(), z);
        }

        if (entity instanceof class_3222 player) {
            // Players also get a class_2743 packet built from themselves on their own connection.
            player.field_13987.method_14364(new class_2743(player));
        }
    }

    @Nullable
    private class_1309 findTrappedEntity(class_3218 level) {
        if (this.trappedEntity == null) {
            return null;
        }

        // Searches the block's box grown by 8, 4 and 8. An entity outside that range is not found
        // and is released on this tick.
        class_238 search = new class_238(this.field_11867).method_1009(8.0D, 4.0D, 8.0D);
        List<class_1309> entities = level.method_8390(class_1309.class, search, entity -> entity.method_5667().equals(this.trappedEntity));
        // Only entities whose UUID matches are collected, and the first is used.
        return entities.isEmpty() ? null : entities.getFirst();
    }

    private void sync() {
        this.method_5431();
        if (this.field_11863 != null) {
            // Uses the block's current state as both old and new state, with flag 2.
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 2);
        }
    }
}
