// Stand-in for Minecraft's Property (host, not rebuilt): a named block state property with a fixed set of values.
package net.minecraft;

import java.util.Collection;
import java.util.List;

/**
 * Properties are equal only by identity here; Minecraft's are equal when name and value type
 * match.
 */
public abstract class class_2769<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;
	private final List<T> values;

	protected class_2769(String name, Class<T> type, List<T> values) {
		this.name = name;
		this.type = type;
		this.values = List.copyOf(values);
	}

	public String name() {
		return name;
	}

	public Class<T> type() {
		return type;
	}

	public Collection<T> values() {
		return values;
	}

	@Override
	public String toString() {
		return "Property{" + name + "=" + values + "}";
	}
}
