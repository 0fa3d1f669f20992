/*
 * Locks a chest found by ChestLocking.getLockableChest when it is not locked yet. A missing chest
 * passes with field_5811, while an already locked one returns field_5814. When method_8608 is
 * false, tryLockChest's result picks field_52422 or field_5814.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.chest.ChestLocking;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_2595;

public class ChestLockItem extends class_1792 {
    public ChestLockItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_2595 chest = ChestLocking.getLockableChest(context.method_8045(), context.method_8037());
        if (chest == null) {
            return class_1269.field_5811;
        }

        if (ChestLocking.isLocked(chest)) {
            return class_1269.field_5814;
        }

        if (context.method_8045().method_8608()) {
            return class_1269.field_5812;
        }

        return ChestLocking.tryLockChest(chest, context.method_8036(), context.method_20287())
                ? class_1269.field_52422
                : class_1269.field_5814;
    }
}
