/*
 * Keeps items whose registry path ends in a colour name plus "_dye" (class_1769 items) or "_wool"
 * (items in tag field_15544) inside the bag's field_49650 component. Each colour gets at most one
 * stack of up to 16, and there are at most 16 stacks. The bag is locked to the kind of its first
 * stored stack. The two click overrides send inserts through countInsertable and then
 * insertIntoBag, and removals through removeSelectedOrFirstStack. Every write goes through
 * setContents, which sorts by getColorSlot before storing an immutable list of copies. getSupply
 * classifies each stack by matching its path against colour names, trying the longest first.
 */
package com.welratec.merchants_spark.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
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
import net.minecraft.class_7923;
import net.minecraft.class_9276;
import net.minecraft.class_9334;

public class PaintersBagItem extends class_5537 {
    public static final int MAX_SLOTS = 16;
    public static final int MAX_ITEMS_PER_SLOT = 16;

    /**
     * Longest names are tried first because getColorFromPath also accepts a "_"-joined suffix.
     * Take a colour name n and another named x_n: with n tried first, the path "x_n_dye" would end
     * with "_n_dye" and be read as n.
     */
    private static final class_1767[] COLORS_BY_LONGEST_NAME = Arrays.stream(class_1767.values())
            .sorted(Comparator.comparingInt((class_1767 color) -> color.method_7792().length()).reversed())
            .toArray(class_1767[]::new);

