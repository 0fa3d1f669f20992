/*
 * Fixed pixel positions for the cleric service view. Status, helper, detail and button lines are
 * chained downward from SLOT_Y (120 → 148 → 160 → 182 → 188), so changing one offset shifts every
 * line below it. STICKY_HEIGHT equals the button's top edge, 188.
 */
package com.welratec.merchants_spark.ui.innistrad;

public final class ClericServiceLayout {
    public static final int CONTENT_X = 202;
    public static final int CONTENT_Y = 28;
    public static final int CONTENT_W = 200;
    public static final int ROW_X = 210;
    public static final int ROW_Y = 54;
    public static final int ROW_W = 182;
    public static final int ROW_H = 162;
    public static final int SLOT_X = 222;
    public static final int SLOT_Y = 120;
    public static final int TEXT_X = SLOT_X - 4;
    public static final int STATUS_Y = SLOT_Y + 28;
    public static final int HELPER_Y = STATUS_Y + 12;
    public static final int DETAIL_Y = HELPER_Y + 22;
    public static final int BUTTON_X = TEXT_X;
    public static final int BUTTON_Y = DETAIL_Y + 6;
    public static final int BUTTON_W = 166;
    public static final int BUTTON_H = 20;
    public static final int STICKY_HEIGHT = BUTTON_Y;

    private ClericServiceLayout() {
    }
}
