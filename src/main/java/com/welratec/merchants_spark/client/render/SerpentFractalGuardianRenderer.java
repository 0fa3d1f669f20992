/*
 * Draws the serpent guardian as crossed ribbons between neighbouring segments and a two-layer
 * diamond at each segment. The fill method copies at most 16 segment positions from the entity
 * into the state, relative to the state's own coordinates. The draw method submits one callback.
 * It runs drawSerpent, which builds ribbons and diamonds out of tri and quad, and these write
 * single colored vertices. During a phase shift three faded copies at fixed offsets are drawn
 * before the full-strength body.
 */
package com.welratec.merchants_spark.client.render;

import com.welratec.merchants_spark.world.entity.SerpentFractalGuardianEntity;

import java.util.List;

import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5617;
import net.minecraft.class_897;
import net.minecraft.class_9848;

public class SerpentFractalGuardianRenderer extends class_897<SerpentFractalGuardianEntity, SerpentFractalGuardianRenderState> {
    /**
     * These are base colors only; scaleAlpha lowers their alpha for each layer and ghost copy
     * before any vertex is written.
     */
    private static final int TEAL = class_9848.method_61318(0.72F, 0.10F, 0.92F, 0.86F);
    private static final int BLUE = class_9848.method_61318(0.58F, 0.10F, 0.38F, 1.0F);
    private static final int GREEN = class_9848.method_61318(0.64F, 0.34F, 1.0F, 0.34F);
    private static final int INNER_GLOW = class_9848.method_61318(0.78F, 0.58F, 1.0F, 0.82F);

