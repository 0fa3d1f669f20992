// Stand-in for Minecraft's ArrowEntity (host, not rebuilt): a plain arrow.
package net.minecraft;

/**
 * Unlike Minecraft's arrow, this stub applies no tipped-arrow potion effects.
 */
public class class_1667 extends class_1665 {
	public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
		super(type, world);
	}

	public class_1667(class_1937 world, class_1309 owner, class_1799 stack, class_1799 weapon) {
		super(class_1299.ARROW_FOR_STAND_IN, owner, world, stack, weapon);
	}

	public class_1667(class_1937 world, double x, double y, double z, class_1799 stack, class_1799 weapon) {
		super(class_1299.ARROW_FOR_STAND_IN, x, y, z, world, stack, weapon);
	}

	@Override
	protected class_1799 method_57314() {
		return new class_1799(class_1802.field_8107);
	}
}
