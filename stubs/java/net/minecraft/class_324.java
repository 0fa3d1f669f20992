// Stand-in for Minecraft's BlockColors (host, not rebuilt): tint providers by block; blocks without one are untinted (-1).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_324 {
	/** Computes a tint for a block state at a position. */
	@FunctionalInterface
	public interface Provider {
		int getColor(class_2680 state, class_1937 world, class_2338 pos, int tintIndex);
	}

	private final Map<class_2248, Provider> providers = new HashMap<>();

	public void register(Provider provider, class_2248... blocks) {
		for (class_2248 block : blocks) {
			this.providers.put(block, provider);
		}
	}

	public int method_1697(class_2680 state, class_1937 world, class_2338 pos, int tintIndex) {
		Provider provider = this.providers.get(state.method_26204());
		return provider == null ? -1 : provider.getColor(state, world, pos, tintIndex);
	}
}
