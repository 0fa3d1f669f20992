// Stand-in for Minecraft's ChiseledBookshelfBlockEntity (host, not rebuilt): six single-book slots.
package net.minecraft;

public class class_7716 extends class_2586 implements class_1263 {
	private static final class_6862<class_1792> BOOKS = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("bookshelf_books"));
	private final class_1799[] slots = new class_1799[6];

	public class_7716(class_2338 pos, class_2680 state) {
		super(class_2591.field_40329, pos, state);
		java.util.Arrays.fill(slots, class_1799.field_8037);
	}

	// Whether a book may go on the shelf: items in the bookshelf_books tag, or any book item.
	public boolean method_72651(class_1799 stack) {
		return !stack.method_7960() && (stack.method_31573(BOOKS) || class_7923.field_41178.method_10221(stack.method_7909()).method_12832().endsWith("book"));
	}

	@Override
	public int method_5439() {
		return slots.length;
	}

	@Override
	public boolean method_5442() {
		for (class_1799 s : slots) {
			if (!s.method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slots[slot];
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		// Splits off only amount items and leaves the block state's slot properties alone, unlike
		// Minecraft, which empties the slot and updates them.
		class_1799 taken = slots[slot].method_7971(amount);
		if (slots[slot].method_7960()) {
			slots[slot] = class_1799.field_8037;
		}
		method_5431();
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = slots[slot];
		slots[slot] = class_1799.field_8037;
		return stack;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		slots[slot] = stack;
		method_5431();
	}

	@Override
	public int method_5444() {
		return 1;
	}

	@Override
	public boolean method_5443(class_1657 player) {
		// Always true in this stub, unlike Minecraft, which checks the player's distance to the
		// shelf.
		return true;
	}

	@Override
	protected void method_11014(class_11368 view) {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = view.method_71426("Slot" + i, class_1799.field_24671).orElse(class_1799.field_8037);
		}
	}

	@Override
	protected void method_11007(class_11372 view) {
		for (int i = 0; i < slots.length; i++) {
			view.method_71477("Slot" + i, class_1799.field_24671, slots[i].method_7960() ? null : slots[i]);
		}
	}
}
