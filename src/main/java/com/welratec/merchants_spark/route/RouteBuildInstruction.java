/*
 * One block placement: target position, block registry id, optional facing and a note that selects
 * placement rules.
 */
package com.welratec.merchants_spark.route;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;

public record RouteBuildInstruction(class_2338 pos, class_2960 blockId, class_2350 facing, String note) {
}
