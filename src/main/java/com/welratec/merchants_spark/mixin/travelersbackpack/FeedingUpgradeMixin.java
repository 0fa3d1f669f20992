/*
 * Lets the backpack feeding upgrade feed a player from a ration bag stored in a backpack slot. At
 * the start of each tryFeedingStack call it checks the bag through RationBagItem and asks the
 * upgrade's own canEat whether the bag's first food may be eaten. It then consumes that food and
 * writes the bag back into its slot. Only a successful write cancels the original method with
 * true; in every other case the original method runs as usual. require = 0 lets loading go on when
 * the target method is not found.
 */
package com.welratec.merchants_spark.mixin.travelersbackpack;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.RationBagItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.tiviacz.travelersbackpack.inventory.upgrades.feeding.FeedingUpgrade")
public abstract class FeedingUpgradeMixin {
    @Inject(method = "tryFeedingStack", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void merchantsSpark$tryFeedingFromRationBag(
        class_1937 level,
        int hungerLevel,
        class_1657 player,
        Integer slot,
        class_1799 stack,
        @Coerce Object backpackStorage,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // Returns early when method_8608 is true, when hunger is zero or below, when the stack is
        // not a ration bag, or when RationBagItem refuses the player.
        if (level.method_8608() || hungerLevel <= 0 || !stack.method_31574(ModItems.RATION_BAG) || !RationBagItem.canPlayerEatFromBag(stack, player)) {
            return;
        }

        class_1799 food = RationBagItem.getFirstFoodStack(stack);
        // The bag's first food, not the bag itself, is given to canEat, so the upgrade judges the
        // real food item.
        if (!merchantsSpark$canFeedingUpgradeEat(player, food)) {
            return;
        }
        if (RationBagItem.consumeFirstFood(stack, player)) {
            // The bag stack given to consumeFirstFood is stored back into the slot; if that write
            // fails, the callback is not cancelled and the original tryFeedingStack continues.
            if (merchantsSpark$setBackpackSlot(backpackStorage, slot, stack)) {
                cir.setReturnValue(true);
            }
        }
    }

    // Looked up reflectively because the target class is not on the compile classpath
    @Unique
    private boolean merchantsSpark$canFeedingUpgradeEat(class_1657 player, class_1799 food) {
        try {
            // getMethod finds only a public canEat on the runtime class; a missing method, an
            // access failure, an exception inside canEat or a non-Boolean result all count as not
            // allowed.
            Method method = this.getClass().getMethod("canEat", class_1657.class, class_1799.class);
            Object result = method.invoke(this, player, food);
            return result instanceof Boolean allowed && allowed;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            return false;
        }
    }

    @Unique
    private static boolean merchantsSpark$setBackpackSlot(Object backpackStorage, int slot, class_1799 stack) {
        // With no storage there is nowhere to write the bag, and the caller treats false as not
        // handled.
        if (backpackStorage == null) {
            return false;
        }

        try {
            // Needs a public setStackInSlot(int, stack) on the storage's runtime class; any
            // reflective failure returns false instead of propagating.
            Method method = backpackStorage.getClass().getMethod("setStackInSlot", int.class, class_1799.class);
            method.invoke(backpackStorage, slot, stack);
            return true;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            return false;
        }
    }
}
