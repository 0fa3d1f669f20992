// Stand-in for Minecraft's BeaconBlockEntity (host, not rebuilt): pyramid level, chosen effects and the beam above the beacon.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public class class_2580 extends class_2586 implements class_10633, class_3908 {
	private static final class_6862<class_2248> BASE_BLOCKS = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("beacon_base_blocks"));
	private static final int WHITE = 0xFFFFFFFF;
	private int field_11803;
	@Nullable
	private class_6880<class_1291> field_11795;
	@Nullable
	private class_6880<class_1291> field_11799;
	private List<class_10633.class_2581> beamSegments = new ArrayList<>();

	public class_2580(class_2338 pos, class_2680 state) {
		super(class_2591.field_11890, pos, state);
	}

	// Recomputes the pyramid level and the beam every tick.
	public static void method_16896(class_1937 world, class_2338 pos, class_2680 state, class_2580 blockEntity) {
		// The whole column is scanned and the level reset on every tick; Minecraft rechecks the
		// pyramid every 80 ticks, tints the beam through stained glass and gives effects to
		// players, none of which happens here.
		blockEntity.field_11803 = pyramidLevel(world, pos);
		List<class_10633.class_2581> segments = new ArrayList<>();
		class_10633.class_2581 current = null;
		for (int y = pos.method_10264() + 1; y <= world.method_31600(); y++) {
			class_2338 above = new class_2338(pos.method_10263(), y, pos.method_10260());
			class_2680 aboveState = world.method_8320(above);
			if (!aboveState.method_26215()) {
				if (aboveState.method_51366()) {
					segments.clear();
					break;
				}
			}
			if (current == null) {
				current = new class_10633.class_2581(WHITE);
				segments.add(current);
			} else {
				current.method_10942();
			}
		}
		blockEntity.beamSegments = blockEntity.field_11803 > 0 ? segments : new ArrayList<>();
	}

	private static int pyramidLevel(class_1937 world, class_2338 pos) {
		int level = 0;
		for (int layer = 1; layer <= 4; layer++) {
			int y = pos.method_10264() - layer;
			if (y < world.method_31607()) {
				break;
			}
			for (int x = pos.method_10263() - layer; x <= pos.method_10263() + layer; x++) {
				for (int z = pos.method_10260() - layer; z <= pos.method_10260() + layer; z++) {
					if (!world.method_8320(new class_2338(x, y, z)).method_26164(BASE_BLOCKS)) {
						return level;
					}
				}
			}
			level = layer;
		}
		return level;
	}

	@Override
	protected void method_11014(class_11368 view) {
		this.field_11803 = view.method_71424("Levels", 0);
	}

	@Override
	protected void method_11007(class_11372 view) {
		view.method_71465("Levels", field_11803);
	}

	@Override
	public List<class_10633.class_2581> method_10937() {
		return field_11803 == 0 ? List.of() : beamSegments;
	}

	// The menu reads the level and the two chosen effects (raw registry ids, -1 for none) live from this beacon.
	@Override
	public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
		class_3913 properties = new class_3913() {
			@Override
			public int method_17390(int index) {
				return switch (index) {
					case 0 -> field_11803;
					case 1 -> effectId(field_11795);
					case 2 -> effectId(field_11799);
					default -> 0;
				};
			}

			@Override
			public void method_17391(int index, int value) {
				// Only the level can be set; Minecraft's beacon also takes the two chosen effects
				// at indices 1 and 2.
				if (index == 0) {
					field_11803 = value;
				}
			}

			@Override
			public int method_17389() {
				return 3;
			}
		};
		return new class_1704(syncId, playerInventory, properties, class_3914.method_17392(this.method_10997(), this.method_11016()));
	}

	private static int effectId(@Nullable class_6880<class_1291> effect) {
		return effect == null ? -1 : class_7923.field_41174.method_10206(effect.comp_349());
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43471("container.beacon");
	}

	public int level() {
		return field_11803;
	}
}
