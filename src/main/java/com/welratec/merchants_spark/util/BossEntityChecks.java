/*
 * Decides whether a living entity counts as a boss. It is true for any BossTierEntity instance,
 * for three specific vanilla entity types, or for any type carrying the mod's BOSSES entity tag;
 * null yields false.
 */
package com.welratec.merchants_spark.util;

import com.welratec.merchants_spark.init.ModEntityTags;
import com.welratec.merchants_spark.world.entity.BossTierEntity;

import net.minecraft.class_1299;
import net.minecraft.class_1309;

public final class BossEntityChecks {
    private BossEntityChecks() {}

    public static boolean isBossTier(class_1309 entity) {
        // Guards the method_5864 call below.
        if (entity == null) {
            return false;
        }

        class_1299<?> type = entity.method_5864();
        // The checks short-circuit in order, so the tag lookup through the type's registry entry
        // only runs when the instance and identity checks all fail.
        return entity instanceof BossTierEntity
                || type == class_1299.field_38095
                || type == class_1299.field_6119
                || type == class_1299.field_6116
                || type.method_40124().method_40220(ModEntityTags.BOSSES);
    }
}
