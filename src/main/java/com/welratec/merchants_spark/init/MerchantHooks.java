/*
 * Registers one after-death listener. When the attacker from source.method_5529() is a class_3222
 * and the dead entity is a class_1308 but not a class_1569, a held CHALICE_ITEM stack is swapped
 * for a new CHALICE_BLOOD_ITEM stack. init should run once, since each call adds another listener.
 */
package com.welratec.merchants_spark.init;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

public final class MerchantHooks {
    private MerchantHooks() {
    }

    public static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            class_1297 attacker = source.method_5529();
            if (!(attacker instanceof class_3222 player)) {
                return;
            }

            if (!(entity instanceof class_1308) || entity instanceof class_1569) {
                return;
            }

            // method_5431 and field_7512.method_7623 run only after a swap.
            if (fillHeldChalice(player)) {
                player.method_31548().method_5431();
                player.field_7512.method_7623();
            }
        });
    }

    private static boolean fillHeldChalice(class_3222 player) {
        // field_5808 is tried first and || stops there, so only one hand is filled per kill.
        return fillChaliceInHand(player, class_1268.field_5808) || fillChaliceInHand(player, class_1268.field_5810);
    }

    private static boolean fillChaliceInHand(class_3222 player, class_1268 hand) {
        class_1799 heldStack = player.method_5998(hand);

        if (heldStack.method_7960() || !heldStack.method_31574(ModBlocks.CHALICE_ITEM)) {
            return false;
        }

        class_1799 filledStack = new class_1799(ModBlocks.CHALICE_BLOOD_ITEM);

        // Carries the field_49631 component over only when the held chalice has it.
        if (heldStack.method_57826(class_9334.field_49631)) {
            filledStack.method_57379(class_9334.field_49631, heldStack.method_58694(class_9334.field_49631));
        }

        player.method_6122(hand, filledStack);
        return true;
    }
}
