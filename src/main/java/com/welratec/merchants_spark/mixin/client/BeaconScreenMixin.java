/*
 * After the beacon screen's method_2389 draws its background, this hook draws an extra 18×18 slot
 * sprite. The slot is dimmed while the menu's method_17373 value is below 4. When the slot holds a
 * water bottle, a moon water progress bar is drawn under it. Item and progress come from the menu
 * through BeaconMoonWaterMenuAccess, so the menu must implement that interface or the cast throws.
 */
package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.beacon.BeaconMoonWaterMenuAccess;
import com.welratec.merchants_spark.beacon.MoonWaterInfusion;

import net.minecraft.class_10799;
import net.minecraft.class_1661;
import net.minecraft.class_1704;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_466;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_466.class)
public abstract class BeaconScreenMixin extends class_465<class_1704> {

    @Unique
    private static final class_2960 merchantsSpark$SLOT_SPRITE = class_2960.method_60656("container/slot");

    /**
     * Offset of the slot sprite from the screen origin (field_2776, field_2800), in GUI pixels.
     */
    @Unique
    private static final int merchantsSpark$EXTRA_SLOT_X = 158;

    @Unique
    private static final int merchantsSpark$EXTRA_SLOT_Y = 72;

    /**
     * The bar starts 21 px below the slot's top, which is 3 px under the 18 px sprite. It is as
     * wide as the slot.
     */
    @Unique
    private static final int merchantsSpark$PROGRESS_BAR_Y_OFFSET = 21;

    @Unique
    private static final int merchantsSpark$PROGRESS_BAR_WIDTH = 18;

    @Unique
    private static final int merchantsSpark$PROGRESS_BAR_HEIGHT = 4;

    protected BeaconScreenMixin(class_1704 menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
    }

    @Inject(method = "method_2389", at = @At("TAIL"))
    private void merchantsSpark$drawExtraSlot(class_332 context, float delta, int mouseX, int mouseY, CallbackInfo ci) {
        int x = this.field_2776 + merchantsSpark$EXTRA_SLOT_X;
        int y = this.field_2800 + merchantsSpark$EXTRA_SLOT_Y;
        context.method_52706(class_10799.field_56883, merchantsSpark$SLOT_SPRITE, x, y, 18, 18);
        if (this.field_2797.method_17373() < 4) {
            // The fill is inset one pixel on each side, covering only the 16×16 interior and
            // leaving the sprite's border visible.
            context.method_25294(x + 1, y + 1, x + 17, y + 17, 0x9F000000);
        }

        BeaconMoonWaterMenuAccess menuAccess = (BeaconMoonWaterMenuAccess) this.field_2797;
        if (!MoonWaterInfusion.isWaterBottle(menuAccess.merchantsSpark$getBeaconExtraSlotItem()))
            return;

        int barX = x;
        int barY = y + merchantsSpark$PROGRESS_BAR_Y_OFFSET;
        // Progress maps onto 18 px over a range of 3600. For example, 1800 gives 1800 * 18 / 3600
        // = 9 px. Multiplying before dividing avoids truncating early, and the clamp keeps
        // negative or overfull progress within 0 to 18.
        int filledWidth = Math.clamp(menuAccess.merchantsSpark$getMoonWaterProgress()
                * merchantsSpark$PROGRESS_BAR_WIDTH / 3600, 0,
                merchantsSpark$PROGRESS_BAR_WIDTH);
        // The grey track is drawn first, and the blue fill is drawn over it. A zero-width fill is
        // skipped.
        context.method_25294(barX, barY, barX + merchantsSpark$PROGRESS_BAR_WIDTH, barY + merchantsSpark$PROGRESS_BAR_HEIGHT, 0xFF5A5A5A);
        if (filledWidth > 0)
            context.method_25294(barX, barY, barX + filledWidth, barY + merchantsSpark$PROGRESS_BAR_HEIGHT, 0xFF5EA7FF);
    }
}
