/*
 * Fixed pixel positions for the explorer route service view: a content column, one row box, one
 * item slot, and a title, body line, progress bar and button. The title, body, bar and button are
 * placed relative to SLOT_Y, so changing SLOT_Y moves them together. STICKY_HEIGHT reuses the
 * button's top edge, 118 + 26 = 144.
 */
package com.welratec.merchants_spark.ui.explorer;

public final class ExplorerRouteServiceLayout {
    public static final int CONTENT_X = 202;
    public static final int CONTENT_Y = 28;
    public static final int CONTENT_W = 200;
    public static final int ROW_X = 210;
    public static final int ROW_Y = 54;
    public static final int ROW_W = 182;
    public static final int ROW_H = 118;
    public static final int SLOT_X = 222;
    public static final int SLOT_Y = 118;
    public static final int TEXT_X = SLOT_X + 28;
    public static final int TITLE_Y = SLOT_Y;
    public static final int BODY_Y = SLOT_Y + 12;
    public static final int BAR_X = TEXT_X;
    public static final int BAR_Y = SLOT_Y + 24;
    public static final int BAR_W = 132;
    public static final int BAR_H = 8;
    public static final int BUTTON_X = 218;
    public static final int BUTTON_Y = SLOT_Y + 26;
    public static final int BUTTON_W = 104;
    public static final int BUTTON_H = 20;
    public static final int STICKY_HEIGHT = BUTTON_Y;

    private ExplorerRouteServiceLayout() {
    }
}
