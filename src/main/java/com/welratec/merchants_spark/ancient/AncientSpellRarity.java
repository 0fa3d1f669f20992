/*
 * Defines four spell rarity tiers in rising order. Each tier stores a display label and a
 * formatting colour, both fixed at construction and read back through plain accessors.
 */
package com.welratec.merchants_spark.ancient;

import net.minecraft.class_124;

public enum AncientSpellRarity {
    COMMON("Common", class_124.field_1068),
    UNCOMMON("Uncommon", class_124.field_1060),
    RARE("Rare", class_124.field_1075),
    MYTHIC("Mythic", class_124.field_1076);

    private final String displayName;
    private final class_124 color;

    AncientSpellRarity(String displayName, class_124 color) {
        this.displayName = displayName;
        this.color = color;
    }

    public String displayName() {
        return displayName;
    }

    public class_124 color() {
        return color;
    }
}
