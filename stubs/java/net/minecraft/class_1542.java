// Stand-in for Minecraft's ItemEntity (host, not rebuilt): a dropped stack that falls, ages and despawns.
package net.minecraft;

public class class_1542 extends class_1297 {
	private class_1799 stack = class_1799.field_8037;
	private int pickupDelay;
	private int itemAge;

	public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
		super(type, world);
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(class_1299.ITEM_FOR_STAND_IN, world);
		this.method_5814(x, y, z);
		this.stack = stack;
	}

	public class_1799 method_6983() {
		return this.stack;
	}

	public void method_6979(class_1799 stack) {
		this.stack = stack;
	}

	public void method_6982(int delay) {
		this.pickupDelay = delay;
	}

	// A touching player picks up what fits once the pickup delay is over; the entity goes when nothing is left.
	@Override
	void onPlayerTouchForStandIn(class_1657 player) {
		if (this.pickupDelay == 0 && player.method_31548().method_7394(this.stack) && this.stack.method_7960()) {
			this.method_31472();
		}
	}

	@Override
	protected double method_7490() {
		return 0.04;
	}

	@Override
	public void method_5773() {
		if (this.stack.method_7960()) {
			this.method_31472();
			return;
		}
		super.method_5773();
		// Even 32767 counts down; the game keeps that delay forever.
		if (this.pickupDelay > 0) {
			this.pickupDelay--;
		}
		if (++this.itemAge >= 6000) {
			this.method_31472();
		}
	}
}
