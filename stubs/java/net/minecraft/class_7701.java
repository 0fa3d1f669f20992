// Stand-in for Minecraft's FeatureFlags (host, not rebuilt): the feature flag sets the mod names.
package net.minecraft;

import java.util.Set;

public final class class_7701 {
	public static final class_7699 field_40182 = new class_7699(Set.of("minecraft:vanilla"));

	private class_7701() {
	}
}
