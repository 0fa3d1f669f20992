// Stand-in for Minecraft's AxolotlEntity (host, not rebuilt): an axolotl with its variant.
package net.minecraft;

public class class_5762 extends class_1429 {
	public class_5762(class_1299<? extends class_5762> type, class_1937 world) {
		super(type, world);
	}

	public class_5767 method_33225() {
		class_5767 v = this.method_58694(class_9334.field_56140);
		return v != null ? v : class_5767.field_28341;
	}

	public static enum class_5767 {
		field_28341,
		field_28342,
		field_28343,
		field_28344,
		field_28345;
	}
}
