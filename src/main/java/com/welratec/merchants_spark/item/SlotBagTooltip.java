/*
 * Carries the bag tooltip data: stacks, slot capacity, per-slot limit, two display flags and a
 * selected index. The class_9276 constructor takes stacks and index from stored contents, and the
 * list constructor sets the index to -1.
 */
package com.welratec.merchants_spark.item;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_5632;
import net.minecraft.class_9276;

public record SlotBagTooltip(
        List<class_1799> items,
        int maxSlots,
        int maxItemsPerSlot,
        boolean showFullnessBar,
        boolean colorSlots,
        int selectedIndex
) implements class_5632 {
    public SlotBagTooltip {
        // Copies the list, so later changes to the caller's list leave the record unchanged.
        items = List.copyOf(items);
    }

    public SlotBagTooltip(class_9276 contents, int maxSlots, int maxItemsPerSlot, boolean showFullnessBar, boolean colorSlots) {
        this(
                contents.method_59707().toList(),
                maxSlots,
                maxItemsPerSlot,
                showFullnessBar,
                colorSlots,
                contents.method_61668()
        );
    }

    public SlotBagTooltip(List<class_1799> items, int maxSlots, int maxItemsPerSlot, boolean showFullnessBar, boolean colorSlots) {
        this(items, maxSlots, maxItemsPerSlot, showFullnessBar, colorSlots, -1);
    }
}
