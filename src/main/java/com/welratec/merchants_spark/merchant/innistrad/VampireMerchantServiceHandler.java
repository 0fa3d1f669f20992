/*
 * Runs a vampire merchant service for a server player. Only the service with id "vampire_blood" is
 * handled; any other id just gets a chat message. For that service, ServicePaymentResolver checks
 * and then removes the payment. The player then receives one Vampire Blood, and a sound and dust
 * particles play at their position.
 */
package com.welratec.merchants_spark.merchant.innistrad;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;

import net.minecraft.class_1799;
import net.minecraft.class_2390;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class VampireMerchantServiceHandler {
    /**
     * Public constant; the payment actually taken here is decided by ServicePaymentResolver from
     * the service entry.
     */
    public static final int VAMPIRE_BLOOD_EMERALD_COST = 32;
    /**
     * Dust particle options with a fixed colour and a size of 1.2, built once and reused for every
     * effect.
     */
    private static final class_2390 BLOOD_DUST = new class_2390(0x8b0000, 1.2F);

    private VampireMerchantServiceHandler() {
    }

    public static void execute(class_3222 player, MerchantScreenHandler handler, MerchantState state, ServiceEntry service) {
        if (!"vampire_blood".equals(service.id())) {
            player.method_7353(class_2561.method_43470("That vampire service is not implemented yet."), false);
            return;
        }

        // Payment is checked for a quantity of one before anything is removed. A missing payment
        // leaves the inventory untouched and only sends the resolver's message.
        if (!ServicePaymentResolver.hasPayment(player.method_31548(), service, 1)) {
            player.method_7353(class_2561.method_43470(ServicePaymentResolver.missingMessage(service, 1, "Vampire Blood")), false);
            return;
        }

        ServicePaymentResolver.removePayment(player.method_31548(), service, 1);

        class_1799 result = new class_1799(ModItems.VAMPIRE_BLOOD);
        // Insertion can take part or all of the stack. Only the leftover is dropped at the player,
        // and nothing is dropped when it all fits.
        if (!player.method_31548().method_7394(result) && !result.method_7960()) {
            player.method_7328(result, false);
        }

        playEffects(player);
        player.method_7353(class_2561.method_43470("The vampire offers a vial of Vampire Blood."), false);
    }

    private static void playEffects(class_3222 player) {
        class_3218 level = player.method_51469();
        // Passing no excluded player lets everyone nearby hear the sound at the player's block,
        // the player included.
        level.method_8396(null, player.method_24515(), class_3417.field_14978, class_3419.field_15248, 0.75F, 0.6F);
        // Eight particles appear around a point one block above the player's position, spread
        // 0.25, 0.35 and 0.25 on the three axes, with speed 0.01.
        level.method_65096(BLOOD_DUST, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 8, 0.25D, 0.35D, 0.25D, 0.01D);
    }
}
