/*
 * Info tab of the merchant screen. It reports the INFO id and a literal "Info" title, and draws
 * one fixed line of text 8 pixels in from the top-left corner of the content rectangle, without
 * using the mouse position or partial tick.
 */
package com.welratec.merchants_spark.ui.tabs;

import com.welratec.merchants_spark.ui.MerchantScreen;
import com.welratec.merchants_spark.ui.MerchantTab;
import com.welratec.merchants_spark.ui.MerchantTabId;
import com.welratec.merchants_spark.ui.UiRect;

import net.minecraft.class_2561;
import net.minecraft.class_332;

public class InfoTab implements MerchantTab {
    @Override
    public MerchantTabId id() {
        return MerchantTabId.INFO;
    }

    @Override
    public class_2561 title() {
        return class_2561.method_43470("Info");
    }

    @Override
    public void render(MerchantScreen screen, class_332 gg, UiRect content, int mouseX, int mouseY, float partialTick) {
        // 0xFFFFFF is white, and the final false draws the text without a shadow.
        gg.method_51433(screen.tr(), "Plane lore, reputation, hints", content.x() + 8, content.y() + 8, 0xFFFFFF, false);
    }
}