    public SerpentFractalGuardianRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 1.2F;
    }

    @Override
    public SerpentFractalGuardianRenderState method_55269() {
        return new SerpentFractalGuardianRenderState();
    }

    @Override
    public void method_62354(SerpentFractalGuardianEntity entity, SerpentFractalGuardianRenderState state, float partials) {
        super.method_62354(entity, state, partials);
        List<class_243> positions = entity.getRenderSegmentPositions(partials);
        // Positions past 16 are dropped; array slots past segmentCount keep values from earlier
        // frames and are never read.
        state.segmentCount = Math.min(positions.size(), SerpentFractalGuardianRenderState.MAX_SEGMENTS);

        for (int i = 0; i < state.segmentCount; ++i) {
            class_243 position = positions.get(i);
            // Each segment is stored as an offset from state.field_53325 to field_53327, so a
            // segment at exactly those coordinates becomes (0, 0, 0).
            state.segmentX[i] = (float) (position.field_1352 - state.field_53325);
            state.segmentY[i] = (float) (position.field_1351 - state.field_53326);
            state.segmentZ[i] = (float) (position.field_1350 - state.field_53327);
        }

        state.phaseShift = entity.isPhaseShiftVisualActive();
        state.attackState = entity.getAttackStateId();
    }

    @Override
    public void method_3936(SerpentFractalGuardianRenderState state, class_4587 pose, class_11659 submit, class_12075 camera) {
        // Nothing is submitted when state.field_53333 is set or there are no segments, but
        // super.method_3936 still runs either way.
        if (!state.field_53333 && state.segmentCount > 0) {
            submit.method_73483(pose, class_12249.method_76023(), (entry, buffer) -> {
                if (state.phaseShift) {
                    // The three ghost copies come first at 0.30, 0.24 and 0.22 alpha, each shifted
                    // by a fixed offset. The full body at 1.0 is drawn last in the same callback.
                    drawSerpent(state, entry, buffer, 2.8D, 0.35D, 0.0D, 0.30F);
                    drawSerpent(state, entry, buffer, -2.1D, -0.25D, 2.0D, 0.24F);
                    drawSerpent(state, entry, buffer, 0.6D, 0.15D, -2.7D, 0.22F);
                }

                drawSerpent(state, entry, buffer, 0.0D, 0.0D, 0.0D, 1.0F);
            });
        }

        super.method_3936(state, pose, submit, camera);
    }

    @Override
    protected class_238 method_62358(SerpentFractalGuardianEntity entity) {
        // The box is entity.method_5829() passed through method_1014(28.0D). Nothing here reads
        // the segment positions, so letting segments reach farther may call for a different
        // constant.
        return entity.method_5829().method_1014(28.0D);
    }

    private static void drawSerpent(SerpentFractalGuardianRenderState state, class_4587.class_4665 entry, class_4588 buffer, double offsetX, double offsetY, double offsetZ, float alphaScale) {
        // segmentCount - 1 ribbons join neighbours, so a lone segment gets no ribbon but still
        // gets its diamond below.
        for (int i = 0; i < state.segmentCount - 1; ++i) {
            class_243 a = segment(state, i, offsetX, offsetY, offsetZ);
            class_243 b = segment(state, i + 1, offsetX, offsetY, offsetZ);
            float radius = radiusFor(i) * 0.62F;
            // Outer ribbons alternate TEAL and GREEN by index, and an inner BLUE ribbon at 0.55 of
            // the width shares the same ends. With an alpha of 200 and alphaScale 1.0, the outer
            // ribbon gets 200 * 0.82 = 164.
            int color = scaleAlpha(i % 2 == 0 ? TEAL : GREEN, alphaScale * 0.82F);
            drawRibbon(buffer, entry, a, b, radius, color);
            drawRibbon(buffer, entry, a, b, radius * 0.55F, scaleAlpha(BLUE, alphaScale * 0.55F));
        }

        // Diamonds go from the last index down to 0, so segment 0 is written last. Indices 0, 3, 6
        // and so on get a TEAL shell, the rest BLUE, each with a smaller glow diamond inside.
        for (int i = state.segmentCount - 1; i >= 0; --i) {
            class_243 center = segment(state, i, offsetX, offsetY, offsetZ);
            float radius = radiusFor(i);
            int shell = scaleAlpha(i % 3 == 0 ? TEAL : BLUE, alphaScale);
            int glow = scaleAlpha(INNER_GLOW, alphaScale * 0.80F);
            drawDiamond(buffer, entry, center, radius, shell);
            drawDiamond(buffer, entry, center, radius * 0.45F, glow);
        }
    }

    private static class_243 segment(SerpentFractalGuardianRenderState state, int index, double offsetX, double offsetY, double offsetZ) {
        return new class_243(state.segmentX[index] + offsetX, state.segmentY[index] + offsetY, state.segmentZ[index] + offsetZ);
    }

    private static float radiusFor(int index) {
        // Ribbon widths and diamond sizes both come from this one per-index radius, so they stay
        // in proportion along the body.
        return SerpentFractalGuardianEntity.getVisualSegmentRadius(index);
    }

    private static void drawRibbon(class_4588 buffer, class_4587.class_4665 entry, class_243 a, class_243 b, float width, int color) {
        class_243 direction = b.method_1020(a);
        // A step with squared length under 1e-5 has no usable direction to normalize, so that pair
        // draws no ribbon.
        if (direction.method_1027() < 1.0E-5D) {
            return;
        }

        direction = direction.method_1029();
        class_243 side = direction.method_1036(new class_243(0.0D, 1.0D, 0.0D));
        // Crossing with straight up gives zero when two segments are stacked vertically, so the x
        // axis is used as the side instead.
        if (side.method_1027() < 1.0E-5D) {
            side = new class_243(1.0D, 0.0D, 0.0D);
        }

        side = side.method_1029().method_1021(width);
        // lift is perpendicular to both side and direction, so the two quads cross along the
        // segment. For a=(0,0,0), b=(2,0,0) and width 0.5, side is (0,0,0.5) and lift is
        // (0,0.375,0).
        class_243 lift = side.method_1036(direction).method_1029().method_1021(width * 0.75F);
        quad(buffer, entry, a.method_1019(side), b.method_1019(side), b.method_1020(side), a.method_1020(side), color);
        quad(buffer, entry, a.method_1019(lift), b.method_1019(lift), b.method_1020(lift), a.method_1020(lift), color);
    }

    private static void drawDiamond(class_4588 buffer, class_4587.class_4665 entry, class_243 center, float radius, int color) {
        // Top and bottom sit at 0.95 of the radius while the four side points sit at the full
        // radius, so the diamond is slightly flattened.
        class_243 top = center.method_1031(0.0D, radius * 0.95F, 0.0D);
        class_243 bottom = center.method_1031(0.0D, -radius * 0.95F, 0.0D);
        class_243 east = center.method_1031(radius, 0.0D, 0.0D);
        class_243 west = center.method_1031(-radius, 0.0D, 0.0D);
        class_243 north = center.method_1031(0.0D, 0.0D, -radius);
        class_243 south = center.method_1031(0.0D, 0.0D, radius);

        tri(buffer, entry, top, north, east, color);
        tri(buffer, entry, top, east, south, color);
        tri(buffer, entry, top, south, west, color);
        tri(buffer, entry, top, west, north, color);
        // The lower four triangles list their side points in the opposite order to the upper four.
        tri(buffer, entry, bottom, east, north, color);
        tri(buffer, entry, bottom, south, east, color);
        tri(buffer, entry, bottom, west, south, color);
        tri(buffer, entry, bottom, north, west, color);
    }

    private static void tri(class_4588 buffer, class_4587.class_4665 entry, class_243 a, class_243 b, class_243 c, int color) {
        vertex(buffer, entry, a, color);
        vertex(buffer, entry, b, color);
        vertex(buffer, entry, c, color);
        // Repeating c gives each triangle four vertices, the same count quad emits, so both can go
        // into one buffer.
        vertex(buffer, entry, c, color);
    }

    private static void quad(class_4588 buffer, class_4587.class_4665 entry, class_243 a, class_243 b, class_243 c, class_243 d, int color) {
        vertex(buffer, entry, a, color);
        vertex(buffer, entry, b, color);
        vertex(buffer, entry, c, color);
        vertex(buffer, entry, d, color);
    }

    private static void vertex(class_4588 buffer, class_4587.class_4665 entry, class_243 point, int color) {
        buffer.method_56824(entry, (float) point.field_1352, (float) point.field_1351, (float) point.field_1350)
                .method_39415(color);
    }

    private static int scaleAlpha(int color, float alphaScale) {
        // Alpha is read from the packed color, scaled, truncated and clamped to 0..255, then
        // repacked with the other three channels unchanged; 200 * 0.30 gives 60, and a large scale
        // stops at 255.
        int alpha = Math.clamp((int) (class_9848.method_61320(color) * alphaScale), 0, 255);
        return class_9848.method_61324(alpha, class_9848.method_61327(color), class_9848.method_61329(color), class_9848.method_61331(color));
    }
}
