/*
 * Creates two tag keys in the class_7924.field_41266 registry under the merchants_spark namespace,
 * for other code to test entity types against.
 */
package com.welratec.merchants_spark.init;

import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/** Shared entity tags. */
public final class ModEntityTags {
    public static final class_6862<class_1299<?>> BOSSES = create("bosses");
    public static final class_6862<class_1299<?>> DEATHTOUCH_IMMUNE = create("deathtouch_immune");

    private ModEntityTags() {
    }

    /**
     * Prefixes each id with merchants_spark, so bosses becomes merchants_spark:bosses.
     */
    private static class_6862<class_1299<?>> create(String id) {
        return class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("merchants_spark", id));
    }
}
