/*
 * Renders the merchant's trade list inside a scrolling panel and turns a click on a trade row into
 * a buy request sent to the server. Each render pass rebuilds two hit-test lists: row rectangles
 * paired with their trade rows, and item-slot rectangles that fall inside the clip area. Click
 * handling reads only those lists, so clicks are tested against the layout of the last frame
 * drawn. Trade data comes from MerchantClientState; while it is null, a loading line is shown and
 * the content height reserves one row. Row layout is worked out twice, in tradeItemSlots for hit
 * areas and in renderContent for drawing, and both must use the same positions.
 */
package com.welratec.merchants_spark.ui.panels;

import com.welratec.merchants_spark.client.MerchantClientState;
import com.welratec.merchants_spark.net.payload.BuyMerchantTradePayload;
import com.welratec.merchants_spark.ui.MerchantScreen;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.ui.ScrollPanel;
import com.welratec.merchants_spark.ui.UiDraw;
import com.welratec.merchants_spark.ui.UiRect;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Trade list with item icon slots, + separators, and (no output) indicator.
 */
public class TradesPanel extends ScrollPanel {

    private static final int PAD = 8;
    private static final int HEADER_H = 18;
    /**
     * ROW_H is the vertical pitch between rows; each drawn row box is ROW_H - 4 = 32 px tall,
     * which leaves a 4 px gap.
     */
    private static final int ROW_H = 36;

    private static final float INFO_SCALE = 0.75F;
    /**
     * 13.5 rounds to 14, the side in pixels of every item slot frame drawn or hit-tested here.
     */
    private static final int SCALED_SLOT = Math.round(13.5F);
    /**
     * Horizontal step between cost items; a "+" is drawn 9 px to the left of each cost after the
     * first slot position.
     */
    private static final int ITEM_SPACING = 24;

    /**
     * Rebuilt on every renderContent call and read by handleTradeClick.
     */
    private final List<TradeClickTarget> tradeTargets = new ArrayList<>();
    /**
     * Visible item icon rectangles; clicks inside them are consumed without buying, so clicking an
     * icon never purchases.
     */
    private final List<UiRect> itemSlots = new ArrayList<>();

    @Override
    protected int getContentHeight(MerchantScreen screen) {
        MerchantState s = MerchantClientState.get();
        // With no state yet, one row is reserved for the loading text.
        int rows = s == null ? 1 : s.trades().size();
        // Example: 3 trades give 8 + 18 + 8 + 3 * 36 + 8 = 150.
        return PAD + HEADER_H + PAD + (rows * ROW_H) + PAD;
    }

    @Override
    public boolean mouseClicked(MerchantScreen screen, UiRect viewport, double mouseX, double mouseY, int button) {
        // The base scroll panel gets the click first; if it handles it, no trade is considered.
        if (super.mouseClicked(screen, viewport, mouseX, mouseY, button)) return true;
        if (!viewport.contains((int) mouseX, (int) mouseY)) return false;
        // Returning true here swallows the click, so no payload is sent.
        if (containsAny(itemSlots, (int) mouseX, (int) mouseY)) return true;
        return handleTradeClick((int) mouseX, (int) mouseY, button, false);
    }

    /**
     * Same flow as the four-argument overload, but forwards the shift state that enables buy-max
     * and right-click buying.
     */
    public boolean mouseClicked(MerchantScreen screen, UiRect viewport, double mouseX, double mouseY, int button, boolean shiftDown) {
        if (super.mouseClicked(screen, viewport, mouseX, mouseY, button)) return true;
        if (!viewport.contains((int) mouseX, (int) mouseY)) return false;
        if (containsAny(itemSlots, (int) mouseX, (int) mouseY)) return true;
        return handleTradeClick((int) mouseX, (int) mouseY, button, shiftDown);
    }

    private boolean handleTradeClick(int mouseX, int mouseY, int button, boolean shiftDown) {
        // Only the left (0) and right (1) buttons can buy.
        if (button != 0 && button != 1) return false;
        for (TradeClickTarget target : tradeTargets) {
            if (!target.rect().contains(mouseX, mouseY)) continue;
            MerchantState.TradeRow row = target.row();
            // A sold-out row returns false, so the click is not consumed.
            if (row.disabled()) return false;
            // Without shift only a left click buys, with buyMax false; with shift either button
            // buys with buyMax true. A right click without shift returns false.
            boolean buyMax = shiftDown && (button == 0 || button == 1);
            if (button != 0 && !buyMax) return false;
            // At most one payload per click, since the loop returns on the first row whose
            // rectangle contains the point.
            ClientPlayNetworking.send(new BuyMerchantTradePayload(row.tradeId(), buyMax));
            return true;
        }
        return false;
    }

