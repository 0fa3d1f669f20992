// Stand-in for Minecraft's TagKey (host, not rebuilt): a registry key plus a tag id; equal by value.
package net.minecraft;

public record class_6862<T0>(class_5321<? extends class_2378<T0>> comp_326, class_2960 comp_327) {
	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		return new class_6862<>(registry, id);
	}

	@Override
	public String toString() {
		return "TagKey[" + this.comp_326.method_29177() + " / " + this.comp_327 + "]";
	}
}
