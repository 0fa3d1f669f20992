/*
 * Displays a captured biome snapshot. The tooltip reads every value back from
 * BiomeBottleStackData, which handles storage and formatting, and groups them under the headings
 * Biome, Climate, Tint and Capture, separated by blank lines. The small helpers set the heading
 * and indented detail styles so all four sections look alike.
 */
package com.welratec.merchants_spark.item;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class BiomeBottleItem extends class_1792 {
  public BiomeBottleItem(class_1792.class_1793 properties) {
    super(properties);
  }

  // Shows biome identity, climate, tint data, and the capture position.
  @Override
  public void method_67187(
      class_1799 stack,
      class_1792.class_9635 context,
      class_10712 displayComponent,
      Consumer<class_2561> tooltip,
      class_1836 type) {
    super.method_67187(stack, context, displayComponent, tooltip, type);

    // Whether a capture exists is decided by the stored biome id key; without it only the
    // placeholder line is shown.
    if (!BiomeBottleStackData.hasCapture(stack)) {
      tooltip.accept(class_2561.method_43470("No biome captured.").method_27692(class_124.field_1080));
      return;
    }

    tooltip.accept(category("Biome"));
    tooltip.accept(detail("Biome ID: " + BiomeBottleStackData.getBiomeId(stack)));
    tooltip.accept(detail("Precipitation: " + BiomeBottleStackData.formatPrecipitation(BiomeBottleStackData.getPrecipitation(stack))));
    // An empty literal adds a blank spacer line between sections.
    tooltip.accept(class_2561.method_43470(""));

    tooltip.accept(category("Climate"));
    tooltip.accept(detail("Temperature: " + BiomeBottleStackData.formatFloat(BiomeBottleStackData.getTemperature(stack))));
    tooltip.accept(detail("Downfall: " + BiomeBottleStackData.formatFloat(BiomeBottleStackData.getDownfall(stack))));
    tooltip.accept(detail("Snow Accumulation: " + yesNo(BiomeBottleStackData.hasSnowAccumulation(stack))));
    tooltip.accept(class_2561.method_43470(""));

    tooltip.accept(category("Tint"));
    tooltip.accept(detail("Water: " + BiomeBottleStackData.formatTint(BiomeBottleStackData.getWaterTint(stack))));
    tooltip.accept(detail("Grass: " + BiomeBottleStackData.formatTint(BiomeBottleStackData.getGrassTint(stack))));
    tooltip.accept(detail("Foliage: " + BiomeBottleStackData.formatTint(BiomeBottleStackData.getFoliageTint(stack))));
    tooltip.accept(detail("Dry Foliage: " + BiomeBottleStackData.formatTint(BiomeBottleStackData.getDryFoliageTint(stack))));
    tooltip.accept(class_2561.method_43470(""));

    tooltip.accept(category("Capture"));
    // The position arrives as a text component, so it is copied and restyled before being appended
    // to the label.
    tooltip.accept(class_2561.method_43470("  Block Position: ")
        .method_27692(class_124.field_1080)
        .method_10852(BiomeBottleStackData.formatPosition(BiomeBottleStackData.getCapturedPos(stack))
            .method_27661()
            .method_27692(class_124.field_1080)));
  }

  /**
   * Heading style shared by all four sections.
   */
  private static class_2561 category(String text) {
    return class_2561.method_43470(text).method_27692(class_124.field_1075);
  }

  /**
   * The two-space indent places each detail under the heading above it.
   */
  private static class_2561 detail(String text) {
    return class_2561.method_43470("  " + text).method_27692(class_124.field_1080);
  }

  private static String yesNo(boolean value) {
    return value ? "Yes" : "No";
  }
}
