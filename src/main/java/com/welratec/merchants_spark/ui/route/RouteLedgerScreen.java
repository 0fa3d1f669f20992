/*
 * Draws the route ledger panel and turns clicks and scroll events into numeric action ids. Each
 * frame reads the route from the handler's stack and clamps scrollOffset. It then draws the panel
 * fills, the inventory texture, the slots through the parent, the header text and up to four point
 * rows, each with a two-by-three control grid. Clicks repeat the same layout arithmetic to find
 * the row and button, then send an ACTION base plus the row index through sendButton; the screen
 * never edits the route itself. scrollOffset is the only state kept here, and it is re-clamped
 * before every draw and click because the route can shrink between frames.
 */
package com.welratec.merchants_spark.ui.route;

import com.welratec.merchants_spark.route.RouteLedgerData;
import com.welratec.merchants_spark.route.RoutePointData;
import com.welratec.merchants_spark.route.RoutePointRole;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

public class RouteLedgerScreen extends class_465<RouteLedgerScreenHandler> {
    private static final class_2960 PLAYER_INVENTORY_TEXTURE = class_2960.method_60655("merchants_spark", "textures/gui/player_inventory.png");

    /**
     * List geometry relative to the panel origin: four rows of 38 px starting 36 px down, so the
     * list spans 152 px. The click hit tests reuse these constants, so any change here moves
     * drawing and clicking together.
     */
    private static final int LIST_X = 12;
    private static final int LIST_Y = 36;
    private static final int LIST_W = 336;
    private static final int ROW_H = 38;
    private static final int VISIBLE_ROWS = 4;
    /**
     * CONTROL_W reserves room for the grid at the row's right end; the three 20 px buttons sit at
     * offsets 0, 24 and 48 and end at 68.
     */
    private static final int CONTROL_W = 74;
    private static final int CONTROL_BUTTON_W = 20;
    private static final int CONTROL_BUTTON_H = 11;
    /**
     * Drawn 1:1, passed both as the drawn region and as the full texture size.
     */
    private static final int INV_TEX_W = 176;
    private static final int INV_TEX_H = 86;

    /**
     * Index of the first visible row; clampScroll keeps it between 0 and size minus VISIBLE_ROWS.
     */
    private int scrollOffset = 0;

    public RouteLedgerScreen(RouteLedgerScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = RouteLedgerScreenHandler.GUI_W;
        this.field_2779 = RouteLedgerScreenHandler.GUI_H;
        // Push the default title labels far off-screen so they are not drawn.
        this.field_25270 = 10000;
        this.field_25268 = 10000;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centers the 360x300 panel; for example, a 480 px wide window gives field_2776 = 60.
        this.field_2776 = (field_22789 - RouteLedgerScreenHandler.GUI_W) / 2;
        this.field_2800 = (field_22790 - RouteLedgerScreenHandler.GUI_H) / 2;
    }

    /**
     * Left empty: every background layer is drawn in method_25394 before the parent call.
     */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        RouteLedgerData data = field_2797.getRouteData();
        clampScroll(data);

        int x = this.field_2776;
        int y = this.field_2800;
        int right = x + RouteLedgerScreenHandler.GUI_W;
        int bottom = y + RouteLedgerScreenHandler.GUI_H;

        // Nested fills make the outer border, dark frame, panel body and header strip. They come
        // before the parent call so the slots draw over them.
        context.method_25294(x, y, right, bottom, 0xE01E1E1E);
        context.method_25294(x + 1, y + 1, right - 1, bottom - 1, 0xFF060606);
        context.method_25294(x + 5, y + 5, right - 5, bottom - 5, 0xD32C2C2C);
        context.method_25294(x + 10, y + 10, right - 10, y + 28, 0xCC1B1B1B);

