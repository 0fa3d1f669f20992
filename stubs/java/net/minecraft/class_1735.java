// Stand-in for Minecraft's Slot (host, not rebuilt): one inventory slot shown in a menu.
package net.minecraft;

import java.util.Optional;

public class class_1735 {
	private final int field_7875;
	public final class_1263 field_7871;
	public int field_7874 = -1;
	public final int field_7873;
	public final int field_7872;

	public class_1735(class_1263 inventory, int index, int x, int y) {
		this.field_7871 = inventory;
		this.field_7875 = index;
		this.field_7873 = x;
		this.field_7872 = y;
	}

	int index() {
		return this.field_7875;
	}

	public class_1799 method_7677() {
		return this.field_7871.method_5438(this.field_7875);
	}

	public boolean method_7681() {
		return !this.method_7677().method_7960();
	}

	public void method_53512(class_1799 stack) {
		this.field_7871.method_5447(this.field_7875, stack);
		this.method_7668();
	}

	public void method_7668() {
		this.field_7871.method_5431();
	}

	public boolean method_7680(class_1799 stack) {
		return true;
	}

	public boolean method_7674(class_1657 player) {
		return true;
	}

	public boolean method_51306() {
		return true;
	}

	public int method_7675() {
		return this.field_7871.method_5444();
	}

	public int method_7676(class_1799 stack) {
		return Math.min(this.method_7675(), stack.method_7914());
	}

	public void method_7667(class_1657 player, class_1799 stack) {
		this.method_7668();
	}

	public void method_7670(class_1799 newStack, class_1799 originalStack) {
		int moved = originalStack.method_7947() - newStack.method_7947();
		if (moved > 0) {
			this.method_7678(originalStack, moved);
		}
	}

	protected void method_7678(class_1799 stack, int amount) {
	}

	public class_1799 method_7671(int amount) {
		return this.field_7871.method_5434(this.field_7875, amount);
	}

	public boolean method_32754(class_1657 player) {
		return this.method_7674(player) && this.method_7680(this.method_7677());
	}

	// Takes up to min(min, max) items if the player may take them.
	public Optional<class_1799> method_34264(int min, int max, class_1657 player) {
		if (!this.method_7674(player)) {
			return Optional.empty();
		}
		if (!this.method_32754(player) && max < this.method_7677().method_7947()) {
			return Optional.empty();
		}
		int amount = Math.min(min, max);
		class_1799 taken = this.method_7671(amount);
		if (taken.method_7960()) {
			return Optional.empty();
		}
		if (this.method_7677().method_7960()) {
			this.method_53512(class_1799.field_8037);
		}
		return Optional.of(taken);
	}

	public class_1799 method_32753(int min, int max, class_1657 player) {
		Optional<class_1799> taken = this.method_34264(min, max, player);
		taken.ifPresent(stack -> this.method_7667(player, stack));
		return taken.orElse(class_1799.field_8037);
	}

	public class_1799 method_32756(class_1799 stack) {
		return this.method_32755(stack, stack.method_7947());
	}

	public class_1799 method_32755(class_1799 stack, int count) {
		if (stack.method_7960() || !this.method_7680(stack)) {
			return stack;
		}
		class_1799 current = this.method_7677();
		int room = Math.min(Math.min(count, stack.method_7947()), this.method_7676(stack) - current.method_7947());
		if (room <= 0) {
			return stack;
		}
		if (current.method_7960()) {
			this.method_53512(stack.method_7971(room));
		} else if (class_1799.method_31577(current, stack)) {
			stack.method_7934(room);
			current.method_7933(room);
			this.method_53512(current);
		}
		return stack;
	}
}
