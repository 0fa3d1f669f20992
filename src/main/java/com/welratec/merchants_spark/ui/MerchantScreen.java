/*
 * Draws the merchant screen: scaled card art with three clickable ability zones, a reputation bar,
 * a despark timer, a panel area showing the Trades, Quests or Services panel for the active zone,
 * and the player inventory. Everything is laid out in a fixed 412x361 virtual space.
 * computeScaleAndOrigin fits that space to the window on init and again every frame, then the pose
 * is translated and scaled once. Each input handler converts the native cursor into virtual
 * coordinates before testing zones, service slots, the active panel and finally the superclass.
 * Tooltips are mapped back to screen pixels. Closing the screen clears MerchantClientState.
 */
package com.welratec.merchants_spark.ui;

import com.welratec.merchants_spark.client.MerchantCardTextures;
import com.welratec.merchants_spark.client.MerchantClientState;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.ui.panels.QuestsPanel;
import com.welratec.merchants_spark.ui.panels.ServicesPanel;
import com.welratec.merchants_spark.ui.panels.TradesPanel;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_465;

import org.joml.Matrix3x2fStack;

public class MerchantScreen extends class_465<MerchantScreenHandler> {

    /**
     * Blitted as a single 176x86 image at INV_X/INV_Y. Its full size is passed as the texture
     * size, so no sub-region is sampled.
     */
    private static final class_2960 PLAYER_INV_TEXTURE =
            class_2960.method_60655("merchants_spark", "textures/gui/player_inventory.png");

    // The card uses a 375x523 source and is rendered scaled down to 180x251 at native GUI scale.
    private static final int CARD_TEXTURE_W = 375;
    /**
     * CARD_TEXTURE_W/H are only source-art units. They feed the scale factors and cardRect, and
     * the draw is reduced to CARD_W x CARD_H by the pose scale.
     */
    private static final int CARD_TEXTURE_H = 523;
    private static final int CARD_W = 180;
    private static final int CARD_H = 251;

    /**
     * 180/375 = 0.48 on X and 251/523 ≈ 0.4799 on Y. The two factors differ, so the card art is
     * not scaled with an exact aspect ratio.
     */
    private static final float CARD_SCALE_X = CARD_W / (float) CARD_TEXTURE_W;
    private static final float CARD_SCALE_Y = CARD_H / (float) CARD_TEXTURE_H;
    /**
     * Upper bound on uiScale, so very large windows stop growing the GUI at 2.4x and centre it
     * instead.
     */
    private static final float MAX_UI_SCALE = 2.40f;
    /**
     * Used only as the window margin on each side in computeScaleAndOrigin, so the fit leaves at
     * least 12 native pixels around the GUI.
     */
    private static final int GAP = 12;

    /**
     * The reputation bar sits left of the card at x = 0 - 5 - 10 = -15 virtual. It therefore draws
     * outside the 412-wide GUI origin.
     */
    private static final int REPUTATION_BAR_GAP = 5;
    private static final int REPUTATION_BAR_W = 10;
    private static final int REPUTATION_BAR_H = 150;

    // Player inventory below the card on the left, ability tabs on the right.
    private static final int INV_W = 176;
    private static final int INV_H = 86;
    private static final int INV_X = 2;
    private static final int INV_Y = 261;

    /**
     * The right-hand panel starts at x=192, so 192 + 220 = 412 matches TOP_W. The panel's right
     * edge is the right edge of the GUI.
     */
    private static final int TABS_W = 220;
    private static final int TABS_H = 353;

    /**
     * GUI_W and GUI_H define the virtual space that every virtual coordinate in this class is
     * measured in.
     */
    private static final int TOP_W = 412;
    private static final int GUI_W = TOP_W;
    private static final int GUI_H = 361;

    /**
     * Passed as the mouse position to the superclass render, so no slot there ever counts as
     * hovered. Hover and tooltips are drawn by this class instead.
     */
    private static final int NO_SLOT_HOVER = -100000;

    // UI scale and top-left in native screen pixels.
    private float uiScale = 1f;
    /**
     * guiLeftPx, guiTopPx and uiScale are shared by every virtual/native conversion. They are only
     * valid after computeScaleAndOrigin has run for the current window size.
     */
    private int guiLeftPx = 0;
    private int guiTopPx = 0;

    /**
     * Exactly one of the three panels receives render and input calls at a time, chosen by the
     * active field.
     */
    private final TradesPanel tradesPanel = new TradesPanel();
    private final QuestsPanel questsPanel = new QuestsPanel();
    private final ServicesPanel servicesPanel = new ServicesPanel();

