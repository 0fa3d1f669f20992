package com.welratec.merchants_spark.garden;

import net.minecraft.class_10690;
import net.minecraft.class_1295;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_9334;

/**
 * Thrown Gardener's Solution. It lands as a lingering potion and leaves one effect cloud carrying
 * the stack's Growth contents, lasting GardenersSolutionHandler.CLOUD_DURATION_TICKS. The parent's
 * hit calls this once (the stack carries effects), so nothing is added to the hit itself.
 */
public class GardenersSolutionThrownPotion extends class_10690 {
    private static final float CLOUD_RADIUS = 3.0F;
    /**
     * Each time the cloud applies its contents to an entity, its radius drops by 0.5, so a crowded
     * cloud ends sooner.
     */
    private static final float CLOUD_RADIUS_ON_USE = -0.5F;
    /**
     * The cloud waits 10 ticks, half a second, before it first applies anything.
     */
    private static final int CLOUD_WAIT_TICKS = 10;

    public GardenersSolutionThrownPotion(class_1937 level, class_1309 owner, class_1799 itemStack) {
        super(level, owner, itemStack);
    }

    public GardenersSolutionThrownPotion(class_1937 level, double x, double y, double z, class_1799 itemStack) {
        super(level, x, y, z, itemStack);
    }

    @Override
    public void method_67148(class_3218 level, class_1799 stack, class_239 hitResult) {
        class_1295 cloud = new class_1295(level, this.method_23317(), this.method_23318(), this.method_23321());
        // A thrower that is not living leaves the cloud with no owner.
        if (this.method_24921() instanceof class_1309 owner) {
            cloud.method_5607(owner);
        }
        cloud.method_5603(CLOUD_RADIUS);
        cloud.method_5609(CLOUD_RADIUS_ON_USE);
        cloud.method_5595(CLOUD_WAIT_TICKS);
        cloud.method_5604(GardenersSolutionHandler.CLOUD_DURATION_TICKS);
        // The cloud shrinks to nothing over its whole minute.
        cloud.method_5596(-CLOUD_RADIUS / GardenersSolutionHandler.CLOUD_DURATION_TICKS);
        // Copies the stack's potion contents, or the empty default when the stack has none.
        cloud.method_66653(class_9334.field_49651, stack.method_58695(class_9334.field_49651, class_1844.field_49274));
        level.method_8649(cloud);
    }
}