    public PaintersBagItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public boolean method_31565(class_1799 bag, class_1735 slot, class_5536 clickType, class_1657 player) {
        // countInsertable is asked on the bag first so that method_32753 takes from the slot only
        // as many as will fit. Anything insertIntoBag still leaves in `taken` is handed back to
        // the slot through method_32756. Returning true marks the click as handled, even when it
        // only played the fail sound.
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

        // The chosen stack leaves the bag before the slot is offered it. Whatever method_32756
        // gives back is put into the bag again, which is possible because its colour entry was
        // just freed. The remove sound plays only when the slot kept everything.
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
        // Calls the inherited method_61637 with -1 and returns false, so this click is left to the
        // default handling.
        if (clickType == class_5536.field_27013 && carriedStack.method_7960()) {
            method_61637(bag, -1);
            return false;
        }

        if (clickType == class_5536.field_27013 && !carriedStack.method_7960()) {
            // Insertion needs method_32754 to pass for the slot. insertIntoBag shrinks
            // carriedStack in place by the amount stored.
            if (slot.method_32754(player) && insertIntoBag(bag, carriedStack) > 0) {
                playInsertSound(player);
            } else {
                playInsertFailSound(player);
            }

            broadcastChanges(player);
            return true;
        }

        // With an empty carried stack, the removed stack is handed to `access`. With a non-empty
        // one, the click falls through to method_61637 and false.
        if (clickType == class_5536.field_27014) {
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
    public boolean method_31567(class_1799 stack) {
        return false;
    }

    @Override
    public Optional<class_5632> method_32346(class_1799 stack) {
        // The tooltip gets the stored stacks together with the 16-by-16 limits.
        return Optional.of(new SlotBagTooltip(
                getContents(stack),
                MAX_SLOTS,
                MAX_ITEMS_PER_SLOT,
                true,
                true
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
        tooltip.accept(class_2561.method_43471("tooltip.merchants_spark.painters_bag.1").method_27692(class_124.field_1080));
        tooltip.accept(class_2561.method_43471("tooltip.merchants_spark.painters_bag.2").method_27692(class_124.field_1062));
    }

    /**
     * True when getSupply recognises the stack as dye or wool with a colour.
     */
    public static boolean canStorePaintingSupply(class_1799 stack) {
        return getSupply(stack).isValid();
    }

    /**
     * Returns the colour's method_7789 value, or -1 when the stack is not a supply. setContents
     * also uses this as its sort key.
     */
    public static int getColorSlot(class_1799 stack) {
        PaintingSupply supply = getSupply(stack);
        return supply.isValid() ? supply.color().method_7789() : -1;
    }

    /**
     * Edits a copy of the contents, shrinks `stack` by the amount stored, and writes back only
     * when something moved. Example: the bag holds 10 of that colour and 9 are offered, so
     * min(max(0, 16 - 10), 9) = 6 are stored and 3 stay in `stack`.
     */
    private static int insertIntoBag(class_1799 bag, class_1799 stack) {
        PaintingSupply supply = getSupply(stack);
        if (!supply.isValid()) {
            return 0;
        }

        List<class_1799> contents = copyContents(getContents(bag));
        ContentsType type = getBagType(contents);

        // NONE means the first stored stack is not a valid supply, so nothing more is accepted.
        // Otherwise an unlocked (empty) bag takes either kind, and a locked bag takes only its own
        // kind.
        if (type == ContentsType.NONE || (type != ContentsType.UNLOCKED && type != supply.type())) {
            return 0;
        }

        int requested = stack.method_7947();
        int colorIndex = findColorStack(contents, supply.color());

        if (colorIndex >= 0) {
            class_1799 colorStack = contents.get(colorIndex);

            // A stack of the same colour that does not pass method_31577 against the offered one
            // is refused, not given a second entry. This keeps the one-stack-per-colour rule.
            if (!class_1799.method_31577(colorStack, stack)) {
                return 0;
            }

            int inserted = Math.min(Math.max(0, MAX_ITEMS_PER_SLOT - colorStack.method_7947()), requested);

            if (inserted > 0) {
                colorStack.method_7933(inserted);
                stack.method_7934(inserted);
                setContents(bag, contents);
            }

            return inserted;
        }

        if (contents.size() >= MAX_SLOTS) {
            return 0;
        }

        // A new colour entry takes at most 16, so from a stack of 20, 16 are stored and 4 remain.
        int inserted = Math.min(MAX_ITEMS_PER_SLOT, requested);
        if (inserted > 0) {
            contents.add(stack.method_46651(inserted));
            stack.method_7934(inserted);
            setContents(bag, contents);
        }

        return inserted;
    }

    /**
     * Follows insertIntoBag's checks and arithmetic exactly but writes nothing. method_31565 takes
     * from the slot the amount returned here, so the two must stay in step.
     */
    private static int countInsertable(class_1799 bag, class_1799 stack) {
        PaintingSupply supply = getSupply(stack);
        if (!supply.isValid()) {
            return 0;
        }

        List<class_1799> contents = copyContents(getContents(bag));
        ContentsType type = getBagType(contents);

        if (type == ContentsType.NONE || (type != ContentsType.UNLOCKED && type != supply.type())) {
            return 0;
        }

        int colorIndex = findColorStack(contents, supply.color());
        if (colorIndex >= 0) {
            class_1799 colorStack = contents.get(colorIndex);
            if (!class_1799.method_31577(colorStack, stack)) {
                return 0;
            }

            return Math.min(Math.max(0, MAX_ITEMS_PER_SLOT - colorStack.method_7947()), stack.method_7947());
        }

        return contents.size() >= MAX_SLOTS
                ? 0
                : Math.min(MAX_ITEMS_PER_SLOT, stack.method_7947());
    }

    /**
     * Removes the entry at method_61668's index, or entry 0 when that index is out of range (for
     * example -1). An empty bag returns field_8037 and is left unchanged.
     */
    private static class_1799 removeSelectedOrFirstStack(class_1799 bag) {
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

    /**
     * When the component is absent, the default field_49289 is read instead.
     */
    private static class_9276 getContents(class_1799 bag) {
        return bag.method_58695(class_9334.field_49650, class_9276.field_49289);
    }

    /**
     * Sorts the caller's list in place before storing it, so stored order always follows the
     * colour slot.
     */
    private static void setContents(class_1799 bag, List<class_1799> stacks) {
        sortByColorSlot(stacks);
        bag.method_57379(class_9334.field_49650, new class_9276(toTemplates(stacks)));
    }

    /**
     * Returns a separate, mutable list. Callers change it and its stacks, then store it through
     * setContents.
     */
    private static List<class_1799> copyContents(class_9276 contents) {
        List<class_1799> stacks = new ArrayList<>(contents.method_57426());
        contents.method_59707().forEach(stacks::add);
        return stacks;
    }

    /**
     * Drops entries for which method_7960 is true, copies each of the rest with method_7972, and
     * returns an unmodifiable list.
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

    /**
     * An empty bag is UNLOCKED. Otherwise the first entry decides, which is safe because inserts
     * never mix the two kinds.
     */
    private static ContentsType getBagType(List<class_1799> contents) {
        if (contents.isEmpty()) {
            return ContentsType.UNLOCKED;
        }

        return getSupply(contents.get(0)).type();
    }

    private static int findColorStack(List<class_1799> contents, class_1767 color) {
        for (int i = 0; i < contents.size(); i++) {
            PaintingSupply supply = getSupply(contents.get(i));

            if (supply.isValid() && supply.color() == color) {
                return i;
            }
        }

        return -1;
    }

    private static void sortByColorSlot(List<class_1799> contents) {
        contents.sort(Comparator.comparingInt(PaintersBagItem::getColorSlot));
    }

    /**
     * The dye test comes before the wool test. Each test also needs a colour to be found in the
     * path, or the stack counts as NONE.
     */
    private static PaintingSupply getSupply(class_1799 stack) {
        if (stack.method_7909() instanceof class_1769) {
            class_1767 color = getColorFromPath(stack, "_dye");
            if (color != null) {
                return new PaintingSupply(ContentsType.DYE, color);
            }
        }

        if (stack.method_31573(class_3489.field_15544)) {
            class_1767 color = getColorFromPath(stack, "_wool");
            if (color != null) {
                return new PaintingSupply(ContentsType.WOOL, color);
            }
        }

        return PaintingSupply.NONE;
    }

    /**
     * Accepts the path "n" + suffix exactly, or any path ending in "_" + n + suffix. Returns null
     * when no colour matches.
     */
    private static class_1767 getColorFromPath(class_1799 stack, String suffix) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String path = id.method_12832();

        for (class_1767 color : COLORS_BY_LONGEST_NAME) {
            String expected = color.method_7792() + suffix;
            if (path.equals(expected) || path.endsWith("_" + expected)) {
                return color;
            }
        }

        return null;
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

    /**
     * Called after every handled click, even when nothing changed.
     */
    private static void broadcastChanges(class_1657 player) {
        player.field_7512.method_7623();
    }

    /**
     * UNLOCKED is produced only for an empty bag. NONE marks a stack that is not a painting
     * supply.
     */
    private enum ContentsType {
        UNLOCKED,
        DYE,
        WOOL,
        NONE
    }

    private record PaintingSupply(ContentsType type, @org.jetbrains.annotations.Nullable class_1767 color) {
        private static final PaintingSupply NONE = new PaintingSupply(ContentsType.NONE, null);

        /**
         * A supply counts only when it has a kind other than NONE and a non-null colour.
         */
        private boolean isValid() {
            return this.type != ContentsType.NONE && this.color != null;
        }
    }
}
