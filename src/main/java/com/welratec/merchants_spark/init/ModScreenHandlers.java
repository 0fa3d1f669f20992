/*
 * Registers three screen handler types under "merchants_spark" ids and exposes them through static
 * fields, which stay null until init runs. The merchant type uses Fabric's
 * ExtendedScreenHandlerType with MerchantOpenData.PACKET_CODEC, so opening it carries extra data
 * encoded by that codec to the client. The quest and route ledger types take only a handler
 * constructor and a shared field.
 */
package com.welratec.merchants_spark.init;

import com.welratec.merchants_spark.ui.MerchantOpenData;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.quest.QuestInventoryScreenHandler;
import com.welratec.merchants_spark.ui.route.RouteLedgerScreenHandler;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

public final class ModScreenHandlers {
    public static class_3917<MerchantScreenHandler> MERCHANT;
    public static class_3917<QuestInventoryScreenHandler> QUEST_INVENTORY;
    public static class_3917<RouteLedgerScreenHandler> ROUTE_LEDGER;

    private ModScreenHandlers() {
    }

    public static void init() {
        // The codec and the MerchantScreenHandler constructor reference must agree on the opening
        // data type, or this generic registration will not compile.
        MERCHANT = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655("merchants_spark", "merchant"),
            new ExtendedScreenHandlerType<>(MerchantScreenHandler::new, MerchantOpenData.PACKET_CODEC)
        );
        QUEST_INVENTORY = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655("merchants_spark", "quest_inventory"),
            new class_3917<>(QuestInventoryScreenHandler::new, class_7701.field_40182)
        );
        ROUTE_LEDGER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655("merchants_spark", "route_ledger"),
            new class_3917<>(RouteLedgerScreenHandler::new, class_7701.field_40182)
        );
    }
}
