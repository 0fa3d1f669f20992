/*
 * Draws a lock attachment block on chests drawn by Lootr's chest renderer. It is injected into
 * submit before each call to method_22909 on the pose stack. It looks up the chest block entity in
 * the client world from the render state and asks ChestLocking whether a lock should show. If so,
 * it submits the attachment's default block state under its own pushed transform, so the
 * renderer's later transforms are unaffected.
 */
package com.welratec.merchants_spark.mixin.client.lootr;

import com.welratec.merchants_spark.chest.ChestLocking;
import com.welratec.merchants_spark.init.ModBlocks;

import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2745;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import noobanidus.mods.lootr.common.client.state.LootrChestBlockRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "noobanidus.mods.lootr.common.client.block.LootrChestBlockRenderer")
public abstract class LootrChestBlockRendererMixin {
    /**
     * Horizontal shift in block units that moves the lock of a double chest half towards the other
     * half; 0.46875 is fifteen thirty-seconds of a block.
     */
    @Unique
    private static final double MERCHANTS_SPARK_DOUBLE_CHEST_LOCK_OFFSET = 0.46875D;
    /**
     * An extra shift of one thirty-second of a block, applied to every chest type except
     * field_12569.
     */
    @Unique
    private static final double MERCHANTS_SPARK_DOUBLE_CHEST_RIGHT_NUDGE = 0.03125D;

    @Inject(
        method = "submit(Lnoobanidus/mods/lootr/common/client/state/LootrChestBlockRenderState;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22909()V", shift = At.Shift.BEFORE)
    )
    private void merchantsSpark$renderLootrLock(
        LootrChestBlockRenderState renderState,
        class_4587 poseStack,
        class_11659 submitNodeCollector,
        class_12075 cameraRenderState,
        CallbackInfo ci
    ) {
        class_310 minecraft = class_310.method_1551();
        // With no client world there is nothing to look up, and a null attachment block means
        // there is no model to draw, so the renderer carries on unchanged.
        if (minecraft.field_1687 == null || ModBlocks.CHEST_LOCK_ATTACHMENT == null) {
            return;
        }

        // The live block entity is fetched from the render state's position so that ChestLocking
        // can decide from the chest's own data.
        class_2586 blockEntity = minecraft.field_1687.method_8321(renderState.field_62673);
        if (!(blockEntity instanceof class_2595 chestBlockEntity) || !ChestLocking.shouldRenderLock(chestBlockEntity)) {
            return;
        }

        // Pushed here and popped at the end, so the rotation and offsets apply only to the lock
        // and the renderer's stack stays balanced.
        poseStack.method_22903();
        // Turn the lock model around the block centre so it faces the chest front
        poseStack.method_22904(0.5D, 0.0D, 0.5D);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
        poseStack.method_22904(-0.5D, 0.0D, -0.5D);
        // Shift the lock towards the middle of a double chest
        if (renderState.field_62693 == class_2745.field_12571) {
            poseStack.method_22904(-MERCHANTS_SPARK_DOUBLE_CHEST_LOCK_OFFSET, 0.0D, 0.0D);
        } else if (renderState.field_62693 == class_2745.field_12574) {
            poseStack.method_22904(MERCHANTS_SPARK_DOUBLE_CHEST_LOCK_OFFSET, 0.0D, 0.0D);
        }
        // For field_12571 the x shift totals -0.46875 - 0.03125 = -0.5, and for field_12574 it
        // totals 0.46875 - 0.03125 = 0.4375.
        if (renderState.field_62693 != class_2745.field_12569) {
            poseStack.method_22904(-MERCHANTS_SPARK_DOUBLE_CHEST_RIGHT_NUDGE, 0.0D, 0.0D);
        }
        // Submits the attachment's default state with the light value from the render state, the
        // overlay constant field_21444 and a final argument of 0.
        submitNodeCollector.method_73481(
            poseStack,
            ModBlocks.CHEST_LOCK_ATTACHMENT.method_9564(),
            renderState.field_62676,
            class_4608.field_21444,
            0
        );
        poseStack.method_22909();
    }
}
