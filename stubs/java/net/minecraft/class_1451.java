// Stand-in for Minecraft's CatEntity (host, not rebuilt): a cat with its variant.
package net.minecraft;

public class class_1451 extends class_1321 {
	public class_1451(class_1299<? extends class_1451> type, class_1937 world) {
		super(type, world);
	}

	public class_6880<class_7375> method_47843() {
		return this.method_58694(class_9334.field_56141);
	}
}
