/*
 * Five reputation ranks in ascending order; atLeast and atMost compare declaration order, and
 * fromString maps null to STRANGER but throws on unknown names.
 */
package com.welratec.merchants_spark.reputation;

public enum RepTier {
    STRANGER,
    FAMILIAR,
    TRUSTED,
    FAVORED,
    ALLY;

    public static RepTier fromString(String s) {
        if (s == null) return STRANGER;
        return RepTier.valueOf(s.trim().toUpperCase());
    }

    public boolean atLeast(RepTier other) {
        return this.ordinal() >= other.ordinal();
    }

    public boolean atMost(RepTier other) {
        return this.ordinal() <= other.ordinal();
    }
}
