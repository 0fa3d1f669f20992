// Stand-in for Minecraft's TameableEntity (host, not rebuilt): an animal with an owner.
package net.minecraft;

public abstract class class_1321 extends class_1429 {
	protected class_1321(class_1299<? extends class_1321> type, class_1937 world) {
		super(type, world);
	}

	private class_10583<class_1309> owner;

	public class_10583<class_1309> method_66287() {
		return this.owner;
	}
}