        int listY = y + LIST_Y;
        int listBottom = listY + ROW_H * VISIBLE_ROWS;
        context.method_25294(x + LIST_X, listY - 2, x + LIST_X + LIST_W, listBottom + 2, 0xCC171717);
        context.method_25294(x + LIST_X + 1, listY - 1, x + LIST_X + LIST_W - 1, listBottom + 1, 0xA0303030);

        // Offset 8 left and 4 up from the slot grid origin, which the handler places at INV_X = 92
        // and INV_Y = 204, so the texture lines up with the 18 px slots.
        int invX = x + (RouteLedgerScreenHandler.GUI_W - RouteLedgerScreenHandler.INV_W) / 2 - 8;
        int invY = y + RouteLedgerScreenHandler.INV_Y - 4;
        context.method_25290(class_10799.field_56883, PLAYER_INVENTORY_TEXTURE, invX, invY, 0.0F, 0.0F, INV_TEX_W, INV_TEX_H, INV_TEX_W, INV_TEX_H);

        // The parent draws the slots; everything after this line draws on top of them.
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_51433(this.field_22793, "Explorer Route Ledger", x + 16, y + 15, 0xFFF3F3F3, false);
        // For example, one point gives "1 point | 0 blocks"; the distance is the rounded sum of
        // the straight segments between consecutive points.
        String counts = data.size() + " point" + (data.size() == 1 ? "" : "s") + " | " + Math.max(0L, Math.round(totalDistance(data))) + " blocks";
        // Right-aligned to end 124 px from the panel's right edge, which keeps it clear of the
        // Clear button at right - 62.
        context.method_51433(this.field_22793, counts, right - 124 - this.field_22793.method_1727(counts), y + 15, 0xFFC4C4C4, false);

        // Its hit box is repeated exactly in method_25402.
        drawButton(context, right - 62, y + 12, 46, 14, "Clear", false);

