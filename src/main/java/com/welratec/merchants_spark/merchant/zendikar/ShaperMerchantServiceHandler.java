/*
 * Performs the Shaper's biome change. execute checks the two service slots and validates the flag
 * shape stored on the Flag Linking Paper against the world, then prices the job by the X/Z area
 * the shape covers. applyBiome rewrites the biome cells inside that shape in every affected loaded
 * chunk, and only after that succeeds are the payment and one Biome Bottle taken. Every failed
 * check sends a chat message and returns before anything is changed or charged. playEffects adds a
 * sound and particles after a successful change.
 */
package com.welratec.merchants_spark.merchant.zendikar;

import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.BiomeBottleStackData;
import com.welratec.merchants_spark.item.FlagLinkingPaperStackData;
import com.welratec.merchants_spark.merchant.service.ServiceEntry;
import com.welratec.merchants_spark.merchant.service.ServicePaymentResolver;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.util.FlagPolygon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4076;
import net.minecraft.class_5321;
import net.minecraft.class_5742;
import net.minecraft.class_6780;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public final class ShaperMerchantServiceHandler {
    /**
     * execute handles only this id; any other service id gets a not-implemented message and
     * nothing else happens.
     */
    public static final String BIOME_CHANGE_SERVICE_ID = "biome_change";
    public static final int EMERALDS_PER_BLOCK = 2;

    private ShaperMerchantServiceHandler() {
    }

    /**
     * selectionId may be null or blank, and then the bottle's captured biome is used.
     */
    public static void execute(class_3222 player, MerchantScreenHandler handler, MerchantState state, ServiceEntry service, String selectionId) {
        if (!BIOME_CHANGE_SERVICE_ID.equals(service.id())) {
            player.method_7353(class_2561.method_43470("That Shaper service is not implemented yet."), false);
            return;
        }

        // The primary slot must hold the paper carrying the flag points, and the secondary slot
        // must hold the bottle.
        class_1799 paper = handler.getPrimaryServiceStack();

        if (!paper.method_31574(ModItems.FLAG_LINKING_PAPER)) {
            player.method_7353(class_2561.method_43470("Insert a Flag Linking Paper first."), false);
            return;
        }

        class_1799 bottle = handler.getSecondaryServiceStack();

        // The item type alone is not enough; a Biome Bottle with no captured data is refused.
        if (!(bottle.method_31574(ModItems.BIOME_BOTTLE) && BiomeBottleStackData.hasCapture(bottle))) {
            player.method_7353(class_2561.method_43470("Insert a Biome Bottle with captured biome data."), false);
            return;
        }

        class_3218 level = player.method_51469();
        // Each stored point is compared with this dimension id string, so flags linked in another
        // dimension are refused.
        String dimensionId = level.method_27983().method_29177().toString();
        List<FlagLinkingPaperStackData.FlagPoint> storedPoints = FlagLinkingPaperStackData.getPoints(paper);

        // Fewer than three points cannot enclose an area, so they are refused before any block
        // lookups.
        if (storedPoints.size() < 3) {
            player.method_7353(class_2561.method_43470("The Flag Linking Paper needs at least three linked flags."), false);
            return;
        }

        if (!FlagLinkingPaperStackData.allInDimension(storedPoints, dimensionId)) {
            player.method_7353(class_2561.method_43470("All linked flags must be in this dimension."), false);
            return;
        }

        List<class_2338> positions = FlagLinkingPaperStackData.positions(storedPoints);

        // Each stored position must still hold a flag block in this level, and the first missing
        // one is named in the message.
        for (class_2338 pos : positions) {
            if (!level.method_8320(pos).method_27852(ModBlocks.FLAG)) {
                player.method_7353(class_2561.method_43470("A linked flag is missing at " + pos.method_23854() + "."), false);
                return;
            }
        }

        // The true argument includes the closing edge from the last point back to the first, which
        // the message reflects.
        if (!FlagPolygon.hasValidSequentialDistances(positions, true)) {
            player.method_7353(class_2561.method_43470("Every connected flag edge, including the closing edge, must be within 16 blocks."), false);
            return;
        }

        if (FlagPolygon.hasSelfIntersection(positions)) {
            player.method_7353(class_2561.method_43470("The linked flags form a self-intersecting shape."), false);
            return;
        }

        int area = FlagPolygon.countCoveredBlocks(positions);

        // A shape can pass the earlier checks and still cover no blocks, and such a shape is
        // refused here.
        if (area <= 0) {
            player.method_7353(class_2561.method_43470("The linked flag shape does not cover any X/Z blocks."), false);
            return;
        }

        // The multiply is done in long so a large area cannot wrap around int, and a payment count
        // below 1 is treated as 1. For example, an area of 300 with a count of 2 gives 600.
        long paymentCostLong = (long) area * Math.max(1, service.paymentCount());

        if (paymentCostLong > Integer.MAX_VALUE) {
            player.method_7353(class_2561.method_43470("That selected area is too large to price safely."), false);
            return;
        }

        int paymentCost = (int) paymentCostLong;

        // Both this check and removePayment below receive the area as the quantity; paymentCost is
        // used only in the success message.
        if (!ServicePaymentResolver.hasPayment(player.method_31548(), service, area)) {
            player.method_7353(class_2561.method_43470(ServicePaymentResolver.missingMessage(
                    service,
                    area,
                    "that biome change"
            )), false);

            return;
        }

        // The captured id is read here, before the bottle is shrunk, so the success message can
        // still show it.
        String appliedBiomeId = BiomeBottleStackData.getBiomeId(bottle);
        class_6880<class_1959> biome = resolveBiome(level, bottle, selectionId);

        if (biome == null) {
            player.method_7353(class_2561.method_43470("Select a valid biome entry from the Biome Bottle."), false);
            return;
        }

        // The biome is written before any payment is taken. applyBiome fails only on a height
        // range outside the world or an unloaded chunk, and it finds both before changing any
        // cell, so a failure costs the player nothing.
        ApplyResult result = applyBiome(level, positions, biome);

        if (!result.success()) {
            player.method_7353(class_2561.method_43470(result.message()), false);
            return;
        }

        // Payment and one bottle are taken only after a successful apply.
        ServicePaymentResolver.removePayment(player.method_31548(), service, area);
        bottle.method_7934(1);

        // A stack emptied by the shrink is replaced with the empty-stack constant in the slot.
        if (bottle.method_7960()) {
            handler.setSecondaryServiceStack(class_1799.field_8037);
        }

        // Marks the service inventory as changed after both slot edits.
        handler.markServiceInventoryChanged();

        playEffects(player, area);

        player.method_7353(
                class_2561.method_43470(
                        "Shaper applied " + appliedBiomeId
                                + " to " + area + " X/Z blocks for "
                                + ServicePaymentResolver.format(service.paymentItem(), paymentCost) + "."
                ),
                false
        );
    }

    /**
     * A selection that differs from the captured id returns null, so a bottle can only apply its
     * own biome. The id is parsed into an identifier, which is null when malformed. It then
     * becomes a biome registry key that is looked up in the level's biome registry, and an absent
     * entry also gives null.
     */
    private static class_6880<class_1959> resolveBiome(class_3218 level, class_1799 bottle, String selectionId) {
        String capturedBiomeId = BiomeBottleStackData.getBiomeId(bottle);
        String requestedBiomeId = selectionId == null || selectionId.isBlank() ? capturedBiomeId : selectionId;

        if (!requestedBiomeId.equals(capturedBiomeId)) {
            return null;
        }

        class_2960 identifier = class_2960.method_12829(requestedBiomeId);

        if (identifier == null) {
            return null;
        }

        class_5321<class_1959> biomeKey = class_5321.method_29179(class_7924.field_41236, identifier);

        return level.method_30349()
                .method_30530(class_7924.field_41236)
                .method_46746(biomeKey)
                .orElse(null);
    }

    /**
     * Clamps the shape's affected Y range to the world's height limits and gathers every chunk
     * that touches the X/Z bounds. Each chunk's biomes are then refilled by a resolver that
     * returns the new biome only for cells inside both the polygon and that Y range. changedCells
     * is a one-element array because the lambda cannot assign a captured local variable.
     */
    private static ApplyResult applyBiome(class_3218 level, List<class_2338> positions, class_6880<class_1959> biome) {
        FlagPolygon.Bounds bounds = FlagPolygon.bounds(positions);
        int minY = Math.max(level.method_31607(), bounds.affectedMinY());
        int maxY = Math.min(level.method_31600(), bounds.affectedMaxY());

        // For example, if the affected range lies wholly above the world's top, minY ends up
        // greater than maxY and nothing is changed.
        if (minY > maxY) {
            return new ApplyResult(false, "The selected height range is outside this world's build height.", 0);
        }

        List<class_2791> chunks = collectLoadedChunks(level, bounds);

        // Null means at least one chunk in the bounds was not available, and the method stops
        // before any chunk is touched, so edits are never partial.
        if (chunks == null) {
            return new ApplyResult(false, "All chunks in the selected flag area must be loaded.", 0);
        }

        int[] changedCells = {0};

        for (class_2791 chunk : chunks) {
            // The resolver is called once per biome cell in quarter-block coordinates, and each
            // conversion gives the block coordinate of the cell's lowest corner.
            class_6780 resolver = (quartX, quartY, quartZ, sampler) -> {
                class_6880<class_1959> current = chunk.method_16359(quartX, quartY, quartZ);
                int blockX = class_5742.method_33101(quartX);
                // Biome cells are 4 blocks wide; test against the cell centre.
                int cellCenterY = class_5742.method_33101(quartY) + 2;
                int blockZ = class_5742.method_33101(quartZ);

                if (cellCenterY < minY || cellCenterY > maxY) {
                    return current;
                }

                // A cell counts as wholly inside or outside by its X/Z centre. For example, quartX
                // 5 converts to block 20, so the point tested is 22.0.
                if (!FlagPolygon.containsPoint(positions, blockX + 2.0D, blockZ + 2.0D)) {
                    return current;
                }

                // A cell that already holds the target biome still returns it but is not counted.
                if (!current.method_55838(biome)) {
                    changedCells[0]++;
                }

                return biome;
            };

            // Every cell of the chunk passes through the resolver, and cells outside the shape
            // return their current biome unchanged.
            chunk.method_38257(resolver, level.method_14178().method_41248().method_42371());
            chunk.method_65063();
        }

        // The rewritten chunks are passed together to the level's chunk manager once the loop has
        // finished.
        level.method_14178().field_17254.method_49421(chunks);

        return new ApplyResult(true, "", changedCells[0]);
    }

    /**
     * Converts the block bounds to chunk coordinates and asks the level for every chunk in that
     * rectangle, with the last argument false, scanning Z on the outside and X on the inside. Any
     * null chunk makes the whole result null. The LinkedHashMap keyed by packed chunk position
     * keeps the scan order.
     */
    private static List<class_2791> collectLoadedChunks(class_3218 level, FlagPolygon.Bounds bounds) {
        Map<Long, class_2791> chunks = new LinkedHashMap<>();

        int minChunkX = class_4076.method_18675(bounds.minX());
        int maxChunkX = class_4076.method_18675(bounds.maxX());
        int minChunkZ = class_4076.method_18675(bounds.minZ());
        int maxChunkZ = class_4076.method_18675(bounds.maxZ());

        for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                class_2791 chunk = level.method_8402(chunkX, chunkZ, class_2806.field_12803, false);

                if (chunk == null) {
                    return null;
                }

                chunks.put(class_1923.method_8331(chunkX, chunkZ), chunk);
            }
        }

        return new ArrayList<>(chunks.values());
    }

    private static void playEffects(class_3222 player, int area) {
        class_3218 level = player.method_51469();
        // One particle per four blocks, kept between 12 and 80. Area 40 gives 12, area 200 gives
        // 50, and area 1000 gives 80.
        int particles = Math.max(12, Math.min(80, area / 4));

        level.method_8396(
                null,
                player.method_24515(),
                class_3417.field_15119,
                class_3419.field_15248,
                0.9F,
                0.85F
        );

        level.method_65096(
                class_2398.field_11207,
                player.method_23317(),
                player.method_23318() + 1.0D,
                player.method_23321(),
                particles,
                0.55D,
                0.35D,
                0.55D,
                0.01D
        );

        // The second burst uses a third of the main count, with at least 6.
        level.method_65096(
                class_2398.field_11211,
                player.method_23317(),
                player.method_23318() + 1.15D,
                player.method_23321(),
                Math.max(6, particles / 3),
                0.45D,
                0.25D,
                0.45D,
                0.02D
        );
    }

    /**
     * applyBiome fills in changedCells, but execute reads only success and message.
     */
    private record ApplyResult(boolean success, String message, int changedCells) {
    }
}
