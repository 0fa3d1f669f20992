/*
 * Defines four item-typed keys, built once when the class loads, each pairing the
 * "merchants_spark" namespace with a fixed path.
 */
package com.welratec.merchants_spark.init;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class ModItemTags {
    public static final class_6862<class_1792> DAGGERS = create("daggers");
    public static final class_6862<class_1792> THROWN_DAGGERS = create("thrown_daggers");
    public static final class_6862<class_1792> WEREWOLF_SENSE_WEAPONS = create("werewolf_sense_weapons");
    public static final class_6862<class_1792> POTION_BAG_STORABLE = create("potion_bag_storable");

    private ModItemTags() {
    }

    /**
     * Every key uses the same registry key field, so the constants differ only by path, and
     * reusing a path would produce equal keys.
     */
    private static class_6862<class_1792> create(String id) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("merchants_spark", id));
    }
}
