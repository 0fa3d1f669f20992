/*
 * Defines the drunkenness effect type with no behaviour of its own; the handlers only check
 * whether a player has it.
 */
package com.welratec.merchants_spark.wine;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

public class WineDrunkennessMobEffect extends class_1291 {
    public WineDrunkennessMobEffect(class_4081 category, int color) {
        super(category, color);
    }
}
