// Stand-in for Minecraft's EntityConversionContext (host, not rebuilt): what a mob keeps when it turns into another type.
package net.minecraft;

public record class_10179(boolean keepEquipment, boolean preserveCanPickUpLoot, class_1308 source) {
	public static class_10179 method_63607(class_1308 mob, boolean keepEquipment, boolean preserveCanPickUpLoot) {
		return new class_10179(keepEquipment, preserveCanPickUpLoot, mob);
	}

	@FunctionalInterface
	public interface class_10180<T extends class_1308> {
		void finalizeConversion(T converted);
	}
}