    // +1 / 0 / -1 are zones on the card art, not traditional toolbar tabs.
    private static final UiRect PLUS_ONE  = cardRect(18, 332, 330, 43);
    /**
     * Through cardRect these become virtual rects: PLUS_ONE (9,159,158,21), ZERO (9,183,158,21)
     * and MINUS_ONE (9,207,158,21). They are stacked with no overlap.
     */
    private static final UiRect ZERO      = cardRect(18, 382, 330, 43);
    private static final UiRect MINUS_ONE = cardRect(18, 432, 330, 43);

    /**
     * Starts on the Trades panel. Only a left click on one of the three card zones changes it.
     */
    private AbilityTab active = AbilityTab.PLUS_ONE;

    /**
     * Stores the virtual GUI width and height into the inherited size fields before the superclass
     * lays anything out.
     */
    public MerchantScreen(MerchantScreenHandler h, class_1661 inv, class_2561 t) {
        super(h, inv, t);
        this.field_2792 = GUI_W;
        this.field_2779 = GUI_H;
        this.field_25268 = 10_000;
        this.field_25270 = 10_000;
    }

    /**
     * Left empty because the card, panels and inventory frame are all drawn by
     * drawVirtualBackground under the scaled pose.
     */
    @Override protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {}

    /**
     * Computes the scale once at init, so slot and input conversions work before the first frame
     * is rendered.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        computeScaleAndOrigin();
        // These inherited fields are reset to 0 here and again at the start of every render. They
        // hold 0 whenever the superclass renders or hit-tests slots in virtual coordinates.
        this.field_2776 = 0;
        this.field_2800 = 0;
    }

    /**
     * Exposes the inherited field_22793 to the panels, which receive this screen in their render
     * and input calls.
     */
    public class_327 tr() { return this.field_22793; }

    /**
     * Panels pass virtual mouse coordinates. Example: virtual (80,40) at scale 1.5 with origin
     * (185,12) becomes (305,72) on screen.
     */
    public void setItemTooltipForNextFrame(class_332 ctx, class_1799 stack, int virtualMouseX, int virtualMouseY) {
        ctx.method_51446(this.field_22793, stack, screenMouseX(virtualMouseX), screenMouseY(virtualMouseY));
    }

    /**
     * The same layout as the tabs panel in drawVirtualBackground: a 10 px pad and a 28 px header.
     * This gives (202, 28, 200, 315).
     */
    private UiRect contentRect() {
        int tabsX = 192;
        int tabsY = 0;
        int pad = 10;
        int header = 28;
        // Height 353 - 28 - 10 = 315 leaves the bottom pad but no top pad, because the header
        // already covers the top.
        return new UiRect(tabsX + pad, tabsY + header, TABS_W - pad * 2, TABS_H - header - pad);
    }

    /**
     * Draws texture region (u,v,w,h) at (x,y) with a single pipeline. The texW/texH arguments must
     * be the full image size for the UVs to map correctly.
     */
    private static void drawTex(class_332 ctx, class_2960 texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        ctx.method_25290(class_10799.field_56883, texture, x, y, u, v, w, h, texW, texH);
    }

