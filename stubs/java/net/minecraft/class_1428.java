// Stand-in for Minecraft's ChickenEntity (host, not rebuilt): a chicken with its variant.
package net.minecraft;

public class class_1428 extends class_1429 {
	public class_1428(class_1299<? extends class_1428> type, class_1937 world) {
		super(type, world);
	}

	public class_6880<class_10756> method_67522() {
		class_9791<class_10756> pair = this.method_58694(class_9334.field_56595);
		return pair != null ? pair.entry() : null;
	}
}
