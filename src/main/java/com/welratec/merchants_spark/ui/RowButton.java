/*
 * Clickable row drawn as a filled rect with a border and its label inset 6 pixels. Clicking runs
 * the callback only for button 0 inside the rect.
 */
package com.welratec.merchants_spark.ui;

import net.minecraft.class_2561;
import net.minecraft.class_332;

public record RowButton(UiRect rect, class_2561 label, Runnable onClick) {

    public void render(MerchantScreen screen, class_332 ctx, int mouseX, int mouseY) {
        boolean hover = rect.contains(mouseX, mouseY);

        // The fill and border colors change when the cursor is over the row.
        int bg = hover ? 0x22FFFFFF : 0x14FFFFFF;
        int border = hover ? 0x44FFFFFF : 0x22FFFFFF;

        ctx.method_25294(rect.x(), rect.y(), rect.x2(), rect.y2(), bg);
        UiDraw.border(ctx, rect, border);

        int textX = rect.x() + 6;
        int textY = rect.y() + 6;

        ctx.method_51439(
                screen.tr(),
                label,
                textX, textY,
                0xFF202020,
                false
        );
    }

    /**
     * Returns true only when the click ran the callback, so callers can stop dispatching the
     * event.
     */
    public boolean click(int mouseX, int mouseY, int button) {
        if (button != 0) return false;
        if (!rect.contains(mouseX, mouseY)) return false;
        onClick.run();
        return true;
    }
}
