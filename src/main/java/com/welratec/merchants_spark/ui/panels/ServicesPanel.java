/*
 * Draws the merchant screen's scrollable services list and turns clicks on it into network
 * requests. Each frame, renderContent lays out a header, then at most one pinned card for the
 * current merchant's special service, then an optional formula guide, then one card for each
 * remaining service. getContentHeight repeats the same layout through the *CardHeight methods so
 * the scroll range matches what is drawn. Rendering rebuilds four hit-target lists, which
 * mouseClicked and visualServiceSlotAt read until the next frame. Two selection fields keep the
 * chosen enchantment and biome between frames. Inputs come from the screen handler, and merchant
 * id and tier come from MerchantClientState.
 */
package com.welratec.merchants_spark.ui.panels;

import com.welratec.merchants_spark.cleric.ClericStaffSanctifyData;
import com.welratec.merchants_spark.client.MerchantClientState;
import com.welratec.merchants_spark.dragon.DragonReinforcement;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.BiomeBottleStackData;
import com.welratec.merchants_spark.item.FlagLinkingPaperStackData;
import com.welratec.merchants_spark.merchant.innistrad.ClericMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.kaladesh.ArtificerService;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;
import com.welratec.merchants_spark.merchant.strixhaven.LoreholdMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.strixhaven.WitherbloomPotionBrewing;
import com.welratec.merchants_spark.net.payload.ActivateMerchantServicePayload;
import com.welratec.merchants_spark.net.payload.AutofillWitherbloomRecipePayload;
import com.welratec.merchants_spark.ui.MerchantScreen;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.ui.ScrollPanel;
import com.welratec.merchants_spark.ui.UiDraw;
import com.welratec.merchants_spark.ui.UiRect;
import com.welratec.merchants_spark.util.FlagPolygon;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9636;

import org.joml.Matrix3x2fStack;

/**
 * Layout is computed on two paths: the *CardHeight methods for scrolling and the render* methods
 * for drawing. Both must add the same constants in the same order, or the scroll range and the
 * drawn cards drift apart.
 */
public class ServicesPanel extends ScrollPanel {
    private static final int CARD_GAP = 8;
    private static final int CARD_PAD = 8;
    private static final int PANEL_PAD = 8;
    private static final int HEADER_H = 18;
    private static final int LINE_H = 10;
    /**
     * Row pitch for lines drawn at INFO_SCALE. Every scaled draw and scaledHeight step by this
     * instead of LINE_H.
     */
    private static final int SCALED_LINE_H = 8;
    private static final int TEXT_GAP = 4;
    private static final int SECTION_GAP = 8;
    private static final int BUTTON_H = 20;
    private static final int SLOT_ROW_H = 30;
    private static final int SLOT_PANEL = 20;
    /**
     * Text and small items drawn through the pose stack shrink by this factor. Wrap widths for
     * scaled text are divided by it so the shrunk lines still fit. For example, a 154 px inner
     * width becomes a 205-unit wrap width.
     */
    private static final float INFO_SCALE = 0.75F;
    /**
     * Math.round(13.5F) gives 14. This is the side of the small cost-icon box and of its tooltip
     * area, and standardCardHeight uses it as the minimum cost row height.
     */
    private static final int SCALED_SLOT = Math.round(13.5F);
    /**
     * Width getContentHeight uses before any render has measured the viewport.
     */
    private static final int DEFAULT_CARD_W = 170;

    /**
     * Enchantment id the player picked from the Quandrix rows. It is kept across frames, checked
     * against the current choices by reconcileQuandrixSelection, and sent as the activation
     * payload. Blank keeps the Quandrix button unavailable.
     */
    private String quandrixSelectedEnchantmentId = "";
    /**
     * Biome id picked on the shaper card. It is kept across frames, reset by
     * reconcileShaperSelection, and sent as the button payload. Blank keeps the shaper button
     * unavailable.
     */
    private String shaperSelectedBiomeId = "";
    /**
     * Clip rectangle from the last render. Every hover and tooltip test needs the mouse inside it,
     * so parts scrolled out of view react to nothing. It starts as a zero-size rect, so nothing is
     * hoverable before the first render.
     */
    private UiRect hoverClip = new UiRect(0, 0, 0, 0);
    /**
     * Card width from the last render. getContentHeight reads it so height is measured at the
     * width actually drawn, and renderContent refreshes it before computing maxScroll.
     */
    private int cachedCardWidth = DEFAULT_CARD_W;

    /**
     * The hit lists are cleared and refilled only by renderContent and the card methods it calls.
     * mouseClicked and visualServiceSlotAt therefore act on the layout of the most recent frame.
     */
    private final List<ServiceButtonTarget> serviceButtonTargets = new ArrayList<>();
    /**
     * Slots with a native id of 0 or more, recorded by drawVisualSlot so visualServiceSlotAt can
     * report which one is under the mouse.
     */
    private final List<VisualServiceSlot> visualServiceSlots = new ArrayList<>();
    /**
     * Clickable Quandrix and shaper choice rows; each row's kind decides which selection field a
     * click writes.
     */
    private final List<ChoiceTarget> choiceTargets = new ArrayList<>();
    /**
     * One entry for each drawn formula card; a click on it sends the recipe id for autofill.
     */
    private final List<WitherbloomRecipeTarget> witherbloomRecipeTargets = new ArrayList<>();

    /**
     * Adds up the same stack renderContent draws: padding and header, then the pinned card plus a
     * gap, then the formula guide while brewing is pinned, then each list card plus a gap and a
     * final gap. With nothing pinned and no services it reserves one LINE_H for the placeholder
     * text, giving 8 + 18 + 10 + 8 = 44.
     */
    @Override
    protected int getContentHeight(MerchantScreen screen) {
        List<ServiceEntry> services = scrollServices(screen);
        // Floored at 80 just as renderContent floors cachedCardWidth, so measuring never uses a
        // narrower width than drawing.
        int width = Math.max(80, cachedCardWidth);
        int h = PANEL_PAD + HEADER_H;
        // Zero when this merchant has no pinned card, so the gap is added only for a real card.
        int stickyH = stickyCardHeight(screen, width);
        if (stickyH > 0) {
            h += stickyH + CARD_GAP;
        }
        // The formula guide exists only while the brewing card is pinned, matching the condition
        // in renderContent.
        if (stickyWitherbloomService(screen) != null) {
            h += witherbloomFormulaListHeight(screen, width) + CARD_GAP;
        }
        if (services.isEmpty()) {
            // When a pinned card exists and the list is empty, renderContent returns without
            // drawing the placeholder, so no LINE_H is added in that case.
            return h + (stickyH > 0 ? 0 : LINE_H) + CARD_GAP;
        }
        for (ServiceEntry service : services) {
            h += standardCardHeight(screen, service, width) + CARD_GAP;
        }
        return h + CARD_GAP;
    }

    /**
     * Draws one frame. It measures the clip area, clamps scrolling, and clears the hit lists, then
     * draws from viewport.y() + PANEL_PAD - scrollY, so all content moves up as scrollY grows.
     * Cards add their own hit targets while drawing.
     */
    @Override
    protected void renderContent(MerchantScreen screen, class_332 ctx, UiRect viewport, int mouseX, int mouseY, float delta) {
        hoverClip = contentClipRect(viewport);
        // Must run before getContentHeight on the next line, which reads cachedCardWidth.
        // Otherwise a frame after a resize would measure with the old width.
        cachedCardWidth = Math.max(80, hoverClip.w() - CARD_PAD * 2);

        // Clamps scrollY to the range 0 to content height minus viewport height. For example, 500
        // of content in a 200 tall viewport allows 0 to 300, and content shorter than the viewport
        // pins scrolling at 0.
        int maxScroll = Math.max(0, getContentHeight(screen) - viewport.h());
        scrollY = Math.max(0, Math.min(scrollY, maxScroll));
        // Cleared before any card is drawn, because each card appends its targets as it is drawn.
        serviceButtonTargets.clear();
        visualServiceSlots.clear();
        choiceTargets.clear();
        witherbloomRecipeTargets.clear();

        // Fills the whole clip area as the panel background before the header and cards are drawn
        // over it.
        ctx.method_25294(hoverClip.x(), hoverClip.y(), hoverClip.x2(), hoverClip.y2(), -584834012);

        int x = hoverClip.x() + PANEL_PAD;
        int y = viewport.y() + PANEL_PAD - scrollY;
        int w = cachedCardWidth;

        ctx.method_51433(screen.tr(), "Services", x, y, -986896, false);
        y += HEADER_H;

        // Each lookup compares against a different merchant id, so at most one of these is
        // non-null. The else-if chain then draws only that one.
        ServiceEntry stickyRoute = stickyRouteService(screen);
        ServiceEntry stickyArtificer = stickyArtificerService(screen);
        ServiceEntry stickyQuandrix = stickyQuandrixService(screen);
        ServiceEntry stickyWitherbloom = stickyWitherbloomService(screen);
        ServiceEntry stickyCleric = stickyClericService(screen);
        ServiceEntry stickyLorehold = stickyLoreholdService(screen);
        ServiceEntry stickyShaper = stickyShaperService(screen);

        int stickyH = 0;
        if (stickyRoute != null) {
            stickyH = routeCardHeight(screen, stickyRoute, w);
            UiRect stickyCard = new UiRect(x, y, w, stickyH);
            // The tier is re-read for each pinned card draw; it comes from client state, not from
            // the card.
            renderRouteServiceCard(screen, ctx, stickyCard, mouseX, mouseY, stickyRoute, currentTier(screen));
        } else if (stickyArtificer != null) {
            stickyH = artificerCardHeight(screen, stickyArtificer, w, currentTier(screen));
            UiRect stickyCard = new UiRect(x, y, w, stickyH);
            renderArtificerServiceCard(screen, ctx, stickyCard, mouseX, mouseY, stickyArtificer, currentTier(screen));
        } else if (stickyQuandrix != null) {
            // Choices are rebuilt from the source slot each frame, so swapping the item changes
            // the rows at once.
            List<QuandrixChoice> choices = quandrixChoices(screen);
            // The selection is fixed before measuring and drawing, so the status line, highlighted
            // row and button payload all use a choice that still exists on the item.
            reconcileQuandrixSelection(choices);
            stickyH = quandrixCardHeight(screen, stickyQuandrix, w, choices);
            UiRect stickyCard = new UiRect(x, y, w, stickyH);
            renderQuandrixServiceCard(screen, ctx, stickyCard, mouseX, mouseY, stickyQuandrix, currentTier(screen), choices);
        } else if (stickyWitherbloom != null) {
            stickyH = witherbloomCardHeight(screen, stickyWitherbloom, w);
            UiRect stickyCard = new UiRect(x, y, w, stickyH);
            renderWitherbloomServiceCard(screen, ctx, stickyCard, mouseX, mouseY, stickyWitherbloom, currentTier(screen));
        } else if (stickyCleric != null) {
            stickyH = clericCardHeight(screen, stickyCleric, w);
            UiRect stickyCard = new UiRect(x, y, w, stickyH);
            renderClericServiceCard(screen, ctx, stickyCard, mouseX, mouseY, stickyCleric, currentTier(screen));
        } else if (stickyLorehold != null) {
            stickyH = loreholdCardHeight(screen, stickyLorehold, w);
            UiRect stickyCard = new UiRect(x, y, w, stickyH);
            renderLoreholdServiceCard(screen, ctx, stickyCard, mouseX, mouseY, stickyLorehold, currentTier(screen));
        } else if (stickyShaper != null) {
            List<ShaperBiomeChoice> choices = shaperChoices(screen);
            // Same reason as the Quandrix case: the biome id must match the current bottle before
            // the card reads it.
            reconcileShaperSelection(choices);
            stickyH = shaperCardHeight(screen, stickyShaper, w, choices);
            UiRect stickyCard = new UiRect(x, y, w, stickyH);
            renderShaperServiceCard(screen, ctx, stickyCard, mouseX, mouseY, stickyShaper, currentTier(screen), choices);
        }

        // The list starts below the pinned card and its gap, or directly under the header when
        // nothing is pinned.
        int listY = y + (stickyH > 0 ? stickyH + CARD_GAP : 0);
        if (stickyWitherbloom != null) {
            // The formula guide returns the height it used, so the service list can follow right
            // after it.
            int formulaH = renderWitherbloomFormulaList(screen, ctx, mouseX, mouseY, x, listY, w);
            listY += formulaH + CARD_GAP;
        }

        List<ServiceEntry> services = scrollServices(screen);
        // With a pinned card and nothing else to list, the empty-list message is skipped;
        // getContentHeight leaves out the same line.
        if (services.isEmpty() && stickyH > 0) {
            return;
        }

        renderServiceList(screen, ctx, services, mouseX, mouseY, x, listY, w);
    }

    /**
     * Draws one standard card for each service, stacked with CARD_GAP between them, or a single
     * grey message when the list is empty. Card heights come from standardCardHeight, so they
     * match what getContentHeight reserved.
     */
    private void renderServiceList(MerchantScreen screen, class_332 ctx, List<ServiceEntry> services, int mouseX, int mouseY, int x, int y, int w) {
        if (services.isEmpty()) {
            ctx.method_51433(screen.tr(), "No services available.", x, y, -7368817, false);
            return;
        }

        // The tier is read once for the whole list rather than once per card.
        String currentTier = currentTier(screen);
        int rowY = y;
        for (ServiceEntry service : services) {
            // Each card is measured at the drawing width, so text that wraps differently makes a
            // taller card and pushes the next one down.
            int cardH = standardCardHeight(screen, service, w);
            UiRect card = new UiRect(x, rowY, w, cardH);
            renderStandardServiceCard(screen, ctx, card, mouseX, mouseY, service, currentTier);
            rowY += cardH + CARD_GAP;
        }
    }

