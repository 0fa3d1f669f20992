/*
 * Draws a lock model on chests in two phases. At the end of method_74365, which fills a
 * class_11959 state from a block entity, the ChestLocking decision is stored on the state. Later,
 * in method_74367, that flag is read, and the CHEST_LOCK_ATTACHMENT block state is submitted
 * inside its own push and pop. Keeping the decision on the render state means the draw phase needs
 * no block entity.
 */
package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.chest.ChestLocking;
import com.welratec.merchants_spark.client.render.ChestLockRenderStateAccess;
import com.welratec.merchants_spark.init.ModBlocks;

import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11959;
import net.minecraft.class_12075;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2745;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_826;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_826.class)
public abstract class ChestRendererMixin {
    /**
     * The shift for one half of a double chest is 15/32 of a block.
     */
    @Unique
    private static final double merchantsSpark$DOUBLE_CHEST_LOCK_OFFSET = 0.46875;

    /**
     * An extra 1/32 block shift applies to every value of field_62693 other than field_12569.
     */
    @Unique
    private static final double merchantsSpark$DOUBLE_CHEST_RIGHT_NUDGE = 0.03125;

    @Inject(method = "method_74365", at = @At("TAIL"))
    private void merchantsSpark$extractLockState(class_2586 blockEntity, class_11959 renderState, float partialTick, class_243 cameraPos, class_11683.class_11792 crumblingOverlay, CallbackInfo ci) {
        // Other block entity types leave the flag as it was.
        if (blockEntity instanceof class_2595 chestBlockEntity) {
            ((ChestLockRenderStateAccess) renderState).merchantsSpark$setShouldRenderLock(ChestLocking.shouldRenderLock(chestBlockEntity));
        }
    }

    /**
     * Injecting before the target's method_22909 pop means the transforms pushed earlier in the
     * method still apply to the lock.
     */
    @Inject(method = "method_74367(Lnet/minecraft/class_11959;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22909()V", shift = At.Shift.BEFORE))
    private void merchantsSpark$renderChestLock(class_11959 renderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState, CallbackInfo ci) {
        if (!((ChestLockRenderStateAccess) renderState).merchantsSpark$shouldRenderLock())
            return;

        class_310 minecraft = class_310.method_1551();
        // With no client level or no registered attachment block, nothing is drawn.
        if (minecraft.field_1687 == null || ModBlocks.CHEST_LOCK_ATTACHMENT == null)
            return;

        poseStack.method_22903();
        // Translating to (0.5, 0, 0.5), rotating 180 degrees and translating back turns the model
        // in place rather than swinging it out of the block.
        poseStack.method_22904(0.5, 0.0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
        poseStack.method_22904(-0.5, 0.0, -0.5);
        // For example, field_12574 ends at 0.46875 - 0.03125 = 0.4375 in x, and field_12571 ends
        // at -0.5.
        if (renderState.field_62693 == class_2745.field_12571) {
            poseStack.method_22904(-merchantsSpark$DOUBLE_CHEST_LOCK_OFFSET, 0.0, 0.0);
        } else if (renderState.field_62693 == class_2745.field_12574) {
            poseStack.method_22904(merchantsSpark$DOUBLE_CHEST_LOCK_OFFSET, 0.0, 0.0);
        }
        if (renderState.field_62693 != class_2745.field_12569) {
            poseStack.method_22904(-merchantsSpark$DOUBLE_CHEST_RIGHT_NUDGE, 0.0, 0.0);
        }
        // Uses the block's default state, the render state's field_62676, class_4608.field_21444
        // and 0.
        submitNodeCollector.method_73481(
                poseStack,
                ModBlocks.CHEST_LOCK_ATTACHMENT.method_9564(),
                renderState.field_62676,
                class_4608.field_21444,
                0
        );
        // Balances the push above, so the target's own pop that follows sees the stack depth it
        // expects.
        poseStack.method_22909();
    }
}
