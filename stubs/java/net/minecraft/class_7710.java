// Stand-in for Minecraft's CraftingRecipeCategory (host, not rebuilt): the recipe book tab of a crafting recipe.
package net.minecraft;

import java.util.List;
import java.util.Locale;

public final class class_7710 {
	private static final List<class_7710> ALL = List.of(new class_7710("building"), new class_7710("redstone"), new class_7710("equipment"), new class_7710("misc"));

	private final String name;

	private class_7710(String name) {
		this.name = name;
	}

	// "building", "redstone", "equipment" or "misc" (the default).
	static class_7710 byName(String name) {
		String wanted = name == null ? "misc" : name.toLowerCase(Locale.ROOT);
		for (class_7710 category : ALL) {
			if (category.name.equals(wanted)) {
				return category;
			}
		}
		return ALL.get(3);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
