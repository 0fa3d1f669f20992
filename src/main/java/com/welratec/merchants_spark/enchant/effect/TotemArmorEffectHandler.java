/*
 * Lets a player survive through the TOTEM_ARMOR enchantment on the class_1304.field_6174 stack
 * when they also hold or carry a class_1802.field_8288 item. tryTriggerTotemArmor runs its checks
 * in order, then restores health, plays effects, optionally strips the enchantment and messages
 * the player. The caller decides when to call it, and hasRequiredTotem only looks for the item
 * without removing it. removeByStunIfPresent is the path StunEffectHandler uses to strip the
 * enchantment. Both entry points read the CONFIG set by init and return false while it is null.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_6880;
import net.minecraft.class_8103;
import net.minecraft.class_8111;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class TotemArmorEffectHandler {

    private static TotemArmorConfig CONFIG;

    private TotemArmorEffectHandler() {}

    public static void init() {
        CONFIG = TotemArmorConfig.load(FabricLoader.getInstance().getConfigDir());
    }

    /**
     * Returns true only when health was restored. A failed check returns before anything changes.
     */
    public static boolean tryTriggerTotemArmor(class_3222 player, class_1282 source) {
        if (CONFIG == null || !CONFIG.enabled) {
            return false;
        }

        if (!(player.method_51469() instanceof class_3218)) {
            return false;
        }

        class_1799 chest = player.method_6118(class_1304.field_6174);
        if (chest.method_7960()) {
            return false;
        }

        int level = getTotemArmorLevel(chest);
        if (level <= 0) {
            return false;
        }

        if (!hasRequiredTotem(player)) {
            return false;
        }

        if (!isAllowedDamageSource(source)) {
            return false;
        }

        // Restore health
        float restoreFraction = Math.max(0.0f, Math.min(1.0f, CONFIG.restoreHealthFraction));
        // Example: method_6063 of 20 and a fraction of 0.5 give 10. The fraction is clamped to [0,
        // 1], and the result is at least 1, so a fraction of 0 still gives 1.
        float restoredHealth = Math.max(1.0f, player.method_6063() * restoreFraction);
        player.method_6033(restoredHealth);
        player.method_6012();
        player.field_6008 = 20;
        player.field_64356 = true;

        player.method_51469().method_8421(player, (byte) 35);

        player.method_51469().method_43128(
                null,
                player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14931,
                player.method_5634(),
                1.0f,
                1.0f
        );

        // With consumesEnchant false the enchantment stays, so the armor can trigger again.
        if (CONFIG.consumesEnchant) {
            removeTotemArmorEnchant(chest);
        }

        sendActivationMessage(player);

        return true;
    }

    private static int getTotemArmorLevel(class_1799 stack) {
        class_9304 enchants = stack.method_58695(
                class_9334.field_49633,
                class_9304.field_49385
        );

        for (class_6880<class_1887> enchant : enchants.method_57534()) {
            if (enchant.method_40225(ModEnchantments.TOTEM_ARMOR)) {
                return enchants.method_57536(enchant);
            }
        }

        return 0;
    }

    /**
     * Checks method_6047, then method_6079, then every inventory slot from 0 up to method_5439,
     * and returns on the first match.
     */
    private static boolean hasRequiredTotem(class_3222 player) {
        if (player.method_6047().method_31574(class_1802.field_8288)) {
            return true;
        }

        if (player.method_6079().method_31574(class_1802.field_8288)) {
            return true;
        }

        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (player.method_31548().method_5438(i).method_31574(class_1802.field_8288)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isAllowedDamageSource(class_1282 source) {
        if (!CONFIG.triggersOnLava && source.method_48789(class_8103.field_42246)) {
            return false;
        }

        if (!CONFIG.triggersOnVoid && source.method_49708(class_8111.field_42347)) {
            return false;
        }

        return true;
    }

    /**
     * Copies the current component into a builder, sets TOTEM_ARMOR to level 0 and writes the
     * result back, so other enchantments are kept.
     */
    private static void removeTotemArmorEnchant(class_1799 chest) {
        class_9304 current =
                chest.method_58695(class_9334.field_49633, class_9304.field_49385);

        class_9304.class_9305 builder =
                new class_9304.class_9305(current);

        for (class_6880<class_1887> enchant : current.method_57534()) {
            if (enchant.method_40225(ModEnchantments.TOTEM_ARMOR)) {
                builder.method_57547(enchant, 0);
            }
        }

        chest.method_57379(class_9334.field_49633, builder.method_57549());
    }

    private static void sendActivationMessage(class_3222 player) {
        String msg = CONFIG.deathMessage == null ? "" : CONFIG.deathMessage;
        if (msg.isBlank()) {
            return;
        }
        if ("DEFAULT".equalsIgnoreCase(msg)) {
            player.method_7353(class_2561.method_43470("Totem Armor saved you from death."), false);
            return;
        }
        player.method_7353(class_2561.method_43470(msg), false);
    }

    /**
     * Returns true only when an enchantment was present and stripped. This method checks
     * removedByStun, while the caller checks StunConfig.breaksTotemArmor.
     */
    public static boolean removeByStunIfPresent(class_3222 player) {
        if (CONFIG == null || !CONFIG.enabled) return false;
        if (!CONFIG.removedByStun) return false;

        class_1799 chest = player.method_6118(class_1304.field_6174);
        if (chest.method_7960()) return false;

        int level = getTotemArmorLevel(chest);
        if (level <= 0) return false;

        removeTotemArmorEnchant(chest);

        if (CONFIG.debugLog) {
            player.method_7353(class_2561.method_43470("Totem Armor was shattered by Stun."), false);
        }

        return true;
    }
}
