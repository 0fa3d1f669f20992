// Stand-in for Minecraft's Potion (host, not rebuilt): a named list of status effects.
package net.minecraft;

import java.util.List;

public class class_1842 {
	private final String baseName;
	private final List<class_1293> effects;

	public class_1842(String baseName, class_1293... effects) {
		this.baseName = baseName;
		this.effects = List.of(effects);
	}

	String baseName() {
		return this.baseName;
	}

	List<class_1293> effects() {
		return this.effects;
	}
}
