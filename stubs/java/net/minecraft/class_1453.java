// Stand-in for Minecraft's ParrotEntity (host, not rebuilt): a parrot with its variant.
package net.minecraft;

public class class_1453 extends class_1321 {
	public class_1453(class_1299<? extends class_1453> type, class_1937 world) {
		super(type, world);
	}

	public class_7989 method_6584() {
		class_7989 v = this.method_58694(class_9334.field_56150);
		return v != null ? v : class_7989.field_41549;
	}

	public static enum class_7989 {
		field_41549,
		field_41550,
		field_41551,
		field_41552,
		field_41553;
	}
}
