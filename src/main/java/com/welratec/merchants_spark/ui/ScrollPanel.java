/*
 * Subclasses give the content height and draw their content offset by scrollY. The panel maps
 * scrollY onto a track at the viewport's right edge. maxScroll is the content height minus the
 * viewport height, and scrolling is active only when it is positive. The wheel, track clicks and
 * thumb drags all write the same scrollY. Drag state is set in mouseClicked, used by mouseDragged
 * and cleared by mouseReleased, so all three events must be routed with the viewport passed to
 * render.
 */
package com.welratec.merchants_spark.ui;

import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Vertically scrolling panel: content is clipped to the area left of the scrollbar,
 * and the scrollbar is drawn afterwards outside the clip.
 */
public abstract class ScrollPanel {
    /**
     * Pixels scrolled from the top, which subclasses use to offset content. Each update here keeps
     * it within 0 to maxScroll.
     */
    protected int scrollY = 0;

    /**
     * Compared with viewport.h() to decide whether scrolling and the scrollbar are active.
     */
    protected abstract int getContentHeight(MerchantScreen screen);

    protected abstract void renderContent(MerchantScreen screen, class_332 ctx, UiRect viewport, int mouseX, int mouseY, float delta);

    protected int innerPadding() { return 6; }

    public final void render(MerchantScreen screen, class_332 ctx, UiRect viewport, int mouseX, int mouseY, float delta) {
        UiRect clipViewport = contentClipRect(viewport);

        ScissorStack.enable(ctx, clipViewport);

        // The content gets the full viewport for layout, while the scissor above cuts its drawing
        // at the clip rect.
        renderContent(screen, ctx, viewport, mouseX, mouseY, delta);

        // The clip is turned off before anything else is drawn, so later drawing in this context
        // is not clipped.
        ScissorStack.disable(ctx);

        // Draw scrollbar on base layer so it's always visible
        renderScrollbar(screen, ctx, viewport, mouseX, mouseY);
    }

    /**
     * Returns false when the cursor is outside the viewport or the content fits, leaving the event
     * for other handlers.
     */
    public final boolean mouseScrolled(MerchantScreen screen, UiRect viewport, double mouseX, double mouseY, double amount) {
        if (!viewport.contains((int) mouseX, (int) mouseY)) return false;

        int contentH = getContentHeight(screen);
        int maxScroll = Math.max(0, contentH - viewport.h());
        if (maxScroll <= 0) return false;

        // Each wheel unit moves 14 pixels, and a positive amount scrolls up. For example, scrollY
        // 30 with amount -2 becomes 58 and is then clamped.
        scrollY -= (int)(amount * 14);
        scrollY = class_3532.method_15340(scrollY, 0, maxScroll);
        return true;
    }

    // -------------------- SCROLLBAR --------------------

    protected boolean draggingThumb = false;
    /**
     * Where the thumb was grabbed, measured from its top, so dragging keeps that point under the
     * cursor instead of jumping.
     */
    private int dragGrabOffset = 0;

    public boolean mouseClicked(MerchantScreen screen, UiRect viewport, double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        return handleScrollbarClick(screen, viewport, (int) mouseX, (int) mouseY);
    }

    /**
     * Consumes the release only when it ends a thumb drag.
     */
    public boolean mouseReleased(MerchantScreen screen, UiRect viewport, double mouseX, double mouseY, int button) {
        if (button == 0 && draggingThumb) {
            draggingThumb = false;
            return true;
        }
        return false;
    }

    public boolean mouseDragged(MerchantScreen screen, UiRect viewport, double mouseX, double mouseY, int button, double dx, double dy) {
        if (button != 0 || !draggingThumb) return false;

        int contentH = getContentHeight(screen);
        int maxScroll = Math.max(0, contentH - viewport.h());
        if (maxScroll <= 0) return false;

        UiRect track = scrollbarTrackRect(viewport);
        UiRect thumb = scrollbarThumbRect(viewport, contentH);

        // Example: a track from y 104 to 204 with a 25-pixel thumb gives maxY 179. With mouseY 150
        // and grab offset 5, the thumb goes to 145, t is 41/75, and with maxScroll 300 scrollY
        // becomes 164.
        int newThumbY = (int) mouseY - dragGrabOffset;
        int minY = track.y();
        int maxY = track.y2() - thumb.h();
        newThumbY = class_3532.method_15340(newThumbY, minY, maxY);

        // When the thumb fills the track, the zero-length travel is guarded against division by
        // zero.
        float t = (maxY == minY) ? 0f : (float)(newThumbY - minY) / (float)(maxY - minY);
        scrollY = (int)(t * maxScroll);

        return true;
    }

