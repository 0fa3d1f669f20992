/*
 * Draws a bag's contents as a four-column grid of 24-pixel slots, with an optional fullness bar
 * below, using bundle sprites. When colour slots are off, slot contents follow the tooltip's item
 * order. When they are on, each item goes to its colour slot index, so empty slots keep their
 * place. The reported size matches what is drawn: 96 wide, and rows times 24 tall, plus 17 when
 * the bar is shown.
 */
package com.welratec.merchants_spark.client.tooltip;

import com.welratec.merchants_spark.item.PaintersBagItem;
import com.welratec.merchants_spark.item.SlotBagTooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;

public class ClientSlotBagTooltip implements class_5684 {
    private static final class_2960 PROGRESSBAR_BORDER_SPRITE =
            class_2960.method_60656("container/bundle/bundle_progressbar_border");
    private static final class_2960 PROGRESSBAR_FILL_SPRITE =
            class_2960.method_60656("container/bundle/bundle_progressbar_fill");
    private static final class_2960 PROGRESSBAR_FULL_SPRITE =
            class_2960.method_60656("container/bundle/bundle_progressbar_full");

    private static final class_2960 SLOT_HIGHLIGHT_BACK_SPRITE =
            class_2960.method_60656("container/bundle/slot_highlight_back");
    private static final class_2960 SLOT_HIGHLIGHT_FRONT_SPRITE =
            class_2960.method_60656("container/bundle/slot_highlight_front");
    private static final class_2960 SLOT_BACKGROUND_SPRITE =
            class_2960.method_60656("container/bundle/slot_background");

    private static final int GRID_COLUMNS = 4;
    private static final int SLOT_SIZE = 24;
    private static final int GRID_WIDTH = GRID_COLUMNS * SLOT_SIZE;
    private static final int PROGRESSBAR_HEIGHT = 13;
    /**
     * The fill starts one pixel inside the border, so it spans at most 94 of the 96 pixels.
     */
    private static final int PROGRESSBAR_FILL_MAX = GRID_WIDTH - 2;
    private static final int PROGRESSBAR_MARGIN_Y = 4;

    private final SlotBagTooltip tooltip;
    private final java.util.List<class_1799> items;
    /**
     * When colour slots are off, this is the same list as items. Otherwise it has maxSlots
     * entries, with empty stacks in unused slots.
     */
    private final java.util.List<class_1799> slotItems;

    public ClientSlotBagTooltip(SlotBagTooltip tooltip) {
        this.tooltip = tooltip;
        this.items = tooltip.items();
        this.slotItems = createSlotItems(tooltip, this.items);
    }

    @Override
    public int method_32661(class_327 textRenderer) {
        int height = gridRows() * SLOT_SIZE;
        if (this.tooltip.showFullnessBar()) {
            height += PROGRESSBAR_HEIGHT + PROGRESSBAR_MARGIN_Y;
        }
        return height;
    }

    @Override
    public int method_32664(class_327 textRenderer) {
        return GRID_WIDTH;
    }

    @Override
    public boolean method_62003() {
        return true;
    }

    @Override
    public void method_32666(class_327 textRenderer, int x, int y, int width, int height, class_332 context) {
        // Centres the grid in a wider tooltip. Slots run row by row, so slot 5 sits at column 1,
        // row 1.
        int contentX = x + (width - GRID_WIDTH) / 2;
        int maxSlots = Math.max(0, this.tooltip.maxSlots());
        int selectedIndex = getSelectedSlotIndex();
        for (int slotIndex = 0; slotIndex < maxSlots; ++slotIndex) {
            int slotX = contentX + (slotIndex % GRID_COLUMNS) * SLOT_SIZE;
            int slotY = y + (slotIndex / GRID_COLUMNS) * SLOT_SIZE;
            boolean selected = slotIndex == selectedIndex;
            this.extractSlot(textRenderer, context, slotIndex, slotX, slotY, selected);
        }

        if (this.tooltip.showFullnessBar()) {
            this.extractProgressbar(textRenderer, context, contentX, y + gridRows() * SLOT_SIZE + PROGRESSBAR_MARGIN_Y);
        }
    }

