/*
 * Pairs a display name with an optional texture string that may be null.
 */
package com.welratec.merchants_spark.enchant.fakeplayer;

import org.jetbrains.annotations.Nullable;

public record MadnessIdentity(String name, @Nullable String textureBase64) {
}
