/*
 * Cancels a server player's death when their chest item carries the Shield enchantment, restores
 * health and lowers the enchantment by one level each time. init loads the config and registers a
 * death-allow callback that defers to tryPreventDeath. That method checks, in order, the config
 * and player state, void damage, cooldown, enchantment level and the required inventory item. Only
 * when all of these pass does it consume an item, rewrite the enchantment, heal and start a
 * cooldown; COOLDOWNS is shared static state keyed by player UUID.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8111;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Handles the Shield enchantment effects.
 * Prevents death, restores a fraction of health, and can consume a shield item
 * and reduce the enchantment level by 1 each trigger.
 * If level reaches 0, the enchantment is removed.
 */
public final class ShieldEffectHandler {
    private static ShieldConfig CONFIG;
    /**
     * Maps each player UUID to the world tick when their cooldown ends; isOnCooldown removes
     * entries once they have passed.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

    private ShieldEffectHandler() {
    }

    public static void init() {
        CONFIG = ShieldConfig.load(FabricLoader.getInstance().getConfigDir());

        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, damageAmount) -> {
            if (!(entity instanceof class_3222 player)) {
                return true;
            }
            boolean isVoidDamage = source.method_48793().method_40225(class_8111.field_42347);
            // The callback returns true to let death happen, so a successful prevention is negated
            // into false.
            return !tryPreventDeath(player, isVoidDamage);
        });
    }

    private static boolean tryPreventDeath(class_3222 player, boolean isVoidDamage) {
        if (CONFIG == null || !CONFIG.enabled) {
            return false;
        }
        if (player.method_68878() || player.method_7325()) {
            return false;
        }
        // With blockOutOfWorldDamage set, void deaths are always let through instead of prevented.
        if (isVoidDamage && CONFIG.blockOutOfWorldDamage) {
            return false;
        }

        long now = player.method_51469().method_75260();
        if (isOnCooldown(player, now)) {
            return false;
        }

        class_1799 chest = player.method_6118(class_1304.field_6174);
        int level = getShieldLevel(chest);
        if (level <= 0) {
            return false;
        }

        int shieldSlot = findShieldItem(player);
        // When an item is not required, a missing one does not stop the trigger; shieldSlot stays
        // -1 and nothing is consumed.
        if (CONFIG.requiresShieldInInventory && shieldSlot < 0) {
            return false;
        }

        // Consume shield item if configured and available
        if (CONFIG.consumeShieldItem && shieldSlot >= 0) {
            class_1799 shieldStack = player.method_31548().method_5438(shieldSlot);
            shieldStack.method_7934(1);
            player.method_31548().method_5431();
        }

        // Always reduce shield level by 1 when triggered successfully
        if (!reduceShieldEnchant(player, chest, level)) {
            return false;
        }

        double fraction = Math.max(0.0, Math.min(1.0, CONFIG.restoreHealthFraction));
        // Example: 20 max health at fraction 0.5 restores 10, while a fraction of 0 still restores
        // at least 1.
        float restoredHealth = (float) Math.max(1.0, player.method_6063() * fraction);
        player.method_6033(restoredHealth);
        player.field_6008 = 0;
        player.method_6012();

        if (CONFIG.triggerCausesCooldownMinutes > 0) {
            // Minutes become ticks at 20 per second, so 5 minutes gives 6000 ticks.
            long cooldownTicks = CONFIG.triggerCausesCooldownMinutes * 60L * 20L;
            COOLDOWNS.put(player.method_5667(), now + cooldownTicks);
        }

        if (CONFIG.debugLog) {
            System.out.println("[Merchants Spark] Shield triggered for " + player.method_5477().getString()
                    + " at level " + level);
        }

        return true;
    }

    private static boolean isOnCooldown(class_3222 player, long now) {
        // A player with no entry defaults to 0, so at any non-negative tick they are not on
        // cooldown.
        long until = COOLDOWNS.getOrDefault(player.method_5667(), 0L);
        if (until <= now) {
            COOLDOWNS.remove(player.method_5667());
            return false;
        }
        return true;
    }

    private static int getShieldLevel(class_1799 stack) {
        if (stack.method_7960())
            return 0;
        class_9304 enchants = stack.method_58695(class_9334.field_49633,
                class_9304.field_49385);
        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.SHIELD)) {
                return enchants.method_57536(enchant);
            }
        }
        return 0;
    }

    private static boolean reduceShieldEnchant(class_3222 player, class_1799 stack, int currentLevel) {
        if (stack.method_7960() || currentLevel <= 0) {
            return false;
        }
        class_9304 enchants = stack.method_58695(class_9334.field_49633,
                class_9304.field_49385);
        // The builder is seeded with the current enchantments, so writing its result back keeps
        // the item's other enchantments.
        class_9304.class_9305 builder = new class_9304.class_9305(enchants);
        // The level is set through the registry entry found by the Shield key in the world's
        // enchantment registry.
        class_6880<class_1887> shieldEntry = player.method_51469().method_30349()
                .method_30530(class_7924.field_41265)
                .method_10223(ModEnchantments.SHIELD.method_29177())
                .orElse(null);
        if (shieldEntry == null) {
            return false;
        }
        // Reduce by 1 and set in builder (0 = removed)
        builder.method_57547(shieldEntry, Math.max(0, currentLevel - 1));
        stack.method_57379(class_9334.field_49633, builder.method_57549());
        return true;
    }

    private static int findShieldItem(class_3222 player) {
        // Returns the first matching slot index in scan order, or -1 when no slot matches.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_7960()) {
                continue;
            }
            if (isAllowedShieldItem(stack, CONFIG.allowedShieldItems)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isAllowedShieldItem(class_1799 stack, List<String> allowed) {
        // A null or empty list matches nothing, so with requiresShieldInInventory on, Shield can
        // never trigger.
        if (allowed == null || allowed.isEmpty()) {
            return false;
        }
        for (String entry : allowed) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            // Entries starting with # are item tags and others are item ids; blank or unparsable
            // entries are skipped.
            if (entry.startsWith("#")) {
                class_2960 id = class_2960.method_12829(entry.substring(1));
                if (id == null) {
                    continue;
                }
                class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, id);
                if (stack.method_31573(tag)) {
                    return true;
                }
            } else {
                class_2960 id = class_2960.method_12829(entry);
                if (id == null) {
                    continue;
                }
                class_1792 item = class_7923.field_41178.method_63535(id);
                if (stack.method_31574(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
