/*
 * Scrollable panel that lists merchant quests from the client state, one row per quest, followed
 * by a footer with turn-in buttons. Each row shows a title, required and reward item icons, an
 * optional timer bar and a status mark. Every renderContent call rebuilds the click targets: row
 * buttons, item slot rects, footer rects and the turn-in flag. mouseClicked reads those targets
 * afterwards, so a click acts on the layout of the last drawn frame. Clicking a row selects it,
 * and sends an accept payload only when the quest is not locked, accepted or completed.
 */
package com.welratec.merchants_spark.ui.panels;

import com.welratec.merchants_spark.client.MerchantClientState;
import com.welratec.merchants_spark.net.payload.AcceptMerchantQuestPayload;
import com.welratec.merchants_spark.net.payload.TurnInCompletedQuestsPayload;
import com.welratec.merchants_spark.quest.QuestTiming;
import com.welratec.merchants_spark.ui.MerchantScreen;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.ui.RowButton;
import com.welratec.merchants_spark.ui.ScrollPanel;
import com.welratec.merchants_spark.ui.UiDraw;
import com.welratec.merchants_spark.ui.UiRect;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public class QuestsPanel extends ScrollPanel {
    private static final int PAD = 8;
    private static final int HEADER_H = 18;
    private static final int ROW_H = 42;
    private static final int FOOTER_H = 26;
    private static final float INFO_SCALE = 0.75f;
    /**
     * 18 × 0.75 = 13.5, which Math.round turns into a 14 px square for each icon hit box.
     */
    private static final int SCALED_SLOT = Math.round(18.0f * INFO_SCALE);

    private final List<RowButton> buttons = new ArrayList<>();
    private final List<UiRect> itemSlots = new ArrayList<>();
    /**
     * Index of the last clicked row, with -1 meaning none; it is kept across frames even if the
     * quest list changes.
     */
    private int selectedIndex = -1;
    private UiRect turnInButtonRect;
    private UiRect keepTokenButtonRect;
    private boolean canTurnInCached;

    @Override
    protected int getContentHeight(MerchantScreen screen) {
        MerchantState s = MerchantClientState.get();
        int rows = (s == null) ? 1 : s.quests().size();
        // For n rows this is 76 + 42n, so three quests give 202. A missing state still reserves
        // one row for the "Loading..." line.
        return PAD + HEADER_H + PAD + rows * ROW_H + PAD + FOOTER_H + PAD;
    }

    @Override
    public boolean mouseClicked(MerchantScreen screen, UiRect viewport, double mouseX, double mouseY, int button) {
        // The base ScrollPanel gets the first chance to consume the click before quest targets are
        // tested.
        if (super.mouseClicked(screen, viewport, mouseX, mouseY, button)) return true;

        int mx = (int) mouseX;
        int my = (int) mouseY;
        if (!viewport.contains(mx, my)) return false;
        // Clicks outside the viewport or its clip area are ignored, so rows scrolled past the
        // edges cannot be clicked.
        if (!contentClipRect(viewport).contains(mx, my)) return false;
        // Clicks on a visible item icon are consumed here, so they never reach the row button
        // beneath and cannot accept the quest.
        if (containsAny(itemSlots, mx, my)) {
            return true;
        }
        if (button == 0 && turnInButtonRect != null && turnInButtonRect.contains(mx, my)) {
            // The click is consumed even when turn-in is not ready; the payload is only sent when
            // the last footer draw found it ready.
            if (canTurnInCached) {
                ClientPlayNetworking.send(new TurnInCompletedQuestsPayload(false));
            }
            return true;
        }
        // keepTokenButtonRect only exists when the footer was drawn in its ready state, so no
        // separate readiness check is needed.
        if (button == 0 && keepTokenButtonRect != null && keepTokenButtonRect.contains(mx, my)) {
            ClientPlayNetworking.send(new TurnInCompletedQuestsPayload(true));
            return true;
        }

        // Row buttons are tried in list order, and the first one that accepts the click ends the
        // search.
        for (RowButton b : buttons) {
            if (b.click(mx, my, button)) return true;
        }
        return false;
    }

    @Override
    protected void renderContent(MerchantScreen screen, class_332 g, UiRect viewport, int mouseX, int mouseY, float delta) {
        // All targets are reset each frame. Without this, rects from an earlier scroll position or
        // quest count would stay clickable. When the state is null, they stay null.
        buttons.clear();
        itemSlots.clear();
        turnInButtonRect = null;
        keepTokenButtonRect = null;
        canTurnInCached = false;

        int x = viewport.x() + PAD;
        // Content scrolls by shifting the start point up by scrollY; the clip rect hides whatever
        // falls outside.
        int y = viewport.y() + PAD - scrollY;

        g.method_51433(screen.tr(), "Acceptable Quests", x, y, 0xFFF0F0F0, false);
        y += HEADER_H;

        MerchantState s = MerchantClientState.get();
        if (s == null) {
            g.method_51433(screen.tr(), "Loading...", x, y, 0xFF8F8F8F, false);
            return;
        }

        if (s.quests().isEmpty()) {
            g.method_51433(screen.tr(), "No quests available right now.", x, y, 0xFF8F8F8F, false);
            renderFooter(screen, g, viewport, x, y + ROW_H);
            return;
        }

        for (int i = 0; i < s.quests().size(); i++) {
            MerchantState.QuestRow q = s.quests().get(i);
            // Each row is 26 px narrower than the viewport and 38 px tall, which leaves a 4 px gap
            // within the 42 px row step.
            UiRect r = new UiRect(x, y + i * ROW_H, viewport.w() - PAD * 2 - 10, ROW_H - 4);
            // Despite its name, this is true for the selected index, and that row gets an inner
            // border.
            boolean hovered = i == selectedIndex;

            boolean background = q.locked() || q.accepted() || q.completed();
            int baseLeft = r.x() + 10;
            // Urgent rows push their content 16 px right, making room for the "!" badge drawn at
            // baseLeft.
            int left = q.urgent() ? baseLeft + 16 : baseLeft;
            int titleY = r.y() + 4;
            int iconY = r.y() + 17;
            int reqX = left;
            int rewX = reqX + 32;
            List<UiRect> rowItemSlots = questItemSlots(q, reqX, iconY, rewX);
            // The row counts as hovered only when it is actionable, the pointer is inside it, and
            // the pointer is not over one of its icons.
            boolean slotHovered = background || !r.contains(mouseX, mouseY) || containsAny(rowItemSlots, mouseX, mouseY);
            boolean rowHovered = !slotHovered;

            // Colour precedence is urgent, then inactive (locked, accepted or completed), then
            // hovered, then the default.
            int bg = q.urgent() ? 0xD1392727 : (background ? 0xC8272727 : (rowHovered ? 0xDD404040 : 0xD7333333));
            int border = q.urgent() ? 0xFFFF8A8A : (background ? 0xFF3A3A3A : (rowHovered ? 0xFFFF8A8A : 0xFF666666));
            UiDraw.panel(g, r, bg, 0xFF050505, border);
            if (q.urgent() || (rowHovered && !background)) {
                UiDraw.accentBar(g, r, 4, 0xFFF03131);
            }
            if (hovered) {
                UiDraw.border(g, UiDraw.inset(r, 2), 0x99FFD0D0);
            }
            // Only icon rects that intersect the clip area are registered, so hidden icons never
            // swallow clicks.
            addVisibleItemSlots(viewport, rowItemSlots);

            if (q.urgent()) {
                UiRect badge = new UiRect(baseLeft, r.y() + 5, 10, 10);
                g.method_25294(badge.x(), badge.y(), badge.x2(), badge.y2(), 0xCCFF2B2B);
                drawScaledText(screen, g, "!", badge.x() + 3, badge.y() + 1, 0xFFFFFFFF);
            }
            drawScaledText(screen, g, q.title(), left, titleY, background ? 0xFF9A9A9A : 0xFFF2F2F2);

            drawMiniStack(screen, g, viewport, q.displayStack(), q.displayCount(), reqX, iconY, background, mouseX, mouseY);
            int arrowX = reqX + 18;
            drawScaledText(screen, g, "->", arrowX, iconY + 3, background ? 0xFF7E7E7E : 0xFFE0E0E0);
            // The reward is placed after the arrow: with reqX = 20 the arrow sits at 38 and the
            // reward at 54.
            rewX = arrowX + 16;
            drawMiniStack(screen, g, viewport, q.rewardStack(), q.rewardCount(), rewX, iconY, background, mouseX, mouseY);

            int noteY = iconY + 14;
            int remainingTicks = MerchantClientState.questRemainingTicks(q);
            // The timer bar is drawn only for timed quests; untimed rows just get their note.
            if (q.timeLimitTicks() > 0) {
                renderQuestTimerBar(g, r, q.timeLimitTicks(), remainingTicks, background);
            }
            drawScaledText(screen, g, rowNote(q, remainingTicks), left, noteY, background ? 0xFF8A8A8A : 0xFFB9B9B9);

            int statusX = r.x2() - 16;
            int statusY = r.y() + 10;
            // The mark is "OK" for completed, a red "X" for accepted, "+" for available, and a
            // grey "X" for locked.
            if (q.completed()) drawScaledText(screen, g, "OK", statusX, statusY, 0xFF5BE07B);
            else if (q.accepted()) drawScaledText(screen, g, "X", statusX, statusY, 0xFFFF5C5C);
            else if (!q.locked()) drawScaledText(screen, g, "+", statusX, statusY, 0xFFE0E0E0);
            else drawScaledText(screen, g, "X", statusX, statusY, 0xFF8A8A8A);

            // A final copy of i is captured so each lambda records its own row index.
            final int idx = i;
            buttons.add(new RowButton(r, class_2561.method_43473(), () -> {
                selectedIndex = idx;
                if (!q.locked() && !q.accepted() && !q.completed()) {
                    ClientPlayNetworking.send(new AcceptMerchantQuestPayload(q.questId()));
                }
            }));
        }

        // The footer starts one PAD below the last row.
        renderFooter(screen, g, viewport, x, y + s.quests().size() * ROW_H + PAD);
    }

    private void renderFooter(MerchantScreen screen, class_332 g, UiRect viewport, int x, int footerY) {
        MerchantState s = MerchantClientState.get();
        // This flag is written on every footer draw and read by mouseClicked to decide whether a
        // turn-in click sends anything.
        canTurnInCached = s != null && s.planeTurnInReady();

        int bg = canTurnInCached ? 0xCC245C2C : 0xCC2D2D2D;
        int border = canTurnInCached ? 0xFF3E7D45 : 0xFF3A3A3A;
        int textColor = canTurnInCached ? 0xFFF0FFF0 : 0xFF9A9A9A;
        int buttonWidth = viewport.w() - PAD * 2 - 10;

        if (canTurnInCached) {
            // Split the footer into "Turn In" and "Keep Token" buttons
            int gap = 4;
            // With buttonWidth 170 the split is (170 - 4) / 2 = 83 for "Turn In" and 170 - 83 - 4
            // = 83 for "Keep Token"; any odd remainder goes to the second button.
            int turnInWidth = (buttonWidth - gap) / 2;
            turnInButtonRect = new UiRect(x, footerY, turnInWidth, FOOTER_H - 6);
            keepTokenButtonRect = new UiRect(x + turnInWidth + gap, footerY, buttonWidth - turnInWidth - gap, FOOTER_H - 6);
            UiDraw.panel(g, turnInButtonRect, bg, 0xFF050505, border);
            UiDraw.panel(g, keepTokenButtonRect, 0xCC5F4A1F, 0xFF050505, 0xFFD6A23C);
            drawCenteredButtonLabel(screen, g, turnInButtonRect, "Turn In", textColor);
            drawCenteredButtonLabel(screen, g, keepTokenButtonRect, "Keep Token", 0xFFFFF2C0);
            return;
        }

        turnInButtonRect = new UiRect(x, footerY, buttonWidth, FOOTER_H - 6);
        UiDraw.panel(g, turnInButtonRect, bg, 0xFF050505, border);
        String label = "Turn in Completed Quests";
        drawCenteredButtonLabel(screen, g, turnInButtonRect, label, textColor);
    }

    private void drawCenteredButtonLabel(MerchantScreen screen, class_332 g, UiRect rect, String label, int color) {
        int labelWidth = screen.tr().method_1727(label);
        // A label wider than the rect gives a negative offset, so the text starts left of the
        // button edge.
        int textX = rect.x() + (rect.w() - labelWidth) / 2;
        int textY = rect.y() + 6;
        g.method_51433(screen.tr(), label, textX, textY, color, false);
    }

    private void renderQuestTimerBar(class_332 g, UiRect row, int totalTicks, int remainingTicks, boolean locked) {
        int x = row.x() + 8;
        int y = row.y2() - 5;
        int w = row.w() - 16;
        int h = 2;
        // The ratio is clamped to 0..1 and a zero total gives 0. For example, 3000 of 6000 ticks
        // on a 150 px bar fills 75 px.
        float pct = totalTicks <= 0 ? 0.0f : Math.max(0.0f, Math.min(1.0f, (float) remainingTicks / (float) totalTicks));
        int fillW = Math.round(w * pct);

        g.method_25294(x, y, x + w, y + h, locked ? 0x55202020 : 0x77101010);
        if (fillW > 0) {
            // The fill turns red once 1200 ticks or fewer remain, and is amber before that.
            int color = remainingTicks <= 20 * 60
                    ? 0xFFFF4A4A
                    : 0xFFFFB84A;
            g.method_25294(x, y, x + fillW, y + h, locked ? 0x668A8A8A : color);
        }
    }

    private static String rowNote(MerchantState.QuestRow q, int remainingTicks) {
        if (q.timeLimitTicks() <= 0) {
            return q.note();
        }
        String prefix;
        // A quest whose time has run out reads "Expired" whether or not it was accepted. An
        // accepted quest shows its remaining time, and any other quest shows its full limit.
        if (remainingTicks <= 0) {
            prefix = "Expired";
        } else if (q.accepted()) {
            prefix = "Left " + QuestTiming.formatTicks(remainingTicks);
        } else {
            prefix = "Limit " + QuestTiming.formatTicks(q.timeLimitTicks());
        }
        return prefix + " - " + q.note();
    }

    private List<UiRect> questItemSlots(MerchantState.QuestRow q, int reqX, int iconY, int rewX) {
        List<UiRect> slots = new ArrayList<>(2);
        // Only stacks for which method_7960 returns false get a rect, so the list holds zero, one
        // or two entries.
        if (!q.displayStack().method_7960()) slots.add(itemSlotRect(reqX, iconY));
        if (!q.rewardStack().method_7960()) slots.add(itemSlotRect(rewX, iconY));
        return slots;
    }

    private void drawMiniStack(MerchantScreen screen, class_332 g, UiRect viewport, class_1799 stack, int count, int x, int y, boolean locked, int mouseX, int mouseY) {
        if (stack == null || stack.method_7960()) return;
        UiRect slot = itemSlotRect(x, y);
        UiDraw.panel(g, slot, locked ? 0xCC222222 : 0xDD1D1D5D, 0xFF050505, locked ? 0xFF343434 : 0xFF575757);
        Matrix3x2fStack pose = g.method_51448();
        // The push, translate, scale and pop sequence confines the 0.75 scale to this one item
        // draw. Position 0,0 in the scaled space lands at x, y.
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(INFO_SCALE, INFO_SCALE);
        g.method_51427(stack, 0, 0);
        pose.popMatrix();
        // The count is shown only above 1, offset into the icon's lower right.
        if (count > 1) drawScaledText(screen, g, Integer.toString(count), x + 9, y + 8, locked ? 0xFF8A8A8A : 0xFFF0F0F0);
        if (locked) {
            // The dimming overlay is round(16 × 0.75) = 12 px square.
            int size = Math.round(16.0f * INFO_SCALE);
            g.method_25294(x, y, x + size, y + size, 0x66000000);
        }
        // The tooltip is set only when canHoverContent allows it for this slot, so clipped icons
        // do not show tooltips.
        if (canHoverContent(viewport, slot, mouseX, mouseY)) {
            screen.setItemTooltipForNextFrame(g, stack, mouseX, mouseY);
        }
    }

    private static UiRect itemSlotRect(int x, int y) {
        // The hit box starts 1 px up and left of the icon origin and is SCALED_SLOT (14) px
        // square.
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
     * Text uses the same scale pattern as the icons, so every string drawn here renders at 0.75
     * size from x, y.
     */
    private void drawScaledText(MerchantScreen screen, class_332 g, String text, int x, int y, int color) {
        Matrix3x2fStack pose = g.method_51448();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(INFO_SCALE, INFO_SCALE);
        g.method_51433(screen.tr(), text, 0, 0, color, false);
        pose.popMatrix();
    }

    private static boolean containsAny(List<UiRect> rects, int mouseX, int mouseY) {
        for (UiRect rect : rects) {
            if (rect.contains(mouseX, mouseY)) return true;
        }
        return false;
    }

}
