// Stand-in for Minecraft's KeyBinding (host, not rebuilt): a named binding to a key that queues presses until polled.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
	private static final List<class_304> ALL = new ArrayList<>();

	private final String translationKey;
	private final class_3675.class_307 type;
	private int boundKey;
	private final class_11900 category;
	private int timesPressed;
	private boolean pressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
		this.translationKey = translationKey;
		this.type = type;
		this.boundKey = code;
		this.category = category;
		ALL.add(this);
	}

	/** Consumes one queued press; true while presses remain. */
	public boolean method_1436() {
		if (this.timesPressed == 0) {
			return false;
		}
		this.timesPressed--;
		return true;
	}

	public String translationKey() {
		return this.translationKey;
	}

	public int boundKey() {
		return this.boundKey;
	}

	public void rebind(int key) {
		this.boundKey = key;
	}

	public class_11900 category() {
		return this.category;
	}

	/** A key went down or up: every binding on that key records it (as the keyboard handler does). */
	public static void onKey(int key, boolean down) {
		for (class_304 binding : ALL) {
			if (binding.boundKey == key) {
				binding.pressed = down;
				if (down) {
					binding.timesPressed++;
				}
			}
		}
	}

	public static List<class_304> all() {
		return List.copyOf(ALL);
	}

	/** A key binding category, named by an identifier. */
	public record class_11900(class_2960 id) {
		public static final class_11900 MOVEMENT = new class_11900(class_2960.method_60656("movement"));

		public static class_11900 method_74698(class_2960 id) {
			return new class_11900(id);
		}
	}
}
