/*
 * Builds the Cleric's service list: Holy Water and the Sanctify Area staff attunement. Each price
 * comes from ServicePaymentResolver.resolve, given the merchant key, service id, config toggle, a
 * default item and the handler's default cost. The returned Payment supplies the entry's enabled
 * flag, price text, item and count. Radius and duration figures in the detail lines are read from
 * config, so the listing follows config changes.
 */
package com.welratec.merchants_spark.merchant.innistrad;

import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;

import java.util.List;

import net.minecraft.class_1802;

public final class ClericService {
    private ClericService() {
    }

    public static List<ServiceEntry> build(String currentTier) {
        MerchantSettingsConfig.Merchant settings = MerchantSettingsConfig.get().merchant();
        // Both resolves share the same merchant key and default item and differ only in id, toggle
        // and cost, 4 for Holy Water and 5 for attunement.
        ServicePaymentResolver.Payment holyWaterPayment = ServicePaymentResolver.resolve(
                "innistrad:cleric",
                ClericMerchantServiceHandler.HOLY_WATER_SERVICE_ID,
                settings.enableHolyWaterService,
                class_1802.field_8687,
                ClericMerchantServiceHandler.HOLY_WATER_COST
        );
        ServicePaymentResolver.Payment sanctifyPayment = ServicePaymentResolver.resolve(
                "innistrad:cleric",
                ClericMerchantServiceHandler.SANCTIFY_AREA_SERVICE_ID,
                settings.enableSanctifyAreaService,
                class_1802.field_8687,
                ClericMerchantServiceHandler.SANCTIFY_AREA_COST
        );
        // The third argument is a tier name of the kind MerchantServices.isUnlocked checks:
        // TRUSTED for Holy Water and ALLY for attunement. These entries use the longer constructor
        // form, which also carries the payment item, its count and a final true flag, so the
        // handler can charge the resolved item.
        return List.of(
                new ServiceEntry(
                        ClericMerchantServiceHandler.HOLY_WATER_SERVICE_ID,
                        "Holy Water",
                        "TRUSTED",
                        holyWaterPayment.enabled(),
                        holyWaterPayment.text(),
                        "per bottle",
                        "Transforms a water bottle into Holy Water. Drinking it temporarily sanctifies the area around the player.",
                        List.of(
                                "Blocks configured natural hostile spawns within " + settings.holyWaterRadius + " blocks",
                                "Pauses nearby spawners while active",
                                "Duration: " + settings.holyWaterDurationTicks + " ticks"
                        ),
                        "A consecrated draught for troubled ground.",
                        holyWaterPayment.item(),
                        holyWaterPayment.count(),
                        true
                ),
                new ServiceEntry(
                        ClericMerchantServiceHandler.SANCTIFY_AREA_SERVICE_ID,
                        "Staff Attunement - Sanctify Area",
                        "ALLY",
                        sanctifyPayment.enabled(),
                        sanctifyPayment.text(),
                        "per staff",
                        "Attunes a Cleric Staff so the placed staff prevents configured hostile mobs from naturally spawning nearby.",
                        List.of(
                                "Centered on the placed staff",
                                "Blocks configured natural spawns within " + settings.sanctifyAreaRadius + " blocks",
                                "Does not remove existing mobs"
                        ),
                        "A staff raised as a warding standard.",
                        sanctifyPayment.item(),
                        sanctifyPayment.count(),
                        true
                )
        );
    }
}