    /**
     * Height of the pinned card renderContent will draw, checked in the same order, or 0 when the
     * merchant has none.
     */
    private int stickyCardHeight(MerchantScreen screen, int width) {
        ServiceEntry stickyRoute = stickyRouteService(screen);
        if (stickyRoute != null) {
            return routeCardHeight(screen, stickyRoute, width);
        }
        ServiceEntry stickyArtificer = stickyArtificerService(screen);
        if (stickyArtificer != null) {
            return artificerCardHeight(screen, stickyArtificer, width, currentTier(screen));
        }
        ServiceEntry stickyQuandrix = stickyQuandrixService(screen);
        if (stickyQuandrix != null) {
            return quandrixCardHeight(screen, stickyQuandrix, width, quandrixChoices(screen));
        }
        ServiceEntry stickyWitherbloom = stickyWitherbloomService(screen);
        if (stickyWitherbloom != null) {
            return witherbloomCardHeight(screen, stickyWitherbloom, width);
        }
        ServiceEntry stickyCleric = stickyClericService(screen);
        if (stickyCleric != null) {
            return clericCardHeight(screen, stickyCleric, width);
        }
        ServiceEntry stickyLorehold = stickyLoreholdService(screen);
        if (stickyLorehold != null) {
            return loreholdCardHeight(screen, stickyLorehold, width);
        }
        ServiceEntry stickyShaper = stickyShaperService(screen);
        if (stickyShaper != null) {
            return shaperCardHeight(screen, stickyShaper, width, shaperChoices(screen));
        }
        return 0;
    }

    /**
     * Measures a standard card using the scaled line pitch. The title and description wrap at
     * innerW / 0.75, and the cost row is at least one icon tall. For width 170, innerW is 154 and
     * the wrap width is 205. With an icon, the cost text gets 154 - 26 - 19 = 109 px, wrapped at
     * 145. The result never goes below 64.
     */
    private int standardCardHeight(MerchantScreen screen, ServiceEntry service, int width) {
        int innerW = Math.max(20, width - CARD_PAD * 2);
        int scaledW = Math.max(20, Math.round(innerW / INFO_SCALE));
        int h = CARD_PAD;
        // The title is measured with the same two formats renderStandardServiceCard applies, since
        // formatting can change how the line wraps.
        h += scaledHeight(screen, class_2561.method_43470(service.name()).method_27695(class_124.field_1067, class_124.field_1073), scaledW);
        h += TEXT_GAP;
        h += scaledHeight(screen, service.description(), scaledW);
        h += TEXT_GAP;
        class_1799 costIcon = costIconStack(service);
        // Mirrors the drawing code: cost text starts 26 px in, and a further SCALED_SLOT + 5 when
        // an icon box is shown.
        int costTextW = innerW - 26 - (costIcon.method_7960() ? 0 : SCALED_SLOT + 5);
        // The cost row is at least SCALED_SLOT tall, so the icon box fits even when the cost text
        // is one short line.
        h += Math.max(SCALED_SLOT, scaledHeight(screen, service.costText(), Math.max(40, Math.round(costTextW / INFO_SCALE))));
        // Room for the bottom-anchored button plus the space between the text and the button.
        h += BUTTON_H + 16;
        return Math.max(64, h);
    }

    /**
     * Pinned route card: the header, then a row holding the ledger slot beside the status text,
     * helper text and progress bar, then the button.
     */
    private int routeCardHeight(MerchantScreen screen, ServiceEntry service, int width) {
        int innerW = Math.max(20, width - CARD_PAD * 2);
        // The text column is narrowed by the slot row width and a gap, since the ledger slot sits
        // to its left.
        int textW = Math.max(20, innerW - SLOT_ROW_H - TEXT_GAP);
        // status, helper and the 8px progress bar
        int analysisTextH = textHeight(screen, routeStatusLine(screen), textW) + TEXT_GAP
                + textHeight(screen, routeHelperLine(screen), textW) + TEXT_GAP
                + 8;
        // The row is at least SLOT_ROW_H tall, so the slot and its label fit even when the text is
        // short.
        int analysisH = Math.max(SLOT_ROW_H, analysisTextH) + CARD_PAD;
        return serviceHeaderHeight(screen, service.name(), service.description(), service.costText(), width)
                + analysisH + SECTION_GAP + BUTTON_H + CARD_PAD;
    }

    /**
     * Header, the two-slot row, the artificer's three text lines through textBlocksHeight, then
     * the button. The tier's repair profile decides which lines are chosen, so it must match the
     * one the render uses.
     */
    private int artificerCardHeight(MerchantScreen screen, ServiceEntry service, int width, String currentTier) {
        ArtificerService.RepairProfile profile = ArtificerService.profileFor(currentTier);
        return serviceHeaderHeight(screen, service.name(), service.description(), service.costText(), width)
                + SLOT_ROW_H + CARD_GAP
                + textBlocksHeight(screen, Math.max(20, width - CARD_PAD * 2),
                artificerStatusLine(screen, profile), artificerHelperLine(screen, profile), artificerDetailLine(screen, profile, service))
                + CARD_GAP + BUTTON_H + CARD_PAD;
    }

    /**
     * The choice area has between 3 and 6 rows. An empty list still reserves 3 placeholder rows,
     * and more than 6 enchantments are cut to 6. Each row is measured separately because labels
     * can wrap, and rows are separated by TEXT_GAP with none after the last.
     */
    private int quandrixCardHeight(MerchantScreen screen, ServiceEntry service, int width, List<QuandrixChoice> choices) {
        int innerW = Math.max(20, width - CARD_PAD * 2);
        // For example, 1 choice gives 3 rows, 4 choices give 4, and 9 give 6.
        int rows = Math.max(3, Math.min(6, choices.isEmpty() ? 3 : choices.size()));
        int choicesH = 0;
        for (int i = 0; i < rows; i++) {
            // Rows past the end of the list are measured with the placeholder text.
            QuandrixChoice choice = i < choices.size() ? choices.get(i) : null;
            choicesH += quandrixChoiceHeight(screen, choice, innerW);
            if (i < rows - 1) {
                choicesH += TEXT_GAP;
            }
        }
        return serviceHeaderHeight(screen, service.name(), service.description(), service.costText(), width)
                + SLOT_ROW_H + CARD_GAP
                + textBlocksHeight(screen, innerW, quandrixStatusLine(screen, choices), quandrixHelperLine(screen, choices))
                + CARD_GAP + choicesH + CARD_GAP + BUTTON_H + CARD_PAD;
    }

    /**
     * Brewing card: the header, a four-slot row, status and helper text, the recipe detail lines,
     * then the button.
     */
    private int witherbloomCardHeight(MerchantScreen screen, ServiceEntry service, int width) {
        WitherbloomPotionBrewing.Match match = witherbloomMatch(screen);
        List<String> detailLines = witherbloomDetailLines(screen);
        // The detail lines are measured as one block with gaps only between them.
        int detailH = textBlocksHeight(screen, Math.max(20, width - CARD_PAD * 2), detailLines.toArray(String[]::new));
        if (!detailLines.isEmpty()) {
            // A trailing gap is added only when there are detail lines.
            detailH += CARD_GAP;
        }
        return serviceHeaderHeight(screen, service.name(), service.description(), service.costText(), width)
                + SLOT_ROW_H + CARD_GAP
                + textBlocksHeight(screen, Math.max(20, width - CARD_PAD * 2),
                witherbloomStatusLine(screen, match), witherbloomHelperLine(screen, match))
                + detailH + CARD_GAP + BUTTON_H + CARD_PAD;
    }

    /**
     * A heading line, then each recipe card with a gap after it. This is the same sum
     * renderWitherbloomFormulaList returns.
     */
    private int witherbloomFormulaListHeight(MerchantScreen screen, int width) {
        int h = LINE_H + TEXT_GAP;
        for (WitherbloomPotionBrewing.Recipe recipe : WitherbloomPotionBrewing.recipes()) {
            h += witherbloomFormulaCardHeight(screen, recipe, width) + TEXT_GAP;
        }
        return h;
    }

    /**
     * Padding, a bold name, the formula text, then a SLOT_PANEL-tall row of item boxes, with
     * padding below.
     */
    private int witherbloomFormulaCardHeight(MerchantScreen screen, WitherbloomPotionBrewing.Recipe recipe, int width) {
        int innerW = Math.max(20, width - CARD_PAD * 2);
        return CARD_PAD
                + componentHeight(screen, class_2561.method_43470(recipe.displayName()).method_27692(class_124.field_1067), innerW)
                + TEXT_GAP
                + textHeight(screen, witherbloomFormulaLine(recipe), innerW)
                + TEXT_GAP + SLOT_PANEL + CARD_PAD;
    }

    /**
     * Measures the text the cleric card will show. With no recognised input it uses the generic
     * title, description and cost text; otherwise it uses the matched service's own.
     */
    private int clericCardHeight(MerchantScreen screen, ServiceEntry fallbackService, int width) {
        ServiceEntry selected = selectedClericService(screen);
        ServiceEntry service = selected != null ? selected : fallbackService;
        String description = selected == null
                ? "Insert a Water Bottle for Holy Water, or a Cleric Staff for Sanctify Area."
                : service.description();
        String cost = selected == null ? "varies by service" : service.costText();
        return serviceHeaderHeight(screen, selected == null ? "Cleric Consecration" : service.name(),
                description, cost, width)
                + SLOT_ROW_H + CARD_GAP
                + textBlocksHeight(screen, Math.max(20, width - CARD_PAD * 2),
                clericStatusLine(screen), clericHelperLine(screen), clericDetailLine(screen, selected))
                + CARD_GAP + BUTTON_H + CARD_PAD;
    }

    /**
     * Header, a one-slot row, three Lorehold text lines, then the button.
     */
    private int loreholdCardHeight(MerchantScreen screen, ServiceEntry service, int width) {
        return serviceHeaderHeight(screen, service.name(), service.description(), service.costText(), width)
                + SLOT_ROW_H + CARD_GAP
                + textBlocksHeight(screen, Math.max(20, width - CARD_PAD * 2),
                loreholdStatusLine(screen), loreholdHelperLine(screen), loreholdDetailLine(service))
                + CARD_GAP + BUTTON_H + CARD_PAD;
    }

    /**
     * shaperChoices yields at most one choice, so rows works out to 1 in every case.
     */
    private int shaperCardHeight(MerchantScreen screen, ServiceEntry service, int width, List<ShaperBiomeChoice> choices) {
        // The area is computed once here and shared by the status and helper lines.
        int area = shaperArea(screen);
        int innerW = Math.max(20, width - CARD_PAD * 2);
        int rows = Math.max(1, Math.min(3, choices.isEmpty() ? 1 : choices.size()));
        int choicesH = 0;
        for (int i = 0; i < rows; i++) {
            ShaperBiomeChoice choice = i < choices.size() ? choices.get(i) : null;
            choicesH += shaperChoiceHeight(screen, choice, innerW);
            if (i < rows - 1) {
                choicesH += TEXT_GAP;
            }
        }
        return serviceHeaderHeight(screen, service.name(), service.description(), service.costText(), width)
                + SLOT_ROW_H + CARD_GAP
                + textBlocksHeight(screen, innerW, shaperStatusLine(screen, choices, area), shaperHelperLine(screen, service, area))
                + CARD_GAP + choicesH + CARD_GAP + BUTTON_H + CARD_PAD;
    }

