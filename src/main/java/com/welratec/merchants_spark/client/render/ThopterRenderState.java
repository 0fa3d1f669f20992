/*
 * Carries the thopter's per-frame landing, cargo and animation values from the entity to drawing.
 */
package com.welratec.merchants_spark.client.render;

import net.minecraft.class_10042;

public class ThopterRenderState extends class_10042 {
    public boolean landed;
    public boolean carryingCargo;
    public boolean landing;
    public boolean landingWithCargo;
    public float animationTime;
    public float landingProgress;
    public float flightPitch;
}
