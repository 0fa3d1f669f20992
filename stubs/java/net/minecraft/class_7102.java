// Stand-in for Minecraft's FrogEntity (host, not rebuilt): a frog with its variant.
package net.minecraft;

public class class_7102 extends class_1429 {
	public class_7102(class_1299<? extends class_7102> type, class_1937 world) {
		super(type, world);
	}

	public class_6880<class_7106> method_41354() {
		return this.method_58694(class_9334.field_56136);
	}
}
