// Stand-in for Minecraft's RabbitEntity (host, not rebuilt): a rabbit with its variant.
package net.minecraft;

public class class_1463 extends class_1429 {
	public class_1463(class_1299<? extends class_1463> type, class_1937 world) {
		super(type, world);
	}

	public class_7990 method_47855() {
		class_7990 v = this.method_58694(class_9334.field_56134);
		return v != null ? v : class_7990.field_41561;
	}

	public static enum class_7990 {
		field_41561,
		field_41562,
		field_41563,
		field_41564,
		field_41565,
		field_41566,
		field_41567;
	}
}
