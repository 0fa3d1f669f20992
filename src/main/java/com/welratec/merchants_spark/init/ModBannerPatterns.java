/*
 * Builds five constants, each a key in registry class_7924.field_41252 under merchants_spark and
 * the given path; nothing here registers the patterns themselves.
 */
package com.welratec.merchants_spark.init;

import net.minecraft.class_2582;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Registry keys for the mod's banner patterns.
 */
public final class ModBannerPatterns {
    private ModBannerPatterns() {
    }

    public static final class_5321<class_2582> LOREHOLD = key("lorehold");
    public static final class_5321<class_2582> PRISMARI = key("prismari");
    public static final class_5321<class_2582> QUANDRIX = key("quandrix");
    public static final class_5321<class_2582> SILVERQUILL = key("silverquill");
    public static final class_5321<class_2582> WITHERBLOOM = key("witherbloom");

    /**
     * E.g. key("lorehold") gives merchants_spark:lorehold.
     */
    private static class_5321<class_2582> key(String path) {
        return class_5321.method_29179(class_7924.field_41252, class_2960.method_60655("merchants_spark", path));
    }
}
