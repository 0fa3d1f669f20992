// Stand-in for Minecraft's WorldChunk (host, not rebuilt): a loaded chunk of a level.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2818 extends class_2791 {
	public class_2818(class_1937 world, int chunkX, int chunkZ) {
		super(world, chunkX, chunkZ);
	}

	// The block entities stored in this column.
	public Map<class_2338, class_2586> method_12214() {
		// A fresh map each call, so changes to it never reach the level, unlike Minecraft's own
		// live map.
		Map<class_2338, class_2586> out = new LinkedHashMap<>();
		world.blockEntities().forEach((pos, be) -> {
			if (pos.method_10263() >> 4 == chunkX && pos.method_10260() >> 4 == chunkZ) {
				out.put(pos, be);
			}
		});
		return out;
	}
}
