/*
 * Pixel layout for a service card with two input slots and one to three tall choice rows.
 * cardHeight derives the card's size from the choice count, and buttonY and stickyHeight are both
 * built on it, so all three calls need the same count to stay consistent.
 */
package com.welratec.merchants_spark.ui.zendikar;

public final class ShaperBiomeServiceLayout {
    public static final int CONTENT_X = 202;
    public static final int CONTENT_Y = 28;
    public static final int CONTENT_W = 200;

    public static final int ROW_X = 210;
    public static final int ROW_Y = CONTENT_Y + 26;
    public static final int ROW_W = 182;

    public static final int SLOT_PAPER_X = CONTENT_X + 20;
    public static final int SLOT_BOTTLE_X = CONTENT_X + 54;
    public static final int SLOT_Y = CONTENT_Y + 92;

    public static final int TEXT_X = CONTENT_X + 16;
    public static final int STATUS_Y = CONTENT_Y + 120;
    public static final int HELPER_Y = CONTENT_Y + 132;

    public static final int CHOICE_ROW_X = CONTENT_X + 16;
    /**
     * Choice rows start at y 178, each 54 tall with 4 pixels between them.
     */
    public static final int CHOICE_ROW_Y = CONTENT_Y + 150;
    public static final int CHOICE_ROW_W = 166;
    public static final int CHOICE_ROW_H = 54;
    public static final int CHOICE_ROW_GAP = 4;

    public static final int BUTTON_X = CONTENT_X + 16;
    public static final int BUTTON_W = 166;
    public static final int BUTTON_H = 20;
    public static final int BUTTON_MARGIN_BOTTOM = 8;

    private ShaperBiomeServiceLayout() {}

    /**
     * Clamps the choices to 1..3, and zero or negative input counts as 1. For example, 1 gives 160
     * + 54 = 214, and 5 is capped at 3, giving 160 + 162 + 8 = 330.
     */
    public static int cardHeight(int choices) {
        int visibleChoices = Math.max(1, Math.min(3, choices <= 0 ? 1 : choices));
        return 160
                + visibleChoices * CHOICE_ROW_H
                + Math.max(0, visibleChoices - 1) * CHOICE_ROW_GAP;
    }

    /**
     * Bottom-aligns the button 8 pixels inside the card. For 1 choice: 54 + 214 - 20 - 8 = 240.
     */
    public static int buttonY(int choices) {
        return ROW_Y + cardHeight(choices) - BUTTON_H - BUTTON_MARGIN_BOTTOM;
    }

    /**
     * For 1 choice: 18 + 214 + 8 = 240.
     */
    public static int stickyHeight(int choices) {
        return 18 + cardHeight(choices) + BUTTON_MARGIN_BOTTOM;
    }
}
