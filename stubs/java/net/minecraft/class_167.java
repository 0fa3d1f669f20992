// Stand-in for Minecraft's AdvancementProgress (host, not rebuilt): which criteria of one advancement a player has.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_167 {
	private final List<String> required;
	private final Set<String> obtained = new LinkedHashSet<>();

	public class_167(List<String> required) {
		this.required = List.copyOf(required);
	}

	/** Done when every criterion is obtained. */
	public boolean method_740() {
		return !required.isEmpty() && obtained.containsAll(required);
	}

	boolean grant(String criterion) {
		return required.contains(criterion) && obtained.add(criterion);
	}

	public Set<String> obtained() {
		return Set.copyOf(obtained);
	}
}
