/*
 * One sampled column of terrain: its walkability, water and gap depth, and its terrain measures;
 * terrainPenalty adds the hazard and fluid penalties, and bridgeCandidate is true on a water
 * surface or where the gap depth is positive.
 */
package com.welratec.merchants_spark.route;

import net.minecraft.class_2338;

record SurfaceRouteSample(
    int x,
    int z,
    class_2338 pos,
    boolean walkable,
    boolean waterSurface,
    int waterDepth,
    int gapDepth,
    double hazardPenalty,
    double fluidPenalty,
    double localSlope,
    double localRoughness,
    double cliffProximity,
    double ridgeExposure,
    boolean highRoughness
)
{
    double terrainPenalty()
    {
        return hazardPenalty + fluidPenalty;
    }

    boolean bridgeCandidate()
    {
        return waterSurface || gapDepth > 0;
    }
}
