/*
 * Builds the explorer merchant's fixed list of four route and survey services, one for each trust
 * tier from TRUSTED up to ALLY. Each entry first gets its price from payment(), which asks
 * ServicePaymentResolver using the explorer merchant key, the service id and a default count. The
 * resolved enabled flag, price text, item and count are then copied into the matching
 * ServiceEntry. The list keeps the order area recon, pathfinding, extended route, master survey.
 */
package com.welratec.merchants_spark.merchant.zendikar;

import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;

import java.util.List;

import net.minecraft.class_1802;

public final class ExplorerService {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ExplorerService() {}

    /**
     * All four payments are resolved before any entry is built, so each entry draws its enabled
     * flag, text, item and count from one Payment. The default counts rise with the tier, 6, 8, 10
     * and 12.
     */
    public static List<ServiceEntry> build(String currentTier) {
        // Each id passed to payment() is the same string used as that entry's id, so the payment
        // lookup and the listed service share one key.
        ServicePaymentResolver.Payment areaRecon = payment("area_recon", 6);
        ServicePaymentResolver.Payment pathfindingRoute = payment("pathfinding_route", 8);
        ServicePaymentResolver.Payment extendedRoute = payment("extended_route", 10);
        ServicePaymentResolver.Payment masterSurvey = payment("master_survey", 12);

        // List.of returns an unmodifiable list, so callers cannot add, remove or reorder services.
        return List.of(
                new ServiceEntry(
                        "area_recon",
                        "Area Recon",
                        "TRUSTED",
                        areaRecon.enabled(),
                        areaRecon.text(),
                        "Survey report",
                        "The explorer studies the region and returns a written report with direction, distance band, and confidence. No coordinates. No magic shortcuts.",
                        List.of("Biome or structure-focused scan", "Returns direction plus approximate distance band", "Produces a tangible survey report"),
                        "I've been out there. Here's what I found.",
                        areaRecon.item(),
                        areaRecon.count(),
                        true
                ),
                new ServiceEntry(
                        "pathfinding_route",
                        "Pathfinding Route",
                        "TRUSTED",
                        pathfindingRoute.enabled(),
                        pathfindingRoute.text(),
                        "500 blocks",
                        "A grounded route service. The explorer marks a viable surface path toward a previously surveyed target using visible trail evidence instead of exact coordinates.",
                        List.of("Places survey markers over time", "Avoids cliffs, lava, and deep water when possible", "Stops early if terrain becomes impossible"),
                        "East. Far. And the ground gets meaner the closer you get.",
                        pathfindingRoute.item(),
                        pathfindingRoute.count(),
                        true
                ),
                new ServiceEntry(
                        "extended_route",
                        "Extended Route",
                        "FAVORED",
                        extendedRoute.enabled(),
                        extendedRoute.text(),
                        "1000 blocks",
                        "A longer survey trail for players who have proven they can actually use the information they buy.",
                        List.of("Longer route length", "Tighter marker spacing", "Improved path stability over trusted tier"),
                        "The land out there doesn't sit still.",
                        extendedRoute.item(),
                        extendedRoute.count(),
                        true
                ),
                new ServiceEntry(
                        "master_survey",
                        "Master Survey",
                        "ALLY",
                        masterSurvey.enabled(),
                        masterSurvey.text(),
                        "1500 blocks",
                        "Top-tier reconnaissance. The explorer commits to a long route, keeps the reporting clean, and leaves evidence worth following.",
                        List.of("Longest route cap", "Best confidence and marker pacing", "Built for repeat expeditions, not automation"),
                        "You want answers? Bring me a map worth reading.",
                        masterSurvey.item(),
                        masterSurvey.count(),
                        true
                )
        );
    }

    /**
     * Every explorer service shares the "zendikar:explorer" key, the enabled argument true and the
     * same default item; only the id and default count differ. For example,
     * payment("master_survey", 12) passes 12 as the default count.
     */
    private static ServicePaymentResolver.Payment payment(String serviceId, int defaultCount) {
        return ServicePaymentResolver.resolve("zendikar:explorer", serviceId, true, class_1802.field_8687, defaultCount);
    }
}
