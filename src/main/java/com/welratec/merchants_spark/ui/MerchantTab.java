package com.welratec.merchants_spark.ui;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * One tab in the merchant screen; only id, title and render are required.
 */
public interface MerchantTab {
    MerchantTabId id();
    class_2561 title();

    /** Update per-tab state (timers, etc). Optional. */
    default void tick(MerchantScreen screen) {}

    /** Render tab content into the provided viewport. */
    void render(MerchantScreen screen, class_332 ctx, UiRect viewport, int mouseX, int mouseY, float delta);

    /** Mouse handling. Return true if consumed. */
    default boolean mouseClicked(MerchantScreen screen, double mouseX, double mouseY, int button) { return false; }
    /**
     * The scroll amount is split into horizontal and vertical parts.
     */
    default boolean mouseScrolled(MerchantScreen screen, double mouseX, double mouseY, double amountX, double amountY) { return false; }

    /** Keyboard handling. Return true if consumed. */
    default boolean keyPressed(MerchantScreen screen, int keyCode, int scanCode, int modifiers) { return false; }

}
