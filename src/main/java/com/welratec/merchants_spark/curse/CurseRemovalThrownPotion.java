/*
 * Thrown splash projectile that lifts the curse in an area. When it hits, it finds every entity
 * accepted by method_5805 within SPLASH_RADIUS of its own position and passes each to
 * CurseRemovalHandler.apply. After that it runs the parent hit handling. Both constructors only
 * forward to the parent class.
 */
package com.welratec.merchants_spark.curse;

import net.minecraft.class_10691;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_3218;

public class CurseRemovalThrownPotion extends class_10691 {
    public CurseRemovalThrownPotion(class_1937 level, class_1309 owner, class_1799 itemStack) {
        super(level, owner, itemStack);
    }

    public CurseRemovalThrownPotion(class_1937 level, double x, double y, double z, class_1799 itemStack) {
        super(level, x, y, z, itemStack);
    }

    @Override
    protected void method_7488(class_239 hitResult) {
        // The area effect runs only when method_73183 yields a class_3218. The parent method_7488
        // still runs in every case.
        if (method_73183() instanceof class_3218 level) {
            method_67148(level, method_7495(), hitResult);
        }

        super.method_7488(hitResult);
    }

    public void method_67148(class_3218 level, class_1799 stack, class_239 hitResult) {
        // The box is a cheap first filter built around the block position and grown by the radius
        // on each side.
        class_238 aABB = new class_238(method_24515()).method_1014(CurseRemovalHandler.SPLASH_RADIUS);
        double radiusSqr = CurseRemovalHandler.SPLASH_RADIUS * CurseRemovalHandler.SPLASH_RADIUS;

        for (class_1309 living : level.method_8390(class_1309.class, aABB, class_1309::method_5805)) {
            // The squared-distance test cuts the box down to a sphere. An entity offset by 3 and 3
            // on two axes is inside the box, but its squared distance of 18 is more than 16, so it
            // is skipped.
            if (living.method_5649(method_23317(), method_23318(), method_23321()) <= radiusSqr) {
                CurseRemovalHandler.apply(living);
            }
        }
    }
}
