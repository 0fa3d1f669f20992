/*
 * Registers a UseBlockCallback listener that moves items between a held ModItems.BOOK_BAG stack
 * and the slotted block entity the player clicks. The bag's storage is reached only through
 * BookBagItem's static insert, count and remove helpers. The listener checks hand, held item,
 * block type, hit slot and block entity in that order, and returns field_5811 at the first
 * mismatch. A plain click works on the hit slot; a sneak click can fill or drain the whole shelf.
 * Each helper reports whether anything moved, so the menu sync and game event are emitted at most
 * once per click.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModItems;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5712;
import net.minecraft.class_7714;
import net.minecraft.class_7716;

/**
 * Each call to init registers another listener, so a second call would make every click be handled
 * twice.
 */
public final class BookBagBookshelfInteractionHandler {
    private BookBagBookshelfInteractionHandler() {
    }

    public static void init() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Clicks with any other hand pass through untouched, and the bag is then read from
            // this same hand.
            if (hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }

            class_1799 bag = player.method_5998(class_1268.field_5808);
            if (!bag.method_31574(ModItems.BOOK_BAG)) {
                return class_1269.field_5811;
            }

            class_2338 pos = hitResult.method_17777();
            class_2680 state = world.method_8320(pos);
            class_2248 block = state.method_26204();
            // The pattern binding gives shelfBlock, whose method_72611 turns the hit result and
            // the block's field_61990 value into a slot index; an empty result ends handling with
            // field_5811.
            if (!(block instanceof class_7714 shelfBlock)) {
                return class_1269.field_5811;
            }

            OptionalInt slot = shelfBlock.method_72611(hitResult, state.method_11654(class_7714.field_61990));
            if (slot.isEmpty()) {
                return class_1269.field_5811;
            }

            class_2586 blockEntity = world.method_8321(pos);
            if (!(blockEntity instanceof class_7716 shelf)) {
                return class_1269.field_5811;
            }

            // Returns field_5812 when method_8608 is true, before any item moves, so the bag and
            // shelf are only changed when it is false.
            if (world.method_8608()) {
                return class_1269.field_5812;
            }

            // method_5715 chooses the sneak path; both helpers get a slot index that was already
            // checked to be present.
            boolean changed = player.method_5715()
                    ? handleSneakClick(world, pos, player, bag, shelf, slot.getAsInt())
                    : handleSlotClick(world, pos, player, bag, shelf, slot.getAsInt());

