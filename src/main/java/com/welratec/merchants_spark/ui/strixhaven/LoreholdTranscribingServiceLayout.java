/*
 * Fixed pixel positions and sizes for a single-card service panel with one item slot, three text
 * lines and a button. Most values are offsets from CONTENT_X and CONTENT_Y, so changing those two
 * moves the slot, text and button together.
 */
package com.welratec.merchants_spark.ui.strixhaven;

public final class LoreholdTranscribingServiceLayout {
    public static final int CONTENT_X = 202;
    public static final int CONTENT_Y = 28;
    public static final int CONTENT_W = 200;

    public static final int ROW_X = 210;
    public static final int ROW_Y = CONTENT_Y + 26;
    public static final int ROW_W = 182;
    public static final int ROW_H = 162;

    public static final int SLOT_X = CONTENT_X + 20;
    public static final int SLOT_Y = CONTENT_Y + 92;

    public static final int TEXT_X = CONTENT_X + 16;
    public static final int STATUS_Y = CONTENT_Y + 120;
    public static final int HELPER_Y = CONTENT_Y + 132;
    public static final int DETAIL_Y = CONTENT_Y + 154;

    public static final int BUTTON_X = CONTENT_X + 16;
    /**
     * Absolute y, not an offset from CONTENT_Y. The card spans 54 to 216, so the button, at 188 to
     * 208, ends 8 pixels above the card's bottom.
     */
    public static final int BUTTON_Y = 188;
    public static final int BUTTON_W = 166;
    public static final int BUTTON_H = 20;

    /**
     * Card height plus 26: 162 + 26 = 188.
     */
    public static final int STICKY_HEIGHT = ROW_H + 26;

    private LoreholdTranscribingServiceLayout() {}
}
