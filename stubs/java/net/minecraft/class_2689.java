// Stand-in for Minecraft's StateManager (host, not rebuilt): the properties of an owner and its interned states.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S> {
	private final O owner;
	private final List<class_2769<?>> properties;
	private final StateFactory<O, S> factory;
	private final Map<Map<class_2769<?>, Comparable<?>>, S> states = new HashMap<>();

	private class_2689(O owner, List<class_2769<?>> properties, StateFactory<O, S> factory) {
		this.owner = owner;
		this.properties = Collections.unmodifiableList(properties);
		this.factory = factory;
	}

	// The state with every property at its first value.
	public S method_11664() {
		Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
		for (class_2769<?> property : properties) {
			values.put(property, property.values().iterator().next());
		}
		return stateFor(values);
	}

	public List<class_2769<?>> properties() {
		return properties;
	}

	public O owner() {
		return owner;
	}

	/**
	 * States are made here on first request and cached by their value map, unlike Minecraft, which
	 * builds every combination when the manager is built.
	 */
	S stateFor(Map<class_2769<?>, Comparable<?>> values) {
		S existing = states.get(values);
		if (existing != null) {
			return existing;
		}
		Map<class_2769<?>, Comparable<?>> copy = Collections.unmodifiableMap(new LinkedHashMap<>(values));
		S created = factory.create(owner, copy, this);
		states.put(copy, created);
		return created;
	}

	// Makes one state object for one combination of property values.
	public interface StateFactory<O, S> {
		S create(O owner, Map<class_2769<?>, Comparable<?>> values, class_2689<O, S> manager);
	}

	public static class class_2690<O, S> {
		private final O owner;
		private final List<class_2769<?>> properties = new ArrayList<>();

		public class_2690(O owner) {
			this.owner = owner;
		}

		public class_2690<O, S> method_11667(class_2769<?>... added) {
			for (class_2769<?> property : added) {
				// Only duplicate names are rejected here, while Minecraft also checks each
				// property name against a pattern.
				if (properties.stream().anyMatch(p -> p.name().equals(property.name()))) {
					throw new IllegalArgumentException("Duplicate property " + property.name() + " on " + owner);
				}
				properties.add(property);
			}
			return this;
		}

		public class_2689<O, S> build(StateFactory<O, S> factory) {
			return new class_2689<>(owner, new ArrayList<>(properties), factory);
		}
	}
}
