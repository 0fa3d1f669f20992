// Stand-in for Minecraft's ThrownEntity (host, not rebuilt): a projectile that flies with gravity and drag until it hits something.
package net.minecraft;

public abstract class class_1682 extends class_1676 {
	protected class_1682(class_1299<? extends class_1682> type, class_1937 world) {
		super(type, world);
	}

	protected class_1682(class_1299<? extends class_1682> type, double x, double y, double z, class_1937 world) {
		this(type, world);
		this.method_5814(x, y, z);
	}

	@Override
	protected double method_7490() {
		return 0.03;
	}

	@Override
	public void method_5773() {
		this.baseTick();
		// Drag stays 0.99 under water too; Minecraft uses 0.8 there.
		this.flyForStandIn(this.method_5740() ? 0.0 : this.method_7490(), 0.99);
	}
}