    /**
     * Draw order matters: background, then superclass slots, then the active panel, then hover and
     * tooltips, then the carried stack on top. All of it runs inside one push/pop.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Recompute scale/origin in case the window size changed.
        computeScaleAndOrigin();
        this.field_2776 = 0;
        this.field_2800 = 0;

        // The virtual mouse is computed after the scale refresh, so a resize in the same frame
        // does not leave hover tests one frame stale.
        int vmx = vMouseX(mouseX);
        int vmy = vMouseY(mouseY);

        // Everything below is drawn in "virtual" coordinates (the 412x361 GUI layout)
        // under a single scaled matrix. Tooltips are converted back to true screen coords.
        org.joml.Matrix3x2fStack pose = ctx.method_51448();
        // Translate comes before scale, so a virtual point p lands at guiLeftPx + p*uiScale. This
        // matches screenMouseX and toScreenRect.
        pose.pushMatrix();
        pose.translate(guiLeftPx, guiTopPx);
        pose.scale(uiScale, uiScale);

        // Drawn before the superclass render, so slot items appear over the inventory texture and
        // frame.
        drawVirtualBackground(ctx, delta, vmx, vmy);

        UiRect content = contentRect();

        // Vanilla hover handling is suppressed by passing an off-screen mouse position;
        // the slot hover highlight and player slot tooltips are drawn here instead.
        if (active == AbilityTab.MINUS_ONE) {
            super.method_25394(ctx, NO_SLOT_HOVER, NO_SLOT_HOVER, delta);
            servicesPanel.render(this, ctx, content, vmx, vmy, delta);
            renderManagedSlotHover(ctx, vmx, vmy, false);
            renderPlayerSlotTooltip(ctx, vmx, vmy);
        } else {
            super.method_25394(ctx, NO_SLOT_HOVER, NO_SLOT_HOVER, delta);
            // Picks which panel draws into the content rect. Hover highlight and player tooltips
            // follow, so they draw over the panel.
            switch (active) {
                case PLUS_ONE -> tradesPanel.render(this, ctx, content, vmx, vmy, delta);
                case ZERO -> questsPanel.render(this, ctx, content, vmx, vmy, delta);
                case MINUS_ONE -> { }
            }
            renderManagedSlotHover(ctx, vmx, vmy, false);
            renderPlayerSlotTooltip(ctx, vmx, vmy);
        }

        // Carried stack is drawn last, centered on the cursor in virtual coordinates.
        renderCarriedStack(ctx, vmx, vmy);
        // Must balance pushMatrix above. Any early return between them would leave the pose scaled
        // for later rendering.
        pose.popMatrix();
    }

    /**
     * The card is drawn under its own nested scale and popped again. Hotspots, bars and the tabs
     * panel that follow are in plain virtual coordinates.
     */
    private void drawVirtualBackground(class_332 ctx, float delta, int vmx, int vmy) {
        // Card artwork is 375x523, drawn scaled down to the visible 180x251 card.
        Matrix3x2fStack pose = ctx.method_51448();
        pose.pushMatrix();
        // With this scale active, a blit of 375x523 texture units covers exactly 180x251 virtual
        // pixels.
        pose.scale(CARD_SCALE_X, CARD_SCALE_Y);
        drawTex(ctx, MerchantCardTextures.get(resolvedMerchantId()), 0, 0, 0, 0, CARD_TEXTURE_W, CARD_TEXTURE_H, CARD_TEXTURE_W, CARD_TEXTURE_H);
        pose.popMatrix();

        // Hover / active feedback for the invisible tab hotspots.
        drawTabHotspot(ctx, AbilityTab.PLUS_ONE,  PLUS_ONE,  vmx, vmy);
        drawTabHotspot(ctx, AbilityTab.ZERO,      ZERO,      vmx, vmy);
        drawTabHotspot(ctx, AbilityTab.MINUS_ONE, MINUS_ONE, vmx, vmy);
        drawReputationProgressBar(ctx, vmx, vmy);
        drawScenarioTimer(ctx);

        // The tabs panel, header and content rect share the x=192 origin with contentRect. The two
        // places must stay in sync.
        int tabsX = 192;
        int tabsY = 0;
        UiRect tabsRect = new UiRect(tabsX, tabsY, TABS_W, TABS_H);
        UiRect headerRect = new UiRect(tabsX + 10, tabsY + 10, TABS_W - 20, 18);
        UiRect content = contentRect();
        // Frame around the player inventory texture.
        UiRect inventoryFrame = new UiRect(-4, 255, 188, 98);

        // UiDraw.panel gets a fill colour followed by two border colours, all in ARGB. The high
        // byte of the fill (0xD1, 0xCC, 0xC9) makes the panels slightly see-through.
        UiDraw.panel(ctx, tabsRect, 0xD12B2B2B, 0xFF050505, 0xFF525252);
        UiDraw.panel(ctx, headerRect, 0xCC202020, 0xFF050505, 0xFF5C5C5C);
        ctx.method_51433(tr(), "Merchant", headerRect.x() + 8, headerRect.y() + 5, 0xFFBEBEBE, false);

        String titleInfo = activeTabLabel();
        // Right-aligns the tab name: x = headerRect.x2() - 10 - text width, with the header at
        // x=202.
        ctx.method_51433(tr(), titleInfo, headerRect.x2() - 10 - tr().method_1727(titleInfo), headerRect.y() + 5, 0xFFF5F5F5, false);

        drawContentPanel(ctx, content);

        // The frame (-4,255,188,98) leaves 6 virtual pixels on every side around the 176x86
        // inventory image at (2,261).
        UiDraw.panel(ctx, inventoryFrame, 0xC9242424, 0xFF050505, 0xFF4C4C4C);
        drawTex(ctx, PLAYER_INV_TEXTURE, INV_X, INV_Y, 0, 0, INV_W, INV_H, 176, 86);
    }