        if (data.isEmpty()) {
            context.method_51433(this.field_22793, "No route points yet.", x + LIST_X + 10, listY + 18, 0xFFB5B5B5, false);
            context.method_51433(this.field_22793, "Use the ledger on placed flags to build a route.", x + LIST_X + 10, listY + 32, 0xFF8F8F8F, false);
        } else {
            // end is exclusive: with 6 points and scrollOffset 2, rows 2 to 5 draw and the footer
            // reads "Showing 3-6 of 6".
            int end = Math.min(data.size(), scrollOffset + VISIBLE_ROWS);
            for (int i = scrollOffset; i < end; i++) {
                int rowY = listY + (i - scrollOffset) * ROW_H;
                drawRow(context, data, i, x + LIST_X + 4, rowY + 2);
            }
            String pageText = "Showing " + (scrollOffset + 1) + "-" + end + " of " + data.size();
            context.method_51433(this.field_22793, pageText, x + LIST_X, listBottom + 8, 0xFFBEBEBE, false);
        }
    }

    /**
     * Lays out one row: the label first, then the role and dimension, then the coordinates on the
     * left and the segment distance on the right. Each text is trimmed to the area left of the
     * control grid.
     */
    private void drawRow(class_332 context, RouteLedgerData data, int index, int x, int y) {
        RoutePointData point = data.point(index);
        int width = LIST_W - 8;
        // The shade follows the absolute index, so a row keeps its shade while the list scrolls.
        int rowColor = (index % 2) == 0 ? 0xA12E2E2E : 0xA1383838;
        context.method_25294(x, y, x + width, y + ROW_H - 4, rowColor);
        context.method_25294(x + 1, y + 1, x + width - 1, y + ROW_H - 5, 0x54202020);

        // With width 328 this is 246 px from the row's x. method_25402 recomputes the same edge as
        // panel x + 262, so the two must change together.
        int controlX = x + width - CONTROL_W - 8;
        int textX = x + 8;
        int textRight = controlX - 12;

        String label = point.displayLabel(index);
        String coords = point.pos().method_10263() + ", " + point.pos().method_10264() + ", " + point.pos().method_10260();
        String dimension = prettifyDimension(point.dimensionId());
        String role = switch (point.role()) {
            case START -> data.startLocked() ? "Start [Locked]" : "Start";
            case END -> data.endLocked() ? "End [Locked]" : "End";
            case WAYPOINT -> "Waypoint";
        };
        String segmentInfo = segmentInfo(data, index);

        context.method_51433(this.field_22793, trim(label, textRight - textX), textX, y + 5, 0xFFF1F1F1, false);
        context.method_51433(this.field_22793, role, textX, y + 16, roleColor(point), false);
        int roleWidth = this.field_22793.method_1727(role);
        int roleMetaX = textX + roleWidth + 8;
        // The dimension gets whatever width the role text leaves; clamping at 0 keeps trim from
        // receiving a negative width.
        int dimensionWidth = Math.max(0, textRight - roleMetaX);
        context.method_51433(this.field_22793, trim(dimension, dimensionWidth), roleMetaX, y + 16, 0xFFBDBDBD, false);
        String metaLeft = coords;
        int segmentWidth = segmentInfo.isEmpty() ? 0 : this.field_22793.method_1727(segmentInfo);
        // The coordinates give up the segment text's width plus a 10 px gap, so the two strings
        // never overlap.
        int coordsWidth = Math.max(0, textRight - textX - (segmentWidth == 0 ? 0 : segmentWidth + 10));
        context.method_51433(this.field_22793, trim(metaLeft, coordsWidth), textX, y + 27, 0xFFBDBDBD, false);
        if (!segmentInfo.isEmpty()) {
            // Right-aligned so it ends at textRight.
            context.method_51433(this.field_22793, segmentInfo, textX + (textRight - textX) - segmentWidth, y + 27, 0xFFA7D8A7, false);
        }

        drawControlGrid(context, point, data, controlX, y + 7);
    }

    /**
     * The top row holds UP, DN and X; the bottom row holds ST, EN and the lock cell. ST or EN is
     * highlighted on the point that holds that role. The lock label names the action a click would
     * take: UL when locked, LK when unlocked, and -- on waypoints.
     */
    private void drawControlGrid(class_332 context, RoutePointData point, RouteLedgerData data, int x, int y) {
        drawMiniButton(context, x, y, CONTROL_BUTTON_W, CONTROL_BUTTON_H, "UP", false);
        drawMiniButton(context, x + CONTROL_BUTTON_W + 4, y, CONTROL_BUTTON_W, CONTROL_BUTTON_H, "DN", false);
        drawMiniButton(context, x + 48, y, CONTROL_BUTTON_W, CONTROL_BUTTON_H, "X", false);

        drawMiniButton(context, x, y + CONTROL_BUTTON_H + 1, CONTROL_BUTTON_W, CONTROL_BUTTON_H, "ST", point.role() == RoutePointRole.START);
        drawMiniButton(context, x + CONTROL_BUTTON_W + 4, y + CONTROL_BUTTON_H + 1, CONTROL_BUTTON_W, CONTROL_BUTTON_H, "EN", point.role() == RoutePointRole.END);
        boolean showLock = point.role() == RoutePointRole.START || point.role() == RoutePointRole.END;
        boolean locked = point.role() == RoutePointRole.START ? data.startLocked() : data.endLocked();
        drawMiniButton(context, x + 48, y + CONTROL_BUTTON_H + 1, CONTROL_BUTTON_W, CONTROL_BUTTON_H, showLock ? (locked ? "UL" : "LK") : "--", locked);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Only button 0 is handled here; all other buttons go to the parent.
        if (click.method_74245() != 0) {
            return super.method_25402(click, doubleClick);
        }
        RouteLedgerData data = field_2797.getRouteData();
        // Clamped again because the offset can be stale if the route shrank since the last frame.
        clampScroll(data);

        int x = this.field_2776;
        int y = this.field_2800;
        int right = x + RouteLedgerScreenHandler.GUI_W;
        int listY = y + LIST_Y;

        // Checked before the list bounds because the button sits in the header, outside the list
        // area.
        if (inside(click.comp_4798(), click.comp_4799(), right - 62, y + 12, 46, 14)) {
            sendButton(RouteLedgerScreenHandler.ACTION_CLEAR_ALL);
            return true;
        }

        // Clicks outside the list go to the parent, so the inventory slots keep working.
        if (click.comp_4798() < x + LIST_X || click.comp_4798() > x + LIST_X + LIST_W || click.comp_4799() < listY || click.comp_4799() > listY + ROW_H * VISIBLE_ROWS) {
            return super.method_25402(click, doubleClick);
        }

        int relativeY = (int) click.comp_4799() - listY;
        // For example, relativeY 80 with scrollOffset 1 gives 80 / 38 = 2, so rowIndex is 3.
        int rowIndex = scrollOffset + (relativeY / ROW_H);
        if (rowIndex < 0 || rowIndex >= data.size()) {
            // A click on an empty row below the last point is consumed and does nothing.
            return true;
        }

        // The +9 mirrors drawRow, which gets the row top + 2 and draws the grid 7 px lower.
        int rowY = listY + (rowIndex - scrollOffset) * ROW_H + 9;
        int controlX = x + LIST_X + 4 + LIST_W - 8 - CONTROL_W - 8;
        if (inside(click.comp_4798(), click.comp_4799(), controlX, rowY, CONTROL_BUTTON_W, CONTROL_BUTTON_H)) {
            // The handler decodes base plus rowIndex back into the action and the row.
            sendButton(RouteLedgerScreenHandler.ACTION_MOVE_UP_BASE + rowIndex);
            return true;
        }
        if (inside(click.comp_4798(), click.comp_4799(), controlX + CONTROL_BUTTON_W + 4, rowY, CONTROL_BUTTON_W, CONTROL_BUTTON_H)) {
            sendButton(RouteLedgerScreenHandler.ACTION_MOVE_DOWN_BASE + rowIndex);
            return true;
        }
        if (inside(click.comp_4798(), click.comp_4799(), controlX + 48, rowY, CONTROL_BUTTON_W, CONTROL_BUTTON_H)) {
            sendButton(RouteLedgerScreenHandler.ACTION_REMOVE_BASE + rowIndex);
            return true;
        }
        if (inside(click.comp_4798(), click.comp_4799(), controlX, rowY + CONTROL_BUTTON_H + 1, CONTROL_BUTTON_W, CONTROL_BUTTON_H)) {
            sendButton(RouteLedgerScreenHandler.ACTION_SET_START_BASE + rowIndex);
            return true;
        }
        if (inside(click.comp_4798(), click.comp_4799(), controlX + CONTROL_BUTTON_W + 4, rowY + CONTROL_BUTTON_H + 1, CONTROL_BUTTON_W, CONTROL_BUTTON_H)) {
            sendButton(RouteLedgerScreenHandler.ACTION_SET_END_BASE + rowIndex);
            return true;
        }
        // The lock cell acts only on START and END points; on a waypoint the click falls through
        // to the parent.
        if (inside(click.comp_4798(), click.comp_4799(), controlX + 48, rowY + CONTROL_BUTTON_H + 1, CONTROL_BUTTON_W, CONTROL_BUTTON_H)) {
            RoutePointData point = data.point(rowIndex);
            if (point.role() == RoutePointRole.START) {
                sendButton(RouteLedgerScreenHandler.ACTION_TOGGLE_START_LOCK);
                return true;
            }
            if (point.role() == RoutePointRole.END) {
                sendButton(RouteLedgerScreenHandler.ACTION_TOGGLE_END_LOCK);
                return true;
            }
        }

        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        RouteLedgerData data = field_2797.getRouteData();
        // For example, 6 points give maxScroll 2. With four or fewer points the scroll goes to the
        // parent.
        int maxScroll = Math.max(0, data.size() - VISIBLE_ROWS);
        if (maxScroll <= 0) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // A negative vertical amount moves down one row per event, and a positive one moves up.
        if (verticalAmount < 0) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 1);
            return true;
        }
        if (verticalAmount > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * If the client or its field_1761 is null, the id is dropped. Otherwise it is sent together
     * with the handler's field_7763, and the handler decodes it in method_7604.
     */
    private void sendButton(int id) {
        class_310 client = this.field_22787;
        if (client != null && client.field_1761 != null) {
            client.field_1761.method_2900(field_2797.field_7763, id);
        }
    }

    private void clampScroll(RouteLedgerData data) {
        // For example, with scrollOffset 3 and a route that drops to 5 points, the maximum becomes
        // 1, so the offset becomes 1.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, data.size() - VISIBLE_ROWS)));
    }

    private void drawButton(class_332 context, int x, int y, int width, int height, String label, boolean active) {
        context.method_25294(x, y, x + width, y + height, active ? 0xFF804141 : 0xFF5A2B2B);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFFBE6666 : 0xFF814444);
        context.method_51433(this.field_22793, label, x + 7, y + 3, 0xFFF5F5F5, false);
    }

    private void drawMiniButton(class_332 context, int x, int y, int width, int height, String label, boolean active) {
        int border = active ? 0xFF6E4D24 : 0xFF202020;
        int fill = active ? 0xFFC99537 : 0xFF5A5A5A;
        context.method_25294(x, y, x + width, y + height, border);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        context.method_51433(this.field_22793, label, x + 3, y + 1, 0xFFF0F0F0, false);
    }

    /**
     * Drops one character at a time until text plus "..." fits. If nothing fits it returns "..."
     * alone, which can still be wider than maxWidth.
     */
    private String trim(String text, int maxWidth) {
        if (this.field_22793.method_1727(text) <= maxWidth) {
            return text;
        }
        String trimmed = text;
        while (!trimmed.isEmpty() && this.field_22793.method_1727(trimmed + "...") > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + "...";
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The bounds are half-open, so a box's right and bottom edge pixels fall outside it.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static int roleColor(RoutePointData point) {
        return switch (point.role()) {
            case START -> 0xFF7ED27E;
            case END -> 0xFFD27E7E;
            case WAYPOINT -> 0xFFE0C777;
        };
    }

    /**
     * For example, "minecraft:the_nether" becomes "the nether"; an id without a colon is used
     * whole.
     */
    private static String prettifyDimension(String dimensionId) {
        int idx = dimensionId.indexOf(':');
        String tail = idx >= 0 ? dimensionId.substring(idx + 1) : dimensionId;
        return tail.replace('_', ' ');
    }

    /**
     * Every point except the last shows the distance to its successor, and the last point shows
     * the distance from its predecessor. A route with fewer than two points shows nothing.
     */
    private static String segmentInfo(RouteLedgerData data, int index) {
        if (data.size() < 2) {
            return "";
        }
        if (index < data.size() - 1) {
            return "Next: " + Math.round(distanceBetween(data.point(index), data.point(index + 1))) + "b";
        }
        if (index > 0) {
            return "Prev: " + Math.round(distanceBetween(data.point(index - 1), data.point(index))) + "b";
        }
        return "";
    }

    private static double totalDistance(RouteLedgerData data) {
        double total = 0.0;
        for (int i = 1; i < data.size(); i++) {
            total += distanceBetween(data.point(i - 1), data.point(i));
        }
        return total;
    }

    private static double distanceBetween(RoutePointData a, RoutePointData b) {
        // The coordinates are widened to long before subtracting and squaring, so large coordinate
        // gaps do not overflow int. For example, (0, 64, 0) to (3, 64, 4) gives 5.
        long dx = (long) b.pos().method_10263() - a.pos().method_10263();
        long dy = (long) b.pos().method_10264() - a.pos().method_10264();
        long dz = (long) b.pos().method_10260() - a.pos().method_10260();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