    @Override
    protected void renderContent(MerchantScreen screen, class_332 ctx, UiRect viewport, int mouseX, int mouseY, float delta) {
        // Cleared each frame so hit areas from an earlier scroll position or trade list are
        // dropped.
        tradeTargets.clear();
        itemSlots.clear();
        int x = viewport.x() + PAD;
        // Subtracting scrollY moves all content up as the panel scrolls.
        int y = viewport.y() + PAD - scrollY;

        ctx.method_51433(screen.tr(), "Available Trades", x, y, 0xFFF0F0F0, false);
        y += HEADER_H;

        MerchantState s = MerchantClientState.get();
        if (s == null) {
            ctx.method_51433(screen.tr(), "Loading...", x, y, 0xFF8F8F8F, false);
            // Returns before any targets are added, so clicks do nothing while loading.
            return;
        }

        for (int index = 0; index < s.trades().size(); index++) {
            MerchantState.TradeRow row = s.trades().get(index);
            // Width leaves PAD on both sides plus 10 px more; height is ROW_H - 4.
            UiRect r = new UiRect(x, y + (index * ROW_H), viewport.w() - (PAD * 2) - 10, ROW_H - 4);

            boolean hasTitle = !row.note().isEmpty();
            int titleY = r.y() + 4;
            // With a note, items sit 17 px below the row top under the title; without one they are
            // centred: (32 - 14) / 2 = 9, so the row top plus 9.
            int contentY = hasTitle ? r.y() + 17 : r.y() + (r.h() - SCALED_SLOT) / 2;
            int left = r.x() + 10;
            // Slot rectangles are computed before hover so that hovering an item icon does not
            // highlight the row.
            List<UiRect> rowItemSlots = tradeItemSlots(row, left, contentY);

            boolean disabled = row.disabled();
            boolean hover = !disabled
                    && r.contains(mouseX, mouseY)
                    && !containsAny(rowItemSlots, mouseX, mouseY);
            int bg = disabled ? 0xC8272727 : (hover ? 0xDD404040 : 0xD7333333);
            int border = disabled ? 0xFF3B3B3B : (hover ? 0xFFFF8A8A : 0xFF666666);
            UiDraw.panel(ctx, r, bg, 0xFF050505, border);

            if (hover && !disabled) {
                UiDraw.accentBar(ctx, r, 4, 0xFFF03131);
            }

            // Only slots intersecting the content clip rectangle are recorded, so slots scrolled
            // out of view don't swallow clicks.
            addVisibleItemSlots(viewport, rowItemSlots);

            // Shows remaining over maximum uses, e.g. maxUses 12 and uses 5 give "7/12"; a
            // disabled row shows "Sold Out" instead.
            String stockText = disabled ? "Sold Out" : (row.maxUses() - row.uses()) + "/" + row.maxUses();
            // Right-aligned 8 px inside the row's right edge, using the scaled text width.
            int stockX = r.x2() - 8 - scaledWidth(screen, stockText);
            int stockY = hasTitle ? titleY : contentY + 3;
            if (hasTitle) drawScaledText(screen, ctx, row.note(), left, titleY, 0xFFB8B8B8);
            drawScaledText(screen, ctx, stockText, stockX, stockY, disabled ? 0xFF8A8A8A : 0xFFD2D2D2);

            // These positions must match tradeItemSlots, or tooltips and click blocking will not
            // line up with the drawn icons.
            int costX = left;
            if (!row.costA().method_7960()) {
                drawItemStack(screen, ctx, viewport, row.costA(), costX, contentY, disabled, mouseX, mouseY);
                costX += ITEM_SPACING;
            }
            if (!row.costB().method_7960()) {
                drawPlus(ctx, screen, costX - 9, contentY + 3, disabled);
                drawItemStack(screen, ctx, viewport, row.costB(), costX, contentY, disabled, mouseX, mouseY);
                costX += ITEM_SPACING;
            }
            if (!row.costC().method_7960()) {
                drawPlus(ctx, screen, costX - 9, contentY + 3, disabled);
                drawItemStack(screen, ctx, viewport, row.costC(), costX, contentY, disabled, mouseX, mouseY);
                costX += ITEM_SPACING;
            }

            // The arrow keeps at least left + 18 when no cost is shown. With one cost costX = left
            // + 24, so the arrow is at left + 19 and the result at left + 35; with two costs the
            // arrow is at left + 43.
            int arrowX = Math.max(left + 18, costX - 5);
            drawScaledText(screen, ctx, "->", arrowX, contentY + 3, disabled ? 0xFF797979 : 0xFFD7D7D7);

            int resultX = arrowX + 16;
            if (!row.result().method_7960()) {
                drawItemStack(screen, ctx, viewport, row.result(), resultX, contentY, disabled, mouseX, mouseY);
            } else {
                drawScaledText(screen, ctx, "(no output)", resultX, contentY + 3, 0xFF808080);
            }
            // Every row is added, disabled ones included; they are rejected when clicked.
            tradeTargets.add(new TradeClickTarget(r, row));
        }
    }

