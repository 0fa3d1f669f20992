// Stand-in for Minecraft's BoneMealItem (host, not rebuilt): grows fertilizable blocks.
package net.minecraft;

public class class_1752 extends class_1792 {
	public class_1752(class_1792.class_1793 settings) {
		super(settings);
	}

	public static boolean method_7720(class_1799 stack, class_1937 world, class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		if (state.method_26204() instanceof class_2256 fertilizable && fertilizable.method_9651(world, pos, state)) {
			if (world instanceof class_3218 serverWorld) {
				if (fertilizable.method_9650(world, world.method_8409(), pos, state)) {
					fertilizable.method_9652(serverWorld, world.method_8409(), pos, state);
				}
				stack.method_7934(1);
			}
			return true;
		}
		return false;
	}

	/**
	 * Unlike Minecraft, this stub never tries underwater growth on water blocks and sends no
	 * growth particle event.
	 */
	@Override
	public class_1269 method_7884(class_1838 context) {
		return method_7720(context.method_8041(), context.method_8045(), context.method_8037()) ? class_1269.field_5812 : class_1269.field_5811;
	}
}
