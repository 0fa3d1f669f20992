/*
 * Registers four key bindings through Fabric's KeyBindingHelper, all grouped under one shared
 * category built from a "merchants_spark" id. The bindings exist only after init runs. Until then
 * the public fields are null, so client code must call init before reading them.
 */
package com.welratec.merchants_spark.init;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public final class ModKeybinds {
    private ModKeybinds() {
    }

    public static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("merchants_spark", "key_category"));

    public static class_304 DASH;
    public static class_304 ADAPT;
    public static class_304 EXPLORE;
    public static class_304 FEATHER;

    /**
     * Default keys are R, V, G and H, in that order. Players can rebind them, so other code should
     * read the stored binding rather than compare against the GLFW constant.
     */
    public static void init() {
        DASH = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.merchants_spark.dash",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_R,
            CATEGORY
        ));
        ADAPT = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.merchants_spark.adapt",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_V,
            CATEGORY
        ));
        EXPLORE = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.merchants_spark.explore",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_G,
            CATEGORY
        ));
        FEATHER = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.merchants_spark.feather",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_H,
            CATEGORY
        ));
    }
}
