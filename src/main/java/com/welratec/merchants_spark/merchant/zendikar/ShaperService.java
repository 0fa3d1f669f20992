/*
 * Builds the Shaper merchant's one-entry list, the biome change service that
 * ShaperMerchantServiceHandler carries out. The payment is resolved under "zendikar:shaper" with a
 * default count of 2. The price text is extended to say the charge is per X/Z block plus one Biome
 * Bottle, which matches how the handler charges by covered area and uses up a bottle.
 */
package com.welratec.merchants_spark.merchant.zendikar;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;

import java.util.List;

import net.minecraft.class_1802;

public final class ShaperService {
    private ShaperService() {
    }

    public static List<ServiceEntry> build(String currentTier) {
        // The "biome_change" id must equal ShaperMerchantServiceHandler.BIOME_CHANGE_SERVICE_ID,
        // or execute reports the service as not implemented.
        ServicePaymentResolver.Payment payment = ServicePaymentResolver.resolve(
                "zendikar:shaper",
                "biome_change",
                true,
                class_1802.field_8687,
                2
        );

        return List.of(
                new ServiceEntry(
                        "biome_change",
                        "Biome Change",
                        "TRUSTED",
                        payment.enabled(),
                        payment.text() + " per X/Z block + 1 Biome Bottle",
                        "Closed flag area",
                        "The shaper transposes captured biome data into the closed shape marked by linked flags.",
                        List.of(
                                "Uses Flag Linking Paper",
                                "Consumes one Biome Bottle",
                                "Changes biome data only, not blocks"
                        ),
                        "Now it answers.",
                        payment.item(),
                        payment.count(),
                        true
                )
        );
    }
}
