/*
 * Describes a price or payout stack by item id, optional potion and count, where the count is
 * fixed or rolled between min and max.
 */
package com.welratec.merchants_spark.config;

import net.minecraft.class_5819;

public final class ItemStackSpec {
    public String item;
    public String potion;
    public Integer count;
    public Integer min;
    public Integer max;

    public int rollCount(class_5819 rng) {
        if (count != null) return Math.max(1, count);
        int minValue = min == null ? 1 : min;
        int maxValue = max == null ? minValue : max;
        if (maxValue < minValue) maxValue = minValue;
        // Without a random source the minimum is used, still at least one.
        if (rng == null) return Math.max(1, minValue);
        return Math.max(1, minValue + rng.method_43048((maxValue - minValue) + 1));
    }
}
