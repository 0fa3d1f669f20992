/*
 * Declares menu-side read access to the beacon's extra slot item and moon-water progress.
 */
package com.welratec.merchants_spark.beacon;

import net.minecraft.class_1799;

public interface BeaconMoonWaterMenuAccess {
    class_1799 merchantsSpark$getBeaconExtraSlotItem();

    int merchantsSpark$getMoonWaterProgress();
}
