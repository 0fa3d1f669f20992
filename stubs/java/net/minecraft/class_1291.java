// Stand-in for Minecraft's StatusEffect (host, not rebuilt): category, colour, per-tick action and attribute modifiers of an effect.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1291 {
	private final class_4081 category;
	private final int color;
	private final Map<class_6880<class_1320>, class_1322> attributeModifiers = new LinkedHashMap<>();

	public class_1291(class_4081 category, int color) {
		this.category = category;
		this.color = color;
	}

	public boolean method_5573() {
		return this.category == class_4081.field_18271;
	}

	/** Whether the per-tick action runs this tick. */
	public boolean method_5552(int duration, int amplifier) {
		return false;
	}

	/** Per-tick action; false removes the effect. */
	public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
		return true;
	}

	public class_1291 method_5566(class_6880<class_1320> attribute, class_2960 id, double amount, class_1322.class_1323 operation) {
		this.attributeModifiers.put(attribute, new class_1322(id, amount, operation));
		return this;
	}

	public void method_52520(class_1309 entity, int amplifier) {
		for (Map.Entry<class_6880<class_1320>, class_1322> e : this.attributeModifiers.entrySet()) {
			class_1324 instance = entity.method_5996(e.getKey());
			if (instance != null) {
				class_1322 base = e.getValue();
				instance.method_6200(base.comp_2447());
				instance.method_26835(new class_1322(base.comp_2447(), base.comp_2449() * (amplifier + 1), base.comp_2450()));
			}
		}
	}

	public void removeModifiersForStandIn(class_1309 entity) {
		for (Map.Entry<class_6880<class_1320>, class_1322> e : this.attributeModifiers.entrySet()) {
			class_1324 instance = entity.method_5996(e.getKey());
			if (instance != null) {
				instance.method_6200(e.getValue().comp_2447());
			}
		}
	}
}
