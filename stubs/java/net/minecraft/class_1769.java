// Stand-in for Minecraft's DyeItem (host, not rebuilt): an item carrying a dye color.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1769 extends class_1792 {
	private static final Map<class_1767, class_1769> BY_COLOR = new EnumMap<>(class_1767.class);

	private final class_1767 color;

	public class_1769(class_1767 color, class_1792.class_1793 settings) {
		super(settings);
		this.color = color;
		BY_COLOR.put(color, this);
	}

	public static class_1769 method_7803(class_1767 color) {
		class_1802.field_8162.method_7882();
		// class_1802 makes only red dye, so other colours give null here; vanilla has all sixteen.
		return BY_COLOR.get(color);
	}
}