    /**
     * Draws a generic service card with its title, description and cost at INFO_SCALE, and
     * registers its button. A service is unlocked when the tier meets requiresTier, and available
     * only when it is also enabled. The hover shading and accent bar appear only for available
     * buttons.
     */
    private void renderStandardServiceCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, ServiceEntry service, String currentTier) {
        boolean unlocked = MerchantServices.isUnlocked(currentTier, service.requiresTier());
        boolean available = unlocked && service.enabled();
        UiRect button = standardButtonRect(card);
        // Locked or disabled buttons never highlight, even under the mouse.
        boolean hover = canHoverRect(button, mouseX, mouseY) && available;
        UiDraw.panel(ctx, card, unlocked ? (hover ? -582991808 : -684510413) : -936958169, -16448251, unlocked ? (hover ? -30070 : -10066330) : -12961222);
        if (hover) UiDraw.accentBar(ctx, card, 4, -1035983);

        int x = card.x() + CARD_PAD;
        int y = card.y() + CARD_PAD;
        // The wrap width is in unscaled units, because the lines are later drawn shrunk by
        // INFO_SCALE.
        int textW = Math.round(innerWidth(card) / INFO_SCALE);
        int titleColor = unlocked ? -855310 : -6645094;
        int bodyColor = unlocked ? -3092272 : -7697782;
        int metaColor = unlocked ? -4276546 : -8487298;
        // Each scaled draw returns the y below its lines, so the blocks chain without overlap.
        y = drawScaledWrappedComponent(screen, ctx, class_2561.method_43470(service.name()).method_27695(class_124.field_1067, class_124.field_1073), x, y, textW, titleColor);
        y += TEXT_GAP;
        y = drawScaledWrappedText(screen, ctx, service.description(), x, y, textW, bodyColor);
        y += TEXT_GAP;

        drawScaledText(screen, ctx, "Cost:", x, y, metaColor);
        class_1799 costIcon = costIconStack(service);
        // Cost text starts 26 px right of the label; an icon box pushes it another SCALED_SLOT +
        // 5.
        int costTextX = x + 26;
        if (!costIcon.method_7960()) {
            // The icon box is offset from the icon itself so the shrunk item sits inside its
            // border.
            UiDraw.panel(ctx, new UiRect(costTextX - 1, y - 4, SCALED_SLOT, SCALED_SLOT), -585294563, -16448251, -11053225);
            drawSmallItemWithTooltip(screen, ctx, costIcon, costTextX, y - 3, mouseX, mouseY);
            costTextX += SCALED_SLOT + 5;
        }
        // This works out to innerWidth - 26, or 19 less with an icon, which is the width
        // standardCardHeight measured, so the drawn lines match the reserved height.
        int costLineWidth = Math.max(40, Math.round((card.x2() - costTextX - CARD_PAD) / INFO_SCALE));
        // Cost lines are drawn one SCALED_LINE_H apart from the label's y.
        List<class_5481> costLines = screen.tr().method_1728(class_2561.method_43470(service.costText()), costLineWidth);
        for (int i = 0; i < costLines.size(); i++) {
            drawScaledText(screen, ctx, costLines.get(i), costTextX, y + i * SCALED_LINE_H, metaColor);
        }

        // The lock reason takes priority over the enabled flag.
        String label = !unlocked
                ? "Requires " + MerchantServices.prettifyTier(service.requiresTier())
                : service.enabled() ? "Accept Service" : "Unavailable";
        renderButton(ctx, screen, button, hover, available, label);
        // Locked and disabled buttons are still recorded with available set to false, and
        // mouseClicked skips them. A generic service sends no payload.
        serviceButtonTargets.add(new ServiceButtonTarget(button, available, service.id(), ""));
    }

    /**
     * Pinned card for the route ledger service. The button works only when the service is unlocked
     * and enabled, a ledger is in the slot, and no analysis is running. The same button starts
     * analysis and accepts the result, with its label chosen by routeButtonLabel.
     */
    private void renderRouteServiceCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, ServiceEntry service, String currentTier) {
        boolean unlocked = MerchantServices.isUnlocked(currentTier, service.requiresTier());
        boolean hasLedger = screen.method_17577().hasRouteServiceItem();
        boolean running = screen.method_17577().isRouteAnalysisRunning();
        // A running analysis disables the button so a second request cannot be sent while one is
        // in progress.
        boolean available = unlocked && service.enabled() && hasLedger && !running;
        int titleColor = unlocked ? -855310 : -6645094;
        int bodyColor = unlocked ? -3092272 : -7697782;
        int metaColor = unlocked ? -4276546 : -8487298;
        UiRect button = fullWidthButtonRect(card);
        boolean hover = canHoverRect(button, mouseX, mouseY) && available;

        UiDraw.panel(ctx, card, unlocked ? (hover ? -582991808 : -684510413) : -936958169, -16448251, unlocked ? (hover ? -30070 : -10066330) : -12961222);
        if (hover) UiDraw.accentBar(ctx, card, 4, -1035983);

        int y = renderServiceHeader(screen, ctx, card, service.name(), service.description(), service.costText(), titleColor, bodyColor, metaColor);
        // The ledger slot sits at the left; the status text, helper text and bar share the column
        // to its right.
        int slotItemX = card.x() + CARD_PAD + 4;
        int slotItemY = y + 10;
        int textX = slotItemX + SLOT_PANEL + CARD_PAD;
        int textW = Math.max(20, card.x2() - CARD_PAD - textX);

        drawScaledText(screen, ctx, "Ledger", slotItemX - 2, y, metaColor);
        UiRect slot = slotPanelRect(slotItemX, slotItemY);
        // Registered with native id 0, so visualServiceSlotAt reports 0 while the ledger slot is
        // hovered.
        drawVisualSlot(screen, ctx, slot, 0, screen.method_17577().getRouteServiceStack(), false, mouseX, mouseY);

        String statusLine = routeStatusLine(screen);
        String helperLine = routeHelperLine(screen);
        int textY = y;
        // Status and helper text each return the y below them, and the bar follows them.
        textY = drawWrappedText(screen, ctx, statusLine, textX, textY, textW, -2500135);
        textY += TEXT_GAP;
        textY = drawWrappedText(screen, ctx, helperLine, textX, textY, textW, -4868683);
        textY += TEXT_GAP;

        // An 8 px tall bar as wide as the text column; routeProgressWidth gives its filled part.
        UiRect bar = new UiRect(textX, textY, textW, 8);
        UiDraw.panel(ctx, bar, -870967786, -16448251, -12303292);
        int filled = routeProgressWidth(screen, bar.w());
        // The fill is skipped when there is no progress, so no zero-width rectangle is drawn.
        if (filled > 0) {
            ctx.method_25294(bar.x(), bar.y(), bar.x() + filled, bar.y2(), -4637636);
        }

        String label = routeButtonLabel(screen, service, unlocked);
        renderButton(ctx, screen, button, hover, available, label);
        serviceButtonTargets.add(new ServiceButtonTarget(button, available, service.id(), ""));
    }

    /**
     * Pinned enchantment card: three input slots, status and helper text, selectable enchantment
     * rows, then the button. The button is available only with an item in the source slot and a
     * non-blank selection, and the selection id is sent as the button payload.
     */
    private void renderQuandrixServiceCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, ServiceEntry service, String currentTier, List<QuandrixChoice> choices) {
        boolean unlocked = MerchantServices.isUnlocked(currentTier, service.requiresTier());
        boolean available = unlocked && service.enabled()
                && !screen.method_17577().getQuandrixItemStack().method_7960()
                && !quandrixSelectedEnchantmentId.isBlank();
        UiRect button = fullWidthButtonRect(card);
        boolean hover = canHoverRect(button, mouseX, mouseY) && available;
        UiDraw.panel(ctx, card, unlocked ? (hover ? -582991808 : -684510413) : -936958169, -16448251, unlocked ? (hover ? -30070 : -10066330) : -12961222);
        if (hover) UiDraw.accentBar(ctx, card, 4, -1035983);
        int titleColor = unlocked ? -855310 : -6645094;
        int bodyColor = unlocked ? -3092272 : -7697782;
        int metaColor = unlocked ? -4276546 : -8487298;
        int y = renderServiceHeader(screen, ctx, card, service.name(), service.description(), service.costText(), titleColor, bodyColor, metaColor);

        // The slots map to native ids 0, 1 and 2 in the order item, book, lapis.
        int[] xs = slotItemXs(card, 3);
        class_1799 source = screen.method_17577().getQuandrixItemStack();
        class_1799 book = screen.method_17577().getQuandrixBookStack();
        class_1799 lapis = screen.method_17577().getQuandrixLapisStack();
        y = drawSlotRow(screen, ctx, y, new String[]{"Item", "Book", "Lapis"}, xs, new int[]{0, 1, 2}, new class_1799[]{source, book, lapis}, mouseX, mouseY, metaColor);
        y += CARD_PAD;
        int textW = innerWidth(card);
        y = drawWrappedText(screen, ctx, quandrixStatusLine(screen, choices), card.x() + CARD_PAD, y, textW, -2500135);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, quandrixHelperLine(screen, choices), card.x() + CARD_PAD, y, textW, -4868683);
        y += CARD_PAD;

        // Uses the same 3-to-6 row count as quandrixCardHeight, so the rows land where the height
        // calculation placed them.
        int rowCount = Math.max(3, Math.min(6, choices.isEmpty() ? 3 : choices.size()));
        for (int i = 0; i < rowCount; i++) {
            QuandrixChoice choice = i < choices.size() ? choices.get(i) : null;
            // Each row takes the height quandrixChoiceHeight gives it, so long labels get taller
            // rows.
            UiRect row = new UiRect(card.x() + CARD_PAD, y, innerWidth(card), quandrixChoiceHeight(screen, choice, innerWidth(card)));
            boolean selected = choice != null && choice.id().equals(quandrixSelectedEnchantmentId);
            // Placeholder rows never count as hovered, so they get no hover styling.
            boolean rowHover = choice != null && canHoverRect(row, mouseX, mouseY);
            UiDraw.panel(ctx, row, choice == null ? -870375649 : selected ? -865260243 : rowHover ? -868928203 : -869849305,
                    -16448251, choice == null ? -13421773 : selected ? -30070 : rowHover ? -9803158 : -11908534);
            if (choice == null) {
                drawWrappedText(screen, ctx, "Insert an enchanted item", row.x() + 6, row.y() + 6, row.w() - 12, -7697782);
                y += row.h() + TEXT_GAP;
            } else {
                // Choices flagged as curses are drawn with a label styled with
                // class_124.field_1061 instead of the plain one.
                class_2561 label = choice.curse() ? choice.label().method_27661().method_27692(class_124.field_1061) : choice.label();
                drawWrappedComponent(screen, ctx, label, row.x() + 6, row.y() + 6, row.w() - 12, -986896);
                // Only real choices become click targets; placeholder rows cannot be selected.
                choiceTargets.add(new ChoiceTarget(row, ChoiceKind.QUANDRIX, choice.id()));
                y += row.h() + TEXT_GAP;
            }
        }

        String buttonLabel = quandrixButtonLabel(unlocked, source, choices);
        renderButton(ctx, screen, button, hover, available, buttonLabel);
        // The payload is the selection id at draw time, which reconcileQuandrixSelection has just
        // checked.
        serviceButtonTargets.add(new ServiceButtonTarget(button, available, service.id(), quandrixSelectedEnchantmentId));
    }

    /**
     * Pinned repair card with two input slots. A Dragon Scale in Item B switches the wording from
     * repair to reinforcement. The button needs only an item in Item A.
     */
    private void renderArtificerServiceCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, ServiceEntry service, String currentTier) {
        boolean unlocked = MerchantServices.isUnlocked(currentTier, service.requiresTier());
        boolean hasPrimary = !screen.method_17577().getPrimaryServiceStack().method_7960();
        boolean available = unlocked && service.enabled() && hasPrimary;
        UiRect button = fullWidthButtonRect(card);
        boolean hover = canHoverRect(button, mouseX, mouseY) && available;
        UiDraw.panel(ctx, card, unlocked ? (hover ? -582991808 : -684510413) : -936958169, -16448251, unlocked ? (hover ? -30070 : -10066330) : -12961222);
        if (hover) UiDraw.accentBar(ctx, card, 4, -1035983);

        int titleColor = unlocked ? -855310 : -6645094;
        int bodyColor = unlocked ? -3092272 : -7697782;
        int metaColor = unlocked ? -4276546 : -8487298;
        int y = renderServiceHeader(screen, ctx, card, service.name(), service.description(), service.costText(), titleColor, bodyColor, metaColor);

        int[] xs = slotItemXs(card, 2);
        class_1799 primary = screen.method_17577().getPrimaryServiceStack();
        class_1799 secondary = screen.method_17577().getSecondaryServiceStack();
        y = drawSlotRow(screen, ctx, y, new String[]{"Item A", "Item B"}, xs, new int[]{0, 1}, new class_1799[]{primary, secondary}, mouseX, mouseY, metaColor);
        y += CARD_PAD;

        // The profile depends only on the tier and drives the three text lines below.
        ArtificerService.RepairProfile profile = ArtificerService.profileFor(currentTier);
        int textW = innerWidth(card);
        y = drawWrappedText(screen, ctx, artificerStatusLine(screen, profile), card.x() + CARD_PAD, y, textW, -2500135);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, artificerHelperLine(screen, profile), card.x() + CARD_PAD, y, textW, -4868683);
        y += TEXT_GAP;
        // The last text line's returned y is not needed, because the button is anchored to the
        // card's bottom.
        drawWrappedText(screen, ctx, artificerDetailLine(screen, profile, service), card.x() + CARD_PAD, y, textW, metaColor);

        // method_31574 compares the secondary stack with ModItems.DRAGON_SCALE. The result changes
        // only the label text; the same service id is sent either way.
        boolean reinforcing = secondary.method_31574(ModItems.DRAGON_SCALE);
        String buttonLabel = unlocked
                ? hasPrimary ? reinforcing ? "Start Reinforcement" : "Start Repair" : "Insert Item"
                : "Requires " + MerchantServices.prettifyTier(service.requiresTier());
        renderButton(ctx, screen, button, hover, available, buttonLabel);
        serviceButtonTargets.add(new ServiceButtonTarget(button, available, service.id(), ""));
    }

    /**
     * Pinned brewing card: a base bottle, two reagents and a preview of the result. Availability
     * needs a recipe match for the three inputs, which witherbloomMatch computes from the slots
     * each frame.
     */
    private void renderWitherbloomServiceCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, ServiceEntry service, String currentTier) {
        WitherbloomPotionBrewing.Match match = witherbloomMatch(screen);
        boolean unlocked = MerchantServices.isUnlocked(currentTier, service.requiresTier());
        boolean available = unlocked && service.enabled() && match != null;
        UiRect button = fullWidthButtonRect(card);
        boolean hover = canHoverRect(button, mouseX, mouseY) && available;

        UiDraw.panel(ctx, card, unlocked ? (hover ? -582991808 : -684510413) : -936958169, -16448251, unlocked ? (hover ? -30070 : -10066330) : -12961222);
        if (hover) UiDraw.accentBar(ctx, card, 4, -1035983);

        int titleColor = unlocked ? -855310 : -6645094;
        int bodyColor = unlocked ? -3092272 : -7697782;
        int metaColor = unlocked ? -4276546 : -8487298;
        int y = renderServiceHeader(screen, ctx, card, service.name(), service.description(), service.costText(), titleColor, bodyColor, metaColor);

        // With four slots, slotItemXs pins the preview box to the card's right edge.
        int[] xs = slotItemXs(card, 4);
        class_1799 base = screen.method_17577().getPrimaryServiceStack();
        class_1799 ingredientA = screen.method_17577().getSecondaryServiceStack();
        class_1799 ingredientB = screen.method_17577().getTertiaryServiceStack();
        // Without a match, the preview slot is given class_1799.field_8037 in place of a result.
        class_1799 result = match == null ? class_1799.field_8037 : match.result();
        // Native id -1 marks the preview as a result slot: it is drawn with its own colors and
        // never added to visualServiceSlots.
        y = drawSlotRow(screen, ctx, y, new String[]{"Base", "Reagent", "Reagent", "Brew"}, xs,
                new int[]{0, 1, 2, -1}, new class_1799[]{base, ingredientA, ingredientB, result}, mouseX, mouseY, metaColor);
        y += CARD_PAD;

        int textW = innerWidth(card);
        y = drawWrappedText(screen, ctx, witherbloomStatusLine(screen, match), card.x() + CARD_PAD, y, textW, -2500135);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, witherbloomHelperLine(screen, match), card.x() + CARD_PAD, y, textW, -4868683);
        y += TEXT_GAP;
        // Each detail line is followed by a gap, in the order witherbloomDetailLines returns them.
        List<String> detailLines = witherbloomDetailLines(screen);
        for (String detailLine : detailLines) {
            y = drawWrappedText(screen, ctx, detailLine, card.x() + CARD_PAD, y, textW, metaColor);
            y += TEXT_GAP;
        }

        renderButton(ctx, screen, button, hover, available, witherbloomButtonLabel(unlocked, base, match, service));
        serviceButtonTargets.add(new ServiceButtonTarget(button, available, service.id(), ""));
    }

    /**
     * Draws the Formula Guide heading and one clickable card for each known recipe. It returns the
     * height used so renderContent can place the service list below.
     */
    private int renderWitherbloomFormulaList(MerchantScreen screen, class_332 ctx, int mouseX, int mouseY, int x, int y, int width) {
        int startY = y;
        ctx.method_51433(screen.tr(), "Formula Guide", x, y, -986896, false);
        y += LINE_H + TEXT_GAP;
        for (WitherbloomPotionBrewing.Recipe recipe : WitherbloomPotionBrewing.recipes()) {
            int cardH = witherbloomFormulaCardHeight(screen, recipe, width);
            UiRect card = new UiRect(x, y, width, cardH);
            renderWitherbloomFormulaCard(screen, ctx, card, mouseX, mouseY, recipe);
            y += cardH + TEXT_GAP;
        }
        // The returned height equals witherbloomFormulaListHeight, since both add the same heading
        // and card heights.
        return y - startY;
    }

    /**
     * Formula card: hover shading on the whole card, then the bold name and formula text, then an
     * item equation of base + A (+ B) = result. The whole card becomes a click target that sends
     * an autofill request for the recipe.
     */
    private void renderWitherbloomFormulaCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, WitherbloomPotionBrewing.Recipe recipe) {
        boolean hover = canHoverRect(card, mouseX, mouseY);
        UiDraw.panel(ctx, card, hover ? -583387600 : -684839382, -16448251, hover ? -4217235 : -10198961);
        if (hover) UiDraw.accentBar(ctx, card, 3, -2705553);

        int x = card.x() + CARD_PAD;
        int y = card.y() + CARD_PAD;
        int textW = innerWidth(card);
        y = drawWrappedComponent(screen, ctx, class_2561.method_43470(recipe.displayName()).method_27692(class_124.field_1067), x, y, textW, -986896);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, witherbloomFormulaLine(recipe), x, y, textW, -3160406);
        y += TEXT_GAP;

        int iconX = x;
        drawFormulaStack(screen, ctx, recipe.previewBaseStack(), iconX, y, mouseX, mouseY);
        // Each box advances SLOT_PANEL + 5 and each sign advances 9, so the equation reads left to
        // right.
        iconX += SLOT_PANEL + 5;
        drawScaledText(screen, ctx, "+", iconX, y + 6, -4344160);
        iconX += 9;
        drawFormulaStack(screen, ctx, recipe.previewIngredientAStack(), iconX, y, mouseX, mouseY);
        iconX += SLOT_PANEL + 5;
        // Single-reagent recipes skip the second plus sign and its box.
        if (recipe.ingredientB() != null) {
            drawScaledText(screen, ctx, "+", iconX, y + 6, -4344160);
            iconX += 9;
            drawFormulaStack(screen, ctx, recipe.previewIngredientBStack(), iconX, y, mouseX, mouseY);
            iconX += SLOT_PANEL + 5;
        }
        drawScaledText(screen, ctx, "=", iconX, y + 6, -4344160);
        iconX += 9;
        drawFormulaStack(screen, ctx, recipe.previewResultStack(), iconX, y, mouseX, mouseY);
        // The target covers the whole card, not just the item boxes.
        witherbloomRecipeTargets.add(new WitherbloomRecipeTarget(card, recipe.id()));
    }

    /**
     * Consecration card whose service follows the input: a staff selects the sanctify service and
     * a water bottle selects holy water. Until one matches, the card shows generic text, uses the
     * pinned entry for tier checks, and its button stays unavailable.
     */
    private void renderClericServiceCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, ServiceEntry fallbackService, String currentTier) {
        ServiceEntry selected = selectedClericService(screen);
        ServiceEntry service = selected != null ? selected : fallbackService;
        boolean unlocked = MerchantServices.isUnlocked(currentTier, service.requiresTier());
        // Also requires clericInputReady, so a staff that cannot be attuned leaves the button
        // unavailable even though a service is selected.
        boolean available = selected != null && unlocked && service.enabled() && clericInputReady(screen);
        UiRect button = fullWidthButtonRect(card);
        boolean hover = canHoverRect(button, mouseX, mouseY) && available;
        // Cleric and Lorehold cards use their own hover border and accent color instead of the
        // shared one.
        UiDraw.panel(ctx, card, unlocked ? (hover ? -582991808 : -684510413) : -936958169, -16448251, unlocked ? (hover ? -11158 : -10066330) : -12961222);
        if (hover) UiDraw.accentBar(ctx, card, 4, -11158);

        int titleColor = unlocked ? -855310 : -6645094;
        int bodyColor = unlocked ? -3092272 : -7697782;
        int metaColor = unlocked ? -4276546 : -8487298;
        String description = selected == null
                ? "Insert a Water Bottle for Holy Water, or a Cleric Staff for Sanctify Area."
                : service.description();
        int y = renderServiceHeader(screen, ctx, card, selected == null ? "Cleric Consecration" : service.name(),
                description, selected == null ? "varies by service" : service.costText(),
                titleColor, bodyColor, metaColor);

        int[] xs = slotItemXs(card, 1);
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        y = drawSlotRow(screen, ctx, y, new String[]{"Input"}, xs, new int[]{0}, new class_1799[]{input},
                mouseX, mouseY, metaColor);
        y += CARD_PAD;

        int textW = innerWidth(card);
        y = drawWrappedText(screen, ctx, clericStatusLine(screen), card.x() + CARD_PAD, y, textW, -2500135);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, clericHelperLine(screen), card.x() + CARD_PAD, y, textW, -4868683);
        y += TEXT_GAP;
        drawWrappedText(screen, ctx, clericDetailLine(screen, selected), card.x() + CARD_PAD, y, textW, metaColor);

        // The id is blank when nothing is selected; mouseClicked also skips blank ids.
        String serviceId = selected == null ? "" : selected.id();
        renderButton(ctx, screen, button, hover, available, clericButtonLabel(unlocked, screen, selected, service));
        serviceButtonTargets.add(new ServiceButtonTarget(button, available, serviceId, ""));
    }

    /**
     * Transcription card with one input slot. The button becomes available once
     * LoreholdMerchantServiceHandler accepts the inserted stack.
     */
    private void renderLoreholdServiceCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, ServiceEntry service, String currentTier) {
        boolean unlocked = MerchantServices.isUnlocked(currentTier, service.requiresTier());
        // Checked once and reused for both availability and the button label.
        boolean inputReady = LoreholdMerchantServiceHandler.isValidInput(screen.method_17577().getPrimaryServiceStack());
        boolean available = unlocked && service.enabled() && inputReady;
        UiRect button = fullWidthButtonRect(card);
        boolean hover = canHoverRect(button, mouseX, mouseY) && available;
        UiDraw.panel(ctx, card, unlocked ? (hover ? -582991808 : -684510413) : -936958169, -16448251, unlocked ? (hover ? -11158 : -10066330) : -12961222);
        if (hover) UiDraw.accentBar(ctx, card, 4, -11158);

        int titleColor = unlocked ? -855310 : -6645094;
        int bodyColor = unlocked ? -3092272 : -7697782;
        int metaColor = unlocked ? -4276546 : -8487298;
        int y = renderServiceHeader(screen, ctx, card, service.name(), service.description(), service.costText(), titleColor, bodyColor, metaColor);

        int[] xs = slotItemXs(card, 1);
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        y = drawSlotRow(screen, ctx, y, new String[]{"Text"}, xs, new int[]{0}, new class_1799[]{input},
                mouseX, mouseY, metaColor);
        y += CARD_PAD;

        int textW = innerWidth(card);
        y = drawWrappedText(screen, ctx, loreholdStatusLine(screen), card.x() + CARD_PAD, y, textW, -2500135);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, loreholdHelperLine(screen), card.x() + CARD_PAD, y, textW, -4868683);
        y += TEXT_GAP;
        drawWrappedText(screen, ctx, loreholdDetailLine(service), card.x() + CARD_PAD, y, textW, metaColor);

        renderButton(ctx, screen, button, hover, available, loreholdButtonLabel(unlocked, inputReady, service));
        serviceButtonTargets.add(new ServiceButtonTarget(button, available, service.id(), ""));
    }

    /**
     * Biome card with paper and bottle slots. The button is available when the service is unlocked
     * and enabled, shaperInputsReady passes for the current area, and a biome is selected. The
     * biome id is sent as the payload.
     */
    private void renderShaperServiceCard(MerchantScreen screen, class_332 ctx, UiRect card, int mouseX, int mouseY, ServiceEntry service, String currentTier, List<ShaperBiomeChoice> choices) {
        int area = shaperArea(screen);
        boolean unlocked = MerchantServices.isUnlocked(currentTier, service.requiresTier());
        boolean available = unlocked && service.enabled() && shaperInputsReady(screen, area) && !shaperSelectedBiomeId.isBlank();
        UiRect button = fullWidthButtonRect(card);
        boolean hover = canHoverRect(button, mouseX, mouseY) && available;
        UiDraw.panel(ctx, card, unlocked ? (hover ? -582991808 : -684510413) : -936958169, -16448251, unlocked ? (hover ? -30070 : -10066330) : -12961222);
        if (hover) UiDraw.accentBar(ctx, card, 4, -1035983);

        int titleColor = unlocked ? -855310 : -6645094;
        int bodyColor = unlocked ? -3092272 : -7697782;
        int metaColor = unlocked ? -4276546 : -8487298;
        int y = renderServiceHeader(screen, ctx, card, service.name(), service.description(), service.costText(), titleColor, bodyColor, metaColor);

        int[] xs = slotItemXs(card, 2);
        class_1799 paper = screen.method_17577().getShaperPaperStack();
        class_1799 bottle = screen.method_17577().getShaperBottleStack();
        y = drawSlotRow(screen, ctx, y, new String[]{"Paper", "Bottle"}, xs, new int[]{0, 1}, new class_1799[]{paper, bottle},
                mouseX, mouseY, metaColor);
        y += CARD_PAD;

        int textW = innerWidth(card);
        y = drawWrappedText(screen, ctx, shaperStatusLine(screen, choices, area), card.x() + CARD_PAD, y, textW, -2500135);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, shaperHelperLine(screen, service, area), card.x() + CARD_PAD, y, textW, -4868683);
        y += CARD_PAD;

        // Uses the same row count rule as shaperCardHeight.
        int rowCount = Math.max(1, Math.min(3, choices.isEmpty() ? 1 : choices.size()));
        for (int i = 0; i < rowCount; i++) {
            ShaperBiomeChoice choice = i < choices.size() ? choices.get(i) : null;
            UiRect row = new UiRect(card.x() + CARD_PAD, y, innerWidth(card), shaperChoiceHeight(screen, choice, innerWidth(card)));
            boolean selected = choice != null && choice.id().equals(shaperSelectedBiomeId);
            boolean rowHover = choice != null && canHoverRect(row, mouseX, mouseY);
            UiDraw.panel(ctx, row, choice == null ? -870375649 : selected ? -865260243 : rowHover ? -868928203 : -869849305,
                    -16448251, choice == null ? -13421773 : selected ? -30070 : rowHover ? -9803158 : -11908534);
            if (choice == null) {
                // Placeholder text starts 7 px into its row, while a real row's text starts 4 px
                // in.
                drawWrappedText(screen, ctx, "Insert a captured Biome Bottle", row.x() + 6, row.y() + 7, row.w() - 12, -7697782);
                y += row.h() + TEXT_GAP;
            } else {
                int choiceTextX = row.x() + 6;
                int choiceTextW = row.w() - 12;
                int choiceY = row.y() + 4;
                // Label and both detail lines chain downward inside the row, whose height
                // shaperChoiceHeight reserved.
                choiceY = drawWrappedComponent(screen, ctx, choice.label(), choiceTextX, choiceY, choiceTextW, -986896);
                choiceY += TEXT_GAP;
                choiceY = drawWrappedText(screen, ctx, choice.detailA(), choiceTextX, choiceY, choiceTextW, metaColor);
                choiceY += TEXT_GAP;
                drawWrappedText(screen, ctx, choice.detailB(), choiceTextX, choiceY, choiceTextW, metaColor);
                choiceTargets.add(new ChoiceTarget(row, ChoiceKind.SHAPER, choice.id()));
                y += row.h() + TEXT_GAP;
            }
        }

        renderButton(ctx, screen, button, hover, available, shaperButtonLabel(unlocked, screen, choices, area));
        // The payload is the biome id selected at draw time.
        serviceButtonTargets.add(new ServiceButtonTarget(button, available, service.id(), shaperSelectedBiomeId));
    }

    /**
     * Handles left clicks inside the viewport against the targets recorded on the last render. The
     * order matters: choice rows first, then formula cards, then service buttons, and the first
     * hit consumes the click.
     */
    @Override
    public boolean mouseClicked(MerchantScreen screen, UiRect viewport, double mouseX, double mouseY, int button) {
        // The base class gets the click first; only if it declines does the panel look at its own
        // targets.
        if (super.mouseClicked(screen, viewport, mouseX, mouseY, button)) return true;
        // Only button 0 is handled here; other buttons fall through as unhandled.
        if (button != 0) return false;
        if (!viewport.contains((int) mouseX, (int) mouseY)) return false;

        // Picking a row only updates local state. Nothing is sent until the service button is
        // pressed, and the next render reads the new selection.
        for (ChoiceTarget target : choiceTargets) {
            if (!target.rect().contains((int) mouseX, (int) mouseY)) continue;
            if (target.kind() == ChoiceKind.QUANDRIX) quandrixSelectedEnchantmentId = target.value();
            else shaperSelectedBiomeId = target.value();
            return true;
        }

        for (WitherbloomRecipeTarget target : witherbloomRecipeTargets) {
            // Formula cards are tested with canHoverRect, which also needs the point inside
            // hoverClip.
            if (!canHoverRect(target.rect(), (int) mouseX, (int) mouseY)) continue;
            // Sends the recipe id in an AutofillWitherbloomRecipePayload; the panel changes no
            // local state for this click.
            ClientPlayNetworking.send(new AutofillWitherbloomRecipePayload(target.recipeId()));
            return true;
        }

        for (ServiceButtonTarget target : serviceButtonTargets) {
            // Unavailable buttons and blank ids, such as the cleric card with no input, are
            // skipped.
            if (!target.available() || target.serviceId().isBlank()) continue;
            if (target.rect().contains((int) mouseX, (int) mouseY)) {
                // The payload carries the service id plus the card's extra value: the enchantment
                // id, the biome id, or an empty string.
                ClientPlayNetworking.send(new ActivateMerchantServicePayload(target.serviceId(), target.payload()));
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the current enchantment if it is still offered. Otherwise it falls back to the first
     * choice, which has the lowest label text because quandrixChoices sorts. An empty list clears
     * the selection. For example, a stored id x with choices [a, b] becomes a.
     */
    private void reconcileQuandrixSelection(List<QuandrixChoice> choices) {
        if (choices.isEmpty()) {
            quandrixSelectedEnchantmentId = "";
            return;
        }
        for (QuandrixChoice choice : choices) {
            if (choice.id().equals(quandrixSelectedEnchantmentId)) return;
        }
        quandrixSelectedEnchantmentId = choices.getFirst().id();
    }

    /**
     * Same rule as reconcileQuandrixSelection. Since shaperChoices returns at most one entry, the
     * selection is either that bottle's biome id or blank.
     */
    private void reconcileShaperSelection(List<ShaperBiomeChoice> choices) {
        if (choices.isEmpty()) {
            shaperSelectedBiomeId = "";
            return;
        }
        for (ShaperBiomeChoice choice : choices) {
            if (choice.id().equals(shaperSelectedBiomeId)) return;
        }
        shaperSelectedBiomeId = choices.getFirst().id();
    }

    /**
     * Returns the native slot id of the recorded slot under the mouse, or -1. Only ids of 0 or
     * more are stored, and the hover test uses the clip, so slots scrolled out of view report -1.
     */
    public int visualServiceSlotAt(int mouseX, int mouseY) {
        for (VisualServiceSlot slot : visualServiceSlots) {
            if (slot.nativeSlotId() >= 0 && canHoverRect(slot.rect(), mouseX, mouseY)) return slot.nativeSlotId();
        }
        return -1;
    }

    /**
     * Standard cards use the same bottom button as pinned cards.
     */
    private static UiRect standardButtonRect(UiRect card) {
        return fullWidthButtonRect(card);
    }

    /**
     * The button spans the inner width and sits CARD_PAD above the card's bottom edge, so it moves
     * with the card's height.
     */
    private static UiRect fullWidthButtonRect(UiRect card) {
        return new UiRect(card.x() + CARD_PAD, card.y2() - CARD_PAD - BUTTON_H, innerWidth(card), BUTTON_H);
    }

    /**
     * The inner width never goes below 20, even for very narrow cards.
     */
    private static int innerWidth(UiRect card) {
        return Math.max(20, card.w() - CARD_PAD * 2);
    }

    /**
     * True only when the mouse is inside the clip, the rect overlaps the clip, and the rect holds
     * the mouse. The first test stops hits on parts scrolled out of view.
     */
    private boolean canHoverRect(UiRect rect, int mouseX, int mouseY) {
        return hoverClip.contains(mouseX, mouseY) && intersects(hoverClip, rect) && rect.contains(mouseX, mouseY);
    }

    /**
     * Height of the header renderServiceHeader draws at full scale: padding, the title, the
     * description and the "Cost: " line, each counted as lines times LINE_H, then padding.
     */
    private int serviceHeaderHeight(MerchantScreen screen, String title, String description, String costText, int cardWidth) {
        int innerW = Math.max(20, cardWidth - CARD_PAD * 2);
        return CARD_PAD
                + componentHeight(screen, class_2561.method_43470(title).method_27695(class_124.field_1067, class_124.field_1073), innerW)
                + TEXT_GAP
                + textHeight(screen, description, innerW)
                + TEXT_GAP
                + textHeight(screen, "Cost: " + costText, innerW)
                + CARD_PAD;
    }

    /**
     * Draws the title, description and cost at full scale and returns the y below them plus
     * CARD_PAD. Each pinned card starts its slot row at that y.
     */
    private int renderServiceHeader(MerchantScreen screen, class_332 ctx, UiRect card, String title, String description, String costText, int titleColor, int bodyColor, int metaColor) {
        int x = card.x() + CARD_PAD;
        int y = card.y() + CARD_PAD;
        int width = innerWidth(card);
        y = drawWrappedComponent(screen, ctx, class_2561.method_43470(title).method_27695(class_124.field_1067, class_124.field_1073), x, y, width, titleColor);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, description, x, y, width, bodyColor);
        y += TEXT_GAP;
        y = drawWrappedText(screen, ctx, "Cost: " + costText, x, y, width, metaColor);
        return y + CARD_PAD;
    }

    /**
     * Item x positions for a slot row: the first is 12 px in, and each step is 34, a 20 px box
     * plus a 14 px gap. For card.x 10 and width 170, three slots land at 22, 56 and 90. With four,
     * the last moves from 124 to 180 - 8 - 18 = 154.
     */
    private int[] slotItemXs(UiRect card, int count) {
        int[] xs = new int[count];
        int left = card.x() + CARD_PAD + 4;
        for (int i = 0; i < count; i++) {
            xs[i] = left + i * (SLOT_PANEL + 14);
        }
        // the last slot of a wide row sits at the right edge
        if (count >= 4) {
            xs[count - 1] = card.x2() - CARD_PAD - 18;
        }
        return xs;
    }

    /**
     * Draws each label above its slot and the slot box 10 px lower, then returns y + SLOT_ROW_H. A
     * negative native id marks a result slot. The arrays are read by index, so each must be at
     * least as long as labels.
     */
    private int drawSlotRow(MerchantScreen screen, class_332 ctx, int y, String[] labels, int[] itemXs, int[] nativeSlotIds, class_1799[] stacks, int mouseX, int mouseY, int labelColor) {
        int slotY = y + 10;
        for (int i = 0; i < labels.length; i++) {
            drawScaledText(screen, ctx, labels[i], itemXs[i] - 2, y, labelColor);
            // The same native id both registers the slot and, when negative, switches it to result
            // styling.
            drawVisualSlot(screen, ctx, slotPanelRect(itemXs[i], slotY), nativeSlotIds[i], stacks[i], nativeSlotIds[i] < 0, mouseX, mouseY);
        }
        return y + SLOT_ROW_H;
    }

    /**
     * The box starts 2 px left of and above the item position and is 20 px square, so an item
     * drawn at +2 sits inside its border.
     */
    private static UiRect slotPanelRect(int itemX, int itemY) {
        return new UiRect(itemX - 2, itemY - 2, SLOT_PANEL, SLOT_PANEL);
    }

    /**
     * Draws one slot box, highlights it on hover, and shows its stack with a tooltip. It registers
     * the slot for visualServiceSlotAt only when nativeSlotId is 0 or more.
     */
    private void drawVisualSlot(MerchantScreen screen, class_332 ctx, UiRect slot, int nativeSlotId, class_1799 stack, boolean resultSlot, int mouseX, int mouseY) {
        if (nativeSlotId >= 0) {
            visualServiceSlots.add(new VisualServiceSlot(slot, nativeSlotId));
        }
        boolean hover = canHoverRect(slot, mouseX, mouseY);
        UiDraw.panel(ctx, slot, resultSlot ? -870175968 : hover ? -299226582 : -585294563, -16448251, resultSlot ? -10059171 : hover ? -30070 : -10066330);
        // A translucent overlay inside the border marks the hovered slot.
        if (hover) ctx.method_25294(slot.x() + 2, slot.y() + 2, slot.x2() - 2, slot.y2() - 2, 872415231);
        if (stack != null && !stack.method_7960()) {
            drawItemWithTooltip(screen, ctx, stack, slot.x() + 2, slot.y() + 2, mouseX, mouseY);
        }
    }

    /**
     * A non-interactive box for formula cards. Unlike drawVisualSlot it registers nothing and has
     * no hover shading, though the item still gets a tooltip.
     */
    private void drawFormulaStack(MerchantScreen screen, class_332 ctx, class_1799 stack, int x, int y, int mouseX, int mouseY) {
        UiRect slot = new UiRect(x, y, SLOT_PANEL, SLOT_PANEL);
        UiDraw.panel(ctx, slot, -585294563, -16448251, -10659768);
        if (stack != null && !stack.method_7960()) {
            drawItemWithTooltip(screen, ctx, stack, slot.x() + 2, slot.y() + 2, mouseX, mouseY);
        }
    }

    /**
     * A row is at least 22 tall: its wrapped label lines plus 12 px of padding.
     */
    private int quandrixChoiceHeight(MerchantScreen screen, QuandrixChoice choice, int rowWidth) {
        int textW = Math.max(20, rowWidth - 12);
        if (choice == null) return Math.max(22, textHeight(screen, "Insert an enchanted item", textW) + 12);
        return Math.max(22, componentHeight(screen, choice.label(), textW) + 12);
    }

    /**
     * Real choice rows are at least 54 tall to hold the label and two detail lines; placeholder
     * rows are at least 28.
     */
    private int shaperChoiceHeight(MerchantScreen screen, ShaperBiomeChoice choice, int rowWidth) {
        int textW = Math.max(20, rowWidth - 12);
        if (choice == null) return Math.max(28, textHeight(screen, "Insert a captured Biome Bottle", textW) + 14);
        return Math.max(54, CARD_PAD + componentHeight(screen, choice.label(), textW)
                + TEXT_GAP + textHeight(screen, choice.detailA(), textW)
                + TEXT_GAP + textHeight(screen, choice.detailB(), textW) + CARD_PAD);
    }

    /**
     * Sums the non-blank texts, putting TEXT_GAP only between blocks that exist. For example,
     * ("a", "", "b") gives h(a) + 4 + h(b), and all-blank input gives 0.
     */
    private int textBlocksHeight(MerchantScreen screen, int width, String... texts) {
        int height = 0;
        for (String text : texts) {
            if (text == null || text.isBlank()) continue;
            if (height > 0) height += TEXT_GAP;
            height += textHeight(screen, text, width);
        }
        return height;
    }

    /**
     * Full-scale height: the number of lines method_1728 returns at the width (floored at 20)
     * times LINE_H. Null counts as empty text.
     */
    private int textHeight(MerchantScreen screen, String text, int width) {
        return screen.tr().method_1728(class_2561.method_43470(text == null ? "" : text), Math.max(20, width)).size() * LINE_H;
    }

    private int componentHeight(MerchantScreen screen, class_2561 text, int width) {
        return screen.tr().method_1728(text, Math.max(20, width)).size() * LINE_H;
    }

    /**
     * Same as textHeight but at SCALED_LINE_H, for text drawn at INFO_SCALE. The caller must pass
     * a width already divided by the scale.
     */
    private int scaledHeight(MerchantScreen screen, String text, int width) {
        return screen.tr().method_1728(class_2561.method_43470(text == null ? "" : text), Math.max(20, width)).size() * SCALED_LINE_H;
    }

    private int scaledHeight(MerchantScreen screen, class_2561 text, int width) {
        return screen.tr().method_1728(text, Math.max(20, width)).size() * SCALED_LINE_H;
    }

    /**
     * Draws each line LINE_H apart starting at y and returns the y just below the last line, so
     * callers can chain blocks.
     */
    private int drawWrappedText(MerchantScreen screen, class_332 ctx, String text, int x, int y, int width, int color) {
        List<class_5481> lines = screen.tr().method_1728(class_2561.method_43470(text == null ? "" : text), Math.max(20, width));
        for (int i = 0; i < lines.size(); i++) {
            ctx.method_51430(screen.tr(), lines.get(i), x, y + i * LINE_H, color, false);
        }
        return y + lines.size() * LINE_H;
    }

    private int drawWrappedComponent(MerchantScreen screen, class_332 ctx, class_2561 text, int x, int y, int width, int color) {
        List<class_5481> lines = screen.tr().method_1728(text, Math.max(20, width));
        for (int i = 0; i < lines.size(); i++) {
            ctx.method_51430(screen.tr(), lines.get(i), x, y + i * LINE_H, color, false);
        }
        return y + lines.size() * LINE_H;
    }

    /**
     * Scaled variant: each line is drawn at INFO_SCALE, with rows SCALED_LINE_H apart.
     */
    private int drawScaledWrappedText(MerchantScreen screen, class_332 ctx, String text, int x, int y, int width, int color) {
        List<class_5481> lines = screen.tr().method_1728(class_2561.method_43470(text == null ? "" : text), Math.max(20, width));
        for (int i = 0; i < lines.size(); i++) {
            drawScaledText(screen, ctx, lines.get(i), x, y + i * SCALED_LINE_H, color);
        }
        return y + lines.size() * SCALED_LINE_H;
    }

    private int drawScaledWrappedComponent(MerchantScreen screen, class_332 ctx, class_2561 text, int x, int y, int width, int color) {
        List<class_5481> lines = screen.tr().method_1728(text, Math.max(20, width));
        for (int i = 0; i < lines.size(); i++) {
            drawScaledText(screen, ctx, lines.get(i), x, y + i * SCALED_LINE_H, color);
        }
        return y + lines.size() * SCALED_LINE_H;
    }

    private void drawScaledText(MerchantScreen screen, class_332 ctx, String text, int x, int y, int color) {
        drawTextScaled(screen, ctx, text, x, y, INFO_SCALE, color);
    }

    /**
     * Pushes the pose, moves the origin to (x, y), scales, draws at 0,0 and pops. x and y stay in
     * unscaled space, and the pop keeps the scale from affecting later drawing.
     */
    private void drawScaledText(MerchantScreen screen, class_332 ctx, class_5481 text, int x, int y, int color) {
        Matrix3x2fStack pose = ctx.method_51448();
        pose.pushMatrix();
        pose.translate((float) x, (float) y);
        pose.scale(INFO_SCALE, INFO_SCALE);
        ctx.method_51430(screen.tr(), text, 0, 0, color, false);
        pose.popMatrix();
    }

    /**
     * Same push, translate, scale and pop pattern for plain strings, but with a caller-chosen
     * scale; renderButton uses it for its fitted label.
     */
    private void drawTextScaled(MerchantScreen screen, class_332 ctx, String text, int x, int y, float scale, int color) {
        Matrix3x2fStack pose = ctx.method_51448();
        pose.pushMatrix();
        pose.translate((float) x, (float) y);
        pose.scale(scale, scale);
        ctx.method_51433(screen.tr(), text, 0, 0, color, false);
        pose.popMatrix();
    }

    /**
     * Draws the button and fits its label. The scale is the available room (width - CARD_PAD) over
     * the label's raw width, capped at INFO_SCALE and floored at 0.35, and the label is then
     * centred. For example, width 154 and a 120 px label give 146/120 = 1.22, capped to 0.75; a
     * 300 px label gives 0.49.
     */
    private void renderButton(class_332 ctx, MerchantScreen screen, UiRect button, boolean hover, boolean available, String label) {
        UiDraw.panel(ctx, button, available ? (hover ? -863030220 : -865260243) : -869454547, -16448251, available ? -30070 : -12961222);
        // The floor of 1 prevents a division by zero for an empty label.
        int rawWidth = Math.max(1, screen.tr().method_1727(label));
        float scale = Math.min(INFO_SCALE, Math.max(0.35F, (button.w() - CARD_PAD) / (float) rawWidth));
        int textW = Math.round(rawWidth * scale);
        // The label height used for centring is 9 units times the scale, rounded.
        int textH = Math.round(9.0F * scale);
        drawTextScaled(screen, ctx, label,
                button.x() + (button.w() - textW) / 2,
                button.y() + (button.h() - textH) / 2,
                scale,
                available ? -723724 : -6645094);
    }

    /**
     * Draws the item at (x, y). When the 18 px area around it is hovered inside the clip, it asks
     * the screen to show the item's tooltip.
     */
    private void drawItemWithTooltip(MerchantScreen screen, class_332 ctx, class_1799 stack, int x, int y, int mouseX, int mouseY) {
        if (stack == null || stack.method_7960()) return;
        ctx.method_51427(stack, x, y);
        if (canHoverItem(new UiRect(x - 1, y - 1, 18, 18), mouseX, mouseY)) {
            screen.setItemTooltipForNextFrame(ctx, stack, mouseX, mouseY);
        }
    }

    /**
     * Draws the item shrunk to INFO_SCALE around (x, y). Its tooltip area is SCALED_SLOT square to
     * match the shrunk size.
     */
    private void drawSmallItemWithTooltip(MerchantScreen screen, class_332 ctx, class_1799 stack, int x, int y, int mouseX, int mouseY) {
        if (stack == null || stack.method_7960()) return;
        Matrix3x2fStack pose = ctx.method_51448();
        pose.pushMatrix();
        pose.translate((float) x, (float) y);
        pose.scale(INFO_SCALE, INFO_SCALE);
        ctx.method_51427(stack, 0, 0);
        pose.popMatrix();
        if (canHoverItem(new UiRect(x - 1, y - 1, SCALED_SLOT, SCALED_SLOT), mouseX, mouseY)) {
            screen.setItemTooltipForNextFrame(ctx, stack, mouseX, mouseY);
        }
    }

    /**
     * Same test as canHoverRect, applied to item areas.
     */
    private boolean canHoverItem(UiRect rect, int mouseX, int mouseY) {
        return hoverClip.contains(mouseX, mouseY) && intersects(hoverClip, rect) && rect.contains(mouseX, mouseY);
    }

    /**
     * The services for the resolved merchant at the current tier, as MerchantServices returns
     * them.
     */
    private static List<ServiceEntry> getServices(MerchantScreen screen) {
        String merchantId = resolveMerchantId(screen);
        String tier = currentTier(screen);
        return MerchantServices.getServices(merchantId, tier);
    }

    /**
     * All services minus those shown on the pinned card, so none appears twice. With no pinned
     * card the full list is returned unchanged. The cleric card removes both of its service ids.
     */
    private static List<ServiceEntry> scrollServices(MerchantScreen screen) {
        List<ServiceEntry> all = getServices(screen);
        ServiceEntry stickyRoute = stickyRouteService(screen);
        ServiceEntry stickyArtificer = stickyArtificerService(screen);
        ServiceEntry stickyQuandrix = stickyQuandrixService(screen);
        ServiceEntry stickyWitherbloom = stickyWitherbloomService(screen);
        ServiceEntry stickyCleric = stickyClericService(screen);
        ServiceEntry stickyLorehold = stickyLoreholdService(screen);
        ServiceEntry stickyShaper = stickyShaperService(screen);
        if (stickyRoute == null && stickyArtificer == null && stickyQuandrix == null
                && stickyWitherbloom == null && stickyCleric == null
                && stickyLorehold == null && stickyShaper == null) return all;

        List<ServiceEntry> filtered = new ArrayList<>(all.size());
        for (ServiceEntry service : all) {
            if ((stickyRoute != null && "pathfinding_route".equals(service.id()))
                    || (stickyArtificer != null && "item_repair".equals(service.id()))
                    || (stickyQuandrix != null && "enchantment_extraction".equals(service.id()))
                    || (stickyWitherbloom != null && "cauldron_infusion".equals(service.id()))
                    || (stickyCleric != null && ("holy_water".equals(service.id())
                        || "staff_attunement_sanctify_area".equals(service.id())))
                    || (stickyLorehold != null && "ancient_text_transcribing".equals(service.id()))
                    || (stickyShaper != null && "biome_change".equals(service.id()))) continue;
            filtered.add(service);
        }
        return filtered;
    }

    /**
     * Pinned route entry for the explorer merchant: the first service with that id, or null when
     * the merchant differs or the list lacks the id.
     */
    private static ServiceEntry stickyRouteService(MerchantScreen screen) {
        if (!isExplorer(screen)) return null;
        for (ServiceEntry service : getServices(screen)) {
            if ("pathfinding_route".equals(service.id())) return service;
        }
        return null;
    }

    private static ServiceEntry stickyQuandrixService(MerchantScreen screen) {
        if (!isQuandrix(screen)) return null;
        for (ServiceEntry service : getServices(screen)) {
            if ("enchantment_extraction".equals(service.id())) return service;
        }
        return null;
    }

    private static ServiceEntry stickyArtificerService(MerchantScreen screen) {
        if (!isArtificer(screen)) return null;
        for (ServiceEntry service : getServices(screen)) {
            if ("item_repair".equals(service.id())) return service;
        }
        return null;
    }

    private static ServiceEntry stickyWitherbloomService(MerchantScreen screen) {
        if (!isWitherbloom(screen)) return null;
        for (ServiceEntry service : getServices(screen)) {
            if ("cauldron_infusion".equals(service.id())) return service;
        }
        return null;
    }

    private static ServiceEntry stickyShaperService(MerchantScreen screen) {
        if (!isShaper(screen)) return null;
        for (ServiceEntry service : getServices(screen)) {
            if ("biome_change".equals(service.id())) return service;
        }
        return null;
    }

    /**
     * Either of two ids qualifies. The first one in list order is returned and serves as the
     * cleric card's fallback before any input is recognised.
     */
    private static ServiceEntry stickyClericService(MerchantScreen screen) {
        if (!isCleric(screen)) return null;
        for (ServiceEntry service : getServices(screen)) {
            if ("holy_water".equals(service.id()) || "staff_attunement_sanctify_area".equals(service.id())) {
                return service;
            }
        }
        return null;
    }

    private static ServiceEntry stickyLoreholdService(MerchantScreen screen) {
        if (!isLorehold(screen)) return null;
        for (ServiceEntry service : getServices(screen)) {
            if ("ancient_text_transcribing".equals(service.id())) return service;
        }
        return null;
    }

    /**
     * Reads the enchantments from the source stack and builds one choice for each. The id comes
     * from the registry key when present, else from method_55840; the label from method_8179 with
     * the level; and the curse flag from the method_40220 test. An empty source or no enchantments
     * gives an empty list.
     */
    private List<QuandrixChoice> quandrixChoices(MerchantScreen screen) {
        class_1799 source = screen.method_17577().getQuandrixItemStack();
        if (source.method_7960()) return List.of();
        class_9304 enchantments = source.method_58695(class_1890.method_57533(source), class_9304.field_49385);
        if (enchantments.method_57543()) return List.of();
        List<QuandrixChoice> choices = new ArrayList<>(enchantments.method_57541());
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchantments.method_57539()) {
            class_6880<class_1887> enchantment = entry.getKey();
            int level = entry.getIntValue();
            // String ids are what the selection field stores and what the payload sends, so ids
            // must stay stable from frame to frame.
            String id = enchantment.method_40230().map(key -> key.method_29177().toString()).orElse(enchantment.method_55840());
            choices.add(new QuandrixChoice(id, class_1887.method_8179(enchantment, level), enchantment.method_40220(class_9636.field_51551)));
        }
        // Sorted by label text, so the row order and the fallback selection stay the same while
        // the item is unchanged.
        choices.sort(Comparator.comparing(choice -> choice.label().getString()));
        return choices;
    }

    /**
     * Returns nothing unless the bottle slot holds a Biome Bottle with a capture; otherwise
     * exactly one choice. That choice is keyed by the captured biome id, with climate and tint
     * summaries as its two detail lines.
     */
    private List<ShaperBiomeChoice> shaperChoices(MerchantScreen screen) {
        class_1799 bottle = screen.method_17577().getShaperBottleStack();
        if (!bottle.method_31574(ModItems.BIOME_BOTTLE) || !BiomeBottleStackData.hasCapture(bottle)) return List.of();
        String biomeId = BiomeBottleStackData.getBiomeId(bottle);
        String precipitation = BiomeBottleStackData.formatPrecipitation(BiomeBottleStackData.getPrecipitation(bottle));
        String detailA = "Precip: " + precipitation
                + " | Temp " + BiomeBottleStackData.formatFloat(BiomeBottleStackData.getTemperature(bottle))
                + " | Down " + BiomeBottleStackData.formatFloat(BiomeBottleStackData.getDownfall(bottle))
                + " | Snow " + (BiomeBottleStackData.hasSnowAccumulation(bottle) ? "Yes" : "No");
        String detailB = "Tint W " + BiomeBottleStackData.formatTint(BiomeBottleStackData.getWaterTint(bottle))
                + " G " + BiomeBottleStackData.formatTint(BiomeBottleStackData.getGrassTint(bottle))
                + " F " + BiomeBottleStackData.formatTint(BiomeBottleStackData.getFoliageTint(bottle))
                + " D " + BiomeBottleStackData.formatTint(BiomeBottleStackData.getDryFoliageTint(bottle));
        return List.of(new ShaperBiomeChoice(
                biomeId,
                class_2561.method_43470("Biome ID: " + biomeId),
                detailA,
                detailB
        ));
    }

    /**
     * Zero unless the paper slot holds Flag Linking Paper; otherwise FlagPolygon's covered-block
     * count for the linked positions.
     */
    private int shaperArea(MerchantScreen screen) {
        class_1799 paper = screen.method_17577().getShaperPaperStack();
        if (!paper.method_31574(ModItems.FLAG_LINKING_PAPER)) return 0;
        List<FlagLinkingPaperStackData.FlagPoint> points = FlagLinkingPaperStackData.getPoints(paper);
        return FlagPolygon.countCoveredBlocks(FlagLinkingPaperStackData.positions(points));
    }

    /**
     * Checks all shaper inputs together: linking paper with at least 3 points whose consecutive
     * distances pass FlagPolygon's check, a positive area, and a bottle with a capture.
     */
    private boolean shaperInputsReady(MerchantScreen screen, int area) {
        class_1799 paper = screen.method_17577().getShaperPaperStack();
        class_1799 bottle = screen.method_17577().getShaperBottleStack();
        // Positions default to an empty list when the slot holds something other than the paper.
        List<class_2338> positions = paper.method_31574(ModItems.FLAG_LINKING_PAPER)
                ? FlagLinkingPaperStackData.positions(FlagLinkingPaperStackData.getPoints(paper))
                : List.of();
        return paper.method_31574(ModItems.FLAG_LINKING_PAPER)
                && FlagLinkingPaperStackData.getPoints(paper).size() >= 3
                && FlagPolygon.hasValidSequentialDistances(positions, true)
                && area > 0
                && bottle.method_31574(ModItems.BIOME_BOTTLE)
                && BiomeBottleStackData.hasCapture(bottle);
    }

    /**
     * Picks a cleric service from the input: a staff maps to the sanctify id and a water bottle to
     * holy water, with the staff tested first. Returns null for any other input, or when this
     * merchant's list lacks the id.
     */
    private static ServiceEntry selectedClericService(MerchantScreen screen) {
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        String serviceId = null;
        if (input.method_31574(ModItems.INNISTRAD_STAFF)) {
            serviceId = "staff_attunement_sanctify_area";
        } else if (ClericMerchantServiceHandler.isWaterBottle(input)) {
            serviceId = "holy_water";
        }
        if (serviceId == null) return null;
        for (ServiceEntry service : getServices(screen)) {
            if (serviceId.equals(service.id())) return service;
        }
        return null;
    }

    /**
     * Ready for a water bottle, or for a staff that ClericStaffSanctifyData reports can be
     * attuned.
     */
    private static boolean clericInputReady(MerchantScreen screen) {
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        return ClericMerchantServiceHandler.isWaterBottle(input) || ClericStaffSanctifyData.canAttune(input);
    }

    /**
     * Status text checks for an empty slot, then a water bottle, then a staff, in that order.
     */
    private String clericStatusLine(MerchantScreen screen) {
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        if (input.method_7960()) return "Insert a Water Bottle or Cleric Staff";
        if (ClericMerchantServiceHandler.isWaterBottle(input)) return "Holy Water service ready";
        if (input.method_31574(ModItems.INNISTRAD_STAFF)) {
            return ClericStaffSanctifyData.hasSanctifyArea(input)
                    ? "This staff already has Sanctify Area"
                    : "Sanctify Area attunement ready";
        }
        return "Use a Water Bottle or Cleric Staff";
    }

    private String clericHelperLine(MerchantScreen screen) {
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        if (input.method_7960()) {
            return "Water becomes Holy Water. Staffs gain a placed spawn-prevention field.";
        }
        if (ClericMerchantServiceHandler.isWaterBottle(input)) {
            return "The resulting bottle temporarily sanctifies the area around the drinker.";
        }
        if (input.method_31574(ModItems.INNISTRAD_STAFF)) {
            return "When placed, the attuned staff protects the configured radius around itself.";
        }
        return "Remove the item and insert a supported cleric service input.";
    }

    /**
     * Without a selection it shows the tier text for both services; otherwise the selected one's
     * required tier and cost.
     */
    private String clericDetailLine(MerchantScreen screen, ServiceEntry selected) {
        if (selected == null) return "Trusted: Holy Water. Ally: Staff Attunement.";
        return "Requires " + MerchantServices.prettifyTier(selected.requiresTier()) + " | Cost: " + selected.costText();
    }

    /**
     * Checks in order: no selection, locked, disabled, then the input-specific wording. The lock
     * text uses the fallback's tier, which is the selected service whenever one exists.
     */
    private String clericButtonLabel(boolean unlocked, MerchantScreen screen, ServiceEntry selected, ServiceEntry fallback) {
        if (selected == null) return "Insert Item";
        if (!unlocked) return "Requires " + MerchantServices.prettifyTier(fallback.requiresTier());
        if (!selected.enabled()) return "Unavailable";
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        if (ClericMerchantServiceHandler.isWaterBottle(input)) return "Consecrate Bottle";
        if (input.method_31574(ModItems.INNISTRAD_STAFF)) {
            return ClericStaffSanctifyData.hasSanctifyArea(input) ? "Already Attuned" : "Attune Staff";
        }
        return "Insert Item";
    }

    /**
     * Reports an empty slot, an accepted text, or any other item.
     */
    private String loreholdStatusLine(MerchantScreen screen) {
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        if (input.method_7960()) return "Insert Ancient Text";
        if (LoreholdMerchantServiceHandler.isValidInput(input)) return "Transcription ready";
        return "Use one Ancient Text";
    }

    private String loreholdHelperLine(MerchantScreen screen) {
        class_1799 input = screen.method_17577().getPrimaryServiceStack();
        if (input.method_7960()) return "Suspicious sand and gravel are the best sources.";
        if (LoreholdMerchantServiceHandler.isValidInput(input)) {
            return "Result becomes a one-use spell scroll or a collectible story page.";
        }
        return "Remove the item and insert an untranslated Ancient Text.";
    }

    /**
     * Shows the required tier and cost text for the service.
     */
    private String loreholdDetailLine(ServiceEntry service) {
        return "Requires " + MerchantServices.prettifyTier(service.requiresTier()) + " | Cost: " + service.costText();
    }

    /**
     * Checks in order: locked, disabled, then whether the inserted stack is accepted.
     */
    private String loreholdButtonLabel(boolean unlocked, boolean inputReady, ServiceEntry service) {
        if (!unlocked) return "Requires " + MerchantServices.prettifyTier(service.requiresTier());
        if (!service.enabled()) return "Unavailable";
        return inputReady ? "Transcribe Text" : "Insert Text";
    }

    // Route analysis state: 2 = eligible, 3 = not eligible
    private String routeStatusLine(MerchantScreen screen) {
        // Checks an empty slot, eligible, not eligible and running, in that order. With none of
        // these it shows the string of the stack's method_7964.
        class_1799 routeStack = screen.method_17577().getRouteServiceStack();
        if (routeStack.method_7960()) return "Insert Explorer Route Ledger";
        if (screen.method_17577().getRouteAnalysisState() == 2) {
            return "Eligible route - " + screen.method_17577().getRouteAnalysisDistance() + " blocks";
        }
        if (screen.method_17577().getRouteAnalysisState() == 3) {
            return "Route not eligible";
        }
        if (screen.method_17577().isRouteAnalysisRunning()) return "Explorer is analyzing the route...";
        return routeStack.method_7964().getString();
    }

    /**
     * Same order as the status line, but keyed on hasRouteServiceItem rather than an empty stack.
     */
    private String routeHelperLine(MerchantScreen screen) {
        if (!screen.method_17577().hasRouteServiceItem()) return "Place a marked route ledger here.";
        if (screen.method_17577().getRouteAnalysisState() == 2) return "Analysis done. Click Accept Service.";
        if (screen.method_17577().getRouteAnalysisState() == 3) return "Check chat, then adjust and analyze again.";
        if (screen.method_17577().isRouteAnalysisRunning()) return "Checking terrain and route distance...";
        return "Ready. Click Analyze Route.";
    }

    /**
     * Checks locked first, then running, then a missing ledger, then the analysis outcome; the
     * default label starts an analysis.
     */
    private String routeButtonLabel(MerchantScreen screen, ServiceEntry service, boolean unlocked) {
        if (!unlocked) return "Requires " + MerchantServices.prettifyTier(service.requiresTier());
        if (screen.method_17577().isRouteAnalysisRunning()) return "Analyzing...";
        if (!screen.method_17577().hasRouteServiceItem()) return "Insert Ledger";
        if (screen.method_17577().getRouteAnalysisState() == 2) return "Accept Service";
        if (screen.method_17577().getRouteAnalysisState() == 3) return "Analyze Again";
        return "Analyze Route";
    }

    /**
     * The bar is full once the route is eligible and empty when no analysis runs; otherwise it is
     * progress over max of the width. For example, bar 100, progress 30 and max 120 give 25. max
     * is floored at 1 and progress capped at max, so the result stays between 0 and barWidth.
     */
    private int routeProgressWidth(MerchantScreen screen, int barWidth) {
        if (screen.method_17577().getRouteAnalysisState() == 2) return barWidth;
        if (!screen.method_17577().isRouteAnalysisRunning()) return 0;
        int max = Math.max(1, screen.method_17577().getRouteAnalysisMax());
        int progress = Math.min(max, screen.method_17577().getRouteAnalysisProgress());
        return Math.max(0, Math.min(barWidth, progress * barWidth / max));
    }

    /**
     * Checks an empty source, no enchantments, then whether the stored selection is among the
     * choices.
     */
    private String quandrixStatusLine(MerchantScreen screen, List<QuandrixChoice> choices) {
        class_1799 source = screen.method_17577().getQuandrixItemStack();
        if (source.method_7960()) return "Insert an enchanted item";
        if (choices.isEmpty()) return "No enchantments available";
        for (QuandrixChoice choice : choices) {
            if (choice.id().equals(quandrixSelectedEnchantmentId)) return "Selected: " + choice.label().getString();
        }
        return "Select one enchantment";
    }

    /**
     * A Dragon Scale in B overrides the repair wording. Batch wording needs a profile allowing
     * more than one item and something in B.
     */
    private String artificerStatusLine(MerchantScreen screen, ArtificerService.RepairProfile profile) {
        class_1799 primary = screen.method_17577().getPrimaryServiceStack();
        class_1799 secondary = screen.method_17577().getSecondaryServiceStack();
        if (primary.method_7960()) return "Insert repairable gear or a Dragon Scale target";
        if (secondary.method_31574(ModItems.DRAGON_SCALE)) {
            return DragonReinforcement.canReinforce(primary) ? "Dragon reinforcement ready" : "That item cannot be reinforced";
        }
        if (profile.maxItems() > 1 && !secondary.method_7960()) return "Batch target ready";
        return profile.partialRepair() ? "Partial repair ready" : "Repair order ready";
    }

    /**
     * The first matching case wins, so the profile flags are checked only after the empty and
     * Dragon Scale cases.
     */
    private String artificerHelperLine(MerchantScreen screen, ArtificerService.RepairProfile profile) {
        class_1799 primary = screen.method_17577().getPrimaryServiceStack();
        class_1799 secondary = screen.method_17577().getSecondaryServiceStack();
        if (primary.method_7960()) return "Item B can hold a Dragon Scale for workshop reinforcement.";
        if (secondary.method_31574(ModItems.DRAGON_SCALE)) return "Consumes one Dragon Scale and the workshop emerald fee.";
        if (profile.maxItems() == 1 && !secondary.method_7960()) return "Batch repair unlocks at Favored. Only Item A will be serviced.";
        if (profile.partialRepair()) return "Familiar repair restores about a third of durability.";
        if (profile.reducedMaterialCost()) return "Ally artifice trims material cost without changing power.";
        if (profile.maxItems() > 1) return "Batch repair charges emeralds and materials per serviced item.";
        return "Full repair preserves enchants and leaves anvil penalties alone.";
    }

    /**
     * Counts the items to be serviced: 1 for A, plus 1 for B when batching is allowed. The payment
     * total comes from ServicePaymentResolver for that count. A Dragon Scale returns a fixed line
     * before counting. For example, a batch profile with A and B filled passes a count of 2.
     */
    private String artificerDetailLine(MerchantScreen screen, ArtificerService.RepairProfile profile, ServiceEntry service) {
        class_1799 primary = screen.method_17577().getPrimaryServiceStack();
        class_1799 secondary = screen.method_17577().getSecondaryServiceStack();
        if (secondary.method_31574(ModItems.DRAGON_SCALE)) return "Workshop reinforcement grants x5 max durability.";
        int count = primary.method_7960() ? 0 : 1;
        if (profile.maxItems() > 1 && !secondary.method_7960()) count++;
        if (count <= 0) return "Bring matching repair materials.";
        int total = ServicePaymentResolver.totalCount(service, count);
        return "Projected payment: " + ServicePaymentResolver.format(service.paymentItem(), total);
    }

    /**
     * Checks the source, then enchantments, then the book and lapis slots; only the book changes
     * the warning about destroying the enchantment.
     */
    private String quandrixHelperLine(MerchantScreen screen, List<QuandrixChoice> choices) {
        if (screen.method_17577().getQuandrixItemStack().method_7960()) return "Quandrix refines one enchantment at a time.";
        if (choices.isEmpty()) return "The source must carry an enchantment.";
        if (screen.method_17577().getQuandrixBookStack().method_7960()) return "No book inserted. The chosen enchantment will be destroyed.";
        if (screen.method_17577().getQuandrixLapisStack().method_7960()) return "Book ready. Lapis is optional for this service.";
        return "Book ready. Optional lapis catalyst is loaded.";
    }

    /**
     * Walks the same checks as shaperInputsReady and reports the first that fails, then the
     * selection.
     */
    private String shaperStatusLine(MerchantScreen screen, List<ShaperBiomeChoice> choices, int area) {
        class_1799 paper = screen.method_17577().getShaperPaperStack();
        if (!paper.method_31574(ModItems.FLAG_LINKING_PAPER)) return "Insert Flag Linking Paper";
        int flags = FlagLinkingPaperStackData.getPoints(paper).size();
        if (flags < 3) return "Link at least three flags";
        List<class_2338> positions = FlagLinkingPaperStackData.positions(FlagLinkingPaperStackData.getPoints(paper));
        if (!FlagPolygon.hasValidSequentialDistances(positions, true)) return "Every flag edge must be within 16 blocks";
        if (area <= 0) return "Selected shape has no X/Z area";
        class_1799 bottle = screen.method_17577().getShaperBottleStack();
        if (!bottle.method_31574(ModItems.BIOME_BOTTLE)) return "Insert Biome Bottle";
        if (choices.isEmpty()) return "Bottle has no captured biome";
        for (ShaperBiomeChoice choice : choices) {
            if (choice.id().equals(shaperSelectedBiomeId)) return "Selected: " + choice.id();
        }
        return "Select captured biome data";
    }

    /**
     * Payment scales with the area through ServicePaymentResolver.totalCount. For example, an area
     * of 40 passes 40 as the count.
     */
    private String shaperHelperLine(MerchantScreen screen, ServiceEntry service, int area) {
        class_1799 paper = screen.method_17577().getShaperPaperStack();
        if (!paper.method_31574(ModItems.FLAG_LINKING_PAPER)) return "Use the paper on placed flags before inserting it.";
        if (area <= 0) return "The linked polygon must cover at least one square block.";
        int total = ServicePaymentResolver.totalCount(service, area);
        return "Area " + area + " X/Z blocks. Projected payment: " + ServicePaymentResolver.format(service.paymentItem(), total) + ".";
    }

    /**
     * Tries to match the base and both reagent slots against the known recipes; a null result
     * means the inputs fit no formula.
     */
    private WitherbloomPotionBrewing.Match witherbloomMatch(MerchantScreen screen) {
        return WitherbloomPotionBrewing.match(
                screen.method_17577().getPrimaryServiceStack(),
                screen.method_17577().getSecondaryServiceStack(),
                screen.method_17577().getTertiaryServiceStack()
        );
    }

    /**
     * With no match, it tells apart an unsupported base, a base with one recipe, and a base with
     * several.
     */
    private String witherbloomStatusLine(MerchantScreen screen, WitherbloomPotionBrewing.Match match) {
        class_1799 base = screen.method_17577().getPrimaryServiceStack();
        if (base.method_7960()) return "Insert a supported bottle";
        if (match != null) return "Ready: " + match.recipe().displayName();
        List<WitherbloomPotionBrewing.Recipe> recipes = WitherbloomPotionBrewing.recipesForBase(base);
        if (recipes.isEmpty()) return "That bottle is not supported";
        if (recipes.size() == 1) return "Waiting on " + recipes.getFirst().displayName();
        return "Base accepted. Match one formula exactly";
    }

    /**
     * For a single-recipe base, the hint depends on whether that recipe has a second reagent.
     */
    private String witherbloomHelperLine(MerchantScreen screen, WitherbloomPotionBrewing.Match match) {
        class_1799 base = screen.method_17577().getPrimaryServiceStack();
        if (base.method_7960()) return "Left slot takes Decayed Water, Moon Blessed Water, Gardener's Solution, Liquid Dispell, Healing, Regeneration, or Weakness.";
        if (match != null) return "Click Brew Concoction. The result replaces the base bottle.";
        List<WitherbloomPotionBrewing.Recipe> recipes = WitherbloomPotionBrewing.recipesForBase(base);
        if (recipes.isEmpty()) return "Use one of Witherbloom's supported potion bases.";
        if (recipes.size() == 1) {
            return recipes.getFirst().ingredientB() == null
                    ? "Place the catalyst in either reagent slot and leave the other empty."
                    : "Middle and right reagent slots accept either ingredient order.";
        }
        return "This base supports multiple brews. Match one pair of reagents exactly.";
    }

    /**
     * An empty or unsupported base gives two fixed lines; otherwise one line for each recipe on
     * that base, at most two.
     */
    private List<String> witherbloomDetailLines(MerchantScreen screen) {
        class_1799 base = screen.method_17577().getPrimaryServiceStack();
        if (base.method_7960() || !WitherbloomPotionBrewing.isValidBase(base)) {
            return List.of(
                    "Bases: Decayed Water, Moon Blessed Water,",
                    "Gardener's Solution, Liquid Dispell, Healing / Regeneration, or Weakness"
            );
        }
        List<String> lines = new ArrayList<>();
        for (WitherbloomPotionBrewing.Recipe recipe : WitherbloomPotionBrewing.recipesForBase(base)) {
            String detail = recipe.displayName() + ": " + recipe.ingredientA().displayText();
            if (recipe.ingredientB() != null) detail += " + " + recipe.ingredientB().displayText();
            lines.add(detail);
            if (lines.size() >= 2) break;
        }
        return lines;
    }

    /**
     * The base description and reagents, with the second reagent added only when the recipe has
     * one.
     */
    private String witherbloomFormulaLine(WitherbloomPotionBrewing.Recipe recipe) {
        String line = "Base: " + recipe.base().description() + "  Reagents: " + recipe.ingredientA().displayText();
        if (recipe.ingredientB() != null) line += " + " + recipe.ingredientB().displayText();
        return line;
    }

    /**
     * Checks in order: locked, empty base, no match, ready.
     */
    private String witherbloomButtonLabel(boolean unlocked, class_1799 base, WitherbloomPotionBrewing.Match match, ServiceEntry service) {
        if (!unlocked) return "Requires " + MerchantServices.prettifyTier(service.requiresTier());
        if (base.method_7960()) return "Insert Bottle";
        if (match == null) return "Await Formula";
        return "Brew Concoction";
    }

    /**
     * Checks in order: locked, no source item, no choice or selection, ready.
     */
    private String quandrixButtonLabel(boolean unlocked, class_1799 source, List<QuandrixChoice> choices) {
        if (!unlocked) return "Requires Trusted";
        if (source.method_7960()) return "Insert Item";
        if (choices.isEmpty() || quandrixSelectedEnchantmentId.isBlank()) return "Select Enchant";
        return "Refine Enchantment";
    }

    /**
     * Checks the same inputs in the same order as shaperStatusLine, in shorter wording.
     */
    private String shaperButtonLabel(boolean unlocked, MerchantScreen screen, List<ShaperBiomeChoice> choices, int area) {
        if (!unlocked) return "Requires Trusted";
        if (!screen.method_17577().getShaperPaperStack().method_31574(ModItems.FLAG_LINKING_PAPER)) return "Insert Paper";
        if (area <= 0) return "Mark Area";
        if (!screen.method_17577().getShaperBottleStack().method_31574(ModItems.BIOME_BOTTLE)) return "Insert Bottle";
        if (choices.isEmpty() || shaperSelectedBiomeId.isBlank()) return "Select Biome";
        return "Apply Biome";
    }

    /**
     * Prefers a non-blank id from MerchantClientState and falls back to the handler's own id.
     */
    private static String resolveMerchantId(MerchantScreen screen) {
        MerchantState state = MerchantClientState.get();
        if (state != null && state.merchantId() != null && !state.merchantId().isBlank()) return state.merchantId();
        return screen.method_17577().getMerchantId();
    }

    /**
     * Takes the tier from client state, trimmed and upper-cased, so " trusted " becomes "TRUSTED".
     * A missing or blank tier gives STRANGER.
     */
    private static String currentTier(MerchantScreen screen) {
        MerchantState state = MerchantClientState.get();
        if (state != null && state.tier() != null && !state.tier().isBlank()) {
            return state.tier().trim().toUpperCase();
        }
        return "STRANGER";
    }

    /**
     * Uses the payment stack when the service requires payment and that stack is not empty.
     * Otherwise it matches words in the lower-cased cost text, first hit winning in the order
     * shown, so text naming both copper and emeralds gets the copper icon. No match gives
     * class_1799.field_8037, which callers test with method_7960.
     */
    private class_1799 costIconStack(ServiceEntry service) {
        if (service != null && service.paymentRequired()) {
            class_1799 stack = service.paymentStack();
            if (!stack.method_7960()) return stack;
        }
        // otherwise guess an icon from the cost text
        String costText = service == null ? "" : service.costText();
        String lower = costText.toLowerCase();
        if (lower.contains("copper")) return new class_1799(class_1802.field_27022);
        if (lower.contains("emerald")) return new class_1799(class_1802.field_8687);
        if (lower.contains("heart")) return new class_1799(class_1769.method_7803(class_1767.field_7964));
        if (lower.contains("xp") || lower.contains("level")) return new class_1799(class_1802.field_8287);
        if (lower.contains("weapon")) return new class_1799(class_1802.field_8371);
        if (lower.contains("head") || lower.contains("trophy")) return new class_1799(class_1802.field_8398);
        return class_1799.field_8037;
    }

    /**
     * Each merchant check compares the normalized id with one fixed namespaced id, so at most one
     * pinned lookup can apply to a merchant.
     */
    private static boolean isExplorer(MerchantScreen screen) {
        return "zendikar:explorer".equals(MerchantServices.normalizeMerchantId(resolveMerchantId(screen)));
    }

    private static boolean isQuandrix(MerchantScreen screen) {
        return "strixhaven:quandrix".equals(MerchantServices.normalizeMerchantId(resolveMerchantId(screen)));
    }

    private static boolean isArtificer(MerchantScreen screen) {
        return "kaladesh:artificer".equals(MerchantServices.normalizeMerchantId(resolveMerchantId(screen)));
    }

    private static boolean isWitherbloom(MerchantScreen screen) {
        return "strixhaven:witherbloom".equals(MerchantServices.normalizeMerchantId(resolveMerchantId(screen)));
    }

    private static boolean isShaper(MerchantScreen screen) {
        return "zendikar:shaper".equals(MerchantServices.normalizeMerchantId(resolveMerchantId(screen)));
    }

    private static boolean isCleric(MerchantScreen screen) {
        return "innistrad:cleric".equals(MerchantServices.normalizeMerchantId(resolveMerchantId(screen)));
    }

    private static boolean isLorehold(MerchantScreen screen) {
        return "strixhaven:lorehold".equals(MerchantServices.normalizeMerchantId(resolveMerchantId(screen)));
    }

    /**
     * One selectable enchantment: its id string, display label, and a flag that switches the label
     * styling.
     */
    private record QuandrixChoice(String id, class_2561 label, boolean curse) {
    }

    /**
     * The captured biome id with a label and two preformatted detail lines.
     */
    private record ShaperBiomeChoice(String id, class_2561 label, String detailA, String detailB) {
    }

    /**
     * A drawn button: its rect, whether it may be clicked, the service id and the extra payload
     * string sent with it.
     */
    private record ServiceButtonTarget(UiRect rect, boolean available, String serviceId, String payload) {
    }

    /**
     * A slot box on screen paired with the native slot id that visualServiceSlotAt reports.
     */
    private record VisualServiceSlot(UiRect rect, int nativeSlotId) {
    }

    /**
     * A clickable choice row; kind decides whether value goes to the enchantment or the biome
     * selection.
     */
    private record ChoiceTarget(UiRect rect, ChoiceKind kind, String value) {
    }

    /**
     * Tells mouseClicked which selection field a choice row writes.
     */
    private enum ChoiceKind {
        QUANDRIX,
        SHAPER
    }

    /**
     * A formula card's area and the recipe id sent when it is clicked.
     */
    private record WitherbloomRecipeTarget(UiRect rect, String recipeId) {
    }
}
