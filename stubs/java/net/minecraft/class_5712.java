// Stand-in for Minecraft's GameEvent (host, not rebuilt): named vibration events a level records.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * These events are unregistered direct entries with no key, while Minecraft registers each game
 * event as a reference.
 */
public final class class_5712 {
	public static final class_6880<class_5712> field_28733 = class_6880.method_40223(new class_5712("block_change"));
	public static final class_6880<class_5712> field_28738 = class_6880.method_40223(new class_5712("entity_place"));
	public static final class_6880<class_5712> field_37676 = class_6880.method_40223(new class_5712("entity_die"));

	private final String id;

	private class_5712(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "minecraft:" + id;
	}

	public record class_7397(@Nullable class_1297 comp_713, @Nullable class_2680 comp_714) {
		public static class_7397 method_43287(@Nullable class_2680 state) {
			return new class_7397(null, state);
		}

		public static class_7397 method_43285(@Nullable class_1297 entity) {
			return new class_7397(entity, null);
		}
	}
}
