/*
 * Terrain facts for one column: ground height, water, lava and shoreline flags, slope and cliff
 * measures, and land and water region ids. traversableLand requires walkable land that is neither
 * water nor lava, and key gives one long per x and z pair for map lookups.
 */
package com.welratec.merchants_spark.route;

import net.minecraft.class_2338;

record TerrainRouteCell(
    int x,
    int z,
    int groundY,
    boolean walkableLand,
    boolean water,
    boolean lava,
    boolean shoreline,
    boolean adjacentWater,
    boolean ravineEdge,
    int maxNeighborDrop,
    double slope,
    double roughness,
    double cliffScore,
    double ridgeExposure,
    int waterDepth,
    int landRegionId,
    int waterRegionId
)
{
    class_2338 groundPos()
    {
        return new class_2338(this.x, this.groundY, this.z);
    }

    class_2338 standPos()
    {
        return this.groundPos().method_10084();
    }

    long key()
    {
        return key(this.x, this.z);
    }

    boolean traversableLand()
    {
        return this.walkableLand && !this.water && !this.lava;
    }

    // Packs x into the high 32 bits and z into the low 32 bits.
    static long key(final int x, final int z)
    {
        // Masking z stops its sign extension from overwriting the bits of x, so x 1 and z -1 give
        // 0x00000001FFFFFFFF; XOR acts as OR here because the two halves do not overlap.
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }
}