    private void renderScrollbar(MerchantScreen screen, class_332 ctx, UiRect viewport, int mouseX, int mouseY) {
        int contentH = getContentHeight(screen);
        int maxScroll = Math.max(0, contentH - viewport.h());
        // No scrollbar is drawn when the content fits.
        if (maxScroll <= 0) return;

        UiRect track = scrollbarTrackRect(viewport);
        UiRect thumb = scrollbarThumbRect(viewport, contentH);

        boolean hoverThumb = thumb.contains(mouseX, mouseY);

        int trackFill = 0xCC1A1A1A;
        int trackStroke = 0xFF050505;
        int trackInner  = 0xFF3D3D3D;

        int thumbFillNormal = 0xFF8F3434;
        int thumbFillHover  = 0xFFB93C3C;
        int thumbFillDrag   = 0xFFCB4343;

        UiDraw.panel(ctx, track, trackFill, trackStroke, trackInner);
        // Dragging takes priority over hover for the thumb color.
        int thumbFill = draggingThumb ? thumbFillDrag : (hoverThumb ? thumbFillHover : thumbFillNormal);
        UiDraw.panel(ctx, thumb, thumbFill, 0xFF050505, 0xFFFF8A8A);

        int grip = 0x99FFD3D3;
        // Three 1-pixel grip lines sit at offsets -5, -1 and +3 from the thumb's middle.
        int gripY = thumb.y() + thumb.h() / 2 - 5;
        for (int i = 0; i < 3; i++) {
            int y = gripY + i * 4;
            ctx.method_25294(thumb.x() + 2, y, thumb.x2() - 2, y + 1, grip);
        }
    }

    private boolean handleScrollbarClick(MerchantScreen screen, UiRect viewport, int mouseX, int mouseY) {
        int contentH = getContentHeight(screen);
        int maxScroll = Math.max(0, contentH - viewport.h());
        if (maxScroll <= 0) return false;

        UiRect track = scrollbarTrackRect(viewport);
        UiRect thumb = scrollbarThumbRect(viewport, contentH);

        // Clicks outside the track are not consumed.
        if (!track.contains(mouseX, mouseY)) return false;

        if (thumb.contains(mouseX, mouseY)) {
            draggingThumb = true;
            dragGrabOffset = mouseY - thumb.y();
            return true;
        }

        // The page size is the viewport height minus 20, at least 20; for example, a 150-pixel
        // viewport pages by 130. A track click above the thumb pages up and one below pages down,
        // and the click is consumed either way.
        int page = Math.max(20, viewport.h() - 20);
        if (mouseY < thumb.y()) {
            scrollY = class_3532.method_15340(scrollY - page, 0, maxScroll);
        } else if (mouseY > thumb.y2()) {
            scrollY = class_3532.method_15340(scrollY + page, 0, maxScroll);
        }
        return true;
    }

    /**
     * The track is 8 pixels wide, its right edge 4 pixels in from viewport.x2(), and inset 4
     * pixels at the top and bottom.
     */
    private UiRect scrollbarTrackRect(UiRect viewport) {
        int pad = 4;
        int w = 8;
        int x = viewport.x2() - pad - w;
        int y = viewport.y() + pad;
        int h = viewport.h() - pad * 2;
        return new UiRect(x, y, w, h);
    }

    private UiRect scrollbarThumbRect(UiRect viewport, int contentH) {
        UiRect track = scrollbarTrackRect(viewport);
        int maxScroll = Math.max(0, contentH - viewport.h());
        if (maxScroll <= 0) {
            // Spans the whole track; every caller returns earlier in this case.
            return new UiRect(track.x(), track.y(), track.w(), track.h());
        }

        // The thumb height is proportional to the visible fraction, clamped between 18 and the
        // track height. For example, with a 142-pixel track, a 150-pixel viewport and 600 of
        // content, it is 35.
        float visibleFrac = (float) viewport.h() / (float) contentH;
        int thumbH = (int)(track.h() * visibleFrac);
        thumbH = class_3532.method_15340(thumbH, 18, track.h());

        float t = (float) scrollY / (float) maxScroll;
        int maxThumbTravel = track.h() - thumbH;
        int thumbY = track.y() + (int)(t * maxThumbTravel);
        return new UiRect(track.x(), thumbY, track.w(), thumbH);
    }

    /**
     * The clip rect used by ScissorStack for content. Keeps the scrollbar outside of the clipped content area,
     * so content cannot draw over the scrollbar.
     */
    protected final UiRect contentClipRect(UiRect viewport) {
        UiRect track = scrollbarTrackRect(viewport);
        // The clip ends 2 pixels left of the track and never extends left of the viewport, so its
        // width is never negative.
        int rightEdge = Math.max(viewport.x(), track.x() - 2);
        int w = Math.max(0, rightEdge - viewport.x());
        return new UiRect(viewport.x(), viewport.y(), w, viewport.h());
    }

    /**
     * The cursor must be inside the clip as well as the item, so parts scrolled out of view or
     * under the scrollbar cannot be hovered.
     */
    protected final boolean canHoverContent(UiRect viewport, UiRect itemRect, int mouseX, int mouseY) {
        UiRect clip = contentClipRect(viewport);
        if (!clip.contains(mouseX, mouseY)) return false;
        if (!intersects(clip, itemRect)) return false;
        return itemRect.contains(mouseX, mouseY);
    }

    protected final boolean intersects(UiRect a, UiRect b) {
        // The comparisons are strict, so rects that only share an edge do not intersect.
        return a.x() < b.x2() && a.x2() > b.x() && a.y() < b.y2() && a.y2() > b.y();
    }
}
