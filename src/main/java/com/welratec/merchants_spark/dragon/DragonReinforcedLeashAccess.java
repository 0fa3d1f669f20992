/*
 * Accessor pair for reading and setting a reinforced-leash flag.
 */
package com.welratec.merchants_spark.dragon;

public interface DragonReinforcedLeashAccess {
    boolean merchantsSpark$isDragonReinforcedLeash();

    void merchantsSpark$setDragonReinforcedLeash(boolean reinforced);
}
