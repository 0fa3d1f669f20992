package com.welratec.merchants_spark.garden;

import net.minecraft.class_10690;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

/**
 * Thrown Gardener's Solution. It lands as a lingering potion: the parent's hit leaves one effect
 * cloud carrying the stack's Growth contents. Nothing is added to the hit here, since a second
 * call would leave a second cloud.
 */
public class GardenersSolutionThrownPotion extends class_10690 {
    public GardenersSolutionThrownPotion(class_1937 level, class_1309 owner, class_1799 itemStack) {
        super(level, owner, itemStack);
    }

    public GardenersSolutionThrownPotion(class_1937 level, double x, double y, double z, class_1799 itemStack) {
        super(level, x, y, z, itemStack);
    }
}
