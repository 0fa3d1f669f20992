// Stand-in for Minecraft's CropBlock (host, not rebuilt): a crop with an age property that is mature at its top age, grown by random ticks and bone meal.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2302 extends class_2248 implements class_2256 {
	public class_2302(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_2302> method_53969() {
		return method_54094(class_2302::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(class_2741.field_12550);
	}

	public int method_9827() {
		return 7;
	}

	public class_2680 method_9828(int age) {
		return method_9564().method_11657(class_2741.field_12550, age);
	}

	public boolean method_9825(class_2680 state) {
		return state.method_11654(class_2741.field_12550) >= method_9827();
	}

	// Grows one age step on a random tick, as the plain rule of this stand-in.
	@Override
	protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
		// Minecraft needs enough light and a growth-chance roll; in this stub every random tick
		// ages the crop.
		int age = state.method_11654(class_2741.field_12550);
		if (age < method_9827()) {
			world.method_8652(pos, method_9828(age + 1), 2);
		}
	}

	// Bone meal works until the crop is mature.
	@Override
	public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) {
		return !method_9825(state);
	}

	@Override
	public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
		return true;
	}

	// Bone meal adds two to five ages, up to mature.
	@Override
	public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
		int age = Math.min(method_9827(), state.method_11654(class_2741.field_12550) + 2 + random.method_43048(4));
		world.method_8652(pos, method_9828(age), 2);
	}
}