    /**
     * Returns early with no state, so before the first sync there is no bar, no label and no
     * tooltip.
     */
    private void drawReputationProgressBar(class_332 ctx, int vmx, int vmy) {
        MerchantState state = MerchantClientState.get();
        if (state == null) return;

        UiRect card = cardVirtualRect();
        // Card is (0,0,180,251), so the bar is at x=-15, y=62. Its height is min(150, max(24,
        // 251-62-16=173)) = 150.
        int barX = card.x() - REPUTATION_BAR_GAP - REPUTATION_BAR_W;
        int barY = card.y() + 62;
        int barW = REPUTATION_BAR_W;
        int barH = Math.min(REPUTATION_BAR_H, Math.max(24, card.h() - barY - 16));
        UiRect bar = new UiRect(barX, barY, barW, barH);

        // max is forced to at least 1 so the ratio never divides by zero. current is clamped into
        // 0..max.
        int max = Math.max(1, state.reputationMax());
        int current = Math.max(0, Math.min(max, state.reputationProgress()));
        // The bar reads full either when promotion is ready or when there is no next tier,
        // whatever current is.
        boolean maxed = state.reputationPromotionReady() || state.nextReputationTier() == null || state.nextReputationTier().isBlank();
        float ratio = maxed ? 1f : (float) current / (float) max;
        // The fill lives in the 148 px interior. Example: progress 50 of 200 gives round(148*0.25)
        // = 37 px, drawn upward from just above the bottom edge.
        int fillH = Math.max(0, Math.min(barH - 2, Math.round((barH - 2) * ratio)));
        int fillColor = state.reputationPromotionReady() ? 0xFFFFD36A : 0xFF6DAE6D;

        ctx.method_25294(bar.x(), bar.y(), bar.x2(), bar.y2(), 0xAA101010);
        UiDraw.border(ctx, bar, state.reputationPromotionReady() ? 0xFFFFE2A0 : 0xFF525252);
        if (fillH > 0) {
            // The fill is inset 2 px from each side. It runs from y2()-1-fillH to y2()-1, so it
            // grows from the bottom.
            ctx.method_25294(bar.x() + 2, bar.y2() - 1 - fillH, bar.x2() - 2, bar.y2() - 1, fillColor);
        }

        // Falls back to "?" for a null or blank tier. Otherwise it uses MerchantServices.shortTier
        // for the short label under the bar.
        String label = state.tier() == null || state.tier().isBlank() ? "?" : MerchantServices.shortTier(state.tier());
        int labelX = bar.x() + (bar.w() - tr().method_1727(label)) / 2;
        // A 1 px offset copy in translucent black is drawn first, as a shadow under the light
        // label.
        ctx.method_51433(tr(), label, labelX + 1, bar.y2() + 4, 0x66000000, false);
        ctx.method_51433(tr(), label, labelX, bar.y2() + 3, 0xFFF0F0F0, false);

        // The tooltip coordinates are converted back to screen pixels, since the tooltip is drawn
        // outside the virtual layout.
        if (bar.contains(vmx, vmy)) {
            String nextText = state.nextReputationTier() == null || state.nextReputationTier().isBlank()
                    ? "Top tier reached"
                    : "Next visit: " + prettifyTier(state.nextReputationTier());
            String progressText = state.reputationPromotionReady()
                    ? "Progress: complete"
                    : "Progress: " + current + " / " + max;
            ctx.method_51447(this.field_22793, List.of(
                    class_2561.method_43470("Reputation: " + prettifyTier(state.tier() == null ? "" : state.tier())).method_30937(),
                    class_2561.method_43470(progressText).method_30937(),
                    class_2561.method_43470(nextText).method_30937()
            ), screenMouseX(vmx), screenMouseY(vmy));
        }
    }

    /**
     * Draws nothing without state. A persistent merchant shows a full green "Staying" bar.
     * Otherwise the bar shows the remaining share of the despark countdown.
     */
    private void drawScenarioTimer(class_332 ctx) {
        MerchantState state = MerchantClientState.get();
        if (state == null) return;

        String text;
        int fillColor;
        float ratio;
        // Persistent state takes priority, so remainingTicks and totalTicks are not read in that
        // case.
        if (MerchantClientState.isPersistent()) {
            text = "Staying";
            fillColor = 0xFF6DAE6D;
            ratio = 1f;
        } else {
            int remaining = MerchantClientState.remainingTicks();
            int total = MerchantClientState.totalTicks();
            text = "Despark: " + formatTicks(remaining);
            fillColor = 0xFF7FA8FF;
            // A zero or negative total gives an empty bar instead of dividing by zero. Otherwise
            // the ratio is clamped to 0..1.
            ratio = total <= 0 ? 0f : Math.max(0f, Math.min(1f, remaining / (float) total));
        }

        int barX = 18;
        // Card-art rows converted with the Y scale: round(486*0.4799) = 233 for the bar and
        // round(505*0.4799) = 242 for the text.
        int barY = Math.round(486 * CARD_SCALE_Y);
        int barW = 144;
        int barH = 4;
        int barInnerW = barW - 2;
        int textY = Math.round(505 * CARD_SCALE_Y);

        int labelW = tr().method_1727(text);
        // Right-aligns the text to x=162, which equals barX + barW (18 + 144), so text and bar
        // share a right edge.
        int labelX = 162 - labelW;
        // Example: 600 of 2400 ticks left gives round(142*0.25) = 36 px of fill.
        int fillW = Math.round(barInnerW * ratio);

        ctx.method_51433(tr(), text, labelX + 1, textY + 1, 0x66000000, false);
        ctx.method_51433(tr(), text, labelX, textY, 0xFFF0F0F0, false);
        ctx.method_25294(barX, barY, barX + barW, barY + barH, 0xAA101010);
        if (fillW > 0) {
            // The fill is anchored to the right end and grows leftward. The 36 px example spans
            // x=125 to x=161.
            ctx.method_25294(barX + barW - 1 - fillW, barY + 1, barX + barW - 1, barY + barH - 1, fillColor);
        }
    }

