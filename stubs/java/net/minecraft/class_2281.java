// Stand-in for Minecraft's ChestBlock (host, not rebuilt): a chest block with facing and single/double type.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2281 extends class_2237 {
	public static final class_2754<class_2350> field_10768 = class_2383.field_11177;
	public static final class_2754<class_2745> field_10770 = class_2754.method_11850("type", class_2745.class);

	public class_2281(class_4970.class_2251 settings) {
		super(settings);
		method_9590(field_10647.method_11664().method_11657(field_10768, class_2350.field_11043).method_11657(field_10770, class_2745.field_12569));
	}

	@Override
	protected MapCodec<? extends class_2281> method_53969() {
		return method_54094(class_2281::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10768, field_10770);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_2595(class_2591.field_11914, pos, state);
	}

	// Opening succeeds when the chest lets the player in; the server then opens the chest's menu.
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (world.method_8321(pos) instanceof class_2595 chest && chest.method_17489(player)) {
			if (!world.method_8608()) {
				player.method_17355(chest);
			}
			return class_1269.field_5812;
		}
		return class_1269.field_5811;
	}

	// The position of the other half of a double chest; a single chest answers its own position.
	public static class_2338 method_72581(class_2338 pos, class_2680 state) {
		class_2745 type = state.method_11654(field_10770);
		if (type == class_2745.field_12569) {
			return pos;
		}
		class_2350 facing = state.method_11654(field_10768);
		class_2350 side = type == class_2745.field_12574 ? clockwise(facing) : clockwise(clockwise(clockwise(facing)));
		return pos.method_10093(side);
	}

	private static class_2350 clockwise(class_2350 d) {
		return switch (d) {
			case field_11043 -> class_2350.field_11034;
			case field_11034 -> class_2350.field_11035;
			case field_11035 -> class_2350.field_11039;
			case field_11039 -> class_2350.field_11043;
			// Up and down come back unchanged here; Minecraft's clockwise turn throws for them.
			default -> d;
		};
	}
}
