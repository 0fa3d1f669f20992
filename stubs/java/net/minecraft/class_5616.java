// Stand-in for Minecraft's BlockEntityRendererFactories (host, not rebuilt): registry of block entity renderer factories, built on demand.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_5616 {
	private static final Map<class_2591<?>, class_5614<?, ?>> FACTORIES = new LinkedHashMap<>();
	private static final Map<class_2591<?>, class_827<?, ?>> BUILT = new HashMap<>();

	static {
		// the game's own renderers (only those of block entities this stand-in has)
		method_32144(class_2591.field_11914, class_826::new);
	}

	public static <T extends class_2586, S extends class_11954> void method_32144(class_2591<? extends T> type, class_5614<T, S> factory) {
		FACTORIES.put(type, factory);
		BUILT.remove(type);
	}

	/** The renderer for a block entity type, built once from its factory; null when none is registered. */
	public static class_827<?, ?> rendererFor(class_2591<?> type) {
		class_5614<?, ?> factory = FACTORIES.get(type);
		if (factory == null) {
			return null;
		}
		return BUILT.computeIfAbsent(type, t -> factory.create(new class_5614.class_5615(class_310.method_1551())));
	}

	public static Map<class_2591<?>, class_5614<?, ?>> factories() {
		return Map.copyOf(FACTORIES);
	}
}