    /**
     * Negative ticks display as 0:00. Example: 1250 ticks gives 62 s, shown as "1:02". Seconds are
     * zero-padded but minutes are not.
     */
    private String formatTicks(int ticks) {
        int seconds = Math.max(0, ticks) / 20;
        int minutes = seconds / 60;
        int secs = seconds % 60;
        return minutes + ":" + (secs < 10 ? "0" : "") + secs;
    }

    /**
     * Known tier names are matched case-insensitively. Any other non-blank name is lower-cased
     * with its first letter upper-cased, e.g. "ELITE_RANK" becomes "Elite_rank".
     */
    private String prettifyTier(String tier) {
        return switch (tier.toUpperCase()) {
            case "STRANGER" -> "Stranger";
            case "FAMILIAR" -> "Familiar";
            case "TRUSTED" -> "Trusted";
            case "FAVORED" -> "Favored";
            case "ALLIED" -> "Allied";
            // A blank tier yields "Stranger". That check is needed because charAt(0) would throw
            // on an empty string.
            default -> {
                if (tier.isBlank()) yield "Stranger";
                String lower = tier.toLowerCase();
                yield Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
            }
        };
    }

    /**
     * Gives the invisible card zones visible feedback: a 3 px red strip on the active zone, or a 2
     * px white strip on hover.
     */
    private void drawTabHotspot(class_332 ctx, AbilityTab tab, UiRect r, int mouseX, int mouseY) {
        boolean hover = r.contains(mouseX, mouseY);
        boolean selected = tab == active;

        // Zones that are neither hovered nor active draw nothing, leaving the card art untouched.
        if (!hover && !selected) return;

        // A hovered zone that is also selected gets the selected strip, so the selected state
        // wins.
        if (selected) {
            ctx.method_25294(r.x() + 2, r.y() + 3, r.x() + 5, r.y2() - 3, 0xE8F03131);
        } else {
            ctx.method_25294(r.x() + 2, r.y() + 3, r.x() + 4, r.y2() - 3, 0x88FFFFFF);
        }
    }

    /**
     * The panel is followed by a faint light line along the top inner edge and a darker line along
     * the bottom inner edge. Both sit 2 px inside the viewport.
     */
    private void drawContentPanel(class_332 ctx, UiRect viewport) {
        UiDraw.panel(ctx, viewport, 0xDD242424, 0xFF050505, 0xFF4C4C4C);

        UiRect inner = UiDraw.inset(viewport, 2);
        ctx.method_25294(inner.x(), inner.y(), inner.x2(), inner.y() + 1, 0x445F5F5F);
        ctx.method_25294(inner.x(), inner.y2() - 1, inner.x2(), inner.y2(), 0x880A0A0A);
    }

    /**
     * The switch covers all three AbilityTab values, so adding a value will not compile until it
     * gets a label here.
     */
    private String activeTabLabel() {
        return switch (active) {
            case PLUS_ONE -> "Trades";
            case ZERO -> "Quests";
            case MINUS_ONE -> "Services";
        };
    }

