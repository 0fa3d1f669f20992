// Stand-in for Minecraft's StatType (host, not rebuilt): a kind of statistic keyed by values of one registry.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public final class class_3448<T0> {
	private final String name;
	private final Map<T0, class_3445<T0>> stats = new IdentityHashMap<>();

	class_3448(String name) {
		this.name = name;
	}

	// The stat for this value, made on first request and kept.
	public class_3445<T0> method_14956(T0 value) {
		return this.stats.computeIfAbsent(value, v -> new class_3445<>(this, v));
	}

	String name() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
