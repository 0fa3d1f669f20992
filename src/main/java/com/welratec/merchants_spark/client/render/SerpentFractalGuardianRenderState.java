/*
 * Holds per-frame serpent data: up to 16 segment positions, stored relative to the state's own
 * position, of which only the first segmentCount entries are current, plus two visual values.
 */
package com.welratec.merchants_spark.client.render;

import net.minecraft.class_10017;

public class SerpentFractalGuardianRenderState extends class_10017 {
    public static final int MAX_SEGMENTS = 16;

    public final float[] segmentX = new float[MAX_SEGMENTS];
    public final float[] segmentY = new float[MAX_SEGMENTS];
    public final float[] segmentZ = new float[MAX_SEGMENTS];
    public int segmentCount;
    public boolean phaseShift;
    public int attackState;
}
