/*
 * Client-to-server request holding one recipe id, written and read as a single string.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AutofillWitherbloomRecipePayload(String recipeId) implements class_8710 {
	public static final class_9154<AutofillWitherbloomRecipePayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "autofill_witherbloom_recipe"));

	public static final class_9139<class_2540, AutofillWitherbloomRecipePayload> CODEC = class_9139.method_56438(
			(value, buf) -> {
				buf.method_10814(value.recipeId());
			},
			buf -> new AutofillWitherbloomRecipePayload(buf.method_19772())
	);

	/**
	 * Returns the ID that the networking layer uses to pick this codec.
	 */
	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