    /**
     * Mirrors the cost, arrow and result positioning of renderContent without drawing; capacity 4
     * covers three costs and a result.
     */
    private List<UiRect> tradeItemSlots(MerchantState.TradeRow row, int left, int contentY) {
        List<UiRect> slots = new ArrayList<>(4);
        int costX = left;
        if (!row.costA().method_7960()) {
            slots.add(itemSlotRect(costX, contentY));
            costX += ITEM_SPACING;
        }
        if (!row.costB().method_7960()) {
            slots.add(itemSlotRect(costX, contentY));
            costX += ITEM_SPACING;
        }
        if (!row.costC().method_7960()) {
            slots.add(itemSlotRect(costX, contentY));
            costX += ITEM_SPACING;
        }
        int arrowX = Math.max(left + 18, costX - 5);
        int resultX = arrowX + 16;
        if (!row.result().method_7960()) {
            slots.add(itemSlotRect(resultX, contentY));
        }
        return slots;
    }

    private void drawItemStack(MerchantScreen screen, class_332 ctx, UiRect viewport, class_1799 stack, int x, int y, boolean disabled, int mouseX, int mouseY) {
        // Empty stacks draw nothing, not even a frame.
        if (stack == null || stack.method_7960()) return;
        UiRect slot = itemSlotRect(x, y);
        int fill = disabled ? 0xCC222222 : 0xDD1D1D1D;
        int border = disabled ? 0xFF343434 : 0xFF575757;
        UiDraw.panel(ctx, slot, fill, 0xFF050505, border);
        Matrix3x2fStack pose = ctx.method_51448();
        // The push/pop pair keeps the translate and 0.75 scale limited to this stack's item draw
        // calls.
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(INFO_SCALE, INFO_SCALE);
        ctx.method_51427(stack, 0, 0);
        ctx.method_51431(screen.tr(), stack, 0, 0);
        pose.popMatrix();
        if (disabled) {
            // Darken the scaled 16px item icon
            int iconSize = Math.round(16 * INFO_SCALE);
            ctx.method_25294(x, y, x + iconSize, y + iconSize, 0x66000000);
        }
        // The tooltip is queued only when canHoverContent accepts the slot for this viewport and
        // mouse position.
        if (canHoverContent(viewport, slot, mouseX, mouseY)) {
            screen.setItemTooltipForNextFrame(ctx, stack, mouseX, mouseY);
        }
    }

    private void drawPlus(class_332 ctx, MerchantScreen screen, int x, int y, boolean disabled) {
        drawScaledText(screen, ctx, "+", x, y, disabled ? 0xFF777777 : 0xFFE3E3E3);
    }

    private static UiRect itemSlotRect(int x, int y) {
        // The frame starts one pixel above and left of the icon origin, so the 12 px icon sits
        // inside the 14 px frame.
        return new UiRect(x - 1, y - 1, SCALED_SLOT, SCALED_SLOT);
    }

    private void addVisibleItemSlots(UiRect viewport, List<UiRect> rowItemSlots) {
        UiRect clip = contentClipRect(viewport);
        for (UiRect slot : rowItemSlots) {
            if (intersects(clip, slot)) {
                itemSlots.add(slot);
            }
        }
    }

    /**
     * Text is drawn at 0.75 scale with its top-left corner at (x, y).
     */
    private void drawScaledText(MerchantScreen screen, class_332 ctx, String text, int x, int y, int color) {
        Matrix3x2fStack pose = ctx.method_51448();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(INFO_SCALE, INFO_SCALE);
        ctx.method_51433(screen.tr(), text, 0, 0, color, false);
        pose.popMatrix();
    }

    private static int scaledWidth(MerchantScreen screen, String text) {
        // Scaled to match drawSc aledText output; used to right-align the stock text.
        return Math.round(screen.tr().method_1727(text) * INFO_SCALE);
    }

    private static boolean containsAny(List<UiRect> rects, int mouseX, int mouseY) {
        for (UiRect rect : rects) {
            if (rect.contains(mouseX, mouseY)) return true;
        }
        return false;
    }

    /**
     * Pairs a row's on-screen rectangle with the trade data it buys.
     */
    private record TradeClickTarget(UiRect rect, MerchantState.TradeRow row) {}
}
