/*
 * Resolves a configured count: a set count wins, otherwise a uniform roll between min_count and
 * max_count, and the result is never below one.
 */
package com.welratec.merchants_spark.config;

import java.util.Random;

public final class CountSpec {
    public Integer count;
    public Integer min_count;
    public Integer max_count;

    public int roll(Random rng) {
        if (count != null) return Math.max(1, count);
        int min = min_count == null ? 1 : min_count;
        int max = max_count == null ? min : max_count;
        if (max < min) max = min;
        // Example: min 2 and max 4 draw nextInt(3), giving 2, 3 or 4; min 5 with max 3 is raised
        // to 5 and always gives 5.
        return Math.max(1, min + rng.nextInt((max - min) + 1));
    }

    public static CountSpec fixed(int n) {
        CountSpec spec = new CountSpec();
        spec.count = n;
        return spec;
    }
}
