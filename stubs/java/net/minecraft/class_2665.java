// Stand-in for Minecraft's PistonBlock (host, not rebuilt): the piston and its rule for which blocks it may move; powered,
// it pushes the block ahead one step.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2665 extends class_2318 {
	private static final class_2746 EXTENDED = class_2746.method_11825("extended");

	public class_2665(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10927, EXTENDED);
	}

	// Power extends it, pushing what is ahead if the rule lets it move and the block beyond is free; no power retracts it.
	@Override
	protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_9904 orientation, boolean movedByPiston) {
		boolean powered = world.method_49803(pos);
		if (powered == state.method_11654(EXTENDED)) {
			return;
		}
		class_2350 facing = state.method_11654(field_10927);
		class_2338 ahead = pos.method_10093(facing);
		class_2338 beyond = ahead.method_10093(facing);
		class_2680 pushed = world.method_8320(ahead);
		boolean push = powered && !pushed.method_26215();
		if (push && (!method_11484(pushed, world, ahead, facing, false, facing) || !world.method_8320(beyond).method_26215())) {
			return;
		}
		world.method_8652(pos, state.method_11657(EXTENDED, powered), 2);
		if (push) {
			world.method_8501(ahead, class_2246.field_10124.method_9564());
			world.method_8501(beyond, pushed);
		}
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
		// Unlike Minecraft, nothing here refuses obsidian-like blocks, an extended piston, or a
		// push off the top or bottom layer.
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
