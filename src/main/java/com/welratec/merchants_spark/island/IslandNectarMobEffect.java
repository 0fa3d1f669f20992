package com.welratec.merchants_spark.island;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

/**
 * Adds no behaviour; the nectar's absorption is granted by IslandNectarHandler when it is drunk.
 */
public class IslandNectarMobEffect extends class_1291 {
  /**
   * Nothing is overridden, so having the effect does nothing.
   */
  public IslandNectarMobEffect(class_4081 category, int color) {
    super(category, color);
  }
}
