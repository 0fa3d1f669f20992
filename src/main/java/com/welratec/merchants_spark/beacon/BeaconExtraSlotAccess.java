/*
 * Declares read and write access to a beacon's extra item slot and read access to its moon-water
 * progress.
 */
package com.welratec.merchants_spark.beacon;

import net.minecraft.class_1799;

public interface BeaconExtraSlotAccess {
    class_1799 merchantsSpark$getBeaconExtraItem();

    void merchantsSpark$setBeaconExtraItem(class_1799 stack);

    int merchantsSpark$getMoonWaterProgress();
}
