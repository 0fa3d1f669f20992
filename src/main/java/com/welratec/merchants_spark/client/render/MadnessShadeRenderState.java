/*
 * Player render state extended with an optional texture that replaces the skin and a flag for the
 * slim model.
 */
package com.welratec.merchants_spark.client.render;

import net.minecraft.class_10055;
import net.minecraft.class_2960;

public class MadnessShadeRenderState extends class_10055 {
    public class_2960 textureOverride;
    public boolean useSlimModel;
}
