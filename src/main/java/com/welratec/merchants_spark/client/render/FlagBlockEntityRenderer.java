/*
 * Draws a flag block entity's custom name as a floating text label above the block, turned to
 * match the camera. Extraction copies the name string into the render state, and submission
 * returns early when it is null or blank. Otherwise the text is centered horizontally on the block
 * and drawn over a translucent background.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.block.entity.FlagBlockEntity;

import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_827;

public class FlagBlockEntityRenderer implements class_827<FlagBlockEntity, FlagBlockEntityRenderer.FlagRenderState> {
    public FlagBlockEntityRenderer(class_5614.class_5615 context) {
    }

    public FlagRenderState method_74335() {
        return new FlagRenderState();
    }

    public void method_74331(FlagBlockEntity blockEntity, FlagRenderState renderState, float partialTick, class_243 cameraPos, class_11683.class_11792 overlay) {
        // Uses the static base extraction, which fills the shared fields such as the light value
        // passed to the text call.
        class_11954.method_74399(blockEntity, renderState, overlay);
        renderState.label = blockEntity.getCustomNameString();
    }

    public void method_3569(FlagRenderState renderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState) {
        // A null name from getCustomNameString, or a name of only whitespace, draws nothing.
        if (renderState.label == null || renderState.label.isBlank()) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        class_327 font = minecraft.field_1772;
        float textWidth = font.method_1727(renderState.label);
        // A client option value read with 0.25 as its argument is scaled to 0..255 and shifted
        // into the alpha byte with RGB left at zero; for example 0.25 gives 63, which is
        // 0x3F000000.
        int background = (int)(minecraft.field_1690.method_19343(0.25F) * 255.0F) << 24;
        poseStack.method_22903();
        // Places the label 1.35 blocks above the block's origin, centered in x and z.
        poseStack.method_22904(0.5, 1.35, 0.5);
        // Applies the camera's orientation so the text faces the viewer.
        poseStack.method_22907(cameraRenderState.field_63081);
        // Scales the glyphs down to 0.025 of a block each and flips Y, because text coordinates
        // grow downward.
        poseStack.method_22905(0.025F, -0.025F, 0.025F);
        // Starting at minus half the width centers the string on the pivot; for example a width of
        // 40 starts at -20.
        submitNodeCollector.method_73478(
            poseStack,
            -textWidth / 2.0F,
            0.0F,
            class_2561.method_43470(renderState.label).method_30937(),
            false,
            class_327.class_6415.field_33993,
            -1,
            background,
            renderState.field_62676,
            class_4608.field_21444
        );
        // Pops the pushed pose so later renderers get an unchanged stack.
        poseStack.method_22909();
    }

    /**
     * Render distance for this block entity, 48 blocks.
     */
    public int method_33893() {
        return 48;
    }

    public static class FlagRenderState extends class_11954 {
        /**
         * Starts empty, and extraction overwrites it with the name, which may be null.
         */
        public String label = "";
    }
}
