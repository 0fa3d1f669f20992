// Stand-in for Minecraft's ItemPlacementContext (host, not rebuilt): a usage context that places a block.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1750 extends class_1838 {
	private final class_2338 placementPos;
	protected boolean field_7904 = true;

	public class_1750(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
		this(player.method_73183(), player, hand, stack, hit);
	}

	public class_1750(class_1838 context) {
		this(context.method_8045(), context.method_8036(), context.method_20287(), context.method_8041(), context.method_30344());
	}

	public class_1750(class_1937 world, @Nullable class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
		super(world, player, hand, stack, hit);
		this.placementPos = hit.method_17777().method_10093(hit.method_17780());
		this.field_7904 = world.method_8320(hit.method_17777()).method_26166(this);
	}

	@Override
	public class_2338 method_8037() {
		return this.field_7904 ? super.method_8037() : this.placementPos;
	}

	public boolean method_7716() {
		return this.field_7904 || this.method_8045().method_8320(this.method_8037()).method_26166(this);
	}

	public boolean method_7717() {
		return this.field_7904;
	}

	// The direction the player looks most along (all six directions).
	public class_2350 method_7715() {
		// Minecraft takes the look vector's largest component instead; this 45-degree pitch cut
		// can give a horizontal side for steep looks at diagonal yaws, where Minecraft gives up or
		// down.
		class_1657 player = this.method_8036();
		if (player == null) {
			return class_2350.field_11033;
		}
		float pitch = player.method_36455();
		if (pitch > 45.0F) {
			return class_2350.field_11033;
		}
		if (pitch < -45.0F) {
			return class_2350.field_11036;
		}
		return class_1838.horizontalFacing(player.method_36454());
	}
}
