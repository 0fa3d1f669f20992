/*
 * Removes enchantments at or below a given level from whatever a splash reaches. A player has
 * every inventory slot checked, any other living entity has each equipment slot checked, and a
 * dropped item entity has its single stack checked. All three paths go through dispellStack. The
 * changed stack is written back only when dispellStack reports a change, and a stack that has lost
 * all its entries can come back as a new stack.
 */
package com.welratec.merchants_spark.dispell;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_3218;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class LiquidDispellHandler {
    public static final double SPLASH_RADIUS = 4.0D;

    private LiquidDispellHandler() {
    }

    public static void apply(class_3218 level, class_1309 target, int dispellLevel) {
        boolean changed;

        // Players are matched first, so their whole inventory is handled instead of only their
        // equipment slots.
        if (target instanceof class_1657 player) {
            changed = dispellPlayerInventory(player, dispellLevel);
        } else {
            changed = dispellEquipment(target, dispellLevel);
        }

        // The two class_1890 calls on the target run only when at least one stack actually
        // changed.
        if (changed) {
            class_1890.method_60135(target);
            class_1890.method_60111(level, target);
        }
    }

    /**
     * The result has to be stored back because dispellStack can return a different stack object
     * when it converts a book.
     */
    public static void apply(class_1542 itemEntity, int dispellLevel) {
        StackDispellResult result = dispellStack(itemEntity.method_6983(), dispellLevel);

        if (result.changed()) {
            itemEntity.method_6979(result.stack());
        }
    }

    private static boolean dispellPlayerInventory(class_1657 player, int dispellLevel) {
        boolean changed = false;

        // The slot count is read again on each pass. Each changed slot is replaced, and
        // method_5431 runs once at the end, only if something changed.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            StackDispellResult result = dispellStack(player.method_31548().method_5438(slot), dispellLevel);

            if (result.changed()) {
                player.method_31548().method_5447(slot, result.stack());
                changed = true;
            }
        }

        if (changed) {
            player.method_31548().method_5431();
        }

        return changed;
    }

    private static boolean dispellEquipment(class_1309 entity, int dispellLevel) {
        boolean changed = false;

        // Covers every class_1304 value, and each changed slot is written back through
        // method_5673.
        for (class_1304 slot : class_1304.values()) {
            StackDispellResult result = dispellStack(entity.method_6118(slot), dispellLevel);

            if (result.changed()) {
                entity.method_5673(slot, result.stack());
                changed = true;
            }
        }

        return changed;
    }

    private static StackDispellResult dispellStack(class_1799 stack, int dispellLevel) {
        // Empty stacks, and stacks that fail method_58117, are returned untouched and marked
        // unchanged.
        if (stack.method_7960() || !class_1890.method_58117(stack)) {
            return new StackDispellResult(stack, false);
        }

        // The entry count is read before and after the edit. A change in size is the only signal
        // that anything was removed.
        class_9304 before = stack.method_58695(class_1890.method_57533(stack), class_9304.field_49385);
        int beforeSize = before.method_57541();

        // The predicate is true for any enchantment whose value from method_57546 is at most
        // dispellLevel. With dispellLevel 2, an entry at 1 matches and an entry at 3 does not.
        class_1890.method_57531(stack, mutable -> mutable.method_57548(enchantment -> mutable.method_57546(enchantment) <= dispellLevel));

        class_9304 after = stack.method_58695(class_1890.method_57533(stack), class_9304.field_49385);
        if (beforeSize == after.method_57541()) {
            return new StackDispellResult(stack, false);
        }

        // A field_8598 stack left with no entries is rebuilt as field_8529 with the same count,
        // and component field_49643 is removed from it.
        if (stack.method_31574(class_1802.field_8598) && after.method_57543()) {
            class_1799 book = stack.method_56701(class_1802.field_8529, stack.method_7947());
            book.method_57381(class_9334.field_49643);
            return new StackDispellResult(book, true);
        }

        return new StackDispellResult(stack, true);
    }

    /**
     * Carries the stack the caller must store, because it may not be the input, together with
     * whether anything changed.
     */
    private record StackDispellResult(class_1799 stack, boolean changed) {
    }
}
