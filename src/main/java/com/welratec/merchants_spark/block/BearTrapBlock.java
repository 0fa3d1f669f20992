/*
 * A floor trap that sits on a supporting block, hurts a living entity that walks into it while
 * open and enabled, and then snaps shut. Trap status lives in block state properties, while the
 * block entity holds the cover item and the held entity's id, which its server ticker acts on.
 * Triggering closes the trap, powers it and schedules a tick one game tick later that removes the
 * power. Using a closed trap reopens it. A wrench toggles arming, shears strip a cover, and leaves
 * or leaf litter hide an open trap.
 */
package com.welratec.merchants_spark.block;

import com.mojang.serialization.MapCodec;
import com.welratec.merchants_spark.block.entity.BearTrapBlockEntity;
import com.welratec.merchants_spark.init.ModBlockEntities;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.init.ModSounds;

import net.minecraft.class_10225;
import net.minecraft.class_10774;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class BearTrapBlock extends class_2237 {
    public static final MapCodec<BearTrapBlock> CODEC = method_54094(BearTrapBlock::new);
    public static final class_2754<class_2350> FACING = class_2383.field_11177;
    /**
     * OPEN means the trap is set and able to snap; trigger clears it and reset sets it back.
     */
    public static final class_2746 OPEN = class_2746.method_11825("open");
    /**
     * ENABLED is flipped only by the wrench; a disabled trap ignores collisions even while OPEN is
     * true.
     */
    public static final class_2746 ENABLED = class_2746.method_11825("enabled");
    /**
     * COVERED tracks whether the block entity holds a cover stack; each shown path that stores or
     * drops the cover also sets this flag to match.
     */
    public static final class_2746 COVERED = class_2746.method_11825("covered");
    /**
     * POWERED drives the redstone output and is true only from a trigger until the follow-up
     * scheduled tick or a reset.
     */
    public static final class_2746 POWERED = class_2741.field_12484;

    /**
     * Thin outline used for targeting; collision is empty (see the collision override) so entities
     * can move into the block space and reach the collision callback.
     */
    private static final class_265 SHAPE = class_2248.method_66404(16.0, 0.0, 2.0);
    /**
     * Health removed on each trigger; pin-immune entities still take it.
     */
    private static final float DAMAGE = 4.0F;
    /**
     * Leaf litter covers the trap only from a stack of at least this many, and exactly this many
     * are stored and consumed: holding 6 leaves 2, holding 3 does nothing.
     */
    private static final int LEAF_LITTER_COVER_COUNT = 4;

    /**
     * The default state is facing north, open, armed, uncovered and unpowered, so a freshly placed
     * trap is live at once.
     */
    public BearTrapBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(OPEN, true)
                .method_11657(ENABLED, true)
                .method_11657(COVERED, false)
                .method_11657(POWERED, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BearTrapBlockEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        // Placement is accepted only against the top face of a block; any other clicked face
        // cancels it by returning null.
        class_2350 face = context.method_8038();
        if (face != class_2350.field_11036) {
            return null;
        }
        // The trap faces opposite the placer's horizontal facing, and placement is cancelled if
        // the support test below fails.
        class_2680 state = method_9564().method_11657(FACING, context.method_8042().method_10153());
        return state.method_26184(context.method_8045(), context.method_8037()) ? state : null;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity,
                                class_10774 effectApplier, boolean effectApplied) {
        // Only server-side contact with a living entity counts; client calls and non-living
        // entities such as dropped items are ignored.
        if (!(level instanceof class_3218 serverLevel) || !(entity instanceof class_1309 target)) {
            return;
        }
        // The state is re-read from the level instead of using the parameter, so a trap closed by
        // an earlier collision in the same tick is seen as closed and does not fire twice.
        class_2680 current = level.method_8320(pos);
        if (!current.method_27852(this) || !current.method_11654(OPEN) || !current.method_11654(ENABLED)) {
            return;
        }
        // Sneaking players can walk over an armed trap
        if (target instanceof class_1657 player && player.method_5715()) {
            return;
        }
        trigger(serverLevel, pos, current, target);
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                          class_1657 player, class_1268 hand, class_3965 hit) {
        // The wrench is checked first, so it toggles arming whether the trap is open, closed or
        // covered; success is returned on both sides while only the server changes state.
        if (stack.method_31574(ModItems.WRENCH)) {
            if (!level.method_8608()) {
                toggleEnabled(level, pos, state);
            }
            return class_1269.field_5812;
        }
        // Shears act only on a covered trap: the block entity drops its stored cover, COVERED is
        // cleared and the shears stack is charged one use.
        if (stack.method_31574(class_1802.field_8868) && state.method_11654(COVERED)) {
            if (!level.method_8608()) {
                if (level.method_8321(pos) instanceof BearTrapBlockEntity trap) {
                    trap.dropCover(level);
                    level.method_8652(pos, state.method_11657(COVERED, false), 3);
                    stack.method_71012(1, player, hand);
                    level.method_8396(null, pos, class_3417.field_59992, class_3419.field_15245, 1.0F, 1.0F);
                }
            }
            return class_1269.field_5812;
        }
        // Covering is tried only on an open, uncovered trap; every other item falls through to the
        // default block action, which leads to the empty-hand handler below.
        if (state.method_11654(OPEN) && !state.method_11654(COVERED) && tryApplyCover(stack, level, pos, state, player)) {
            return class_1269.field_5812;
        }
        return class_1269.field_52423;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Clicking an open trap passes and does nothing; a closed trap is reset on the server and
        // reports success on both sides.
        if (state.method_11654(OPEN)) {
            return class_1269.field_5811;
        }
        if (!level.method_8608()) {
            reset(level, pos, state);
        }
        return class_1269.field_5812;
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // The scheduled tick serves two callers: a support loss flagged by the neighbour update,
        // which spills the cover and breaks the trap with drops, and the one-tick power pulse
        // scheduled by trigger.
        if (!state.method_26184(level, pos)) {
            if (level.method_8321(pos) instanceof BearTrapBlockEntity trap) {
                trap.dropCover(level);
            }
            level.method_22352(pos, true);
            return;
        }
        if (!state.method_11654(POWERED)) {
            return;
        }
        // Clearing POWERED and then notifying neighbours ends the redstone pulse, so the output
        // lasts one scheduled tick.
        class_2680 updated = state.method_11657(POWERED, false);
        level.method_8652(pos, updated, 3);
        updateRedstoneNeighbors(level, pos);
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // The cover item is spilled on the server before the normal break logic runs, skipped when
        // the player check on the breaking player holds.
        if (!level.method_8608() && !player.method_66324()) {
            if (level.method_8321(pos) instanceof BearTrapBlockEntity trap) {
                trap.dropCover(level);
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_4538 level, class_10225 scheduledTickAccess,
                                     class_2338 pos, class_2350 direction, class_2338 neighborPos,
                                     class_2680 neighborState, class_5819 random) {
        // Losing support below does not return air here; a tick is scheduled instead so the tick
        // handler can drop the cover item before breaking the block.
        if (direction == class_2350.field_11033 && !state.method_26184(level, pos)) {
            scheduledTickAccess.method_64310(pos, this, 1);
        }
        return super.method_9559(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2338 below = pos.method_10074();
        // Support needs the block below to have a top rim or a top face covering the small centre
        // square.
        return method_16361(level, below) || method_20044(level, below, class_2350.field_11036);
    }

    @Override
    protected boolean method_9506(class_2680 state) {
        return true;
    }

    /**
     * Weak and strong output match, 15 in every direction while POWERED and 0 otherwise, so the
     * signal also passes strongly into adjacent solid blocks.
     */
    @Override
    protected int method_9524(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        return state.method_11654(POWERED) ? 15 : 0;
    }

    @Override
    protected int method_9603(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        return state.method_11654(POWERED) ? 15 : 0;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // All five properties must be registered here, or setting them in the constructor's
        // default state would fail.
        builder.method_11667(FACING, OPEN, ENABLED, COVERED, POWERED);
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                                   class_2591<T> blockEntityType) {
        // Only the server gets a ticker, and only when the block entity type matches the bear trap
        // type.
        return level.method_8608() ? null : method_31618(blockEntityType, ModBlockEntities.BEAR_TRAP,
                (tickLevel, pos, tickState, blockEntity) -> BearTrapBlockEntity.serverTick(tickLevel, pos,
                        tickState, blockEntity));
    }

    /**
     * Order of steps: spill the cover and record the victim, deal damage, switch to closed,
     * uncovered and powered, schedule the one-tick power reset, notify neighbours of the new
     * signal, then play the snap sound.
     */
    private void trigger(class_3218 level, class_2338 pos, class_2680 state, class_1309 entity) {
        if (level.method_8321(pos) instanceof BearTrapBlockEntity trap) {
            trap.dropCover(level);
            // Pin-immune entities get a null id, so the block entity holds nothing, yet they still
            // take the damage below.
            trap.setTrappedEntity(isPinImmune(entity) ? null : entity.method_5667());
        }
        entity.method_64397(level, level.method_48963().method_48830(), DAMAGE);
        class_2680 closed = state.method_11657(OPEN, false)
                .method_11657(COVERED, false)
                .method_11657(POWERED, true);
        level.method_8652(pos, closed, 3);
        level.method_64310(pos, this, 1);
        updateRedstoneNeighbors(level, pos);
        level.method_8396(null, pos, ModSounds.BEAR_TRAP_ACTIVATE, class_3419.field_15245, 1.0F, 1.0F);
    }

    /**
     * Returns true whenever the item is a valid cover, even on the client, so both sides report
     * success; only the server stores the cover, sets COVERED and consumes the cover stack's count
     * (4 for leaf litter, 1 for a leaves block), and creative players keep their items.
     */
    private static boolean tryApplyCover(class_1799 stack, class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        class_1799 cover = coverStackFor(stack);
        if (cover.method_7960()) {
            return false;
        }
        if (!level.method_8608()) {
            if (level.method_8321(pos) instanceof BearTrapBlockEntity trap) {
                trap.setCoverStack(cover);
                level.method_8652(pos, state.method_11657(COVERED, true), 3);
                if (!player.method_31549().field_7477) {
                    stack.method_7934(cover.method_7947());
                }
                level.method_8396(null, pos, class_3417.field_14653, class_3419.field_15245, 0.8F, 1.0F);
            }
        }
        return true;
    }

    /**
     * Maps a held stack to the stack that would be stored: leaf litter needs at least 4 and yields
     * exactly 4, a block item whose default state is in the leaves tag yields one copy, and
     * anything else yields the empty stack, which tryApplyCover treats as a refusal.
     */
    private static class_1799 coverStackFor(class_1799 stack) {
        if (stack.method_31574(class_1802.field_55711)) {
            return stack.method_7947() >= LEAF_LITTER_COVER_COUNT
                    ? new class_1799(class_1802.field_55711, LEAF_LITTER_COVER_COUNT)
                    : class_1799.field_8037;
        }
        if (stack.method_7909() instanceof class_1747 blockItem
                && blockItem.method_7711().method_9564().method_26164(class_3481.field_15503)) {
            return stack.method_46651(1);
        }
        return class_1799.field_8037;
    }

    private static void toggleEnabled(class_1937 level, class_2338 pos, class_2680 state) {
        // Only ENABLED changes, so a disarmed closed trap stays closed; the sound pitch marks the
        // result, 1.2 when arming and 0.7 when disarming.
        boolean enabled = !state.method_11654(ENABLED);
        level.method_8652(pos, state.method_11657(ENABLED, enabled), 3);
        level.method_8396(null, pos, class_3417.field_14962, class_3419.field_15245, 0.6F, enabled ? 1.2F : 0.7F);
    }

    private static void reset(class_1937 level, class_2338 pos, class_2680 state) {
        // Frees the held entity, reopens the trap and clears POWERED in one state write, then
        // notifies neighbours so the redstone signal drops at once; COVERED and ENABLED are kept.
        if (level.method_8321(pos) instanceof BearTrapBlockEntity trap) {
            trap.clearTrappedEntity();
        }
        level.method_8652(pos, state.method_11657(OPEN, true).method_11657(POWERED, false), 3);
        updateRedstoneNeighbors(level, pos);
        level.method_8396(null, pos, class_3417.field_14787, class_3419.field_15245, 0.8F, 1.1F);
    }

    private static void updateRedstoneNeighbors(class_1937 level, class_2338 pos) {
        // The block is read back from the level, then the trap position, each of the six adjacent
        // positions and comparators are notified; updating the neighbours' surroundings is what
        // carries the strong output through the supporting block.
        class_2248 block = level.method_8320(pos).method_26204();
        level.method_8452(pos, block, null);
        for (class_2350 direction : class_2350.values()) {
            level.method_8452(pos.method_10093(direction), block, null);
        }
        level.method_8455(pos, block);
    }

    // Entities that get hurt by the trap but are not held in place
    private static boolean isPinImmune(class_1309 entity) {
        // Besides the two boss classes and two specific entity types, any non-player with max
        // health of at least 100 escapes pinning: a mob with 100 is immune, one with 99.5 is not,
        // and players are always pinnable.
        return entity instanceof class_1510
                || entity instanceof class_1528
                || entity.method_5864() == class_1299.field_6116
                || entity.method_5864() == class_1299.field_6119
                || (!(entity instanceof class_1657) && entity.method_6063() >= 100.0F);
    }
}
