/*
 * Draws a preview of the points stored on flag linking paper while the local player holds that
 * paper. The preview shows red lines joining consecutive points in the current dimension, closed
 * into a loop once there are three or more. With three or more points it also draws a thinner
 * translucent outline of the vertical volume the points span. init registers render on the world
 * render event, and render filters the points and queues one line batch whose callback calls both
 * drawing helpers. Each vertex is emitted as an offset from the camera position.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.FlagLinkingPaperStackData;
import com.welratec.merchants_spark.util.FlagPolygon;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Vector3f;

public final class FlagLinkingPaperPreviewRenderer {
    /**
     * Opaque red, as ARGB.
     */
    private static final int CONNECTION_COLOR = 0xFFFF0000;
    /**
     * The same red hue, partly transparent with an alpha of 0xCC.
     */
    private static final int AREA_COLOR = 0xCCFF3030;

    private FlagLinkingPaperPreviewRenderer() {
    }

    public static void init() {
        // Each call adds another listener, so repeated calls would draw the preview once per
        // registration.
        WorldRenderEvents.BEFORE_DEBUG_RENDER.register(FlagLinkingPaperPreviewRenderer::render);
    }

    private static void render(WorldRenderContext context) {
        class_310 minecraft = class_310.method_1551();
        // Nothing is drawn without both a client player and a client world.
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) {
            return;
        }

        class_1799 stack = heldPaper(minecraft);
        // heldPaper returns the empty stack when neither hand holds the paper.
        if (stack.method_7960()) {
            return;
        }

        // The current dimension's id string, used to keep only the stored points from this
        // dimension.
        String dimensionId = minecraft.field_1687.method_27983().method_29177().toString();
        List<class_2338> positions = FlagLinkingPaperStackData.positionsInDimension(FlagLinkingPaperStackData.getPoints(stack), dimensionId);
        // A single point, or none, has no line to draw.
        if (positions.size() < 2) {
            return;
        }

        // The camera position is read once, before the callback, and every vertex is later made
        // relative to it.
        class_243 camera = minecraft.field_1773.method_19418().method_71156();
        class_4587 poseStack = context.matrices();
        context.commandQueue().method_73483(poseStack, class_12249.method_76015(), (pose, vertexConsumer) -> {
            drawConnectionLines(pose, vertexConsumer, positions, camera);
            // The area outline needs a polygon, so it is drawn for three or more points only.
            if (positions.size() >= 3) {
                drawAreaPreview(pose, vertexConsumer, positions, camera);
            }
        });
    }

    /**
     * The main hand is checked first, so it wins when both hands hold paper.
     */
    private static class_1799 heldPaper(class_310 minecraft) {
        class_1799 mainHand = minecraft.field_1724.method_6047();
        if (mainHand.method_31574(ModItems.FLAG_LINKING_PAPER)) {
            return mainHand;
        }

        class_1799 offhand = minecraft.field_1724.method_6079();
        return offhand.method_31574(ModItems.FLAG_LINKING_PAPER) ? offhand : class_1799.field_8037;
    }

    private static void drawConnectionLines(class_4587.class_4665 pose, class_4588 vertexConsumer, List<class_2338> positions, class_243 camera) {
        // With n points this draws n - 1 segments between neighbors, each 1.2 above the block's
        // base, which is 0.2 above its top.
        for (int i = 1; i < positions.size(); i++) {
            addLine(pose, vertexConsumer, center(positions.get(i - 1), 1.2), center(positions.get(i), 1.2), camera, CONNECTION_COLOR, 4.0F);
        }

        // The closing segment is skipped for two points because it would retrace the only segment.
        if (positions.size() > 2) {
            addLine(pose, vertexConsumer, center(positions.getLast(), 1.2), center(positions.getFirst(), 1.2), camera, CONNECTION_COLOR, 4.0F);
        }
    }

    private static void drawAreaPreview(class_4587.class_4665 pose, class_4588 vertexConsumer, List<class_2338> positions, class_243 camera) {
        FlagPolygon.Bounds bounds = FlagPolygon.bounds(positions);
        // The top edge is one block above affectedMaxY so the outline covers the full height of
        // the highest block; for example a value of 70 puts the top edge at 71.
        double bottomY = bounds.affectedMinY();
        double topY = bounds.affectedMaxY() + 1.0;

        for (int i = 0; i < positions.size(); i++) {
            class_2338 current = positions.get(i);
            // The modulo wraps the last index back to the first; with 4 points, i = 3 pairs with
            // index 0.
            class_2338 next = positions.get((i + 1) % positions.size());

            class_243 currentBottom = horizontalCenter(current, bottomY);
            class_243 nextBottom = horizontalCenter(next, bottomY);
            class_243 currentTop = horizontalCenter(current, topY);
            class_243 nextTop = horizontalCenter(next, topY);

            // Each pass draws the bottom edge, the top edge and one vertical post at the current
            // point, so every point gets one post.
            addLine(pose, vertexConsumer, currentBottom, nextBottom, camera, AREA_COLOR, 2.0F);
            addLine(pose, vertexConsumer, currentTop, nextTop, camera, AREA_COLOR, 2.0F);
            addLine(pose, vertexConsumer, currentBottom, currentTop, camera, AREA_COLOR, 2.0F);
        }
    }

    private static class_243 center(class_2338 pos, double yOffset) {
        // Block center in x and z, at the given height above the block's base.
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + yOffset, pos.method_10260() + 0.5);
    }

    private static class_243 horizontalCenter(class_2338 pos, double y) {
        // Block center in x and z at an absolute height.
        return new class_243(pos.method_10263() + 0.5, y, pos.method_10260() + 0.5);
    }

    private static void addLine(class_4587.class_4665 pose, class_4588 vertexConsumer, class_243 from, class_243 to, class_243 camera, int color, float width) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Zero or near-zero length, such as two equal consecutive points, is skipped because
        // dividing by the length would give an undefined normal.
        if (length <= 0.000001) {
            return;
        }

        // The unit direction of the segment, given as the normal for both ends.
        Vector3f normal = new Vector3f((float)(dx / length), (float)(dy / length), (float)(dz / length));
        // Positions are offset by the camera so the line is drawn in camera-relative coordinates.
        vertexConsumer.method_56824(pose, (float)(from.field_1352 - camera.field_1352), (float)(from.field_1351 - camera.field_1351), (float)(from.field_1350 - camera.field_1350))
            .method_39415(color)
            .method_61959(pose, normal)
            .method_75298(width);
        vertexConsumer.method_56824(pose, (float)(to.field_1352 - camera.field_1352), (float)(to.field_1351 - camera.field_1351), (float)(to.field_1350 - camera.field_1350))
            .method_39415(color)
            .method_61959(pose, normal)
            .method_75298(width);
    }
}
