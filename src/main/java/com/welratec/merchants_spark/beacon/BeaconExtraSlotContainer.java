/*
 * Presents the beacon's extra item as a one-slot inventory. Each read and write finds the beacon
 * block entity through the access context and goes through its BeaconExtraSlotAccess getter and
 * setter. clientStack keeps the last stack seen, so reads still return something when no beacon
 * can be found. Each successful change ends in method_5431, which replaces a drained stored stack,
 * pushes a block update and runs the change listener.
 */
package com.welratec.merchants_spark.beacon;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_2586;
import net.minecraft.class_3914;

import org.jetbrains.annotations.Nullable;

public final class BeaconExtraSlotContainer implements class_1263 {
    private final class_3914 access;
    private final Runnable changeListener;
    /**
     * Last stack read or written. It is returned when the access context yields no beacon, and it
     * starts as the shared empty stack.
     */
    private class_1799 clientStack = class_1799.field_8037;

    public BeaconExtraSlotContainer(class_3914 access, Runnable changeListener) {
        this.access = access;
        this.changeListener = changeListener;
    }

    @Override
    public int method_5439() {
        return 1;
    }

    @Override
    public boolean method_5442() {
        return method_5438(0).method_7960();
    }

    @Override
    public class_1799 method_5438(int slot) {
        // Only slot 0 exists, and any other index reads as empty. When a beacon is found, the
        // cache is refreshed from its storage before it is returned.
        if (slot != 0) {
            return class_1799.field_8037;
        }

        BeaconExtraSlotAccess storage = merchantsSpark$resolveStorage();
        if (storage != null) {
            clientStack = storage.merchantsSpark$getBeaconExtraItem();
        }
        return clientStack;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // Non-positive amounts and other slots return empty without any change.
        if (slot != 0 || amount <= 0) {
            return class_1799.field_8037;
        }

        class_1799 current = method_5438(0);
        if (current.method_7960()) {
            return class_1799.field_8037;
        }

        // Splits up to amount items off the stack read above. method_5431 then swaps a stack split
        // down to nothing for the shared empty instance.
        class_1799 removed = current.method_7971(amount);
        method_5431();
        return removed;
    }

    @Override
    public class_1799 method_5441(int slot) {
        if (slot != 0) {
            return class_1799.field_8037;
        }

        class_1799 current = method_5438(0);
        if (current.method_7960()) {
            return class_1799.field_8037;
        }

        // Takes the whole stack: a copy is returned, and the slot is cleared through method_5447
        // so the usual update path runs.
        class_1799 removed = current.method_7972();
        method_5447(0, class_1799.field_8037);
        return removed;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot != 0) {
            return;
        }

        // Empty input is stored as the shared empty instance. Anything else is copied, so the
        // caller's stack is not shared with the beacon.
        class_1799 normalized = stack.method_7960() ? class_1799.field_8037 : stack.method_7972();
        BeaconExtraSlotAccess storage = merchantsSpark$resolveStorage();
        if (storage != null) {
            storage.merchantsSpark$setBeaconExtraItem(normalized);
        }
        // The cache is updated even when no beacon is found.
        this.clientStack = normalized;
        method_5431();
    }

    @Override
    public void method_5431() {
        class_2580 beaconBlockEntity = merchantsSpark$resolveBeacon();
        // With no beacon found, only the change listener runs.
        if (beaconBlockEntity instanceof BeaconExtraSlotAccess storage) {
            class_1799 stored = storage.merchantsSpark$getBeaconExtraItem();
            // A drained stack is swapped for the shared empty instance.
            if (stored.method_7960() && stored != class_1799.field_8037) {
                storage.merchantsSpark$setBeaconExtraItem(class_1799.field_8037);
            } else {
                beaconBlockEntity.method_5431();
                if (beaconBlockEntity.method_10997() != null) {
                    class_2338 pos = beaconBlockEntity.method_11016();
                    // Flag 2 sends the update to clients. The current state is passed as both the
                    // old and the new state, because only the contents changed.
                    beaconBlockEntity.method_10997().method_8413(pos, beaconBlockEntity.method_11010(), beaconBlockEntity.method_11010(), 2);
                }
            }
            // Re-reads the stored stack so the cache reflects the replacement made above.
            this.clientStack = storage.merchantsSpark$getBeaconExtraItem();
        }
        changeListener.run();
    }

    @Override
    public boolean method_5443(class_1657 player) {
        class_2580 beaconBlockEntity = merchantsSpark$resolveBeacon();
        // With no beacon found, use is allowed. Otherwise the standard reach check against the
        // beacon block entity applies.
        return beaconBlockEntity == null || class_1263.method_49105(beaconBlockEntity, player);
    }

    @Override
    public void method_5448() {
        method_5447(0, class_1799.field_8037);
    }

    @Nullable
    private class_2580 merchantsSpark$resolveBeacon() {
        return access.method_17396((level, pos) -> {
            class_2586 blockEntity = level.method_8321(pos);
            // Returns null when the block entity at the position is not a beacon. The default null
            // covers a context with no level.
            return blockEntity instanceof class_2580 beaconBlockEntity ? beaconBlockEntity : null;
        }, null);
    }

    @Nullable
    private BeaconExtraSlotAccess merchantsSpark$resolveStorage() {
        class_2580 beaconBlockEntity = merchantsSpark$resolveBeacon();
        return beaconBlockEntity instanceof BeaconExtraSlotAccess storage ? storage : null;
    }
}
