// Stand-in for Minecraft's CowEntity (host, not rebuilt): a cow with its variant.
package net.minecraft;

public class class_10730 extends class_1429 {
	public class_10730(class_1299<? extends class_10730> type, class_1937 world) {
		super(type, world);
	}

	public class_6880<class_10731> method_67349() {
		return this.method_58694(class_9334.field_56508);
	}
}
