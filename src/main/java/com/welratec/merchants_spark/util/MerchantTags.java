/*
 * Records a plane id and a merchant id on an entity as prefixed string tags and reads them back.
 * apply strips every tag with either prefix before adding the new pair, so an entity afterwards
 * carries exactly one of each. The readers return the text after the prefix of the first match, or
 * null when there is none.
 */
package com.welratec.merchants_spark.util;

import java.util.List;

import net.minecraft.class_1297;

public final class MerchantTags {
    public static final String PLANE_PREFIX = "ms_plane:";
    public static final String MERCHANT_PREFIX = "ms_merchant:";

    private MerchantTags() {}

    public static void apply(class_1297 entity, String planeId, String merchantId) {
        // Loops over a copy because tags are removed during the loop, which would alter the
        // collection being walked.
        for (String t : List.copyOf(entity.method_5752())) {
            if (t.startsWith(PLANE_PREFIX) || t.startsWith(MERCHANT_PREFIX)) {
                entity.method_5738(t);
            }
        }

        entity.method_5780(PLANE_PREFIX + planeId);
        entity.method_5780(MERCHANT_PREFIX + merchantId);
    }

    public static String readPlane(class_1297 entity) {
        for (String t : entity.method_5752()) {
            if (t.startsWith(PLANE_PREFIX)) {
                // Returns only the id part, so a tag "ms_plane:abc" yields "abc".
                return t.substring(PLANE_PREFIX.length());
            }
        }
        return null;
    }

    public static String readMerchant(class_1297 entity) {
        for (String t : entity.method_5752()) {
            if (t.startsWith(MERCHANT_PREFIX)) {
                return t.substring(MERCHANT_PREFIX.length());
            }
        }
        return null;
    }
}
