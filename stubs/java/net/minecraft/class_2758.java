// Stand-in for Minecraft's IntProperty (host, not rebuilt): an integer block state property over a closed range.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2758 extends class_2769<Integer> {
	private class_2758(String name, List<Integer> values) {
		super(name, Integer.class, values);
	}

	public static class_2758 method_11867(String name, int min, int max) {
		// There is no range check here; Minecraft throws for a negative minimum or a maximum not
		// above it.
		List<Integer> values = new ArrayList<>();
		for (int i = min; i <= max; i++) {
			values.add(i);
		}
		return new class_2758(name, values);
	}
}
