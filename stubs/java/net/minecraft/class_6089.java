// Stand-in for Minecraft's LightBlock (host, not rebuilt): the invisible light source with a 0..15 level.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_6089 extends class_2248 {
	public static final class_2758 field_31187 = class_2758.method_11867("level", 0, 15);

	public class_6089(class_4970.class_2251 settings) {
		super(settings);
		method_9590(field_10647.method_11664().method_11657(field_31187, 15));
	}

	@Override
	protected MapCodec<? extends class_6089> method_53969() {
		return method_54094(class_6089::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		// Only the level is added here, while Minecraft's light block also has a waterlogged
		// property.
		builder.method_11667(field_31187);
	}

	@Override
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11455;
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1073();
	}
}
