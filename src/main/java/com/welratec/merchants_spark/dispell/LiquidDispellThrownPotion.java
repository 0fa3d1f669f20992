/*
 * Thrown splash projectile that runs LiquidDispellHandler over an area. It reads the dispell level
 * from its own stack and, on a hit, applies that level to each living entity and each item entity
 * within SPLASH_RADIUS of its position. The parent method_7488 then runs as normal.
 */
package com.welratec.merchants_spark.dispell;

import com.welratec.merchants_spark.item.LiquidDispellStackData;

import net.minecraft.class_10691;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_3218;

public class LiquidDispellThrownPotion extends class_10691 {
    public LiquidDispellThrownPotion(class_1937 level, class_1309 owner, class_1799 itemStack) {
        super(level, owner, itemStack);
    }

    public LiquidDispellThrownPotion(class_1937 level, double x, double y, double z, class_1799 itemStack) {
        super(level, x, y, z, itemStack);
    }

    @Override
    protected void method_7488(class_239 hitResult) {
        if (method_73183() instanceof class_3218 level) {
            method_67148(level, method_7495(), hitResult);
        }

        super.method_7488(hitResult);
    }

    public void method_67148(class_3218 level, class_1799 stack, class_239 hitResult) {
        // A stack with no stored level falls back to 1.
        int dispellLevel = LiquidDispellStackData.getDispellLevelOrDefault(stack, 1);
        class_238 aABB = new class_238(method_24515()).method_1014(LiquidDispellHandler.SPLASH_RADIUS);
        double radiusSqr = LiquidDispellHandler.SPLASH_RADIUS * LiquidDispellHandler.SPLASH_RADIUS;

        for (class_1309 living : level.method_8390(class_1309.class, aABB, class_1309::method_5805)) {
            // Uses the same box-then-sphere test as for items: an entity is reached only when its
            // squared distance is at most 16.
            if (living.method_5649(method_23317(), method_23318(), method_23321()) <= radiusSqr) {
                LiquidDispellHandler.apply(level, living, dispellLevel);
            }
        }

        // A second query over the same box handles dropped item entities, whose stacks go through
        // the item-entity overload.
        for (class_1542 itemEntity : level.method_8390(class_1542.class, aABB, class_1297::method_5805)) {
            if (itemEntity.method_5649(method_23317(), method_23318(), method_23321()) <= radiusSqr) {
                LiquidDispellHandler.apply(itemEntity, dispellLevel);
            }
        }
    }
}
