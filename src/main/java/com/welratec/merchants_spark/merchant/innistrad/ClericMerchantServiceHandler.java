/*
 * Carries out the two Cleric services chosen from the merchant screen: attuning a staff and making
 * holy water. execute dispatches on the service id. Each handler checks its config toggle,
 * validates the single item in the primary service slot and checks payment. Only then does it
 * remove the payment, replace the slot stack, mark the service inventory changed, and play effects
 * and a message. Every failed check sends a chat message and returns before any payment is taken
 * or the slot is changed.
 */
package com.welratec.merchants_spark.merchant.innistrad;

import com.welratec.merchants_spark.cleric.ClericStaffSanctifyData;
import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.item.HolyWaterItem;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2390;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9334;

public final class ClericMerchantServiceHandler {
    /**
     * These ids match the entries ClericService builds and the cases in execute, so all three must
     * change together.
     */
    public static final String SANCTIFY_AREA_SERVICE_ID = "staff_attunement_sanctify_area";
    public static final String HOLY_WATER_SERVICE_ID = "holy_water";

    /**
     * Default costs that ClericService passes to ServicePaymentResolver.resolve; the actual charge
     * comes from the ServiceEntry given to each handler.
     */
    public static final int SANCTIFY_AREA_COST = 5;
    public static final int HOLY_WATER_COST = 4;

    private ClericMerchantServiceHandler() {
    }

    /**
     * Settings are read fresh on each call. An id with no case only produces a message and charges
     * nothing.
     */
    public static void execute(class_3222 player, MerchantScreenHandler handler, MerchantState state, ServiceEntry service) {
        MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();

        switch (service.id()) {
            case SANCTIFY_AREA_SERVICE_ID -> attuneStaff(player, handler, settings, service);
            case HOLY_WATER_SERVICE_ID -> createHolyWater(player, handler, settings, service);
            default -> player.method_7353(class_2561.method_43470("That Cleric service is not implemented yet."), false);
        }
    }

    private static void attuneStaff(class_3222 player, MerchantScreenHandler handler, MerchantSettingsConfig.Merchant settings, ServiceEntry service) {
        if (!settings.enableSanctifyAreaService) {
            player.method_7353(class_2561.method_43470("The Sanctify Area service is disabled."), false);
            return;
        }

        class_1799 stack = handler.getPrimaryServiceStack();

        if (!ClericStaffSanctifyData.canAttune(stack)) {
            player.method_7353(class_2561.method_43470("Insert one unattuned Cleric Staff."), false);
            return;
        }

        // The quantity 1 means a single service purchase. The check runs before removal so the
        // player is never charged partially.
        if (!ServicePaymentResolver.hasPayment(player.method_31548(), service, 1)) {
            player.method_7353(class_2561.method_43470(ServicePaymentResolver.missingMessage(service, 1, "this attunement")), false);
            return;
        }

        ServicePaymentResolver.removePayment(player.method_31548(), service, 1);
        // The slot receives an attuned copy built from the inserted staff, after payment has been
        // taken.
        handler.setPrimaryServiceStack(ClericStaffSanctifyData.createAttunedCopy(stack));
        handler.markServiceInventoryChanged();

        playClericEffects(player, 14);
        player.method_7353(class_2561.method_43470("The Cleric Staff was attuned with Sanctify Area."), false);
    }

    private static void createHolyWater(class_3222 player, MerchantScreenHandler handler, MerchantSettingsConfig.Merchant settings, ServiceEntry service) {
        if (!settings.enableHolyWaterService) {
            player.method_7353(class_2561.method_43470("The Holy Water service is disabled."), false);
            return;
        }

        class_1799 stack = handler.getPrimaryServiceStack();

        if (!isWaterBottle(stack)) {
            player.method_7353(class_2561.method_43470("Insert one Water Bottle."), false);
            return;
        }

        if (!ServicePaymentResolver.hasPayment(player.method_31548(), service, 1)) {
            player.method_7353(class_2561.method_43470(ServicePaymentResolver.missingMessage(service, 1, "Holy Water")), false);
            return;
        }

        ServicePaymentResolver.removePayment(player.method_31548(), service, 1);
        // The water bottle in the slot is replaced outright by a new Holy Water stack.
        handler.setPrimaryServiceStack(HolyWaterItem.createStack());
        handler.markServiceInventoryChanged();

        playClericEffects(player, 10);
        player.method_7353(class_2561.method_43470("The water bottle was consecrated into Holy Water."), false);
    }

    /**
     * Requires a stack of exactly one item of the checked item type whose potion contents
     * component matches the checked potion. A count of two or more, or missing contents, fails.
     */
    public static boolean isWaterBottle(class_1799 stack) {
        if (stack == null || stack.method_7947() != 1 || !stack.method_31574(class_1802.field_8574)) {
            return false;
        }

        class_1844 contents = stack.method_58694(class_9334.field_49651);
        return contents != null && contents.method_57401(class_1847.field_8991);
    }

    /**
     * Plays two sounds at the player's position and a burst of gold-coloured dust one block above
     * the feet. The count is 14 for attunement and 10 for holy water.
     */
    private static void playClericEffects(class_3222 player, int particles) {
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_14978, class_3419.field_15248, 0.8f, 1.2f);
        world.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15248, 0.5f, 1.45f);
        world.method_65096(
                new class_2390(0xFFD84A, 1.0f),
                player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                particles, 0.35, 0.45, 0.35, 0.01
        );
    }
}
