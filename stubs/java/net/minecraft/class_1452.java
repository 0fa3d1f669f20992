// Stand-in for Minecraft's PigEntity (host, not rebuilt): a pig with its variant.
package net.minecraft;

public class class_1452 extends class_1429 {
	public class_1452(class_1299<? extends class_1452> type, class_1937 world) {
		super(type, world);
	}

	public class_6880<class_10586> method_66299() {
		return this.method_58694(class_9334.field_56135);
	}
}
