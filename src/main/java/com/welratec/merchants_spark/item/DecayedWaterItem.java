package com.welratec.merchants_spark.item;

import net.minecraft.class_1792;

/**
 * Plain drinkable water; its settings already carry the hidden water potion contents, so drinking
 * it does nothing more than the parent drink.
 */
public class DecayedWaterItem extends class_1792 {
    /**
     * Nothing is overridden; all drink behaviour comes from the parent and its settings.
     */
    public DecayedWaterItem(class_1792.class_1793 properties) {
        super(properties);
    }
}
