// Stand-in for Minecraft's SpawnEggItem (host, not rebuilt): spawns the entity type its entity-data component names.
package net.minecraft;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class class_1826 extends class_1792 {
	public class_1826(class_1792.class_1793 settings) {
		super(settings);
	}

	@Nullable
	public class_1299<?> method_8015(class_1799 stack) {
		class_11580<class_1299<?>> data = stack.method_58694(class_9334.field_49609);
		return data != null ? data.type() : null;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		if (!(context.method_8045() instanceof class_3218 level)) {
			return class_1269.field_5812;
		}
		class_1799 stack = context.method_8041();
		class_1299<?> type = this.method_8015(stack);
		if (type == null) {
			return class_1269.field_5814;
		}
		class_2338 pos = context.method_8037();
		class_2350 side = context.method_8038();
		// Unlike the game, a spawner block here is not given the egg's entity type.
		class_2680 state = level.method_8320(pos);
		class_2338 spawnPos = state.method_26220(level, pos).method_1110() ? pos : pos.method_10093(side);
		if (type.method_5894(level, stack, context.method_8036(), spawnPos, class_3730.field_16465, true,
				!Objects.equals(pos, spawnPos) && side == class_2350.field_11036) != null) {
			stack.method_7934(1);
		}
		return class_1269.field_5812;
	}
}