            // Sync and game event happen only when a helper reports a change, so a refused insert,
            // which returns false, skips both.
            if (changed) {
                player.field_7512.method_7623();
                world.method_33596(player, class_5712.field_28733, pos);
            }
            return class_1269.field_5812;
        });
    }

    /**
     * Chooses by the state of the whole shelf: all slots empty means fill from the bag, all slots
     * occupied means pull into the bag, and a partly filled shelf behaves like a plain click on
     * clickedSlot. The empty test runs first, so a shelf with zero slots goes to fillShelf, which
     * then returns false.
     */
    private static boolean handleSneakClick(class_1937 level, class_2338 pos, class_1657 player, class_1799 bag, class_7716 shelf, int clickedSlot) {
        if (isShelfEmpty(shelf)) {
            return fillShelf(level, pos, bag, shelf);
        }

        if (isShelfFull(shelf)) {
            return emptyShelf(level, pos, bag, shelf);
        }

        return handleSlotClick(level, pos, player, bag, shelf, clickedSlot);
    }

    /**
     * An empty slot receives the bag's first item; an occupied slot gives up its one item to the
     * bag if there is room for it.
     */
    private static boolean handleSlotClick(class_1937 level, class_2338 pos, class_1657 player, class_1799 bag, class_7716 shelf, int slot) {
        class_1799 shelfBook = shelf.method_5438(slot);
        if (shelfBook.method_7960()) {
            return placeFirstBagBook(level, pos, bag, shelf, slot);
        }

        // Capacity is checked before anything is taken out, so a full bag plays the fail sound and
        // leaves the slot untouched.
        if (BookBagItem.countInsertable(bag, shelfBook) <= 0) {
            playInsertFailSound(player);
            return false;
        }

        // The copy is made before method_5434 empties the slot, so the pickup sound can still test
        // the item kind afterwards.
        class_1799 soundStack = shelfBook.method_7972();
        // method_5434 splits off one item, and insertIntoBag shrinks removed by what it accepts,
        // so removed is empty after a full insert.
        class_1799 removed = shelf.method_5434(slot, 1);
        int inserted = BookBagItem.insertIntoBag(bag, removed);
        // If the bag took nothing, the split item is written back, leaving the shelf as it was.
        if (inserted <= 0) {
            shelf.method_5447(slot, removed);
            playInsertFailSound(player);
            return false;
        }

        // Any leftover goes back into the slot; with a split of one and inserted above zero,
        // removed is already empty here.
        if (!removed.method_7960()) {
            shelf.method_5447(slot, removed);
        }
        playShelfPickupSound(level, pos, soundStack);
        return true;
    }

    /**
     * Walks the slots in index order, putting one bag item into each empty slot, and stops when
     * the bag runs out or the shelf's method_72651 refuses an item. Example: six slots with slots
     * 1 and 4 filled and three items in the bag, so slots 0, 2 and 3 receive them and slot 5 stays
     * empty.
     */
    private static boolean fillShelf(class_1937 level, class_2338 pos, class_1799 bag, class_7716 shelf) {
        boolean changed = false;
        for (int slot = 0; slot < shelf.method_5439(); slot++) {
            if (!shelf.method_5438(slot).method_7960()) {
                continue;
            }

            class_1799 book = BookBagItem.removeFirstBook(bag);
            if (book.method_7960()) {
                return changed;
            }

            // A refused item goes back through insertIntoBag and the loop stops, so later bag
            // items are not tried. It can land in a different bag position, since insertIntoBag
            // merges into the first matching entry or appends.
            if (!shelf.method_72651(book)) {
                BookBagItem.insertIntoBag(bag, book);
                return changed;
            }

            shelf.method_5447(slot, book);
            playShelfInsertSound(level, pos, book);
            changed = true;
        }
        return changed;
    }

    /**
     * Visits every occupied slot and moves one item from each into the bag. Slots whose item does
     * not fit, or that the bag takes nothing from, are skipped and the loop goes on, so a nearly
     * full bag still takes whatever fits.
     */
    private static boolean emptyShelf(class_1937 level, class_2338 pos, class_1799 bag, class_7716 shelf) {
        boolean changed = false;
        for (int slot = 0; slot < shelf.method_5439(); slot++) {
            class_1799 shelfBook = shelf.method_5438(slot);
            if (shelfBook.method_7960() || BookBagItem.countInsertable(bag, shelfBook) <= 0) {
                continue;
            }

            class_1799 soundStack = shelfBook.method_7972();
            class_1799 removed = shelf.method_5434(slot, 1);
            int inserted = BookBagItem.insertIntoBag(bag, removed);
            if (inserted <= 0) {
                shelf.method_5447(slot, removed);
                continue;
            }

            if (!removed.method_7960()) {
                shelf.method_5447(slot, removed);
            }
            playShelfPickupSound(level, pos, soundStack);
            changed = true;
        }
        return changed;
    }

    /**
     * Takes the bag's first item for the given slot; if method_72651 refuses it, it is stored
     * again and false is returned without a sound.
     */
    private static boolean placeFirstBagBook(class_1937 level, class_2338 pos, class_1799 bag, class_7716 shelf, int slot) {
        class_1799 book = BookBagItem.removeFirstBook(bag);
        if (book.method_7960()) {
            return false;
        }

        if (!shelf.method_72651(book)) {
            BookBagItem.insertIntoBag(bag, book);
            return false;
        }

        shelf.method_5447(slot, book);
        playShelfInsertSound(level, pos, book);
        return true;
    }

    /**
     * Both scans treat a shelf with no slots as both empty and full; handleSneakClick tests
     * emptiness first.
     */
    private static boolean isShelfEmpty(class_7716 shelf) {
        for (int slot = 0; slot < shelf.method_5439(); slot++) {
            if (!shelf.method_5438(slot).method_7960()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isShelfFull(class_7716 shelf) {
        for (int slot = 0; slot < shelf.method_5439(); slot++) {
            if (shelf.method_5438(slot).method_7960()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Item field_8598 gets its own insert sound, and every other item shares field_40970.
     */
    private static void playShelfInsertSound(class_1937 level, class_2338 pos, class_1799 book) {
        class_3414 sound = book.method_31574(class_1802.field_8598)
                ? class_3417.field_40971
                : class_3417.field_40970;
        level.method_8396(null, pos, sound, class_3419.field_15245, 1.0F, 1.0F);
    }

    private static void playShelfPickupSound(class_1937 level, class_2338 pos, class_1799 book) {
        class_3414 sound = book.method_31574(class_1802.field_8598)
                ? class_3417.field_40974
                : class_3417.field_40973;
        level.method_8396(null, pos, sound, class_3419.field_15245, 1.0F, 1.0F);
    }

    /**
     * Played through the player with method_5783, unlike the shelf sounds, which the level plays
     * at pos.
     */
    private static void playInsertFailSound(class_1657 player) {
        player.method_5783(class_3417.field_52372, 1.0F, 1.0F);
    }
}
