// Stand-in for Minecraft's HostileEntity (host, not rebuilt): a monster that attacks with its attack damage.
package net.minecraft;

public abstract class class_1588 extends class_1314 implements class_1569 {
	protected class_1588(class_1299<? extends class_1588> type, class_1937 world) {
		super(type, world);
	}

	/** Monsters also have an attack damage (at the attribute's default). */
	@Override
	protected class_5132.class_5133 defaultAttributesForStandIn() {
		return super.defaultAttributesForStandIn().method_26867(class_5134.field_23721);
	}
}
