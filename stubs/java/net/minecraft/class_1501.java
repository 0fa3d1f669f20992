// Stand-in for Minecraft's LlamaEntity (host, not rebuilt): a llama with its variant.
package net.minecraft;

public class class_1501 extends class_1429 {
	public class_1501(class_1299<? extends class_1501> type, class_1937 world) {
		super(type, world);
	}

	public class_7993 method_6809() {
		class_7993 v = this.method_58694(class_9334.field_56139);
		return v != null ? v : class_7993.field_41554;
	}

	public static enum class_7993 {
		field_41554,
		field_41555,
		field_41556,
		field_41557;
	}
}
