/*
 * Registers the mod's seven status effects with the game registry when init is called, each under
 * the merchants_spark namespace. Every call builds an effect object with a category constant and a
 * colour value, and stores the returned registry holder in a public static field. Other code reads
 * those fields to apply or test the effects.
 */
package com.welratec.merchants_spark.init;

import com.welratec.merchants_spark.blood.BloodBlessedMobEffect;
import com.welratec.merchants_spark.blood.BloodScentMobEffect;
import com.welratec.merchants_spark.cleric.HolyWaterMobEffect;
import com.welratec.merchants_spark.garden.GrowthMobEffect;
import com.welratec.merchants_spark.island.IslandNectarMobEffect;
import com.welratec.merchants_spark.transmogify.TransmogifyingMobEffect;
import com.welratec.merchants_spark.wine.WineDrunkennessMobEffect;

import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class ModEffects {

    /**
     * Each holder field stays null until init runs, so any read before then gets null.
     */
    public static class_6880<class_1291> GROWTH;
    public static class_6880<class_1291> ISLAND_NECTAR;
    public static class_6880<class_1291> TRANSMOGIFYING;
    public static class_6880<class_1291> WINE_DRUNKENNESS;
    public static class_6880<class_1291> BLOOD_SCENT;
    public static class_6880<class_1291> BLOOD_BLESSED;
    public static class_6880<class_1291> HOLY_WATER;

    private ModEffects() {}

    /**
     * Registering the same id twice would clash in the registry, so this is meant to run once,
     * before the fields are read.
     */
    public static void init() {
        // The registry id path given here, not the field name, is what commands and data files use
        // to name the effect.
        GROWTH = class_2378.method_47985(
                class_7923.field_41174,
                class_2960.method_60655("merchants_spark", "growth"),
                new GrowthMobEffect(class_4081.field_18271, 0x78B24A)
        );

        ISLAND_NECTAR = class_2378.method_47985(
                class_7923.field_41174,
                class_2960.method_60655("merchants_spark", "island_nectar"),
                new IslandNectarMobEffect(class_4081.field_18271, 0xF3B8C7)
        );

        TRANSMOGIFYING = class_2378.method_47985(
                class_7923.field_41174,
                class_2960.method_60655("merchants_spark", "transmogifying"),
                new TransmogifyingMobEffect(class_4081.field_18273, 0x3B163F)
        );

        WINE_DRUNKENNESS = class_2378.method_47985(
                class_7923.field_41174,
                class_2960.method_60655("merchants_spark", "wine_drunkenness"),
                new WineDrunkennessMobEffect(class_4081.field_18272, 0x7B1438)
        );

        BLOOD_SCENT = class_2378.method_47985(
                class_7923.field_41174,
                class_2960.method_60655("merchants_spark", "blood_scent"),
                new BloodScentMobEffect(class_4081.field_18273, 0x7B0000)
        );

        BLOOD_BLESSED = class_2378.method_47985(
                class_7923.field_41174,
                class_2960.method_60655("merchants_spark", "blood_blessed"),
                new BloodBlessedMobEffect(class_4081.field_18271, 0xB01B1B)
        );

        HOLY_WATER = class_2378.method_47985(
                class_7923.field_41174,
                class_2960.method_60655("merchants_spark", "holy_water"),
                new HolyWaterMobEffect(class_4081.field_18271, 0xFFF7B8)
        );
    }
}
