/*
 * Entity renderer for any class_1297 subtype that sets field_4673 to zero when built and returns a
 * new class_10017 from each method_55269 call.
 */
package com.welratec.merchants_spark.client.render;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_5617;
import net.minecraft.class_897;

public class NoopEntityRenderer<T extends class_1297> extends class_897<T, class_10017> {
	public NoopEntityRenderer(class_5617.class_5618 context) {
		super(context);
		this.field_4673 = 0.0F;
	}

	public class_10017 method_55269() {
		return new class_10017();
	}
}
