/*
 * Stores each item that passes canStorePotion as its own count-1 entry in the bag's field_49650
 * component, up to maxPotions entries. Insertion order is kept, with no sorting and no grouping of
 * equal items. Slot clicks insert through countInsertable and then insertIntoBag, and remove the
 * selected or first entry. The result is written back with setContents as an immutable list of
 * copies. The tooltip prefix and capacity are fixed for each instance by the constructor.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModItemTags;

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
import net.minecraft.class_1803;
import net.minecraft.class_1812;
import net.minecraft.class_1828;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_5536;
import net.minecraft.class_5537;
import net.minecraft.class_5630;
import net.minecraft.class_5632;
import net.minecraft.class_9276;
import net.minecraft.class_9334;

public class PotionBagItem extends class_5537 {
    /**
     * Caps the number of stored entries. Each entry holds a single item, so this is also the item
     * total.
     */
    private final int maxPotions;
    /**
     * The keys prefix + ".1" and prefix + ".2" give the two tooltip lines.
     */
    private final String tooltipKeyPrefix;

    public PotionBagItem(class_1792.class_1793 properties, int maxPotions, String tooltipKeyPrefix) {
        super(properties);
        this.maxPotions = maxPotions;
        this.tooltipKeyPrefix = tooltipKeyPrefix;
    }

    @Override
    public boolean method_31565(class_1799 bag, class_1735 slot, class_5536 clickType, class_1657 player) {
        // countInsertable limits how many method_32753 takes from the slot. Anything insertIntoBag
        // leaves behind is returned to the slot.
        if (clickType == class_5536.field_27013 && slot.method_7681()) {
            int insertable = countInsertable(bag, slot.method_7677());

            if (insertable > 0) {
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

        // A removed entry that the slot does not fully accept is inserted back into the bag, and
        // the sound plays only on full placement.
        if (clickType == class_5536.field_27014 && !slot.method_7681()) {
            class_1799 removed = removeSelectedOrFirstStack(bag);

            if (!removed.method_7960()) {
                class_1799 remaining = slot.method_32756(removed);
                if (!remaining.method_7960()) {
                    insertIntoBag(bag, remaining);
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
    public boolean method_31566(class_1799 bag, class_1799 carriedStack, class_1735 slot, class_5536 clickType, class_1657 player, class_5630 access) {
        // Passes -1 to the inherited method_61637 and returns false, leaving the click unhandled.
        if (clickType == class_5536.field_27013 && carriedStack.method_7960()) {
            method_61637(bag, -1);
            return false;
        }

        if (clickType == class_5536.field_27013 && !carriedStack.method_7960()) {
            // Stores only when method_32754 allows it, shrinking carriedStack in place.
            if (slot.method_32754(player) && insertIntoBag(bag, carriedStack) > 0) {
                playInsertSound(player);
            } else {
                playInsertFailSound(player);
            }

            broadcastChanges(player);
            return true;
        }

        if (clickType == class_5536.field_27014) {
            // Only an empty carried stack can receive a removed entry, which goes to `access`.
            if (carriedStack.method_7960()) {
                if (slot.method_32754(player)) {
                    class_1799 removed = removeSelectedOrFirstStack(bag);

                    if (!removed.method_7960()) {
                        playRemoveOneSound(player);
                        access.method_32332(removed);
                    }
                }

                broadcastChanges(player);
                return true;
            }

            method_61637(bag, -1);
        }

        return false;
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 usedHand) {
        // Returns field_5814 whatever the level or hand.
        return class_1269.field_5814;
    }

    @Override
    public boolean method_31567(class_1799 stack) {
        return false;
    }

    @Override
    public Optional<class_5632> method_32346(class_1799 stack) {
        // The tooltip shows one item per entry, up to maxPotions.
        return Optional.of(new SlotBagTooltip(
                getContents(stack),
                this.maxPotions,
                1,
                false,
                false
        ));
    }

    @Override
    public void method_67187(
            class_1799 stack,
            class_1792.class_9635 context,
            class_10712 displayComponent,
            Consumer<class_2561> tooltip,
            class_1836 flag
    ) {
        tooltip.accept(class_2561.method_43471(this.tooltipKeyPrefix + ".1").method_27692(class_124.field_1080));
        tooltip.accept(class_2561.method_43471(this.tooltipKeyPrefix + ".2").method_27692(class_124.field_1077));
    }

    /**
     * && binds tighter than ||. So the last clause is "has field_49651 and (has field_53964 or
     * method_7914() is 1)", while each earlier test alone is enough.
     */
    public static boolean canStorePotion(class_1799 stack) {
        return stack.method_31573(ModItemTags.POTION_BAG_STORABLE)
                || stack.method_31574(class_1802.field_8574)
                || stack.method_31574(class_1802.field_8436)
                || stack.method_31574(class_1802.field_8150)
                || stack.method_7909() instanceof class_1812
                || stack.method_7909() instanceof class_1828
                || stack.method_7909() instanceof class_1803
                || stack.method_57826(class_9334.field_49651)
                && (stack.method_57826(class_9334.field_53964) || stack.method_7914() == 1);
    }

    /**
     * Example: with maxPotions 8 and 5 stored, a stack of 4 adds min(4, 3) = 3 single-item entries
     * and shrinks by 3. When the bag is already full, availableStacks is zero or less and nothing
     * changes.
     */
    private int insertIntoBag(class_1799 bag, class_1799 stack) {
        if (!canStorePotion(stack)) {
            return 0;
        }

        List<class_1799> contents = copyContents(getContents(bag));
        int availableStacks = this.maxPotions - contents.size();
        int inserted = Math.min(stack.method_7947(), availableStacks);

        if (inserted <= 0) {
            return 0;
        }

        for (int i = 0; i < inserted; i++) {
            contents.add(stack.method_46651(1));
        }

        stack.method_7934(inserted);
        setContents(bag, contents);
        return inserted;
    }

    /**
     * Can return zero or a negative number when the bag is full. Callers act only on a result
     * above 0.
     */
    private int countInsertable(class_1799 bag, class_1799 stack) {
        if (!canStorePotion(stack)) {
            return 0;
        }

        class_9276 contents = getContents(bag);
        return Math.min(stack.method_7947(), this.maxPotions - contents.method_57426());
    }

    /**
     * An out-of-range selection, such as -1, falls back to entry 0. An empty bag returns
     * field_8037.
     */
    private class_1799 removeSelectedOrFirstStack(class_1799 bag) {
        class_9276 contents = getContents(bag);
        if (contents.method_57429()) {
            return class_1799.field_8037;
        }

        int selectedIndex = contents.method_61668();
        int index = selectedIndex >= 0 && selectedIndex < contents.method_57426() ? selectedIndex : 0;
        List<class_1799> items = copyContents(contents);
        class_1799 removed = items.remove(index);
        setContents(bag, items);
        return removed;
    }

    private static class_9276 getContents(class_1799 bag) {
        return bag.method_58695(class_9334.field_49650, class_9276.field_49289);
    }

    /**
     * Unlike a sorted store, the list keeps insertion order, so removal by index follows the order
     * items went in.
     */
    private static void setContents(class_1799 bag, List<class_1799> stacks) {
        bag.method_57379(class_9334.field_49650, new class_9276(toTemplates(stacks)));
    }

    private static List<class_1799> copyContents(class_9276 contents) {
        List<class_1799> stacks = new ArrayList<>(contents.method_57426());
        contents.method_59707().forEach(stacks::add);
        return stacks;
    }

    /**
     * Skips entries for which method_7960 is true, copies the rest with method_7972, and freezes
     * the list.
     */
    private static List<class_1799> toTemplates(List<class_1799> stacks) {
        List<class_1799> templates = new ArrayList<>(stacks.size());

        for (class_1799 stack : stacks) {
            if (!stack.method_7960()) {
                templates.add(stack.method_7972());
            }
        }

        return List.copyOf(templates);
    }

    private static void playInsertSound(class_1657 player) {
        player.method_5783(
                class_3417.field_34376,
                0.8F,
                0.8F + player.method_73183().method_8409().method_43057() * 0.4F
        );
    }

    private static void playInsertFailSound(class_1657 player) {
        player.method_5783(class_3417.field_52372, 1.0F, 1.0F);
    }

    private static void playRemoveOneSound(class_1657 player) {
        player.method_5783(
                class_3417.field_34377,
                0.8F,
                0.8F + player.method_73183().method_8409().method_43057() * 0.4F
        );
    }

    private static void broadcastChanges(class_1657 player) {
        player.field_7512.method_7623();
    }
}
