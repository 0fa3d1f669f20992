// Stand-in for Minecraft's EntityAttributeInstance (host, not rebuilt): base value plus modifiers of one attribute, value computed from them.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class class_1324 {
	private final class_6880<class_1320> attribute;
	private final Consumer<class_1324> updateCallback;
	private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
	private double baseValue;

	public class_1324(class_6880<class_1320> attribute, Consumer<class_1324> updateCallback) {
		this.attribute = attribute;
		this.updateCallback = updateCallback;
		this.baseValue = attribute.comp_349().method_6228();
	}

	public class_6880<class_1320> method_6198() {
		return this.attribute;
	}

	public double method_6201() {
		return this.baseValue;
	}

	public void method_6192(double baseValue) {
		if (baseValue != this.baseValue) {
			this.baseValue = baseValue;
			this.updateCallback.accept(this);
		}
	}

	public Set<class_1322> method_6195() {
		return Set.copyOf(this.modifiers.values());
	}

	public class_1322 method_6199(class_2960 id) {
		return this.modifiers.get(id);
	}

	public boolean method_6196(class_2960 id) {
		return this.modifiers.containsKey(id);
	}

	private void add(class_1322 modifier) {
		if (this.modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) {
			throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		}
		this.updateCallback.accept(this);
	}

	public void method_26835(class_1322 modifier) {
		this.add(modifier);
	}

	/**
	 * Minecraft keeps persistent modifiers apart so they are saved with the entity; this stub adds
	 * them just like temporary ones.
	 */
	public void method_26837(class_1322 modifier) {
		this.add(modifier);
	}

	public void method_55696(class_1322 modifier) {
		class_1322 old = this.modifiers.put(modifier.comp_2447(), modifier);
		if (old != modifier) {
			this.updateCallback.accept(this);
		}
	}

	public boolean method_6200(class_2960 id) {
		class_1322 removed = this.modifiers.remove(id);
		if (removed != null) {
			this.updateCallback.accept(this);
			return true;
		}
		return false;
	}

	public void method_6203() {
		for (class_2960 id : new ArrayList<>(this.modifiers.keySet())) {
			this.method_6200(id);
		}
	}

	/**
	 * Recomputed on each call, whereas Minecraft caches the value until a change invalidates it.
	 */
	public double method_6194() {
		double base = this.baseValue;
		for (class_1322 m : this.modifiers.values()) {
			if (m.comp_2450() == class_1322.class_1323.field_6328) {
				base += m.comp_2449();
			}
		}
		double value = base;
		for (class_1322 m : this.modifiers.values()) {
			if (m.comp_2450() == class_1322.class_1323.field_6330) {
				value += base * m.comp_2449();
			}
		}
		for (class_1322 m : this.modifiers.values()) {
			if (m.comp_2450() == class_1322.class_1323.field_6331) {
				value *= 1.0 + m.comp_2449();
			}
		}
		return this.attribute.comp_349().method_6165(value);
	}
}
