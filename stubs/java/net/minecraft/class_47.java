// Stand-in for Minecraft's LootContext (host, not rebuilt): the world, random and parameters a loot roll reads.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class class_47 {
	private final class_3218 world;
	private final class_5819 random;
	private final Map<class_169<?>, Object> parameters;

	private class_47(class_3218 world, class_5819 random, Map<class_169<?>, Object> parameters) {
		this.world = world;
		this.random = random;
		this.parameters = Map.copyOf(parameters);
	}

	/** Makes a context for a loot roll; parameters are keyed by the class_181 constants. */
	public static class_47 create(class_3218 world, class_5819 random, Map<class_169<?>, Object> parameters) {
		return new class_47(world, random, new HashMap<>(parameters));
	}

	public class_5819 method_294() {
		return this.random;
	}

	public class_3218 method_299() {
		return this.world;
	}

	@SuppressWarnings("unchecked")
	@Nullable
	public <T> T method_65013(class_169<T> parameter) {
		return (T) this.parameters.get(parameter);
	}
}
