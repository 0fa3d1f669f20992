/*
 * Services tab of the merchant screen. It reports the SERVICES id and a literal "Services" title,
 * and draws a single fixed line of text 8 pixels in from the top-left corner of the content
 * rectangle, ignoring the mouse and partial tick.
 */
package com.welratec.merchants_spark.ui.tabs;

import com.welratec.merchants_spark.ui.MerchantScreen;
import com.welratec.merchants_spark.ui.MerchantTab;
import com.welratec.merchants_spark.ui.MerchantTabId;
import com.welratec.merchants_spark.ui.UiRect;

import net.minecraft.class_2561;
import net.minecraft.class_332;

public class ServicesTab implements MerchantTab {
    @Override
    public MerchantTabId id() {
        return MerchantTabId.SERVICES;
    }

    @Override
    public class_2561 title() {
        return class_2561.method_43470("Services");
    }

    @Override
    public void render(MerchantScreen screen, class_332 gg, UiRect content, int mouseX, int mouseY, float partialTick) {
        // The text is drawn in white (0xFFFFFF), and the trailing false leaves out the shadow.
        gg.method_51433(screen.tr(), "Services go here (e.g., Remove Curse)", content.x() + 8, content.y() + 8, 0xFFFFFF, false);
    }
}
