// Stand-in for Minecraft's DoorBlock (host, not rebuilt): a two-block door whose halves open and close together.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import org.jetbrains.annotations.Nullable;

public class class_2323 extends class_2248 {
	public static final class_2746 field_10945 = class_2741.field_12537;
	// Which half of the two-block door this state is (vanilla's "half" lower/upper).
	private static final class_2746 UPPER_HALF = class_2746.method_11825("upper_half");

	public class_2323(class_4970.class_2251 settings) {
		super(settings);
		method_9590(field_10647.method_11664().method_11657(class_2383.field_11177, class_2350.field_11043).method_11657(field_10945, false).method_11657(UPPER_HALF, false));
	}

	@Override
	protected MapCodec<? extends class_2323> method_53969() {
		return method_54094(class_2323::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(class_2383.field_11177, field_10945, UPPER_HALF);
	}

	// Placing the lower half puts the upper half above it.
	@Override
	public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
		if (!state.method_11654(UPPER_HALF)) {
			world.method_8652(pos.method_10084(), state.method_11657(UPPER_HALF, true), 3);
		}
	}

	public void method_10033(@Nullable class_1297 entity, class_1937 world, class_2680 state, class_2338 pos, boolean open) {
		if (state.method_27852(this) && state.method_11654(field_10945) != open) {
			world.method_8652(pos, state.method_11657(field_10945, open), 10);
			// The other half follows, as the host's neighbour update of a door does.
			class_2338 otherPos = state.method_11654(UPPER_HALF) ? pos.method_10074() : pos.method_10084();
			class_2680 other = world.method_8320(otherPos);
			if (other.method_27852(this) && other.method_11654(UPPER_HALF) != state.method_11654(UPPER_HALF)) {
				world.method_8652(otherPos, other.method_11657(field_10945, open), 10);
			}
			// Minecraft also plays the door's open or close sound; this stub only emits the game
			// event.
			world.method_33596(entity, class_5712.field_28733, pos);
		}
	}
}
