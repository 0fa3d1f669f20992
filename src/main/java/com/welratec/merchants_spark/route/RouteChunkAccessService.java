/*
 * Converts block or bounds coordinates to chunk coordinates and calls method_8497 on the level
 * once per distinct chunk. The caller's set records the chunks already handled, so repeated
 * positions in one batch or search cost nothing extra.
 */
package com.welratec.merchants_spark.route;

import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

final class RouteChunkAccessService {
    int ensureBoundsLoaded(class_3218 level, SurfaceRouteSearchBounds bounds, Set<Long> ensuredChunks) {
        int before = ensuredChunks.size();
        // Arithmetic shift floors negatives: block -1 maps to chunk -1, and block 17 to chunk 1.
        int minChunkX = bounds.minX() >> 4;
        int maxChunkX = bounds.maxX() >> 4;
        int minChunkZ = bounds.minZ() >> 4;
        int maxChunkZ = bounds.maxZ() >> 4;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                ensureChunkLoaded(level, chunkX, chunkZ, ensuredChunks);
            }
        }
        // Counts only newly handled chunks; bounds with x from 0 to 31 and z from 0 to 15 give 2
        // on an empty set.
        return ensuredChunks.size() - before;
    }

    void ensurePositionLoaded(class_3218 level, int x, int z, Set<Long> ensuredChunks) {
        ensureChunkLoaded(level, x >> 4, z >> 4, ensuredChunks);
    }

    void ensurePositionLoaded(class_3218 level, class_2338 pos, Set<Long> ensuredChunks) {
        ensurePositionLoaded(level, pos.method_10263(), pos.method_10260(), ensuredChunks);
    }

    private void ensureChunkLoaded(class_3218 level, int chunkX, int chunkZ, Set<Long> ensuredChunks) {
        long key = chunkKey(chunkX, chunkZ);
        // Set.add returns false for a known key, so each chunk is loaded at most once per set.
        if (!ensuredChunks.add(key)) {
            return;
        }
        level.method_8497(chunkX, chunkZ);
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        // The mask stops a negative z from sign-extending over x; chunkX 1 with chunkZ -1 gives
        // 0x00000001FFFFFFFF.
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }
}
