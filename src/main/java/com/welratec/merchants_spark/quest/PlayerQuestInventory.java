/*
 * Holds a fixed five-slot inventory bound to one player. It accepts only ModItems.QUEST stacks and
 * caps each slot at one item. Every change that alters a slot calls method_5431, which tells the
 * player's open screen handler (field_7512), when there is one, that contents changed. toSavedList
 * and fromSavedList copy the contents out to and back from a plain list. Loading clears first,
 * keeps only quest items cut to one, and sends no notification.
 */
package com.welratec.merchants_spark.quest;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

public class PlayerQuestInventory implements class_1263 {
    public static final int SIZE = 5;

    private final class_1657 player;
    private final class_2371<class_1799> stacks;

    public PlayerQuestInventory(class_1657 player) {
        this.player = player;
        // Every slot starts as the shared empty stack, so the slots are never null.
        this.stacks = class_2371.method_10213(SIZE, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return SIZE;
    }

    @Override
    public boolean method_5442() {
        for (class_1799 stack : stacks) {
            if (!stack.method_7960()) return false;
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks.get(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // method_7971 takes up to amount from the slot's stack. Listeners are notified only when
        // something was actually removed.
        class_1799 result = stacks.get(slot).method_7971(amount);
        if (!result.method_7960()) {
            method_5431();
        }
        return result;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 result = stacks.get(slot);
        stacks.set(slot, class_1799.field_8037);
        if (!result.method_7960()) {
            method_5431();
        }
        return result;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // A non-empty stack that isn't a quest item is ignored and the slot keeps its old content.
        // An empty stack is always accepted and clears the slot.
        if (!stack.method_7960() && !canPlayerUseQuestStack(stack)) {
            return;
        }
        // Oversized stacks have their count cut in place to the maximum of 1 before they are
        // stored.
        if (!stack.method_7960() && stack.method_7947() > method_5444()) {
            stack.method_7939(method_5444());
        }
        stacks.set(slot, stack);
        method_5431();
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return this.player == player || !player.method_31481();
    }

    @Override
    public void method_5431() {
        if (player.field_7512 != null) {
            player.field_7512.method_7623();
        }
    }

    @Override
    public void method_5448() {
        // Clears and then notifies once, rather than once per slot.
        clearSilently();
        method_5431();
    }

    @Override
    public int method_5444() {
        return 1;
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        return canPlayerUseQuestStack(stack);
    }

    private boolean canPlayerUseQuestStack(class_1799 stack) {
        return stack.method_31574(ModItems.QUEST);
    }

    public List<class_1799> toSavedList() {
        List<class_1799> out = new ArrayList<>(SIZE);
        for (int i = 0; i < SIZE; i++) {
            // Empty slots yield the shared empty stack, and filled ones yield a copy, so later
            // edits to the list don't touch the slots.
            class_1799 stack = stacks.get(i);
            out.add(stack.method_7960() ? class_1799.field_8037 : stack.method_7972());
        }
        return out;
    }

    public void fromSavedList(List<class_1799> saved) {
        clearSilently();

        // Reads at most SIZE entries. Slots beyond the end of a shorter list stay empty because
        // the inventory was cleared first.
        for (int i = 0; i < SIZE && i < saved.size(); i++) {
            class_1799 stack = saved.get(i);
            if (!stack.method_7960() && canPlayerUseQuestStack(stack)) {
                stacks.set(i, stack.method_46651(1));
            }
        }
    }

    // Empties every slot without notifying the open screen handler.
    private void clearSilently() {
        for (int i = 0; i < stacks.size(); i++) {
            stacks.set(i, class_1799.field_8037);
        }
    }
}
