// Stand-in for Minecraft's BlockItem (host, not rebuilt): an item that places its block.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1747 extends class_1792 {
	@Nullable
	private class_2248 block;
	@Nullable
	private final class_2960 blockId;

	public class_1747(class_2248 block, class_1792.class_1793 settings) {
		super(settings);
		this.block = block;
		this.blockId = null;
	}

	// Used by class_1802: the block is looked up in the block registry by id when first needed.
	class_1747(class_2960 blockId, class_1792.class_1793 settings) {
		super(settings);
		this.blockId = blockId;
	}

	public class_2248 method_7711() {
		if (this.block == null) {
			this.block = class_7923.field_41175.method_63535(this.blockId);
		}
		return this.block;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		return this.method_7712(new class_1750(context));
	}

	/**
	 * Unlike Minecraft, this stub checks neither collision with entities nor whether the block can
	 * stand there, and it plays no sound and emits no game event.
	 */
	public class_1269 method_7712(class_1750 context) {
		if (!context.method_7716()) {
			return class_1269.field_5814;
		}
		class_2338 pos = context.method_8037();
		class_2680 state = this.method_7711().method_9605(context);
		if (state == null) {
			return class_1269.field_5814;
		}
		class_1937 world = context.method_8045();
		if (!world.method_8652(pos, state, 11)) {
			return class_1269.field_5814;
		}
		class_1657 player = context.method_8036();
		class_1799 stack = context.method_8041();
		state.method_26204().method_9567(world, pos, state, player, stack);
		stack.method_60504(1, player);
		return class_1269.field_5812;
	}
}
