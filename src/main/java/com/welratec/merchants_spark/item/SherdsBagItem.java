/*
 * Implements a bag that keeps at most one stack per accepted item and moves stacks in and out
 * through inventory clicks. method_31565 moves stacks between the bag and a slot, and method_31566
 * moves them between the bag and the carried stack; both use countInsertable, insertIntoBag and
 * removeSelectedOrFirstStack. Every write reads the stored class_9276 value, edits a mutable copy
 * and stores it back through setContents, and each branch returning true calls broadcastChanges
 * last.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_3489;
import net.minecraft.class_5536;
import net.minecraft.class_5537;
import net.minecraft.class_5630;
import net.minecraft.class_5632;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9334;

public class SherdsBagItem extends class_5537 {
    public SherdsBagItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public boolean method_31565(class_1799 bag, class_1735 slot, class_5536 action, class_1657 player) {
        // Slot-to-bag path: countInsertable sizes the take first, so method_32753 removes only
        // what the bag can hold; for example, 10 in the slot with room for 4 takes 4.
        if (action == class_5536.field_27013 && slot.method_7681()) {
            class_1799 slotStack = slot.method_7677();
            int insertable = countInsertable(bag, slotStack);

            if (insertable > 0) {
                class_1799 taken = slot.method_32753(slotStack.method_7947(), insertable, player);
                // insertIntoBag lowers taken by the inserted count, so taken keeps only the
                // leftover.
                int inserted = insertIntoBag(bag, taken);

                // Put back whatever the bag could not take
                if (!taken.method_7960()) {
                    slot.method_32756(taken);
                }

                if (inserted > 0) {
                    playInsertSound(player);
                }
            } else {
                // Nothing fits, because the item is not accepted, its stack is full or every slot
                // is used; the click still counts as handled.
                playInsertFailSound(player);
            }

            broadcastChanges(player);
            return true;
        }

        // Bag-to-slot path, only where method_7681 is false. Whatever method_32756 hands back is
        // inserted into the bag again, and then no sound plays.
        if (action == class_5536.field_27014 && !slot.method_7681()) {
            class_1799 removed = removeSelectedOrFirstStack(bag);

            if (!removed.method_7960()) {
                class_1799 remainder = slot.method_32756(removed);
                if (!remainder.method_7960()) {
                    insertIntoBag(bag, remainder);
                } else {
                    playRemoveOneSound(player);
                }
            }

            broadcastChanges(player);
            return true;
        }

        return false;
    }

    @Override
    public boolean method_31566(
            class_1799 bag, class_1799 carried, class_1735 slot, class_5536 action, class_1657 player, class_5630 carriedAccess
    ) {
        // With nothing carried, field_27013 resets the selection to -1, the value SlotBagTooltip
        // uses when none is given, and returns false.
        if (action == class_5536.field_27013 && carried.method_7960()) {
            method_61637(bag, -1);
            return false;
        }

        if (action == class_5536.field_27013 && !carried.method_7960()) {
            // method_32754 must allow the player before inserting; insertIntoBag lowers carried in
            // place, so the leftover stays carried.
            if (slot.method_32754(player) && insertIntoBag(bag, carried) > 0) {
                playInsertSound(player);
            } else {
                playInsertFailSound(player);
            }
            broadcastChanges(player);
            return true;
        }

        if (action == class_5536.field_27014 && carried.method_7960()) {
            if (slot.method_32754(player)) {
                class_1799 removed = removeSelectedOrFirstStack(bag);

                if (!removed.method_7960()) {
                    playRemoveOneSound(player);
                    carriedAccess.method_32332(removed);
                }
            }

            broadcastChanges(player);
            return true;
        }

        // Any other case, such as field_27014 with something carried, resets the selection and
        // declines.
        method_61637(bag, -1);
        return false;
    }

    @Override
    public boolean method_31567(class_1799 bag) {
        return false;
    }

    @Override
    public Optional<class_5632> method_32346(class_1799 bag) {
        // Capacity is getMaxSherdSlots, the per-slot limit is 0, the fullness bar is on and slot
        // colouring is off; the selected index comes from the stored contents.
        return Optional.of(new SlotBagTooltip(getContents(bag), getMaxSherdSlots(), 0, true, false));
    }

    @Override
    public void method_67187(
            class_1799 stack,
            class_1792.class_9635 context,
            class_10712 tooltipDisplay,
            Consumer<class_2561> tooltip,
            class_1836 flag
    ) {
        tooltip.accept(class_2561.method_43471("tooltip.merchants_spark.sherds_bag.1").method_27692(class_124.field_1080));
        tooltip.accept(class_2561.method_43471("tooltip.merchants_spark.sherds_bag.2").method_27692(class_124.field_1065));
    }

    /**
     * Accepts members of tag field_42610, the tag that getMaxSherdSlots counts, plus ANCIENT_TEXT;
     * both insert paths return 0 for anything else.
     */
    public static boolean canStoreSherd(class_1799 stack) {
        return stack.method_31573(class_3489.field_42610) || stack.method_31574(ModItems.ANCIENT_TEXT);
    }

    // One slot per tagged sherd item, plus one extra slot
    public static int getMaxSherdSlots() {
        // Recounted on each call. No item ever gets two stacks, so a tag of 20 items gives 21
        // slots, room for all of them plus ANCIENT_TEXT.
        int count = 0;
        for (class_6880<class_1792> ignored : class_7923.field_41178.method_40286(class_3489.field_42610)) {
            count++;
        }
        return count + 1;
    }

    /**
     * Returns the number moved. Edits a copy and writes back only when something moved, so a
     * refused insert leaves the bag and source untouched.
     */
    private static int insertIntoBag(class_1799 bag, class_1799 source) {
        if (!canStoreSherd(source)) {
            return 0;
        }

        List<class_1799> items = copyContents(getContents(bag));
        int inserted;
        // An item already present is only topped up, never given a second stack; if method_31577
        // fails against the stored stack, the insert is refused.
        int slotIndex = findStackForItem(items, source.method_7909());

        if (slotIndex >= 0) {
            class_1799 item = items.get(slotIndex);
            if (!class_1799.method_31577(item, source)) {
                return 0;
            }

            // Room left in the stored stack, capped by the source: stored 60 with method_7914 of
            // 64 and a source of 10 gives min(4, 10) = 4.
            inserted = Math.min(Math.max(0, item.method_7914() - item.method_7947()), source.method_7947());
            if (inserted > 0) {
                item.method_7933(inserted);
            }
        } else {
            // A new item needs a free slot; at capacity it is refused even when other stacks have
            // room.
            if (items.size() >= getMaxSherdSlots()) {
                return 0;
            }

            inserted = Math.min(source.method_7914(), source.method_7947());
            if (inserted > 0) {
                items.add(source.method_46651(inserted));
            }
        }

        if (inserted > 0) {
            source.method_7934(inserted);
            setContents(bag, items);
        }

        return inserted;
    }

    /**
     * Dry run of insertIntoBag with the same checks and arithmetic but no writes. The two must
     * stay in step: method_31565 takes what this returns and puts back only what insertIntoBag
     * refuses.
     */
    private static int countInsertable(class_1799 bag, class_1799 source) {
        if (!canStoreSherd(source)) {
            return 0;
        }

        List<class_1799> items = copyContents(getContents(bag));
        int slotIndex = findStackForItem(items, source.method_7909());

        if (slotIndex >= 0) {
            class_1799 item = items.get(slotIndex);
            if (!class_1799.method_31577(item, source)) {
                return 0;
            }
            return Math.min(Math.max(0, item.method_7914() - item.method_7947()), source.method_7947());
        }

        return items.size() >= getMaxSherdSlots() ? 0 : Math.min(source.method_7914(), source.method_7947());
    }

    /**
     * Takes the stack at the stored selected index, or index 0 when that is out of range, such as
     * -1 after a reset; an empty bag returns field_8037 without a write.
     */
    private static class_1799 removeSelectedOrFirstStack(class_1799 bag) {
        class_9276 contents = getContents(bag);
        if (contents.method_57429()) {
            return class_1799.field_8037;
        }

        int selected = contents.method_61668();
        int index = selected >= 0 && selected < contents.method_57426() ? selected : 0;
        List<class_1799> items = copyContents(contents);
        class_1799 removed = items.remove(index);
        setContents(bag, items);
        return removed;
    }

    private static class_9276 getContents(class_1799 bag) {
        return bag.method_58695(class_9334.field_49650, class_9276.field_49289);
    }

    /**
     * Sorts the caller's list in place, so stack positions can shift after any write.
     */
    private static void setContents(class_1799 bag, List<class_1799> items) {
        sortByItemId(items);
        bag.method_57379(class_9334.field_49650, new class_9276(toTemplates(items)));
    }

    private static List<class_1799> copyContents(class_9276 contents) {
        List<class_1799> items = new ArrayList<>(contents.method_57426());
        contents.method_59707().forEach(items::add);
        return items;
    }

    private static List<class_1799> toTemplates(List<class_1799> items) {
        List<class_1799> templates = new ArrayList<>(items.size());
        for (class_1799 item : items) {
            if (!item.method_7960()) {
                templates.add(item.method_7972());
            }
        }
        return List.copyOf(templates);
    }

    private static int findStackForItem(List<class_1799> items, class_1792 item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).method_31574(item)) {
                return i;
            }
        }
        return -1;
    }

    private static void sortByItemId(List<class_1799> items) {
        // Order comes from the full id string, namespace first, not from when a stack was added.
        items.sort(Comparator.comparing(SherdsBagItem::itemId));
    }

    private static String itemId(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return id.toString();
    }

    private static void playInsertSound(class_1657 player) {
        // Pitch is 0.8 plus 0.4 times the method_43057 draw, so a draw of 0.5 gives 1.0.
        player.method_5783(class_3417.field_34376, 0.8f, 0.8f + player.method_73183().method_8409().method_43057() * 0.4f);
    }

    private static void playInsertFailSound(class_1657 player) {
        player.method_5783(class_3417.field_52372, 1.0f, 1.0f);
    }

    private static void playRemoveOneSound(class_1657 player) {
        player.method_5783(class_3417.field_34377, 0.8f, 0.8f + player.method_73183().method_8409().method_43057() * 0.4f);
    }

    private static void broadcastChanges(class_1657 player) {
        player.field_7512.method_7623();
    }
}
