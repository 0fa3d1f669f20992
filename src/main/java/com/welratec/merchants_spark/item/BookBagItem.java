/*
 * Keeps up to MAX_SLOTS stacks of the four item kinds accepted by canStoreBook inside the bag's
 * field_49628 custom data, stored under CUSTOM_DATA_KEY as a list of entries holding one stack and
 * a count. Every change reads the list with getContents, edits its stacks, and writes the whole
 * list back with setContents, which also resets the field_49650 component. When no custom entry
 * exists, the contents are read from field_49650 instead. Two click overrides let the bag take
 * items from slots or the cursor and hand them back one at a time. The public static helpers serve
 * BookBagBookshelfInteractionHandler.
 */
package com.welratec.merchants_spark.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_5536;
import net.minecraft.class_5537;
import net.minecraft.class_5630;
import net.minecraft.class_5632;
import net.minecraft.class_9276;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class BookBagItem extends class_5537 {
    public static final int MAX_SLOTS = 12;
    /**
     * Per-slot caps for three of the kinds; field_8529 uses the stack's own method_7914 instead,
     * as maxItemsPerSlot shows.
     */
    private static final int WRITTEN_BOOKS_PER_SLOT = 4;
    private static final int WRITABLE_BOOKS_PER_SLOT = 8;
    private static final int ENCHANTED_BOOKS_PER_SLOT = 4;
    /**
     * Renaming this key would make existing bags fall through to the field_49650 branch of
     * getContents, which setContents has cleared.
     */
    private static final String CUSTOM_DATA_KEY = "merchants_spark_book_bag";
    private static final String ITEMS_KEY = "items";
    private static final String STACK_KEY = "stack";
    private static final String COUNT_KEY = "count";

    public BookBagItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /**
     * With field_27013 on a slot that holds an item, takes as many as countInsertable allows and
     * stores them. With field_27014 on an empty slot, puts one bag item into it. Both handled
     * branches return true and sync the menu even when nothing moved; every other case returns
     * false.
     */
    public boolean method_31565(class_1799 bag, class_1735 slot, class_5536 action, class_1657 player) {
        if (action == class_5536.field_27013 && slot.method_7681()) {
            int insertable = countInsertable(bag, slot.method_7677());
            if (insertable > 0) {
                // insertable never exceeds the slot's count, since countInsertable starts from it.
                // Example: the bag holds a matching field_8360 entry of 3 plus 11 other entries,
                // and the slot has 5, so 1 tops up to the cap of 4, no slot is free, and only 1 is
                // taken.
                class_1799 taken = slot.method_32753(slot.method_7677().method_7947(), insertable, player);
                int inserted = insertIntoBag(bag, taken);
                if (!taken.method_7960()) {
                    slot.method_32756(taken);
                }
                if (inserted > 0) {
                    playInsertSound(player);
                }
            } else {
                playInsertFailSound(player);
            }

            broadcastChanges(player);
            return true;
        }

        // Only one item leaves per click, from index 0; if method_32756 hands back a remainder, it
        // is stored again and no sound plays.
        if (action == class_5536.field_27014 && !slot.method_7681()) {
            class_1799 removed = removeSelectedOrFirstBook(bag);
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

    /**
     * field_27013 with an empty carried stack calls method_61637(bag, -1) and returns false.
     * field_27013 with a carried stack tries to store it. field_27014 with an empty carried stack
     * gives one bag item to carriedAccess. Every other case also calls method_61637(bag, -1) and
     * returns false.
     */
    public boolean method_31566(class_1799 bag, class_1799 carried, class_1735 slot, class_5536 action, class_1657 player, class_5630 carriedAccess) {
        if (action == class_5536.field_27013 && carried.method_7960()) {
            method_61637(bag, -1);
            return false;
        }

        if (action == class_5536.field_27013 && !carried.method_7960()) {
            // method_32754 is checked first, so when it is false insertIntoBag never runs;
            // otherwise carried is shrunk in place by the amount stored.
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
                class_1799 removed = removeSelectedOrFirstBook(bag);
                if (!removed.method_7960()) {
                    playRemoveOneSound(player);
                    carriedAccess.method_32332(removed);
                }
            }
            broadcastChanges(player);
            return true;
        }

        method_61637(bag, -1);
        return false;
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Returns field_5814 for every level, player and hand.
        return class_1269.field_5814;
    }

    @Override
    public boolean method_31567(class_1799 bag) {
        return false;
    }

    @Override
    public Optional<class_5632> method_32346(class_1799 bag) {
        // Built from a fresh getContents read, with MAX_SLOTS as the capacity and constants for
        // the last three arguments.
        return Optional.of(new SlotBagTooltip(getContents(bag), MAX_SLOTS, 0, false, false));
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay, Consumer<class_2561> tooltip, class_1836 flag) {
        tooltip.accept(class_2561.method_43471("tooltip.merchants_spark.book_bag.1").method_27692(class_124.field_1080));
        tooltip.accept(class_2561.method_43471("tooltip.merchants_spark.book_bag.2").method_27692(class_124.field_1064));
    }

    /**
     * Membership is by item identity via method_31574; any other stack is rejected by
     * insertIntoBag, countInsertable, setContents and both readers.
     */
    public static boolean canStoreBook(class_1799 stack) {
        return stack.method_31574(class_1802.field_8529)
                || stack.method_31574(class_1802.field_8360)
                || stack.method_31574(class_1802.field_8674)
                || stack.method_31574(class_1802.field_8598);
    }

    /**
     * First tops up entries that method_31577 matches with source, in list order, up to
     * maxItemsPerSlot. Then it appends new entries of at most that cap while fewer than MAX_SLOTS
     * exist. source shrinks and the list is saved only when something moved. Example with the
     * field_8360 cap of 4: an entry of 3 and 7 incoming gives 1 to the entry, then new entries of
     * 4 and 2, returning 7.
     */
    public static int insertIntoBag(class_1799 bag, class_1799 source) {
        if (!canStoreBook(source)) {
            return 0;
        }

        List<class_1799> items = getContents(bag);
        int originalCount = source.method_7947();
        int remaining = originalCount;

        for (class_1799 item : items) {
            if (remaining <= 0) {
                break;
            }
            if (!class_1799.method_31577(item, source)) {
                continue;
            }

            int space = maxItemsPerSlot(item) - item.method_7947();
            if (space <= 0) {
                continue;
            }

            int moved = Math.min(space, remaining);
            item.method_7933(moved);
            remaining -= moved;
        }

        while (remaining > 0 && items.size() < MAX_SLOTS) {
            int moved = Math.min(maxItemsPerSlot(source), remaining);
            // Stops on a zero cap, which would otherwise repeat without reducing remaining.
            if (moved <= 0) {
                break;
            }
            items.add(source.method_46651(moved));
            remaining -= moved;
        }

        int inserted = originalCount - remaining;
        if (inserted > 0) {
            source.method_7934(inserted);
            setContents(bag, items);
        }
        return inserted;
    }

    /**
     * Runs the same two passes as insertIntoBag without changing the bag, counting new entries
     * against the free slots. It returns how many of source's items would fit, never more than
     * source's count. Callers take items out based on this number, so it must stay in step with
     * insertIntoBag.
     */
    public static int countInsertable(class_1799 bag, class_1799 source) {
        if (!canStoreBook(source)) {
            return 0;
        }

        List<class_1799> items = getContents(bag);
        int originalCount = source.method_7947();
        int remaining = originalCount;

        for (class_1799 item : items) {
            if (remaining <= 0) {
                break;
            }
            if (!class_1799.method_31577(item, source)) {
                continue;
            }

            int space = maxItemsPerSlot(item) - item.method_7947();
            if (space <= 0) {
                continue;
            }

            remaining -= Math.min(space, remaining);
        }

        int emptySlots = MAX_SLOTS - items.size();
        while (remaining > 0 && emptySlots > 0) {
            int moved = Math.min(maxItemsPerSlot(source), remaining);
            if (moved <= 0) {
                break;
            }
            remaining -= moved;
            emptySlots--;
        }

        return originalCount - remaining;
    }

    public static class_1799 removeFirstBook(class_1799 bag) {
        return removeBookAt(bag, 0);
    }

    /**
     * index is fixed at 0, so this removes the same item as removeFirstBook.
     */
    private static class_1799 removeSelectedOrFirstBook(class_1799 bag) {
        List<class_1799> items = getContents(bag);
        if (items.isEmpty()) {
            return class_1799.field_8037;
        }

        int index = 0;
        return removeBookAt(bag, index);
    }

    /**
     * Takes a single item off the entry at index and deletes the entry once it reaches zero, which
     * shifts later entries down; then the list is saved. An out-of-range index returns field_8037
     * and writes nothing.
     */
    private static class_1799 removeBookAt(class_1799 bag, int index) {
        List<class_1799> items = getContents(bag);
        if (index < 0 || index >= items.size()) {
            return class_1799.field_8037;
        }

        class_1799 stored = items.get(index);
        class_1799 removed = stored.method_46651(1);
        stored.method_7934(1);
        if (stored.method_7960()) {
            items.remove(index);
        }

        setContents(bag, items);
        return removed;
    }

    /**
     * Returns 0 for any other item, which makes every caller skip it or stop.
     */
    private static int maxItemsPerSlot(class_1799 stack) {
        class_1792 item = stack.method_7909();
        if (item == class_1802.field_8529) {
            return stack.method_7914();
        }
        if (item == class_1802.field_8360) {
            return WRITTEN_BOOKS_PER_SLOT;
        }
        if (item == class_1802.field_8674) {
            return WRITABLE_BOOKS_PER_SLOT;
        }
        if (item == class_1802.field_8598) {
            return ENCHANTED_BOOKS_PER_SLOT;
        }
        return 0;
    }

    /**
     * Custom data under CUSTOM_DATA_KEY wins, even when its list is empty.
     */
    private static List<class_1799> getContents(class_1799 bag) {
        class_9279 customData = bag.method_58694(class_9334.field_49628);
        if (customData != null) {
            class_2487 root = customData.method_57461();
            if (root.method_10545(CUSTOM_DATA_KEY)) {
                return readCustomContents(root.method_68568(CUSTOM_DATA_KEY));
            }
        }

        // No custom data stored: read the bag's bundle contents instead
        return readLegacyBundleContents(bag.method_58695(class_9334.field_49650, class_9276.field_49289));
    }

    /**
     * Rebuilds the CUSTOM_DATA_KEY entry from items, dropping empty or unstorable stacks and
     * clamping each count to between 1 and its cap, so a 6-count field_8360 stack is saved as 4.
     * With nothing left the key is removed, and an empty root removes field_49628 entirely. Other
     * keys in the root are written back unchanged.
     */
    private static void setContents(class_1799 bag, List<class_1799> items) {
        class_2487 root = bag.method_58695(class_9334.field_49628, class_9279.field_49302).method_57461();
        class_2499 storedItems = new class_2499();

        for (class_1799 item : items) {
            if (item.method_7960() || !canStoreBook(item)) {
                continue;
            }

            class_2487 entry = new class_2487();
            entry.method_67494(STACK_KEY, class_1799.field_49747, item.method_46651(1));
            entry.method_10569(COUNT_KEY, Math.clamp(item.method_7947(), 1, maxItemsPerSlot(item)));
            storedItems.add(entry);
        }

        if (storedItems.isEmpty()) {
            root.method_10551(CUSTOM_DATA_KEY);
        } else {
            class_2487 data = new class_2487();
            data.method_10566(ITEMS_KEY, storedItems);
            root.method_10566(CUSTOM_DATA_KEY, data);
        }

        if (root.method_33133()) {
            bag.method_57381(class_9334.field_49628);
        } else {
            bag.method_57379(class_9334.field_49628, class_9279.method_57456(root));
        }
        // Contents live in custom data, so the bundle contents are always cleared
        bag.method_57379(class_9334.field_49650, class_9276.field_49289);
    }

    /**
     * Keeps at most MAX_SLOTS valid entries. Non-compound tags, missing stacks and unstorable
     * items are skipped without using up a slot. A missing COUNT_KEY reads as 1, and every count
     * is clamped to between 1 and the item's cap.
     */
    private static List<class_1799> readCustomContents(class_2487 data) {
        class_2499 storedItems = data.method_68569(ITEMS_KEY);
        List<class_1799> items = new ArrayList<>(Math.min(storedItems.size(), MAX_SLOTS));

        for (class_2520 tag : storedItems) {
            if (items.size() >= MAX_SLOTS || !(tag instanceof class_2487 entry)) {
                continue;
            }

            Optional<class_1799> storedStack = entry.method_67491(STACK_KEY, class_1799.field_49747);
            if (storedStack.isEmpty()) {
                continue;
            }

            class_1799 item = storedStack.get().method_7972();
            if (item.method_7960() || !canStoreBook(item)) {
                continue;
            }

            int count = Math.clamp(entry.method_68083(COUNT_KEY, 1), 1, maxItemsPerSlot(item));
            item.method_7939(count);
            items.add(item);
        }
        return items;
    }

    /**
     * Keeps storable field_49650 stacks in their order until MAX_SLOTS are kept, and drops the
     * rest from the returned list.
     */
    private static List<class_1799> readLegacyBundleContents(class_9276 contents) {
        List<class_1799> items = new ArrayList<>(Math.min(contents.method_57426(), MAX_SLOTS));
        contents.method_59707().forEach(item -> {
            if (items.size() < MAX_SLOTS && canStoreBook(item)) {
                items.add(item);
            }
        });
        return items;
    }

    private static void playInsertSound(class_1657 player) {
        // Pitch is 0.8 plus 0.4 times a random float from the player's level source.
        player.method_5783(class_3417.field_34376, 0.8F, 0.8F + player.method_73183().method_8409().method_43057() * 0.4F);
    }

    private static void playInsertFailSound(class_1657 player) {
        player.method_5783(class_3417.field_52372, 1.0F, 1.0F);
    }

    private static void playRemoveOneSound(class_1657 player) {
        player.method_5783(class_3417.field_34377, 0.8F, 0.8F + player.method_73183().method_8409().method_43057() * 0.4F);
    }

    private static void broadcastChanges(class_1657 player) {
        // Called after every handled click, whether or not anything moved.
        player.field_7512.method_7623();
    }
}
