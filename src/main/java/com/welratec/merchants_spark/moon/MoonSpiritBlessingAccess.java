package com.welratec.merchants_spark.moon;

import net.minecraft.class_12131;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player moon spirit blessing state, reached by casting the player object: an on/off flag, a
 * nullable moon phase, and the last night index on which the full-moon heal was used, with -1 as
 * the reset value.
 */
public interface MoonSpiritBlessingAccess {
    boolean merchantsSpark$hasMoonSpiritBlessing();

    void merchantsSpark$setMoonSpiritBlessing(boolean active);

    @Nullable
    class_12131 merchantsSpark$getMoonSpiritBlessingPhase();

    void merchantsSpark$setMoonSpiritBlessingPhase(@Nullable class_12131 phase);

    long merchantsSpark$getLastMoonSpiritHealNight();

    void merchantsSpark$setLastMoonSpiritHealNight(long night);
}
