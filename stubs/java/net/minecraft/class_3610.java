// Stand-in for Minecraft's FluidState (host, not rebuilt): the fluid at a position.
package net.minecraft;

public final class class_3610 {
	private final class_3611 fluid;

	class_3610(class_3611 fluid) {
		this.fluid = fluid;
	}

	class_3611 fluid() {
		return fluid;
	}

	public boolean method_15769() {
		return fluid == class_3612.field_15906;
	}

	public boolean method_15771() {
		return fluid.isStill();
	}

	public boolean method_39360(class_3611 other) {
		return fluid == other;
	}

	// Membership of the fluid's registry entry in a data-pack fluid tag (minecraft:water, minecraft:lava).
	public boolean method_15767(class_6862<class_3611> tag) {
		class_2378<class_3611> registry = class_7923.staticRegistry(tag.comp_326());
		return registry != null && registry.entryOf(fluid).method_40220(tag);
	}

	/**
	 * Always the default block state in this stub; Minecraft also sets the block's level from the
	 * fluid.
	 */
	public class_2680 method_15759() {
		if (fluid == class_3612.field_15910 || fluid == class_3612.field_15909) {
			return class_2246.field_10382.method_9564();
		}
		if (fluid == class_3612.field_15908 || fluid == class_3612.field_15907) {
			return class_2246.field_10164.method_9564();
		}
		return class_2246.field_10124.method_9564();
	}

	@Override
	public String toString() {
		return "FluidState{" + fluid + "}";
	}
}
