// Stand-in for Minecraft's DataTracker (host, not rebuilt): keeps one value per tracked key and tells the entity when one changes.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class class_2945 {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final class_1297 owner;
	private final Map<class_2940<?>, Object> values;

	private class_2945(class_1297 owner, Map<class_2940<?>, Object> values) {
		this.owner = owner;
		this.values = values;
	}

	public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
		// Ids come from one counter shared by all entity classes, and the class argument is
		// ignored. Minecraft numbers them per class hierarchy and rejects ids above 254.
		return new class_2940<>(NEXT_ID.getAndIncrement(), handler);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> key) {
		if (!this.values.containsKey(key)) {
			throw new IllegalArgumentException("Tracked data " + key + " was not defined for " + this.owner.getClass().getName());
		}
		return (T) this.values.get(key);
	}

	public <T> void method_12778(class_2940<T> key, T value) {
		this.method_49743(key, value, false);
	}

	public <T> void method_49743(class_2940<T> key, T value, boolean force) {
		if (!this.values.containsKey(key)) {
			throw new IllegalArgumentException("Tracked data " + key + " was not defined for " + this.owner.getClass().getName());
		}
		Object old = this.values.get(key);
		if (force || !java.util.Objects.equals(old, value)) {
			this.values.put(key, value);
			this.owner.method_5674(key);
		}
	}

	public static class class_9222 {
		private final class_1297 owner;
		private final Map<class_2940<?>, Object> values = new LinkedHashMap<>();

		public class_9222(class_1297 owner) {
			this.owner = owner;
		}

		public <T> class_9222 method_56912(class_2940<T> key, T value) {
			if (this.values.containsKey(key)) {
				throw new IllegalArgumentException("Duplicate tracked data " + key);
			}
			this.values.put(key, value);
			return this;
		}

		public class_2945 method_56914() {
			return new class_2945(this.owner, this.values);
		}
	}
}
