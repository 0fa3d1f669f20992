/*
 * Declares a locked flag and a lock-evaluated flag, each with a getter and setter. ChestLocking
 * casts chest block entities to this type to read and write them.
 */
package com.welratec.merchants_spark.chest;

public interface ChestLockAccess {
    boolean merchantsSpark$isLocked();

    boolean merchantsSpark$lockEvaluated();

    void merchantsSpark$setLocked(boolean locked);

    void merchantsSpark$setLockEvaluated(boolean lockEvaluated);
}
