// Stand-in for Minecraft's ItemScatterer (host, not rebuilt): drops stacks into the world as item entities.
package net.minecraft;

public final class class_1264 {
	private class_1264() {
	}

	/** Spawns the stack as an item entity at the position. */
	public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
		// One unscattered entity, unlike Minecraft's random split.
		if (stack.method_7960()) return;
		world.method_8649(new class_1542(world, x, y, z, stack));
	}

	/** After a container block is replaced: lets comparators next to it update. */
	public static void method_66221(class_2680 state, class_1937 world, class_2338 pos) {
		world.method_8455(pos, state.method_26204());
	}
}
