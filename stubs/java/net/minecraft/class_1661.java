// Stand-in for Minecraft's PlayerInventory (host, not rebuilt): 36 main slots, selected hotbar slot, armour and offhand through the player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the 36 main slots itself and reaches worn and offhand stacks through the owning player,
 * with simpler stacking rules than the game's inventory.
 */
public class class_1661 implements class_1263 {
	public static final int MAIN_SIZE = 36;
	private static final class_1304[] EQUIPMENT_SLOTS = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171};

	public final class_1657 field_7546;
	private final List<class_1799> main = new ArrayList<>();
	private int selectedSlot;

	public class_1661(class_1657 player) {
		this.field_7546 = player;
		for (int i = 0; i < MAIN_SIZE; i++) {
			this.main.add(class_1799.field_8037);
		}
	}

	public static boolean method_7380(int slot) {
		return slot >= 0 && slot < 9;
	}

	public int method_67532() {
		return this.selectedSlot;
	}

	public void method_61496(int slot) {
		if (!method_7380(slot)) {
			throw new IllegalArgumentException("Invalid selected slot");
		}
		this.selectedSlot = slot;
	}

	public class_1799 method_7391() {
		return this.main.get(this.selectedSlot);
	}

	public class_1799 method_67531(class_1799 stack) {
		return this.main.set(this.selectedSlot, stack);
	}

	// Each server tick every carried stack gets its item's inventory tick: the main slots (the selected one as the main
	// hand), then the worn and offhand stacks in their slots.
	void tickItemsForStandIn(class_3218 world) {
		for (int i = 0; i < MAIN_SIZE; i++) {
			class_1799 stack = this.main.get(i);
			if (!stack.method_7960()) {
				stack.method_7909().method_7888(stack, world, this.field_7546, i == this.selectedSlot ? class_1304.field_6173 : null);
			}
		}
		for (class_1304 slot : EQUIPMENT_SLOTS) {
			class_1799 stack = this.field_7546.equipmentStackForStandIn(slot);
			if (!stack.method_7960()) {
				stack.method_7909().method_7888(stack, world, this.field_7546, slot);
			}
		}
	}

	@Override
	public int method_5439() {
		return MAIN_SIZE + EQUIPMENT_SLOTS.length;
	}

	@Override
	public boolean method_5442() {
		for (int i = 0; i < this.method_5439(); i++) {
			if (!this.method_5438(i).method_7960()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public class_1799 method_5438(int slot) {
		if (slot >= 0 && slot < MAIN_SIZE) {
			return this.main.get(slot);
		}
		if (slot >= MAIN_SIZE && slot < this.method_5439()) {
			return this.field_7546.equipmentStackForStandIn(EQUIPMENT_SLOTS[slot - MAIN_SIZE]);
		}
		return class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		if (slot >= 0 && slot < MAIN_SIZE) {
			this.main.set(slot, stack);
		} else if (slot >= MAIN_SIZE && slot < this.method_5439()) {
			this.field_7546.setEquipmentStackForStandIn(EQUIPMENT_SLOTS[slot - MAIN_SIZE], stack);
		}
	}

	@Override
	public class_1799 method_5434(int slot, int amount) {
		class_1799 stack = this.method_5438(slot);
		if (stack.method_7960() || amount <= 0) {
			return class_1799.field_8037;
		}
		class_1799 taken = stack.method_7971(amount);
		if (stack.method_7960()) {
			this.method_5447(slot, class_1799.field_8037);
		}
		return taken;
	}

	@Override
	public class_1799 method_5441(int slot) {
		class_1799 stack = this.method_5438(slot);
		this.method_5447(slot, class_1799.field_8037);
		return stack;
	}

	/**
	 * This is empty; unlike the game, which counts each change, nothing records that the inventory
	 * changed.
	 */
	@Override
	public void method_5431() {
	}

	@Override
	public boolean method_5443(class_1657 player) {
		return !this.field_7546.method_31481() && player.method_5858(this.field_7546) <= 64.0;
	}

	/**
	 * Searches only the main slots in order; the game tries the selected slot and the offhand
	 * first.
	 */
	public int method_7390(class_1799 stack) {
		for (int i = 0; i < MAIN_SIZE; i++) {
			class_1799 s = this.main.get(i);
			if (!s.method_7960() && class_1799.method_31577(s, stack) && s.method_7947() < s.method_7914()) {
				return i;
			}
		}
		return -1;
	}

	public int method_7376() {
		for (int i = 0; i < MAIN_SIZE; i++) {
			if (this.main.get(i).method_7960()) {
				return i;
			}
		}
		return -1;
	}

	/** Puts the stack into matching stacks, then empty slots; what fits leaves the given stack. */
	public boolean method_7394(class_1799 stack) {
		// There is no creative case: the game empties the stack and reports success when a
		// creative player has no room.
		if (stack.method_7960()) {
			return false;
		}
		int before = stack.method_7947();
		while (!stack.method_7960()) {
			int slot = this.method_7390(stack);
			if (slot >= 0) {
				class_1799 target = this.main.get(slot);
				int move = Math.min(stack.method_7947(), target.method_7914() - target.method_7947());
				target.method_7933(move);
				stack.method_7934(move);
				continue;
			}
			int empty = this.method_7376();
			if (empty < 0) {
				break;
			}
			int move = Math.min(stack.method_7947(), stack.method_7914());
			this.main.set(empty, stack.method_7971(move));
		}
		return stack.method_7947() < before;
	}

	public void method_7398(class_1799 stack) {
		this.method_7394(stack);
		if (!stack.method_7960()) {
			this.field_7546.method_7328(stack.method_7972(), false);
			stack.method_7939(0);
		}
	}

	public void method_7388() {
		for (int i = 0; i < this.method_5439(); i++) {
			class_1799 s = this.method_5438(i);
			if (!s.method_7960()) {
				this.field_7546.method_7329(s, true, false);
				this.method_5447(i, class_1799.field_8037);
			}
		}
	}
}
