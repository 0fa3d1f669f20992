// Stand-in for Minecraft's PlayerAdvancementTracker (host, not rebuilt): per-player advancement progress.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2985 {
	private final Map<class_2960, class_167> progress = new LinkedHashMap<>();

	public class_167 method_12882(class_8779 advancement) {
		return progress.computeIfAbsent(advancement.comp_1919(), id -> new class_167(advancement.criteria()));
	}

	/** Grants one criterion; true when it was newly obtained. */
	public boolean method_12878(class_8779 advancement, String criterion) {
		return method_12882(advancement).grant(criterion);
	}
}
