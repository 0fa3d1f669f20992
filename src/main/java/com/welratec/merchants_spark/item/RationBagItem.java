/*
 * A bag that holds up to six stacks of food in a contents component, which the holder eats from
 * directly. Contents are always edited the same way: copy them into a list, change the list, then
 * write a new component back through setContents, which drops empty stacks. The two click handlers
 * move food between the bag and slots or the carried stack, then play sounds and call
 * broadcastChanges. The use handlers take their animation, duration and per-tick effects from the
 * first stored stack, and finishing use off the client side eats one item from it. How full the
 * bag is sets the bar width and colour.
 */
package com.welratec.merchants_spark.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_10124;
import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_4174;
import net.minecraft.class_5536;
import net.minecraft.class_5537;
import net.minecraft.class_5630;
import net.minecraft.class_5632;
import net.minecraft.class_9276;
import net.minecraft.class_9334;

public class RationBagItem extends class_5537 {

    /**
     * Limits the number of stored stacks, not the item count. It is also the divisor in
     * getFullness.
     */
    public static final int MAX_SLOTS = 6;

    public RationBagItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public boolean method_31565(class_1799 bag, class_1735 slot, class_5536 action, class_1657 player) {
        // For field_27013 on an occupied slot, countInsertable runs first, so only the amount that
        // fits is taken from the slot. Anything insertIntoBag then leaves in the taken stack is
        // put back into the slot.
        if (action == class_5536.field_27013 && slot.method_7681()) {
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
            // Both branches return true, so the click is handled here even when nothing fits and
            // only the fail sound plays.
            broadcastChanges(player);
            return true;
        }

        // For field_27014 on an empty slot, the selected or first stack moves into the slot. Any
        // part the slot does not accept goes back into the bag, and the remove sound plays only
        // when the whole stack was placed.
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
    public boolean method_31566(class_1799 bag, class_1799 carried, class_1735 slot, class_5536 action, class_1657 player, class_5630 carriedAccess) {
        // With an empty carried stack, method_61637 is called with -1 and false is returned, so
        // this click is not handled here.
        if (action == class_5536.field_27013 && carried.method_7960()) {
            method_61637(bag, -1);
            return false;
        }

        if (action == class_5536.field_27013 && !carried.method_7960()) {
            // The insert is tried only when slot.method_32754(player) holds. insertIntoBag shrinks
            // the carried stack by the amount it stores.
            if (slot.method_32754(player) && insertIntoBag(bag, carried) > 0) {
                playInsertSound(player);
            } else {
                playInsertFailSound(player);
            }
            broadcastChanges(player);
            return true;
        }

        // A stack removed on field_27014 with an empty carried stack is handed to carriedAccess.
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

        // Every other mix of action and carried stack calls method_61637 with -1 and returns
        // false.
        method_61637(bag, -1);
        return false;
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 bag = player.method_5998(hand);
        class_1799 food = getFirstFoodStack(bag);
        class_10124 consumable = food.method_58694(class_9334.field_53964);
        // Use starts only when the first stored stack has a consumable component and that
        // component's method_62844 accepts the player and the stack.
        if (!food.method_7960() && consumable != null && consumable.method_62844(player, food)) {
            player.method_6019(hand);
            return class_1269.field_21466;
        }
        return class_1269.field_5814;
    }

    @Override
    public class_1799 method_7861(class_1799 bag, class_1937 level, class_1309 livingEntity) {
        // Eating happens only when method_8608 is false. The bag itself is returned, so the held
        // stack stays the same object.
        if (!level.method_8608() && livingEntity instanceof class_1657 player) {
            consumeFirstFood(bag, player);
        }
        return bag;
    }

    @Override
    public void method_7852(class_1937 level, class_1309 livingEntity, class_1799 bag, int remainingUseTicks) {
        class_1799 food = getFirstFoodStack(bag);
        class_10124 consumable = food.method_58694(class_9334.field_53964);
        // Per-tick use effects go to the first food's consumable, passing the bag's remaining use
        // ticks and the value 5.
        if (consumable != null && consumable.method_62842(remainingUseTicks)) {
            consumable.method_62843(livingEntity.method_59922(), livingEntity, food, 5);
        }
    }

    @Override
    public class_1839 method_7853(class_1799 bag) {
        class_1799 food = getFirstFoodStack(bag);
        class_10124 consumable = food.method_58694(class_9334.field_53964);
        // With no stored food, the animation is field_8950 and the next method reports a use time
        // of 0.
        return consumable == null ? class_1839.field_8950 : consumable.comp_3086();
    }

    @Override
    public int method_7881(class_1799 bag, class_1309 livingEntity) {
        class_1799 food = getFirstFoodStack(bag);
        class_10124 consumable = food.method_58694(class_9334.field_53964);
        return consumable == null ? 0 : consumable.method_62841();
    }

    @Override
    public boolean method_31567(class_1799 bag) {
        return !getContents(bag).method_57429();
    }

    @Override
    public int method_31569(class_1799 bag) {
        float fullness = getFullness(bag);
        // An empty bag gives 0; any contents give at least 1 of 13. Fullness 0.5 gives round(6.5)
        // = 7, and 0.01 gives round(0.13) = 0, which is raised to 1.
        return fullness <= 0.0F ? 0 : Math.max(1, Math.round(13.0F * fullness));
    }

    @Override
    public int method_31571(class_1799 bag) {
        float fullness = getFullness(bag);
        // Red rises and green falls with fullness, and blue stays 0. At 0.5 both channels are
        // round(127.5) = 128, giving 0x808000.
        int red = Math.round(255.0F * fullness);
        int green = Math.round(255.0F * (1.0F - fullness));
        return (red << 16) | (green << 8);
    }

    @Override
    public Optional<class_5632> method_32346(class_1799 bag) {
        return Optional.of(new SlotBagTooltip(getContents(bag), MAX_SLOTS, 0, true, false));
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay, Consumer<class_2561> tooltip, class_1836 flag) {
        tooltip.accept(class_2561.method_43471("tooltip.merchants_spark.ration_bag.1").method_27692(class_124.field_1080));
        tooltip.accept(class_2561.method_43471("tooltip.merchants_spark.ration_bag.2").method_27692(class_124.field_1077));
    }

    public static boolean canStoreFood(class_1799 stack) {
        class_4174 food = stack.method_58694(class_9334.field_50075);
        // A stack is accepted only when it has a food component whose comp_2492 is above 0 and
        // also has a consumable component.
        return food != null && food.comp_2492() > 0.0F && stack.method_57826(class_9334.field_53964);
    }

    public static boolean canPlayerEatFromBag(class_1799 bag, class_1657 player) {
        class_1799 food = getFirstFoodStack(bag);
        class_10124 consumable = food.method_58694(class_9334.field_53964);
        return !food.method_7960() && consumable != null && consumable.method_62844(player, food);
    }


    /**
     * Returns false and changes nothing when the first stack cannot be eaten. Any non-empty
     * remainder is passed to the player inventory's method_7398.
     */
    public static boolean consumeFirstFood(class_1799 bag, class_1657 player) {
        if (!canPlayerEatFromBag(bag, player)) {
            return false;
        }

        class_1799 remainder = consumeFirstFoodAndReturnRemainder(bag, player);

        if (!remainder.method_7960()) {
            player.method_31548().method_7398(remainder);
        }

        return true;
    }

    public static class_1799 consumeFirstFoodAndReturnRemainder(class_1799 bag, class_1657 player) {
        class_9276 contents = getContents(bag);

        if (contents.method_57429()) {
            return class_1799.field_8037;
        }

        class_1799 food = firstStack(contents);
        class_10124 consumable = food.method_58694(class_9334.field_53964);

        if (food.method_7960() || consumable == null || !consumable.method_62844(player, food)) {
            return class_1799.field_8037;
        }

        // A one-item stack from method_46651 is consumed, and the stored stack shrinks only
        // through removeOneFromFirstStack. That removal is skipped when player.method_56992() is
        // true.
        class_1799 singleFood = food.method_46651(1);
        class_1799 result = singleFood.method_7910(player.method_73183(), player);

        if (!player.method_56992()) {
            removeOneFromFirstStack(bag);
        }

        // A result that is empty, or that method_31577 (the check insertIntoBag uses for merging)
        // judges equal to singleFood, counts as no remainder.
        if (result.method_7960() || class_1799.method_31577(result, singleFood)) {
            return class_1799.field_8037;
        }

        return result;
    }

    /**
     * Tops up matching stacks to their maximum size first, then adds new stacks while fewer than
     * MAX_SLOTS exist. It shrinks the source by the amount inserted and writes contents only when
     * something moved. Example: five stacks, one of them bread at 60 of 64, and 10 bread added: 4
     * top up the stack, and a new sixth stack takes 6. With six stacks already present, only 4 go
     * in and the source keeps 6.
     */
    private static int insertIntoBag(class_1799 bag, class_1799 source) {
        if (!canStoreFood(source)) {
            return 0;
        }

        List<class_1799> items = copyContents(getContents(bag));
        int originalCount = source.method_7947();
        int remaining = originalCount;

        for (class_1799 item : items) {
            if (remaining <= 0) {
                break;
            }
            if (!class_1799.method_31577(item, source)) {
                continue;
            }

            int space = item.method_7914() - item.method_7947();
            if (space <= 0) {
                continue;
            }

            int moved = Math.min(space, remaining);
            item.method_7933(moved);
            remaining -= moved;
        }

        while (remaining > 0 && items.size() < MAX_SLOTS) {
            int moved = Math.min(source.method_7914(), remaining);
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
     * Runs the same two passes as insertIntoBag without changing anything. It must stay in step
     * with that method, because the slot path takes exactly the amount this method reports.
     */
    private static int countInsertable(class_1799 bag, class_1799 source) {
        if (!canStoreFood(source)) {
            return 0;
        }

        List<class_1799> items = copyContents(getContents(bag));
        int originalCount = source.method_7947();
        int remaining = originalCount;

        for (class_1799 item : items) {
            if (remaining <= 0) {
                break;
            }
            if (!class_1799.method_31577(item, source)) {
                continue;
            }

            int space = item.method_7914() - item.method_7947();
            if (space <= 0) {
                continue;
            }

            remaining -= Math.min(space, remaining);
        }

        int emptySlots = MAX_SLOTS - items.size();
        while (remaining > 0 && emptySlots > 0) {
            remaining -= Math.min(source.method_7914(), remaining);
            emptySlots--;
        }

        return originalCount - remaining;
    }

    private static class_1799 removeSelectedOrFirstStack(class_1799 bag) {
        class_9276 contents = getContents(bag);
        if (contents.method_57429()) {
            return class_1799.field_8037;
        }

        int selected = contents.method_61668();
        // A selected index outside 0..size-1 falls back to the first stack.
        int index = selected >= 0 && selected < contents.method_57426() ? selected : 0;

        List<class_1799> items = copyContents(contents);
        class_1799 removed = items.remove(index);
        setContents(bag, items);
        return removed;
    }

    private static void removeOneFromFirstStack(class_1799 bag) {
        List<class_1799> items = copyContents(getContents(bag));
        if (items.isEmpty()) {
            return;
        }

        class_1799 first = items.get(0);
        first.method_7934(1);
        // A stack emptied by the decrement is removed from the list.
        if (first.method_7960()) {
            items.remove(0);
        }
        setContents(bag, items);
    }

    public static class_1799 getFirstFoodStack(class_1799 bag) {
        class_9276 contents = getContents(bag);
        return contents.method_57429() ? class_1799.field_8037 : firstStack(contents);
    }

    private static class_9276 getContents(class_1799 bag) {
        // A bag without the component reads as field_49289.
        return bag.method_58695(class_9334.field_49650, class_9276.field_49289);
    }

    private static void setContents(class_1799 bag, List<class_1799> items) {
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
            // Empty stacks are skipped, and List.copyOf makes the stored list unmodifiable.
            if (!item.method_7960()) {
                templates.add(item.method_7972());
            }
        }
        return List.copyOf(templates);
    }

    private static class_1799 firstStack(class_9276 contents) {
        return contents.method_59707().findFirst().orElse(class_1799.field_8037);
    }

    private static float getFullness(class_1799 bag) {
        float usedSlots = 0.0F;
        for (class_1799 item : copyContents(getContents(bag))) {
            // Each stack adds its own fill ratio, capped at 1, so one full stack and one half
            // stack give 1.5 / 6 = 0.25.
            usedSlots += Math.min(1.0F, (float) item.method_7947() / (float) item.method_7914());
        }
        return Math.clamp(usedSlots / MAX_SLOTS, 0.0F, 1.0F);
    }

    private static void playInsertSound(class_1657 player) {
        player.method_5783(class_3417.field_34376, 0.8F, 0.8F + player.method_73183().method_8409().method_43057() * 0.4F);
    }

    private static void playInsertFailSound(class_1657 player) {
        player.method_5783(class_3417.field_52372, 1.0F, 1.0F);
    }

    private static void playRemoveOneSound(class_1657 player) {
        player.method_5783(class_3417.field_34377, 0.8F, 0.8F + player.method_73183().method_8409().method_43057() * 0.4F);
    }

    private static void broadcastChanges(class_1657 player) {
        // Called after every click that either handler handles, so the open menu on field_7512
        // sees the changed contents.
        player.field_7512.method_7623();
    }
}
