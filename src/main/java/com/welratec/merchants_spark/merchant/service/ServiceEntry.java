/*
 * Holds one merchant service's display text, tier requirement and optional item payment. The
 * shorter constructor fills in a zero-count payment that is not required. paymentStack turns the
 * payment fields into a single item stack, or the empty stack when there is nothing to pay.
 */
package com.welratec.merchants_spark.merchant.service;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

public record ServiceEntry(
        String id,
        String name,
        String requiresTier,
        boolean enabled,
        String costText,
        String cooldownText,
        String description,
        List<String> effectLines,
        String flavor,
        class_1792 paymentItem,
        int paymentCount,
        boolean paymentRequired
) {
    public ServiceEntry(
            String id,
            String name,
            String requiresTier,
            boolean enabled,
            String costText,
            String cooldownText,
            String description,
            List<String> effectLines,
            String flavor
    ) {
        // With paymentRequired false, paymentStack returns the empty stack and
        // ServicePaymentResolver.totalCount returns 0, whatever the item is.
        this(id, name, requiresTier, enabled, costText, cooldownText, description, effectLines, flavor,
                class_1802.field_8687, 0, false);
    }

    public class_1799 paymentStack() {
        if (!paymentRequired || paymentItem == null || paymentCount <= 0) {
            return class_1799.field_8037;
        }
        // The count is capped by the limit paymentItem.method_7882() returns, so if that limit is
        // 64 a paymentCount of 100 gives a stack of 64. ServicePaymentResolver.totalCount works
        // from the uncapped count.
        return new class_1799(paymentItem, Math.min(paymentCount, paymentItem.method_7882()));
    }
}
