// Stand-in for Minecraft's PistonBlock (host, not rebuilt): the piston and its rule for which blocks it may move.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2665 extends class_2318 {
	public class_2665(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_2665> method_53969() {
		return method_54094(class_2665::new);
	}

	// Movable unless out of height, unbreakable, blocking by behaviour, or holding a block entity.
	public static boolean method_11484(class_2680 state, class_1937 world, class_2338 pos, class_2350 direction, boolean canBreak,
			class_2350 pistonDir) {
		if (pos.method_10264() < world.method_31607() || pos.method_10264() > world.method_31600() || !world.method_8621().method_11952(pos)) {
			return false;
		}
		if (state.method_26215()) {
			return true;
		}
		if (state.method_26214(world, pos) == -1.0F) {
			return false;
		}
		switch (state.method_26223()) {
			case field_15972:
				return false;
			case field_15971:
				return canBreak;
			case field_15970:
				return direction == pistonDir;
			default:
				return !(state.method_26204() instanceof class_2237);
		}
	}
}
