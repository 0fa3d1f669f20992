/*
 * Fixed pixel layout for a card with a row of slots at y 120 (a base slot, two ingredient slots
 * and a result slot), followed by status, helper and two detail text lines and a button. Positions
 * are offsets from CONTENT_X and CONTENT_Y, except ROW_X and BUTTON_Y.
 */
package com.welratec.merchants_spark.ui.strixhaven;

public final class WitherbloomInfusionServiceLayout {
    public static final int CONTENT_X = 202;
    public static final int CONTENT_Y = 28;
    public static final int CONTENT_W = 200;

    public static final int ROW_X = 210;
    public static final int ROW_Y = CONTENT_Y + 26;
    public static final int ROW_W = 182;
    public static final int ROW_H = 188;

    public static final int SLOT_BASE_X = CONTENT_X + 20;
    public static final int SLOT_INGREDIENT_A_X = CONTENT_X + 54;
    public static final int SLOT_INGREDIENT_B_X = CONTENT_X + 88;
    public static final int SLOT_Y = CONTENT_Y + 92;

    public static final int RESULT_X = CONTENT_X + 152;
    public static final int RESULT_Y = CONTENT_Y + 92;

    public static final int TEXT_X = CONTENT_X + 16;
    public static final int STATUS_Y = CONTENT_Y + 120;
    public static final int HELPER_Y = CONTENT_Y + 132;
    /**
     * The two detail lines sit 10 pixels apart, at y 180 and y 190.
     */
    public static final int DETAIL_Y = CONTENT_Y + 152;
    public static final int DETAIL_Y_2 = CONTENT_Y + 162;

    public static final int BUTTON_X = CONTENT_X + 16;
    /**
     * Absolute y. The card spans 54 to 242, so the button, at 214 to 234, ends 8 pixels above the
     * card's bottom.
     */
    public static final int BUTTON_Y = 214;
    public static final int BUTTON_W = 166;
    public static final int BUTTON_H = 20;

    /**
     * Card height plus 26: 188 + 26 = 214.
     */
    public static final int STICKY_HEIGHT = ROW_H + 26;

    private WitherbloomInfusionServiceLayout() {}
}
