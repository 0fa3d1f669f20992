/*
 * Keeps a locked flag and an evaluated flag on chest block entities and acts on them. On chunk
 * load each eligible chest gets a lock by a seeded coin flip. tryLockChest and tryUnlockChest add
 * or remove a lock, and using item class_1802.field_49814 on a locked chest breaks the lock off.
 * For a double chest the flags live on one half, picked by resolveStateHolder, and each change
 * clears the other half. When a block entity is replaced, captureReplacementState and
 * applyReplacementState carry the flags across, and a per-thread counter keeps
 * shouldSuppressAttachedLockDrop true until the captured state is closed.
 */
package com.welratec.merchants_spark.chest;

import com.welratec.merchants_spark.init.ModItems;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public final class ChestLocking {
    private static final class_2561 LOCKED_MESSAGE = class_2561.method_43471("message.merchants_spark.chest_locked");
    /**
     * Per-thread count of open ReplacementState objects that captured a locked chest. It starts at
     * 0 and nests, so two captures need two closes.
     */
    private static final ThreadLocal<Integer> SUPPRESSED_LOCK_DROP_DEPTH = ThreadLocal.withInitial(() -> 0);

    private ChestLocking() {
    }

    /**
     * Each call registers both handlers again, so a second call would make every chunk load and
     * block use run them twice.
     */
    public static void init() {
        ServerChunkEvents.CHUNK_LOAD.register(ChestLocking::onChunkLoad);
        UseBlockCallback.EVENT.register(ChestLocking::onUseBlock);
    }

    /**
     * Returns null both when the state lacks the chest tag and when the block entity is not a
     * class_2595, so callers need only one null check.
     */
    @Nullable
    public static class_2595 getLockableChest(class_1937 level, class_2338 pos) {
        if (!isLockableChest(level.method_8320(pos))) {
            return null;
        }

        class_2586 blockEntity = level.method_8321(pos);
        return blockEntity instanceof class_2595 chestBlockEntity ? chestBlockEntity : null;
    }

    public static boolean isLocked(class_1937 level, class_2338 pos) {
        class_2595 chest = getLockableChest(level, pos);
        return chest != null && isLocked(chest);
    }

    /**
     * Reads the flag from the holder half, so both halves of a double chest report the same lock
     * even though only one half stores it.
     */
    public static boolean isLocked(class_2595 chest) {
        if (!isLockableChest(chest.method_11010())) {
            return false;
        }

        class_2595 holder = resolveStateHolder(chest);
        return access(holder).merchantsSpark$isLocked();
    }

    /**
     * True only for the half that actually stores the flag, so a locked double chest shows one
     * lock, not two.
     */
    public static boolean shouldRenderLock(class_2595 chest) {
        if (!isLockableChest(chest.method_11010())) {
            return false;
        }

        class_2595 holder = resolveStateHolder(chest);
        return holder.method_11016().equals(chest.method_11016()) && access(holder).merchantsSpark$isLocked();
    }

    /**
     * Returns false with nothing consumed if the chest is already locked. The companion is cleared
     * and the holder set, so the lock sits on one half. One item leaves the hand unless the
     * abilities flag field_7477 is set.
     */
    public static boolean tryLockChest(class_2595 chest, @Nullable class_1657 player, class_1268 hand) {
        if (!isLockableChest(chest.method_11010()) || isLocked(chest)) {
            return false;
        }

        class_2595 holder = resolveStateHolder(chest);
        clearOtherHalfState(chest, holder);
        setState(holder, true, true, true);

        if (player != null && !player.method_31549().field_7477) {
            player.method_5998(hand).method_7934(1);
        }
        return true;
    }

    /**
     * Unlocks the holder, clears the companion and drops one ModItems.LOCK at dropPos. The drop is
     * skipped on a client level because dropLock returns early there.
     */
    public static boolean tryUnlockChest(class_2595 chest, @Nullable class_1657 player, class_1268 hand, class_2338 dropPos) {
        if (!isLockableChest(chest.method_11010()) || !isLocked(chest)) {
            return false;
        }

        class_2595 holder = resolveStateHolder(chest);
        setState(holder, true, false, true);
        clearOtherHalfState(chest, holder);
        dropLock(holder.method_10997(), dropPos);

        // The held item is used up one time in five
        if (player != null && !player.method_31549().field_7477 && holder.method_10997() != null) {
            if (holder.method_10997().method_8409().method_43048(5) == 0) {
                player.method_5998(hand).method_7934(1);
            }
        }

        return true;
    }

    /**
     * Clears the lock as tryUnlockChest does but drops no lock item. Instead it calls method_71012
     * with 1 on the held stack and plays a sound at soundPos.
     */
    public static boolean tryBreakLockWithMace(class_2595 chest, class_1657 player, class_1268 hand, class_2338 soundPos) {
        if (!isLockableChest(chest.method_11010()) || !isLocked(chest)) {
            return false;
        }

        class_2595 holder = resolveStateHolder(chest);
        setState(holder, true, false, true);
        clearOtherHalfState(chest, holder);

        player.method_5998(hand).method_71012(1, player, hand);
        if (holder.method_10997() != null) {
            holder.method_10997().method_8396(null, soundPos, class_3417.field_24065, class_3419.field_15245, 1.0f, 0.9f);
        }
        return true;
    }

    /**
     * Any block in the conventional chests tag qualifies. The public methods gate on this first
     * and return false, null or nothing for other blocks.
     */
    public static boolean isLockableChest(class_2680 state) {
        return state.method_26164(ConventionalBlockTags.CHESTS);
    }

    /**
     * Does nothing on a client level, so calling it on both sides yields a single message and
     * sound.
     */
    public static void notifyLocked(class_1937 level, class_2338 pos, class_1657 player) {
        if (!(level instanceof class_3218 serverLevel)) {
            return;
        }

        player.method_7353(LOCKED_MESSAGE, true);
        serverLevel.method_8396(null, pos, class_3417.field_14731, class_3419.field_15245, 1.0f, 1.0f);
    }

    /**
     * Works on the given half itself, not on its holder, so a half without the flag drops nothing.
     * Both flags are reset before the item drops at that chest's own position.
     */
    public static void dropAttachedLock(class_2595 chest) {
        ChestLockAccess access = access(chest);
        if (!access.merchantsSpark$isLocked()) {
            return;
        }

        access.merchantsSpark$setLocked(false);
        access.merchantsSpark$setLockEvaluated(false);
        dropLock(chest.method_10997(), chest.method_11016());
    }

    /**
     * Passes the chunk along so the roll marks the chunk unsaved instead of updating the level
     * while the chunk loads.
     */
    private static void onChunkLoad(class_3218 level, class_2818 chunk) {
        for (class_2586 blockEntity : chunk.method_12214().values()) {
            if (blockEntity instanceof class_2595 chestBlockEntity) {
                initializeGeneratedLockIfNeeded(chestBlockEntity, chunk);
            }
        }
    }

    public static void initializeGeneratedLockIfNeeded(class_2595 chest) {
        initializeGeneratedLockIfNeeded(chest, null);
    }

    /**
     * Skips non-candidates and chests evaluated before, so each chest is rolled once. The
     * evaluated flag is set even when the roll gives unlocked, so a later load never rolls again.
     */
    private static void initializeGeneratedLockIfNeeded(class_2595 chest, @Nullable class_2818 sourceChunk) {
        if (!isEvaluationCandidate(chest)) {
            return;
        }

        ChestLockAccess access = access(chest);
        if (access.merchantsSpark$lockEvaluated()) {
            return;
        }

        if (sourceChunk == null) {
            setState(chest, true, rollStructureLock(chest), true);
            return;
        }

        // While the chunk is loading, only mark it unsaved instead of sending block updates
        setStateWithoutLevelLookup(chest, true, rollStructureLock(chest));
        sourceChunk.method_65063();
    }

    /**
     * Returns the shared EMPTY state for anything but a tagged chest. Reading from the holder lets
     * a replaced half keep the pair's lock. A locked capture raises the suppression depth until
     * close, so callers should close it, for example with try-with-resources.
     */
    public static ReplacementState captureReplacementState(@Nullable class_2586 blockEntity) {
        if (!(blockEntity instanceof class_2595 chestBlockEntity) || !isLockableChest(chestBlockEntity.method_11010())) {
            return ReplacementState.EMPTY;
        }

        class_2595 holder = resolveStateHolder(chestBlockEntity);
        ChestLockAccess access = access(holder);
        boolean evaluated = access.merchantsSpark$lockEvaluated();
        boolean locked = access.merchantsSpark$isLocked();
        if (locked) {
            incrementSuppressedLockDropDepth();
        }
        return new ReplacementState(evaluated, locked, locked);
    }

    /**
     * Writes both flags onto the new block entity without sync, and only if the capture held some
     * state. An EMPTY capture leaves the defaults untouched.
     */
    public static void applyReplacementState(@Nullable class_2586 blockEntity, ReplacementState state) {
        if (!state.hasStoredState() || !(blockEntity instanceof class_2595 chestBlockEntity) || !isLockableChest(chestBlockEntity.method_11010())) {
            return;
        }

        setState(chestBlockEntity, state.evaluated(), state.locked(), false);
    }

    public static boolean shouldSuppressAttachedLockDrop() {
        return SUPPRESSED_LOCK_DROP_DEPTH.get() > 0;
    }

    /**
     * Handles only held item class_1802.field_49814 against a locked chest; every other case
     * returns field_5811 so other handling proceeds. The client returns field_5812 without
     * changing state and leaves the unlock to the server.
     */
    private static class_1269 onUseBlock(class_1657 player, class_1937 level, class_1268 hand, class_3965 hitResult) {
        class_1799 stack = player.method_5998(hand);
        if (!stack.method_31574(class_1802.field_49814)) {
            return class_1269.field_5811;
        }

        class_2338 pos = hitResult.method_17777();
        class_2595 chest = getLockableChest(level, pos);
        if (chest == null || !isLocked(chest)) {
            return class_1269.field_5811;
        }

        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        return tryBreakLockWithMace(chest, player, hand, pos) ? class_1269.field_52422 : class_1269.field_5814;
    }

    /**
     * A chest qualifies only with a level, a non-null method_54869 value and both pair properties.
     * Halves of type field_12574 are excluded, matching resolveStateHolder, which hands an
     * unflagged field_12574 half's state to its companion.
     */
    private static boolean isEvaluationCandidate(class_2595 chest) {
        if (chest.method_10997() == null || chest.method_54869() == null) {
            return false;
        }

        class_2680 state = chest.method_11010();
        if (!hasChestPairState(state)) {
            return false;
        }

        return state.method_11654(class_2281.field_10770) != class_2745.field_12574;
    }

    /**
     * The seed is the XOR of the level's method_8412 value, the packed position and the chest's
     * method_54870 value. The same chest therefore gets the same result each time, and
     * nextInt(2)==0 locks about half of them. Client levels never lock.
     */
    private static boolean rollStructureLock(class_2595 chest) {
        if (!(chest.method_10997() instanceof class_3218 serverLevel)) {
            return false;
        }

        long seed = serverLevel.method_8412() ^ chest.method_11016().method_10063() ^ chest.method_54870();
        class_5819 random = class_5819.method_43049(seed);
        return random.method_43048(2) == 0;
    }

    /**
     * Always marks the block entity changed. With sync on and a level present, it also calls
     * method_8413 with identical old and new states and flag 2, which leaves the block itself
     * unchanged.
     */
    private static void setState(class_2595 chest, boolean evaluated, boolean locked, boolean sync) {
        setStateWithoutLevelLookup(chest, evaluated, locked);
        chest.method_5431();
        if (sync && chest.method_10997() != null) {
            chest.method_10997().method_8413(chest.method_11016(), chest.method_11010(), chest.method_11010(), 2);
        }
    }

    /**
     * Writes both flags without marking anything changed, which is why the chunk-load path pairs
     * it with the chunk's own unsaved mark.
     */
    private static void setStateWithoutLevelLookup(class_2595 chest, boolean evaluated, boolean locked) {
        ChestLockAccess access = access(chest);
        access.merchantsSpark$setLockEvaluated(evaluated);
        access.merchantsSpark$setLocked(locked);
    }

    /**
     * Resets the other half's flags so stale state there cannot win resolveStateHolder later.
     * Nothing happens without a companion or when the companion is the holder.
     */
    private static void clearOtherHalfState(class_2595 chest, class_2595 holder) {
        class_2595 companion = getCompanion(chest);
        if (companion == null || companion.method_11016().equals(holder.method_11016())) {
            return;
        }

        ChestLockAccess access = access(companion);
        access.merchantsSpark$setLockEvaluated(false);
        access.merchantsSpark$setLocked(false);
        companion.method_5431();
    }

    private static void dropLock(@Nullable class_1937 level, class_2338 pos) {
        if (level == null || level.method_8608()) {
            return;
        }

        class_2248.method_9577(level, pos, new class_1799(ModItems.LOCK));
    }

    /**
     * A half with either flag set wins, this one first, then its companion. If neither has flags,
     * a field_12574 half defers to its companion. Example: in a fresh pair, calling from the
     * field_12574 half returns the other half, and calling from the other half returns itself, so
     * both agree.
     */
    private static class_2595 resolveStateHolder(class_2595 chest) {
        if (hasStoredState(chest)) {
            return chest;
        }

        class_2595 companion = getCompanion(chest);
        if (companion != null && hasStoredState(companion)) {
            return companion;
        }

        class_2680 state = chest.method_11010();
        if (hasChestPairState(state) && state.method_11654(class_2281.field_10770) == class_2745.field_12574 && companion != null) {
            return companion;
        }

        return chest;
    }

    private static boolean hasStoredState(class_2595 chest) {
        ChestLockAccess access = access(chest);
        return access.merchantsSpark$lockEvaluated() || access.merchantsSpark$isLocked();
    }

    /**
     * Returns null without a level or pair properties, or for type field_12569. Otherwise it looks
     * up the block entity at the position method_72581 derives from this position and state.
     */
    @Nullable
    private static class_2595 getCompanion(class_2595 chest) {
        class_1937 level = chest.method_10997();
        class_2680 state = chest.method_11010();
        if (level == null || !hasChestPairState(state)) {
            return null;
        }

        class_2745 type = state.method_11654(class_2281.field_10770);
        if (type == class_2745.field_12569) {
            return null;
        }

        class_2586 other = level.method_8321(class_2281.method_72581(chest.method_11016(), state));
        return other instanceof class_2595 otherChest ? otherChest : null;
    }

    /**
     * The cast requires the block entity to implement ChestLockAccess; if it does not, it throws
     * ClassCastException.
     */
    private static ChestLockAccess access(class_2595 chest) {
        return (ChestLockAccess) chest;
    }

    /**
     * Checking both properties here lets callers use method_11654 on field_10770 without it
     * failing.
     */
    private static boolean hasChestPairState(class_2680 state) {
        return isLockableChest(state) && state.method_28498(class_2281.field_10770) && state.method_28498(class_2281.field_10768);
    }

    private static void incrementSuppressedLockDropDepth() {
        SUPPRESSED_LOCK_DROP_DEPTH.set(SUPPRESSED_LOCK_DROP_DEPTH.get() + 1);
    }

    /**
     * At depth 1 or less the entry is removed, returning the thread to the initial 0. Example: two
     * nested locked captures give depth 2; the first close sets 1, and the second removes the
     * entry.
     */
    private static void decrementSuppressedLockDropDepth() {
        int depth = SUPPRESSED_LOCK_DROP_DEPTH.get();
        if (depth <= 1) {
            SUPPRESSED_LOCK_DROP_DEPTH.remove();
        } else {
            SUPPRESSED_LOCK_DROP_DEPTH.set(depth - 1);
        }
    }

    public static final class ReplacementState implements AutoCloseable {
        /**
         * Shared by every non-chest capture. Because suppressLockDrop is false, closing it any
         * number of times never touches the counter.
         */
        private static final ReplacementState EMPTY = new ReplacementState(false, false, false);

        private final boolean evaluated;
        private final boolean locked;
        private final boolean suppressLockDrop;
        /**
         * Makes close idempotent, so a second call cannot decrement the depth twice.
         */
        private boolean closed;

        private ReplacementState(boolean evaluated, boolean locked, boolean suppressLockDrop) {
            this.evaluated = evaluated;
            this.locked = locked;
            this.suppressLockDrop = suppressLockDrop;
        }

        public boolean evaluated() {
            return evaluated;
        }

        public boolean locked() {
            return locked;
        }

        public boolean hasStoredState() {
            return evaluated || locked;
        }

        @Override
        public void close() {
            if (closed) {
                return;
            }

            closed = true;
            if (suppressLockDrop) {
                decrementSuppressedLockDropDepth();
            }
        }
    }
}
