/*
 * Sends a merchant service request to the handler for that merchant kind, after two checks.
 * execute first turns away disabled services and then services whose required tier is above the
 * player's current tier, each time sending the player a text and returning. Only after both checks
 * pass does it normalize the merchant id through MerchantServices and switch on the canonical
 * "world:kind" form. Some handlers also receive the source button id, and the explorer handler
 * receives no state.
 */
package com.welratec.merchants_spark.merchant.service;

import com.welratec.merchants_spark.merchant.innistrad.ClericMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.innistrad.VampireMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.kaladesh.ArtificerMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.strixhaven.LoreholdMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.strixhaven.QuandrixMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.strixhaven.WitherbloomMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.zendikar.ExplorerMerchantServiceHandler;
import com.welratec.merchants_spark.merchant.zendikar.ShaperMerchantServiceHandler;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class MerchantServiceExecutor {
    private MerchantServiceExecutor() {
    }

    public static void execute(
            class_3222 player,
            MerchantEntity merchant,
            MerchantScreenHandler handler,
            MerchantState state,
            ServiceEntry service,
            String sourceButtonId
    ) {
        if (!service.enabled()) {
            player.method_7353(class_2561.method_43470("That service is unavailable right now."), false);
            return;
        }

        // Tiers are compared by rank, and an unknown or null tier ranks 0, so a service with a
        // blank or unrecognized required tier passes for every player.
        if (!MerchantServices.isUnlocked(state.tier(), service.requiresTier())) {
            player.method_7353(class_2561.method_43470("You have not unlocked that service yet."), false);
            return;
        }

        // Normalizing lets a short or mixed-case id such as "Vampire" reach the
        // "innistrad:vampire" case, while a null or blank id becomes "" and goes to the default
        // branch.
        String merchantId = MerchantServices.normalizeMerchantId(merchant.getMerchantId());

        // Ids that MerchantServices.getServices builds lists for but that have no case here, such
        // as "innistrad:hunter" or "zendikar:delver", reach the default branch.
        switch (merchantId) {
            case "innistrad:vampire" -> VampireMerchantServiceHandler.execute(player, handler, state, service);
            case "innistrad:cleric" -> ClericMerchantServiceHandler.execute(player, handler, state, service);
            case "kaladesh:artificer" -> ArtificerMerchantServiceHandler.execute(player, handler, state, service);
            case "strixhaven:lorehold" -> LoreholdMerchantServiceHandler.execute(player, handler, state, service);
            // Only this handler and the Shaper handler are passed sourceButtonId.
            case "strixhaven:quandrix" -> QuandrixMerchantServiceHandler.execute(player, handler, state, service, sourceButtonId);
            case "strixhaven:witherbloom" -> WitherbloomMerchantServiceHandler.execute(player, handler, state, service);
            case "zendikar:shaper" -> ShaperMerchantServiceHandler.execute(player, handler, state, service, sourceButtonId);
            case "zendikar:explorer" -> ExplorerMerchantServiceHandler.execute(player, handler, service);
            default -> player.method_7353(class_2561.method_43470("That merchant service is not implemented yet."), false);
        }
    }
}
