/*
 * Fixed pixel positions for the artificer repair view. It has two item slots side by side, the
 * second 34 px right of the first (222 and 256). Status, helper, detail and button lines chain
 * downward from SLOT_Y: 120 → 148 → 160 → 180 → 206. STICKY_HEIGHT equals the button's top, 206.
 */
package com.welratec.merchants_spark.ui.kaladesh;

public final class ArtificerRepairServiceLayout {
    public static final int CONTENT_X = 202;
    public static final int CONTENT_Y = 28;
    public static final int CONTENT_W = 200;
    public static final int ROW_X = 210;
    public static final int ROW_Y = 54;
    public static final int ROW_W = 182;
    public static final int ROW_H = 180;
    public static final int SLOT_PRIMARY_X = 222;
    public static final int SLOT_SECONDARY_X = SLOT_PRIMARY_X + 34;
    public static final int SLOT_Y = 120;
    public static final int TEXT_X = SLOT_PRIMARY_X - 4;
    public static final int STATUS_Y = SLOT_Y + 28;
    public static final int HELPER_Y = STATUS_Y + 12;
    public static final int DETAIL_Y = HELPER_Y + 20;
    public static final int BUTTON_X = TEXT_X;
    public static final int BUTTON_Y = DETAIL_Y + 26;
    public static final int BUTTON_W = 166;
    public static final int BUTTON_H = 20;
    public static final int STICKY_HEIGHT = BUTTON_Y;

    private ArtificerRepairServiceLayout() {
    }
}
