// Stand-in for Minecraft's AttributeModifierSlot (host, not rebuilt): which equipment slots a modifier or enchantment applies in.
package net.minecraft;

import java.util.Locale;

public enum class_9274 {
	field_49216("any"),
	field_49217("mainhand"),
	field_49218("offhand"),
	field_49219("hand"),
	field_49220("feet"),
	field_49221("legs"),
	field_49222("chest"),
	field_49223("head"),
	field_49224("armor");

	private final String id;

	class_9274(String id) {
		this.id = id;
	}

	String id() {
		return this.id;
	}

	// The slot group named in data files ("mainhand", "head", "armor" ...).
	static class_9274 byId(String id) {
		String wanted = id.toLowerCase(Locale.ROOT);
		for (class_9274 slot : values()) {
			if (slot.id.equals(wanted)) {
				return slot;
			}
		}
		throw new IllegalArgumentException("Unknown slot group: " + id);
	}

	boolean matches(class_1304 slot) {
		return switch (this) {
			case field_49216 -> true;
			case field_49217 -> slot == class_1304.field_6173;
			case field_49218 -> slot == class_1304.field_6171;
			case field_49219 -> slot == class_1304.field_6173 || slot == class_1304.field_6171;
			case field_49220 -> slot == class_1304.field_6166;
			case field_49221 -> slot == class_1304.field_6172;
			case field_49222 -> slot == class_1304.field_6174;
			case field_49223 -> slot == class_1304.field_6169;
			case field_49224 -> slot == class_1304.field_6166 || slot == class_1304.field_6172 || slot == class_1304.field_6174 || slot == class_1304.field_6169;
		};
	}

	public static class_9274 method_59524(class_1304 slot) {
		if (slot == class_1304.field_6173) {
			return field_49217;
		}
		if (slot == class_1304.field_6171) {
			return field_49218;
		}
		if (slot == class_1304.field_6166) {
			return field_49220;
		}
		if (slot == class_1304.field_6172) {
			return field_49221;
		}
		if (slot == class_1304.field_6174) {
			return field_49222;
		}
		if (slot == class_1304.field_6169) {
			return field_49223;
		}
		// Unlike the game, which has a body group, any other slot lands in the any group here,
		// which matches every slot.
		return field_49216;
	}
}
