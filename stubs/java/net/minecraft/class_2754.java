// Stand-in for Minecraft's EnumProperty (host, not rebuilt): an enum-valued block state property.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public final class class_2754<T extends Enum<T>> extends class_2769<T> {
	private class_2754(String name, Class<T> type, List<T> values) {
		super(name, type, values);
	}

	public static <T extends Enum<T>> class_2754<T> method_11850(String name, Class<T> type) {
		return new class_2754<>(name, type, Arrays.asList(type.getEnumConstants()));
	}

	public static <T extends Enum<T>> class_2754<T> method_11847(String name, Class<T> type, List<T> values) {
		return new class_2754<>(name, type, values);
	}
}
