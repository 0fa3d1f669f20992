// Stand-in for Minecraft's HorseEntity (host, not rebuilt): a horse with its colour.
package net.minecraft;

public class class_1498 extends class_1429 {
	public class_1498(class_1299<? extends class_1498> type, class_1937 world) {
		super(type, world);
	}

	public class_5149 method_27077() {
		class_5149 color = this.method_58694(class_9334.field_56137);
		return color != null ? color : class_5149.field_23816;
	}
}
