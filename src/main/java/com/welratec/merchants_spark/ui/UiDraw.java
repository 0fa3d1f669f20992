/*
 * Static drawing helpers over UiRect. border draws four 1-pixel strips just inside the edges.
 * inset shrinks a rect on all sides without going below zero size. panel fills a rect, then draws
 * an outer border and an inner one a pixel in. accentBar fills a strip on the left.
 */
package com.welratec.merchants_spark.ui;

import net.minecraft.class_332;

public final class UiDraw {
    private UiDraw() {}

    public static void border(class_332 ctx, UiRect r, int argb) {
        ctx.method_25294(r.x(), r.y(), r.x2(), r.y() + 1, argb);
        ctx.method_25294(r.x(), r.y2() - 1, r.x2(), r.y2(), argb);
        ctx.method_25294(r.x(), r.y(), r.x() + 1, r.y2(), argb);
        ctx.method_25294(r.x2() - 1, r.y(), r.x2(), r.y2(), argb);
    }

    public static UiRect inset(UiRect r, int amount) {
        int inset = Math.max(0, amount);
        int w = Math.max(0, r.w() - inset * 2);
        int h = Math.max(0, r.h() - inset * 2);
        return new UiRect(r.x() + inset, r.y() + inset, w, h);
    }

    public static void panel(class_332 ctx, UiRect r, int fill, int outerBorder, int innerBorder) {
        ctx.method_25294(r.x(), r.y(), r.x2(), r.y2(), fill);
        border(ctx, r, outerBorder);
        // Rects 2 pixels or thinner get no inner border, since insetting by 1 would leave nothing
        // to outline.
        if (r.w() > 2 && r.h() > 2) {
            border(ctx, inset(r, 1), innerBorder);
        }
    }

    public static void accentBar(class_332 ctx, UiRect r, int width, int color) {
        // The width is clamped to between 1 and r.w(); for example, width 10 on a 6-wide rect
        // draws 6.
        int barWidth = Math.max(1, Math.min(width, r.w()));
        ctx.method_25294(r.x(), r.y(), r.x() + barWidth, r.y2(), color);
    }
}
