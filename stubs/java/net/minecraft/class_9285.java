// Stand-in for Minecraft's AttributeModifiersComponent (host, not rebuilt): attribute modifiers with their slot groups.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_9285(List<class_9285.class_9287> comp_2393) {
	public static final class_9285 field_49326 = new class_9285(List.of());

	public class_9285 {
		comp_2393 = List.copyOf(comp_2393);
	}

	public static class_9286 method_57480() {
		return new class_9286();
	}

	public static class class_9286 {
		private final List<class_9287> entries = new ArrayList<>();

		public class_9286 method_57487(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
			return this.method_70728(attribute, modifier, slot, null);
		}

		public class_9286 method_70728(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot, Object display) {
			this.entries.add(new class_9287(attribute, modifier, slot, display));
			return this;
		}

		public class_9285 method_57486() {
			return new class_9285(this.entries);
		}
	}

	// One modifier: attribute, modifier, slot group and how it is shown (null for the default display).
	public record class_9287(class_6880<class_1320> comp_2395, class_1322 comp_2396, class_9274 comp_2397, Object comp_4036) {
		public boolean method_60767(class_6880<class_1320> attribute, class_2960 modifierId) {
			return attribute.equals(this.comp_2395) && modifierId.equals(this.comp_2396.comp_2447());
		}
	}
}
