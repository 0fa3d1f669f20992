// Stand-in for Minecraft's BlockModels (host, not rebuilt): the particle sprite of each block state, laid out on a block atlas grid.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_773 {
	private static final class_2960 BLOCK_ATLAS = class_2960.method_60656("textures/atlas/blocks.png");
	private static final int GRID = 64;
	private final Map<class_2960, class_1058> sprites = new HashMap<>();

	public class_1058 method_3339(class_2680 state) {
		class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
		// Cells follow the order of first requests, unlike Minecraft, which takes the sprite from
		// the block's baked model.
		return this.sprites.computeIfAbsent(blockId, id -> {
			int index = this.sprites.size();
			float cell = 1.0f / GRID;
			float u = (index % GRID) * cell;
			float v = (index / GRID % GRID) * cell;
			class_2960 texture = class_2960.method_60655(id.method_12836(), "block/" + id.method_12832());
			return new class_1058(BLOCK_ATLAS, texture, u, u + cell, v, v + cell);
		});
	}
}
