/*
 * Draws a flat textured quad over a chalk marker block's footprint, only while the local player
 * holds chalk in either hand. Extraction (method_74331) runs the default fill, then stores the
 * hand check as a visibility flag in the render state. Submission (method_3569) reads only that
 * state: it returns early when the flag is false, and otherwise queues a callback that emits the
 * four vertices with the light value saved during extraction.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.block.entity.ChalkMarkerBlockEntity;
import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_746;
import net.minecraft.class_827;

import org.jetbrains.annotations.Nullable;

public class ChalkMarkerBlockEntityRenderer implements class_827<ChalkMarkerBlockEntity, ChalkMarkerBlockEntityRenderer.ChalkMarkerRenderState> {
    private static final class_2960 TEXTURE = class_2960.method_60655("merchants_spark", "textures/block/chalk_marker.png");
    /**
     * Height of the quad inside block space, a hundredth of a block above the block's bottom
     * plane.
     */
    private static final float MARKER_Y = 0.01F;
    /**
     * Only the 0..0.5 range of the texture in both U and V is sampled, which is one quarter of the
     * image.
     */
    private static final float UV_MAX = 0.5F;

    public ChalkMarkerBlockEntityRenderer(class_5614.class_5615 context) {
    }

    public ChalkMarkerRenderState method_74335() {
        return new ChalkMarkerRenderState();
    }

    public void method_74331(ChalkMarkerBlockEntity blockEntity, ChalkMarkerRenderState renderState, float partialTick, class_243 cameraPos, @Nullable class_11683.class_11792 overlay) {
        // The default extraction fills the base fields, including the light value (field_62676)
        // that renderMarker later receives.
        class_827.super.method_74331(blockEntity, renderState, partialTick, cameraPos, overlay);
        class_746 localPlayer = class_310.method_1551().field_1724;
        // A null player, such as when no client player exists, gives false; otherwise either the
        // main hand or the offhand holding CHALK is enough.
        renderState.visible = localPlayer != null && (localPlayer.method_6047().method_31574(ModItems.CHALK) || localPlayer.method_6079().method_31574(ModItems.CHALK));
    }

    public void method_3569(ChalkMarkerRenderState renderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState) {
        if (!renderState.visible) {
            return;
        }

        class_1921 renderType = class_12249.method_76000(TEXTURE);
        // The callback runs later with the pose it is given and reads the light from the captured
        // render state.
        submitNodeCollector.method_73483(poseStack, renderType, (pose, vertexConsumer) -> renderMarker(pose, vertexConsumer, renderState.field_62676));
    }

    private static void renderMarker(class_4587.class_4665 pose, class_4588 vertexConsumer, int lightCoords) {
        // Corners in (x, z) are (0,1), (1,1), (1,0), (0,0), covering the whole block, and each
        // maps to the matching corner of the 0..0.5 UV square; for example (1,1) takes UV (0.5,
        // 0.5).
        addVertex(vertexConsumer, pose, 0.0F, MARKER_Y, 1.0F, 0.0F, UV_MAX, lightCoords);
        addVertex(vertexConsumer, pose, 1.0F, MARKER_Y, 1.0F, UV_MAX, UV_MAX, lightCoords);
        addVertex(vertexConsumer, pose, 1.0F, MARKER_Y, 0.0F, UV_MAX, 0.0F, lightCoords);
        addVertex(vertexConsumer, pose, 0.0F, MARKER_Y, 0.0F, 0.0F, 0.0F, lightCoords);
    }

    private static void addVertex(class_4588 vertexConsumer, class_4587.class_4665 pose, float x, float y, float z, float u, float v, int lightCoords) {
        // Each vertex is opaque white, so the texture colors show as they are, with no overlay and
        // an upward (0, 1, 0) normal.
        vertexConsumer.method_56824(pose, x, y, z)
            .method_1336(255, 255, 255, 255)
            .method_22913(u, v)
            .method_22922(class_4608.field_21444)
            .method_60803(lightCoords)
            .method_60831(pose, 0.0F, 1.0F, 0.0F);
    }

    /**
     * Carries the visibility flag from extraction to submission.
     */
    public static class ChalkMarkerRenderState extends class_11954 {
        public boolean visible;
    }
}
