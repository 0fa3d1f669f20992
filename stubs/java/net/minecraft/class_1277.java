// Stand-in for Minecraft's SimpleInventory (host, not rebuilt): a fixed list of stacks.
package net.minecraft;

public class class_1277 implements class_1263 {
	private final int size;
	private final class_2371<class_1799> stacks;

	public class_1277(int size) {
		this.size = size;
		this.stacks = class_2371.method_10213(size, class_1799.field_8037);
	}

	public class_1277(class_1799... stacks) {
		this.size = stacks.length;
		this.stacks = class_2371.method_10212(class_1799.field_8037, stacks);
	}

	@Override
	public int method_5439() {
		return this.size;
	}

	@Override
	public boolean method_5442() {
		for (class_1799 stack : this.stacks) {
			if (!stack.method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < this.size ? this.stacks.get(slot) : class_1799.field_8037;
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 stack = this.method_5438(slot);
		if (stack.method_7960() || amount <= 0) {
			return class_1799.field_8037;
		}
		class_1799 part = stack.method_7971(amount);
		if (stack.method_7960()) {
			this.stacks.set(slot, class_1799.field_8037);
		}
		this.method_5431();
		return part;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = this.method_5438(slot);
		if (stack.method_7960()) {
			return class_1799.field_8037;
		}
		this.stacks.set(slot, class_1799.field_8037);
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		// Unlike Minecraft, which throws for a slot outside the list, this ignores it; counts are
		// capped only at 99, not also at the item's own stack limit.
		if (slot < 0 || slot >= this.size) {
			return;
		}
		this.stacks.set(slot, stack);
		if (!stack.method_7960() && stack.method_7947() > this.method_5444()) {
			stack.method_7939(this.method_5444());
		}
		this.method_5431();
	}

	/**
	 * This does nothing, whereas Minecraft's simple inventory notifies its registered listeners.
	 */
	@Override
	public void method_5431() {
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return true;
	}

	@Override
	public void method_5448() {
		for (int i = 0; i < this.size; i++) {
			this.stacks.set(i, class_1799.field_8037);
		}
		this.method_5431();
	}
}
