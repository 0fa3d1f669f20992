// Stand-in for Minecraft's ServerChunkLoadingManager (host, not rebuilt): resends chunk biome data to the players; records what was sent.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3898 {
	private final List<class_2791> resentBiomeChunks = new ArrayList<>();

	public void method_49421(List<? extends class_2791> chunks) {
		resentBiomeChunks.addAll(chunks);
	}

	public List<class_2791> resentBiomeChunks() {
		return resentBiomeChunks;
	}
}
