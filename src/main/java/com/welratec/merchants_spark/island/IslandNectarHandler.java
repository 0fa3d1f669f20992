/*
 * Keeps one modifier on a living entity's max-absorption attribute in step with the absorption it
 * grants. grantAbsorption raises the modifier by the amount and then tops up absorption, clamped
 * to the attribute's new value. syncAfterDamage later lowers the modifier to the absorption that
 * is left whenever that falls below it. Both go through syncModifier, which removes the modifier
 * and then re-adds it with the new amount.
 */
package com.welratec.merchants_spark.island;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_5134;

public final class IslandNectarHandler {
  /**
   * One fixed id is used for every lookup, removal and add, so this class keeps at most one such
   * modifier per attribute instance.
   */
  private static final class_2960 MAX_ABSORPTION_MODIFIER_ID = class_2960.method_60655(
      "merchants_spark", "island_nectar_max_absorption");

  private IslandNectarHandler() {
  }

  public static void grantAbsorption(class_1309 livingEntity, float amount) {
    // A zero or negative grant changes neither the modifier nor the absorption.
    if (amount <= 0.0F) {
      return;
    }

    class_1324 maxAbsorption = livingEntity.method_5996(class_5134.field_45124);
    if (maxAbsorption == null) {
      return;
    }

    double currentBonus = getIslandAbsorptionBonus(maxAbsorption);
    // Example: an existing bonus of 4 and a grant of 6 give a modifier of 10.
    double desiredBonus = currentBonus + (double) amount;
    syncModifier(maxAbsorption, desiredBonus);
    // This runs after the modifier update so the clamp uses the raised maximum.
    livingEntity.method_6073(Math.min(livingEntity.method_6067() + amount, (float) maxAbsorption.method_6194()));
  }

  public static void syncAfterDamage(class_1309 livingEntity) {
    class_1324 maxAbsorption = livingEntity.method_5996(class_5134.field_45124);
    if (maxAbsorption == null) {
      return;
    }

    double islandBonus = getIslandAbsorptionBonus(maxAbsorption);
    if (islandBonus <= 0.0D) {
      return;
    }

    float currentAbsorption = livingEntity.method_6067();
    // Nothing changes while absorption is at or above the bonus. Example: with a bonus of 10 and
    // absorption of 3 after a hit, the modifier is resynced to 3.
    if (currentAbsorption >= islandBonus) {
      return;
    }

    syncModifier(maxAbsorption, currentAbsorption);
  }

  private static double getIslandAbsorptionBonus(class_1324 maxAbsorption) {
    class_1322 modifier = maxAbsorption.method_6199(MAX_ABSORPTION_MODIFIER_ID);
    return modifier == null ? 0.0D : modifier.comp_2449();
  }

  private static void syncModifier(class_1324 maxAbsorption, double amount) {
    // Removing first lets the same id be re-added, and an amount of zero or less leaves the
    // modifier removed.
    maxAbsorption.method_6200(MAX_ABSORPTION_MODIFIER_ID);
    if (amount <= 0.0D) {
      return;
    }

    maxAbsorption.method_26837(new class_1322(
        MAX_ABSORPTION_MODIFIER_ID,
        amount,
        class_1322.class_1323.field_6328));
  }
}
