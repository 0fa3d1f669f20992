/*
 * Renders the staff block's model turned according to its ROTATION block-state property.
 * Extraction turns the property into degrees and stores them in the render state. Submission
 * rotates the pose around the block's center and submits the block state model with the saved
 * light.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.block.InnistradStaffBlock;
import com.welratec.merchants_spark.block.entity.InnistradStaffBlockEntity;

import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.jetbrains.annotations.Nullable;

public class InnistradStaffBlockEntityRenderer implements class_827<InnistradStaffBlockEntity, InnistradStaffBlockEntityRenderer.InnistradStaffRenderState> {
    public InnistradStaffBlockEntityRenderer(class_5614.class_5615 context) {
    }

    public InnistradStaffRenderState method_74335() {
        return new InnistradStaffRenderState();
    }

    public void method_74331(InnistradStaffBlockEntity blockEntity, InnistradStaffRenderState renderState, float partialTick, class_243 cameraPos, @Nullable class_11683.class_11792 overlay) {
        class_827.super.method_74331(blockEntity, renderState, partialTick, cameraPos, overlay);
        // Each property step is 22.5°, so 16 steps make a full turn; for example a value of 4
        // gives 90°.
        renderState.rotationDegrees = blockEntity.method_11010().method_11654(InnistradStaffBlock.ROTATION) * 22.5F;
    }

    public void method_3569(InnistradStaffRenderState renderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState) {
        poseStack.method_22903();
        // Moving to the center, rotating, and moving back makes the model turn in place instead of
        // around the block's corner.
        poseStack.method_22904(0.5, 0.0, 0.5);
        poseStack.method_22907(class_7833.field_40715.rotationDegrees(renderState.rotationDegrees));
        poseStack.method_22904(-0.5, 0.0, -0.5);
        // Submits the block state stored by the default extraction, with its light and no overlay.
        submitNodeCollector.method_73481(poseStack, renderState.field_62674, renderState.field_62676, class_4608.field_21444, 0);
        // Pops the pushed pose so the rotation doesn't leak into later renderers.
        poseStack.method_22909();
    }

    public static class InnistradStaffRenderState extends class_11954 {
        /**
         * Angle in degrees, taken from the block state during extraction.
         */
        public float rotationDegrees;
    }
}
