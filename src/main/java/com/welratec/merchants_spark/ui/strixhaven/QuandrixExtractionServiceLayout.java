/*
 * Pixel layout for a service card with three input slots and a list of enchantment rows whose
 * height grows with the number of choices. cardHeight feeds both buttonY and stickyHeight, so
 * callers must pass the same choice count to all three or the button and card will disagree.
 */
package com.welratec.merchants_spark.ui.strixhaven;

public final class QuandrixExtractionServiceLayout {
    public static final int CONTENT_X = 202;
    public static final int CONTENT_Y = 28;
    public static final int CONTENT_W = 200;

    public static final int ROW_X = 210;
    public static final int ROW_Y = CONTENT_Y + 26;
    public static final int ROW_W = 182;

    public static final int SLOT_ITEM_X = CONTENT_X + 20;
    public static final int SLOT_BOOK_X = CONTENT_X + 54;
    public static final int SLOT_LAPIS_X = CONTENT_X + 88;
    public static final int SLOT_Y = CONTENT_Y + 92;

    public static final int ENCHANT_ROW_X = CONTENT_X + 16;
    public static final int ENCHANT_ROW_Y = CONTENT_Y + 150;
    public static final int ENCHANT_ROW_W = 166;
    public static final int ENCHANT_ROW_H = 20;
    public static final int ENCHANT_ROW_GAP = 4;

    public static final int BUTTON_X = CONTENT_X + 16;
    public static final int BUTTON_W = 166;
    public static final int BUTTON_H = 20;
    public static final int BUTTON_MARGIN_BOTTOM = 8;

    private QuandrixExtractionServiceLayout() {}

    /**
     * Clamps the row count to 3..6, and zero or negative input counts as 3. For example, 0 gives
     * 164 + 3*20 + 2*4 = 232, and 8 is capped at 6, giving 164 + 120 + 20 = 304.
     */
    public static int cardHeight(int enchantChoices) {
        int visibleChoices = Math.max(3, Math.min(6, enchantChoices <= 0 ? 3 : enchantChoices));
        return 164
                + visibleChoices * ENCHANT_ROW_H
                + Math.max(0, visibleChoices - 1) * ENCHANT_ROW_GAP;
    }

    /**
     * Puts the button 8 pixels above the card's bottom edge. For 0 choices: 54 + 232 - 20 - 8 =
     * 258.
     */
    public static int buttonY(int enchantChoices) {
        return ROW_Y + cardHeight(enchantChoices) - BUTTON_H - BUTTON_MARGIN_BOTTOM;
    }

    /**
     * Card height plus 18 above it and the bottom margin below it. For 0 choices: 18 + 232 + 8 =
     * 258.
     */
    public static int stickyHeight(int enchantChoices) {
        return 18 + cardHeight(enchantChoices) + BUTTON_MARGIN_BOTTOM;
    }
}
