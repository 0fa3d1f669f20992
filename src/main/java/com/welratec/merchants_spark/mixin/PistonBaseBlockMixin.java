/*
 * Takes over the static push check method_11484 of class_2665 for ModBlocks.BREAKER only; any
 * other state returns early so the original check runs. For a breaker, the checks run in this
 * order: world height and border limits, method_26215, four vanilla blocks that are always
 * refused, the top and bottom edges, a method_26214 value of -1.0F, and finally the push reaction
 * from method_26223.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.init.ModBlocks;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2665;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2665.class)
public abstract class PistonBaseBlockMixin {
    // Breakers are judged only by their push reaction, not by the vanilla block entity rule.
    @Inject(method = "method_11484", at = @At("HEAD"), cancellable = true)
    private static void merchantsSpark$allowMachinePush(
            class_2680 blockState,
            class_1937 level,
            class_2338 blockPos,
            class_2350 movementDirection,
            boolean canDestroy,
            class_2350 pistonDirection,
            CallbackInfoReturnable<Boolean> cir) {
        if (!blockState.method_27852(ModBlocks.BREAKER)) {
            return;
        }

        // Positions below method_31607, above method_31600, or outside the method_8621 border are
        // refused before any state-based test.
        if (blockPos.method_10264() < level.method_31607() || blockPos.method_10264() > level.method_31600() || !level.method_8621().method_11952(blockPos)) {
            cir.setReturnValue(false);
            return;
        }

        if (blockState.method_26215()) {
            cir.setReturnValue(true);
            return;
        }

        // These four class_2246 blocks are refused regardless of push reaction.
        if (blockState.method_27852(class_2246.field_10540)
                || blockState.method_27852(class_2246.field_22423)
                || blockState.method_27852(class_2246.field_23152)
                || blockState.method_27852(class_2246.field_38420)) {
            cir.setReturnValue(false);
            return;
        }

        // A move in field_11033 from y equal to method_31607 is refused, as is a move in
        // field_11036 from y equal to method_31600.
        if (movementDirection == class_2350.field_11033 && blockPos.method_10264() == level.method_31607()) {
            cir.setReturnValue(false);
            return;
        }

        if (movementDirection == class_2350.field_11036 && blockPos.method_10264() == level.method_31600()) {
            cir.setReturnValue(false);
            return;
        }

        if (blockState.method_26214(level, blockPos) == -1.0F) {
            cir.setReturnValue(false);
            return;
        }

        // field_15972 is refused, field_15971 is allowed only when canDestroy is true, and
        // field_15970 only when movementDirection equals pistonDirection. Any other reaction is
        // allowed. For example, field_15970 with both directions set to field_11036 gives true.
        switch (blockState.method_26223()) {
            case field_15972 -> cir.setReturnValue(false);
            case field_15971 -> cir.setReturnValue(canDestroy);
            case field_15970 -> cir.setReturnValue(movementDirection == pistonDirection);
            default -> cir.setReturnValue(true);
        }
    }
}
