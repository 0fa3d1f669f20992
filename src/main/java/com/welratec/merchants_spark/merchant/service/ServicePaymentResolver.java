/*
 * Works out which item a service costs and how many, and checks for and takes that payment from an
 * inventory. resolve merges built-in defaults with the per-merchant config from
 * MerchantConfigManager, which can switch a payment off, replace the item by its id or replace the
 * count. hasPayment, removePayment and missingMessage all size the cost through totalCount, so
 * calling hasPayment and then removePayment with the same multiplier removes the amount that was
 * confirmed. format renders amounts as English text with a plural.
 */
package com.welratec.merchants_spark.merchant.service;

import com.welratec.merchants_spark.config.MerchantConfigManager;
import com.welratec.merchants_spark.config.MerchantDefinition;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ServicePaymentResolver {
    private ServicePaymentResolver() {
    }

    public static Payment resolve(
            String merchantId,
            String serviceId,
            boolean defaultRequired,
            class_1792 defaultItem,
            int defaultCount
    ) {
        MerchantDefinition definition = MerchantConfigManager.get(merchantId);
        MerchantDefinition.Services.ServicePayment config = paymentConfig(definition, serviceId);

        // Config can only switch a default payment off, never on. With defaultRequired false the
        // result is false whatever the config says, and a null enabled flag keeps the default.
        boolean required = defaultRequired && (config == null || config.enabled == null || config.enabled);
        class_1792 item = resolveItem(config, defaultItem);
        // A missing, zero or negative configured count falls back to the default count, which is
        // itself raised to at least 1. For example, payment_count 0 with defaultCount 0 gives 1.
        int count = config != null && config.payment_count != null && config.payment_count > 0
                ? config.payment_count
                : Math.max(1, defaultCount);

        return new Payment(item, count, required);
    }

    public static boolean hasPayment(class_1661 inventory, ServiceEntry service, int multiplier) {
        int needed = totalCount(service, multiplier);
        // needed is 0 only when there is no service or no payment is required, so such services
        // always pass.
        if (needed <= 0) {
            return true;
        }

        int found = 0;
        // Matching stacks are summed across slots, and the scan stops as soon as enough is
        // counted. For example, when 10 are needed and two slots hold 6 and 7, the scan stops
        // after the second slot with 13.
        for (int i = 0; i < inventory.method_5439() && found < needed; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(service.paymentItem())) {
                found += stack.method_7947();
            }
        }
        return found >= needed;
    }

    /**
     * Takes from slots in index order until remaining reaches 0. With too little present, it
     * removes every matching item and leaves remaining above 0 without reporting it, so the
     * sufficiency check belongs to hasPayment beforehand.
     */
    public static void removePayment(class_1661 inventory, ServiceEntry service, int multiplier) {
        int remaining = totalCount(service, multiplier);
        for (int i = 0; i < inventory.method_5439() && remaining > 0; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(service.paymentItem())) {
                int remove = Math.min(stack.method_7947(), remaining);
                stack.method_7934(remove);
                remaining -= remove;
            }
        }
    }

    /**
     * Both factors are raised to at least 1, so a zero or negative count or multiplier still
     * charges one unit. For example, count 3 with multiplier 0 gives 3, and count 3 with
     * multiplier 4 gives 12.
     */
    public static int totalCount(ServiceEntry service, int multiplier) {
        if (service == null || !service.paymentRequired()) {
            return 0;
        }
        // Widened to long so large multipliers clamp instead of overflowing
        long total = (long) Math.max(1, service.paymentCount()) * Math.max(1, multiplier);
        return total > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) total;
    }

    public static String missingMessage(ServiceEntry service, int multiplier, String actionText) {
        int amount = totalCount(service, multiplier);
        return "You need " + format(service.paymentItem(), amount) + " for " + actionText + ".";
    }

    public static String format(class_1792 item, int amount) {
        String name = prettifyItem(item);
        int safeAmount = Math.max(1, amount);
        // An "s" is added unless the amount is exactly 1 or the name already ends in s. For
        // example, (emerald, 3) gives "3 emeralds" and (glass, 2) gives "2 glass".
        return safeAmount + " " + name + (amount == 1 || name.endsWith("s") ? "" : "s");
    }

    /**
     * enabled carries the merged required flag that resolve computes.
     */
    public record Payment(class_1792 item, int count, boolean enabled) {
        public String text() {
            return format(item, count);
        }
    }

    private static MerchantDefinition.Services.ServicePayment paymentConfig(MerchantDefinition definition, String serviceId) {
        if (definition == null || definition.services == null || serviceId == null) {
            return null;
        }
        // Only these ten service ids have payment config, so any other id gets null and keeps all
        // its defaults in resolve.
        return switch (serviceId) {
            case "holy_water" -> definition.services.holy_water;
            case "staff_attunement_sanctify_area" -> definition.services.staff_attunement_sanctify_area;
            case "item_repair" -> definition.services.item_repair;
            case "enchantment_extraction" -> definition.services.enchantment_extraction;
            case "biome_change" -> definition.services.biome_change;
            case "vampire_blood" -> definition.services.vampire_blood;
            case "area_recon" -> definition.services.area_recon;
            case "pathfinding_route" -> definition.services.pathfinding_route;
            case "extended_route" -> definition.services.extended_route;
            case "master_survey" -> definition.services.master_survey;
            default -> null;
        };
    }

    private static class_1792 resolveItem(MerchantDefinition.Services.ServicePayment config, class_1792 fallback) {
        if (config == null || config.payment_item == null || config.payment_item.isBlank()) {
            return fallback;
        }
        // A payment_item string that makes parsing throw, an id that looks up null, or one that
        // looks up class_1802.field_8162 all fall back to the default item.
        try {
            class_2960 id = class_2960.method_60654(config.payment_item);
            class_1792 resolved = class_7923.field_41178.method_63535(id);
            return resolved == null || resolved == class_1802.field_8162 ? fallback : resolved;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static String prettifyItem(class_1792 item) {
        class_2960 id = class_7923.field_41178.method_10221(item);
        if (id == null) {
            return "item";
        }
        String path = id.method_12832().replace('_', ' ');
        // Items in the "minecraft" namespace show only the path with underscores as spaces, so
        // minecraft:golden_apple becomes "golden apple". Items in other namespaces show the full
        // id unchanged, underscores included.
        return id.method_12836().equals("minecraft") ? path : id.toString();
    }
}