    /**
     * Clicks are checked in a fixed order: card zones (left button only), service slots, the
     * active panel, then the content area, and only then the superclass slot logic.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean dbl) {
        int button = click.method_74245();
        int vmx = vMouseX(click.comp_4798());
        int vmy = vMouseY(click.comp_4799());

        // Switching tabs consumes the click, so it never reaches panels or slots.
        if (button == 0) {
            if (PLUS_ONE.contains(vmx, vmy)) { active = AbilityTab.PLUS_ONE; return true; }
            if (ZERO.contains(vmx, vmy)) { active = AbilityTab.ZERO; return true; }
            if (MINUS_ONE.contains(vmx, vmy)) { active = AbilityTab.MINUS_ONE; return true; }
        }

        UiRect content = contentRect();

        // Service slots are shown through the Services panel at visual positions, so we
        // translate the visual slot to the real slot id and synthesize a click at the real
        // slot center, sent through super.method_25402.
        if (active == AbilityTab.MINUS_ONE) {
            // A negative result means no service slot is under the cursor, and the click continues
            // to the panel.
            int visualSlot = servicesPanel.visualServiceSlotAt(vmx, vmy);
            if (visualSlot >= 0) {
                class_11909 simulated = nativeSlotEvent(click, visualSlot);
                return super.method_25402(simulated, dbl);
            }
        }

        // Panels reason in virtual coordinates (the coordinate space their draw
        // methods build against), so we pass vmx/vmy straight through.
        boolean shiftDown = isShiftDown();
        // Only the Trades panel receives the shift state, read from the keyboard at click time.
        boolean handled = switch (active) {
            case PLUS_ONE -> tradesPanel.mouseClicked(this, content, vmx, vmy, button, shiftDown);
            case ZERO -> questsPanel.mouseClicked(this, content, vmx, vmy, button);
            case MINUS_ONE -> servicesPanel.mouseClicked(this, content, vmx, vmy, button);
        };
        // A panel that claims the click stops it here, so no slot under the panel also reacts.
        if (handled) return true;

        // Clicks inside the content area that the panel did not claim don't reach the slots.
        if (active == AbilityTab.MINUS_ONE && content.contains(vmx, vmy)) return false;
        if (active != AbilityTab.MINUS_ONE && content.contains(vmx, vmy)) return false;

        // Slots live in virtual coordinates, so vanilla's hit-test gets the click converted
        // to virtual coords with the click's original modifiers preserved.
        class_11909 c = new class_11909(vMouseX(click.comp_4798()), vMouseY(click.comp_4799()), click.comp_4800());
        return super.method_25402(c, dbl);
    }

    /**
     * Mirrors the click routing so a press and its release go to the same service slot or panel.
     * There are no card-zone and no content checks here.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        int button = click.method_74245();
        int vmx = vMouseX(click.comp_4798());
        int vmy = vMouseY(click.comp_4799());
        UiRect content = contentRect();

        // Releases over a service slot are remapped to the real slot centre, like clicks, so the
        // superclass sees press and release on the same slot.
        if (active == AbilityTab.MINUS_ONE) {
            int visualSlot = servicesPanel.visualServiceSlotAt(vmx, vmy);
            if (visualSlot >= 0) {
                return super.method_25406(nativeSlotEvent(click, visualSlot));
            }
        }

        // Each panel gets the release in virtual coordinates. It returns true to keep the release
        // from the superclass.
        boolean handled = switch (active) {
            case PLUS_ONE -> tradesPanel.mouseReleased(this, content, vmx, vmy, button);
            case ZERO -> questsPanel.mouseReleased(this, content, vmx, vmy, button);
            case MINUS_ONE -> servicesPanel.mouseReleased(this, content, vmx, vmy, button);
        };
        if (handled) return true;

        // Unclaimed releases reach the superclass in virtual coordinates, the same space its slots
        // are positioned in.
        class_11909 c = new class_11909(vMouseX(click.comp_4798()), vMouseY(click.comp_4799()), click.comp_4800());
        return super.method_25406(c);
    }

    /**
     * Same routing as release. Drag deltas arriving in native pixels are divided by uiScale before
     * the superclass sees them.
     */
    @Override
    public boolean method_25403(class_11909 click, double dragX, double dragY) {
        int button = click.method_74245();
        int vmx = vMouseX(click.comp_4798());
        int vmy = vMouseY(click.comp_4799());
        UiRect content = contentRect();

        if (active == AbilityTab.MINUS_ONE) {
            int visualSlot = servicesPanel.visualServiceSlotAt(vmx, vmy);
            if (visualSlot >= 0) {
                // Example: a 30-pixel native drag at scale 1.5 becomes a 20-unit virtual drag.
                return super.method_25403(nativeSlotEvent(click, visualSlot), dragX / uiScale, dragY / uiScale);
            }
        }

        boolean handled = switch (active) {
            case PLUS_ONE -> tradesPanel.mouseDragged(this, content, vmx, vmy, button, dragX, dragY);
            case ZERO -> questsPanel.mouseDragged(this, content, vmx, vmy, button, dragX, dragY);
            case MINUS_ONE -> servicesPanel.mouseDragged(this, content, vmx, vmy, button, dragX, dragY);
        };
        if (handled) return true;

        class_11909 c = new class_11909(vMouseX(click.comp_4798()), vMouseY(click.comp_4799()), click.comp_4800());
        // Panels receive the raw native dragX/dragY, but the superclass receives scaled deltas. A
        // panel relying on deltas must account for uiScale itself.
        return super.method_25403(c, dragX / uiScale, dragY / uiScale);
    }

