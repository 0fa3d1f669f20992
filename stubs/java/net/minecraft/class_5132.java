// Stand-in for Minecraft's DefaultAttributeContainer (host, not rebuilt): default base values of the attributes an entity type has.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
	private final Map<class_6880<class_1320>, Double> baseValues;

	private class_5132(Map<class_6880<class_1320>, Double> baseValues) {
		this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
	}

	public static class_5133 method_26861() {
		return new class_5133();
	}

	public Map<class_6880<class_1320>, Double> baseValuesForStandIn() {
		return this.baseValues;
	}

	public static class class_5133 {
		private final Map<class_6880<class_1320>, Double> baseValues = new LinkedHashMap<>();

		public class_5133 method_26867(class_6880<class_1320> attribute) {
			this.baseValues.put(attribute, attribute.comp_349().method_6228());
			return this;
		}

		public class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) {
			this.baseValues.put(attribute, baseValue);
			return this;
		}

		/**
		 * Adding to this builder still works after it has built; the game's builder throws once
		 * built.
		 */
		public class_5132 method_26866() {
			return new class_5132(this.baseValues);
		}
	}
}