    private void extractSlot(class_327 textRenderer, class_332 context, int slotIndex, int x, int y, boolean selected) {
        class_2960 backSprite = selected ? SLOT_HIGHLIGHT_BACK_SPRITE : SLOT_BACKGROUND_SPRITE;
        context.method_52706(class_10799.field_56883, backSprite, x, y, SLOT_SIZE, SLOT_SIZE);

        class_1799 itemStack = this.getStackInSlot(slotIndex);
        if (!itemStack.method_7960()) {
            // The 4-pixel inset centres a 16-pixel item in the 24-pixel slot.
            context.method_51428(itemStack, x + 4, y + 4, slotIndex);
            context.method_51431(textRenderer, itemStack, x + 4, y + 4);
        }

        // The back highlight is drawn under the item and the front one over it, so the order of
        // these draws matters.
        if (selected) {
            context.method_52706(class_10799.field_56883, SLOT_HIGHLIGHT_FRONT_SPRITE, x, y, SLOT_SIZE, SLOT_SIZE);
        }
    }

    private void extractProgressbar(class_327 textRenderer, class_332 context, int x, int y) {
        float fullness = this.fullness();
        int fill = progressBarFill(fullness);
        // Nothing is filled at zero. The full sprite is used only at fullness 1, and the border is
        // drawn last, over the fill.
        if (fill > 0) {
            context.method_52706(
                    class_10799.field_56883,
                    fullness >= 1.0f ? PROGRESSBAR_FULL_SPRITE : PROGRESSBAR_FILL_SPRITE,
                    x + 1,
                    y,
                    fill,
                    PROGRESSBAR_HEIGHT
            );
        }
        context.method_52706(class_10799.field_56883, PROGRESSBAR_BORDER_SPRITE, x, y, GRID_WIDTH, PROGRESSBAR_HEIGHT);
    }

    private int gridRows() {
        // Ceiling division with at least one row: 9 slots give 3 rows, and 0 slots still give 1.
        int slots = Math.max(1, this.tooltip.maxSlots());
        return (slots + GRID_COLUMNS - 1) / GRID_COLUMNS;
    }

    private class_1799 getStackInSlot(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.slotItems.size()) {
            return class_1799.field_8037;
        }

        return this.slotItems.get(slotIndex);
    }

    private int getSelectedSlotIndex() {
        int selectedIndex = this.tooltip.selectedIndex();
        if (!this.tooltip.colorSlots()) {
            return selectedIndex;
        }

        // With colour slots on, the selected index points into items and is mapped to that item's
        // colour slot. Out of range gives -1, which matches no slot.
        if (selectedIndex < 0 || selectedIndex >= this.items.size()) {
            return -1;
        }

        return PaintersBagItem.getColorSlot(this.items.get(selectedIndex));
    }

    private static java.util.List<class_1799> createSlotItems(
            SlotBagTooltip tooltip,
            java.util.List<class_1799> items
    ) {
        if (!tooltip.colorSlots()) {
            return items;
        }

        int maxSlots = Math.max(0, tooltip.maxSlots());
        java.util.List<class_1799> slots = new ArrayList<>(Collections.nCopies(maxSlots, class_1799.field_8037));
        for (class_1799 item : items) {
            int slotIndex = PaintersBagItem.getColorSlot(item);
            // Items whose colour slot lies outside the grid are not shown. If two items share a
            // slot, the later one wins.
            if (slotIndex >= 0 && slotIndex < maxSlots) {
                slots.set(slotIndex, item);
            }
        }
        return slots;
    }

    private float fullness() {
        if (this.tooltip.maxSlots() <= 0) {
            return 0.0f;
        }

        float usedSlots = 0.0f;
        for (class_1799 item : this.items) {
            // Each item counts as a fraction of one slot, capped at 1. For example, 32 items with
            // a per-slot limit of 64 add 0.5. A non-positive limit falls back to the stack's own
            // maximum size.
            int slotCapacity = this.tooltip.maxItemsPerSlot() > 0 ? this.tooltip.maxItemsPerSlot() : item.method_7914();
            if (slotCapacity > 0) {
                usedSlots += Math.min(1.0f, (float) item.method_7947() / (float) slotCapacity);
            }
        }

        return Math.clamp(usedSlots / (float) this.tooltip.maxSlots(), 0.0f, 1.0f);
    }

    private static int progressBarFill(float fullness) {
        if (fullness <= 0.0f) {
            return 0;
        }

        // Any positive fullness shows at least one pixel. Fullness 0.5 gives round(94 × 0.5) = 47,
        // while 0.001 rounds to 0 and is raised to 1.
        return Math.max(1, Math.clamp(Math.round(PROGRESSBAR_FILL_MAX * fullness), 0, PROGRESSBAR_FILL_MAX));
    }
}