    /**
     * Scroll is offered only to the active panel and then to the superclass. There are no tab or
     * slot remapping steps.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int vmx = vMouseX(mouseX);
        int vmy = vMouseY(mouseY);
        UiRect content = contentRect();
        boolean handled = switch (active) {
            case PLUS_ONE -> tradesPanel.mouseScrolled(this, content, vmx, vmy, verticalAmount);
            case ZERO -> questsPanel.mouseScrolled(this, content, vmx, vmy, verticalAmount);
            case MINUS_ONE -> servicesPanel.mouseScrolled(this, content, vmx, vmy, verticalAmount);
        };
        if (handled) return true;
        // vmx/vmy are ints here, so fractional virtual positions are lost before the superclass
        // sees them.
        return super.method_25401(vmx, vmy, horizontalAmount, verticalAmount);
    }

    /**
     * Builds a click at the center of the given slot so vanilla's slot hit-test accepts it.
     * Falls back to the original click converted to virtual coordinates for an unknown slot id.
     */
    private class_11909 nativeSlotEvent(class_11909 original, int slotId) {
        // Any slot id outside the handler's slot list takes the fallback path below instead of
        // throwing.
        if (slotId >= 0 && slotId < this.field_2797.field_7761.size()) {
            class_1735 slot = this.field_2797.field_7761.get(slotId);
            // Slots are 16 px, so +8 lands on the centre. A slot at (62,20) receives a click at
            // (70,28).
            return new class_11909(slot.field_7873 + 8, slot.field_7872 + 8, original.comp_4800());
        }
        // Falls back to the click's own position, converted to virtual coordinates.
        return new class_11909(vMouseX(original.comp_4798()), vMouseY(original.comp_4799()), original.comp_4800());
    }

    /** Sets the scale so the GUI fits the window, and computes the top-left in native pixels. */
    private void computeScaleAndOrigin() {
        // Example with a 960x540 screen: sx = 936/412 ≈ 2.272 and sy = 516/361 ≈ 1.429.
        int margin = GAP;
        float sx = (this.field_22789 - margin * 2) / (float) GUI_W;
        float sy = (this.field_22790 - margin * 2) / (float) GUI_H;
        // Takes the tighter axis, then the 2.4 cap, so the whole GUI fits inside the margins. The
        // 960x540 example gives 1.429.
        uiScale = Math.min(MAX_UI_SCALE, Math.min(sx, sy));
        // Integer division centres the GUI: (960 - round(412*1.429) = 589) / 2 = 185, and the top
        // is (540 - 516) / 2 = 12.
        guiLeftPx = (this.field_22789 - Math.round(GUI_W * uiScale)) / 2;
        guiTopPx = (this.field_22790 - Math.round(GUI_H * uiScale)) / 2;
    }

    /** Native cursor pixels to virtual coords (the space the panels draw in). */
    private int vMouseX(double nativeX) { return (int) ((nativeX - guiLeftPx) / uiScale); }
    /**
     * The int cast truncates toward zero. Example: native x 300 with left 185 at scale 1.429 gives
     * 80. A point up to one virtual unit left of or above the origin also maps to 0.
     */
    private int vMouseY(double nativeY) { return (int) ((nativeY - guiTopPx) / uiScale); }

    /** Card texture pixels -> virtual coordinates. */
    private static UiRect cardRect(int x, int y, int w, int h) {
        // Each component is rounded on its own, so widths and heights can differ by one from
        // scaling the edges. The +1 zone becomes (9,159,158,21).
        return new UiRect(
                Math.round(x * CARD_SCALE_X),
                Math.round(y * CARD_SCALE_Y),
                Math.round(w * CARD_SCALE_X),
                Math.round(h * CARD_SCALE_Y));
    }

    /** The card area in virtual coordinates. */
    private static UiRect cardVirtualRect() {
        // Matches the scaled card size, with its top-left at the virtual origin.
        return new UiRect(0, 0, CARD_W, CARD_H);
    }

    /**
     * The superclass close runs first. MerchantClientState is then cleared, so a later screen
     * starts with no reputation or timer data until state arrives again.
     */
    @Override
    public void method_25432() {
        super.method_25432();
        // Drop the client-side merchant state when the screen closes.
        com.welratec.merchants_spark.client.MerchantClientState.clear();
    }

    /** Converts a rect from virtual coordinates to native screen pixels. */
    public UiRect toScreenRect(UiRect virtualRect) {
        // Example with origin (185,12) and scale 1.429: the content rect (202,28,200,315) becomes
        // (474,52,286,450).
        int x = guiLeftPx + Math.round(virtualRect.x() * uiScale);
        int y = guiTopPx + Math.round(virtualRect.y() * uiScale);
        // Width and height are scaled separately from x and y, so the right edge can differ by one
        // pixel from scaling x2 directly.
        int w = Math.round(virtualRect.w() * uiScale);
        int h = Math.round(virtualRect.h() * uiScale);
        return new UiRect(x, y, w, h);
    }

    /**
     * The inverse of vMouseX except for rounding. It is used to place tooltips, which are drawn in
     * screen pixels.
     */
    private int screenMouseX(int virtualMouseX) {
        return guiLeftPx + Math.round(virtualMouseX * uiScale);
    }

    private int screenMouseY(int virtualMouseY) {
        return guiTopPx + Math.round(virtualMouseY * uiScale);
    }

