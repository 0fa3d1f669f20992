// Stand-in for Minecraft's BlockState (host, not rebuilt): one interned combination of a block's property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
	private final class_2689<class_2248, class_2680> manager;

	public class_2680(class_2248 owner, Map<class_2769<?>, Comparable<?>> values, class_2689<class_2248, class_2680> manager) {
		super(owner, values);
		this.manager = manager;
	}

	@Override
	protected class_2680 asBlockState() {
		return this;
	}

	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		Comparable<?> value = values.get(property);
		if (value == null) {
			throw new IllegalArgumentException("Cannot get property " + property.name() + " as it does not exist in " + owner);
		}
		return property.type().cast(value);
	}

	public <T extends Comparable<T>> boolean method_28498(class_2769<T> property) {
		return values.containsKey(property);
	}

	public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
		if (!values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot set property " + property.name() + " as it does not exist in " + owner);
		}
		if (!property.values().contains(value)) {
			throw new IllegalArgumentException("Cannot set property " + property.name() + " to " + value + " on " + owner);
		}
		if (value.equals(values.get(property))) {
			return this;
		}
		Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
		next.put(property, value);
		return manager.stateFor(next);
	}

	// The next value of a property, wrapping to the first.
	public <T extends Comparable<T>> class_2680 method_28493(class_2769<T> property) {
		java.util.List<T> all = new java.util.ArrayList<>(property.values());
		int i = all.indexOf(method_11654(property));
		return method_11657(property, all.get((i + 1) % all.size()));
	}

	@Override
	public String toString() {
		// Entries are joined by a comma and a space, as List.toString prints them, where Minecraft
		// joins them with a bare comma.
		return "Block{" + owner + "}" + (values.isEmpty() ? "" : values.entrySet().stream()
				.map(e -> e.getKey().name() + "=" + e.getValue()).toList().toString());
	}
}
