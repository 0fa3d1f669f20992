/*
 * Adds a quest tab to this screen. After each method_25394 render, a 29×16 image is drawn just
 * above the panel's top-left corner. A click with button value 0 on the right part of that image
 * sends an OpenQuestInventoryPayload and is consumed. The drawing and the hit test both derive the
 * position from field_2776 and field_2800 with the same offsets, so they must change together.
 */
package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.net.payload.OpenQuestInventoryPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_490.class)
public abstract class InventoryScreenMixin extends class_465<class_1723> {

    private static final class_2960 TABS = class_2960.method_60655(
            "merchants_spark",
            "textures/gui/player_tab_inventory.png");

    /**
     * The texture is exactly the drawn size, so the whole image is copied 1:1 from UV 0,0.
     */
    private static final int TABS_W = 29;
    private static final int TABS_H = 16;

    private static final int TAB_OFFSET_X = 6;

    protected InventoryScreenMixin(class_1723 menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void merchants_spark$drawQuestTab(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int tabX = this.field_2776 + TAB_OFFSET_X;
        // The tab's top sits 14 px above the panel, so its bottom 2 of 16 rows overlap the panel
        // edge.
        int tabY = this.field_2800 - 14;

        // Draw the whole tab sprite sheet
        context.method_25290(
                class_10799.field_56883,
                TABS,
                tabX, tabY,
                0.0f, 0.0f,
                TABS_W, TABS_H,
                TABS_W, TABS_H);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Any other button goes straight to the normal handling.
        if (click.method_74245() != 0)
            return super.method_25402(click, doubled);

        int tabX = this.field_2776 + TAB_OFFSET_X;
        int tabY = this.field_2800 - 14;

        // Only the 15 px starting 14 px into the tab respond to clicks. For example, with
        // field_2776 = 100, the hit box spans x 120 to 134 inclusive.
        int questTabX = tabX + 14;
        int questTabW = 15;
        int questTabH = 16;

        if (click.comp_4798() >= questTabX && click.comp_4798() < questTabX + questTabW
                && click.comp_4799() >= tabY && click.comp_4799() < tabY + questTabH) {
            ClientPlayNetworking.send(new OpenQuestInventoryPayload());
            // Returning true stops the click from also reaching the slots beneath.
            return true;
        }
        return super.method_25402(click, doubled);
    }
}