    /**
     * Slot ids 3 up to 38 are treated as player slots. The upper bound is capped by the slot
     * count, so a shorter list does not overflow.
     */
    private void renderPlayerSlotTooltip(class_332 ctx, int mouseX, int mouseY) {
        int lastPlayerSlot = Math.min(39, this.field_2797.field_7761.size());
        for (int slotId = 3; slotId < lastPlayerSlot; slotId++) {
            class_1735 slot = this.field_2797.field_7761.get(slotId);
            // Slots where method_7681 is false are skipped, so hovering them shows no tooltip.
            if (!slot.method_7681()) continue;
            // The first matching slot wins and the loop stops. Only one tooltip is queued per
            // frame.
            if (containsSlot(mouseX, mouseY, slot.field_7873, slot.field_7872)) {
                setItemTooltipForNextFrame(ctx, slot.method_7677(), mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Draws a hover highlight over the managed slot under the mouse. Vanilla's own highlight
     * is suppressed because the screen is rendered with an off-screen mouse position.
     */
    private void renderManagedSlotHover(class_332 ctx, int mouseX, int mouseY, boolean includeServiceSlots) {
        // Render always passes false, so in the current flow only player slots 3 to 38 are
        // highlighted.
        class_1735 slot = hoveredManagedSlot(mouseX, mouseY, includeServiceSlots);
        if (slot == null) return;

        // A translucent white square over the 16x16 slot. It is drawn after the superclass and the
        // panels, so it shows on top.
        ctx.method_25294(slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, 0x80FFFFFF);
    }

    /** Finds the managed slot directly under the mouse in virtual coordinates. */
    private class_1735 hoveredManagedSlot(int mouseX, int mouseY, boolean includeServiceSlots) {
        // Service slots are ids 0 to 2, capped by size - 1, so an empty slot list makes this loop
        // run zero times.
        if (includeServiceSlots) {
            // Example: a list of 2 slots limits the loop to ids 0 and 1.
            int lastServiceSlot = Math.min(2, this.field_2797.field_7761.size() - 1);
            for (int slotId = 0; slotId <= lastServiceSlot; slotId++) {
                class_1735 slot = this.field_2797.field_7761.get(slotId);
                if (containsSlot(mouseX, mouseY, slot.field_7873, slot.field_7872)) return slot;
            }
        }

        // The same 3 to 38 range as the tooltip scan, so highlight and tooltip agree on which slot
        // is hovered.
        int lastPlayerSlot = Math.min(39, this.field_2797.field_7761.size());
        for (int slotId = 3; slotId < lastPlayerSlot; slotId++) {
            class_1735 slot = this.field_2797.field_7761.get(slotId);
            if (containsSlot(mouseX, mouseY, slot.field_7873, slot.field_7872)) return slot;
        }

        return null;
    }

    /**
     * Drawn last, inside the scaled pose, so the held stack follows the virtual cursor above
     * everything else. It returns early when carried.method_7960() is true.
     */
    private void renderCarriedStack(class_332 ctx, int mouseX, int mouseY) {
        class_1799 carried = this.field_2797.method_34255();
        if (carried.method_7960()) return;

        // -8 centres the 16 px item on the cursor.
        int x = mouseX - 8;
        int y = mouseY - 8;
        ctx.method_51427(carried, x, y);
        ctx.method_51431(this.field_22793, carried, x, y);
    }

    /**
     * The hit box reaches 2 px outside each side of the 16 px slot, 20x20 in total. A slot at x=8
     * accepts mouse x from 6 to 25.
     */
    private static boolean containsSlot(int mouseX, int mouseY, int slotX, int slotY) {
        return mouseX >= slotX - 2 && mouseX < slotX + 18
                && mouseY >= slotY - 2 && mouseY < slotY + 18;
    }

    /** True while either the left (340) or right (344) shift key is held. */
    private boolean isShiftDown() {
        // Returns false while the client or its window is not available, so the key query is never
        // made without a window.
        if (this.field_22787 == null || this.field_22787.method_22683() == null) return false;
        return class_3675.method_15987(this.field_22787.method_22683(), 340)
                || class_3675.method_15987(this.field_22787.method_22683(), 344);
    }

    /**
     * Prefers a non-blank merchant id from client state. Otherwise it falls back to the handler's
     * getMerchantId, so the card texture can be chosen before state arrives.
     */
    private String resolvedMerchantId() {
        MerchantState state = MerchantClientState.get();
        if (state != null && state.merchantId() != null && !state.merchantId().isBlank()) {
            return state.merchantId();
        }
        return this.field_2797.getMerchantId();
    }

    /**
     * Each value names one card zone and the panel it selects: PLUS_ONE is Trades, ZERO is Quests
     * and MINUS_ONE is Services.
     */
    private enum AbilityTab {
        PLUS_ONE,
        ZERO,
        MINUS_ONE
    }
}
