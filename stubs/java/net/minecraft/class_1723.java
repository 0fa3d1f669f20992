// Stand-in for Minecraft's PlayerScreenHandler (host, not rebuilt): the survival inventory menu with its 2x2 crafting grid.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1723 extends class_1703 {
	// Menu slot indices as the host lays them out.
	private static final int RESULT = 0;
	private static final int GRID_START = 1;
	private static final int ARMOR_START = 5;
	private static final int MAIN_START = 9;
	private static final int HOTBAR_START = 36;
	private static final int OFFHAND = 45;
	// Armour slots top to bottom, and the player inventory index each one shows.
	private static final class_1304[] ARMOR_SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
	private static final int[] ARMOR_INVENTORY_INDEX = {39, 38, 37, 36};
	private static final int OFFHAND_INVENTORY_INDEX = 40;

	private final class_1657 owner;
	private final boolean onServer;
	private final Grid grid = new Grid();
	private final Result result = new Result();

	public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
		super(null, 0);
		this.owner = owner;
		this.onServer = onServer;
		this.method_7621(new ResultSlot(154, 28));
		for (int row = 0; row < 2; row++) {
			for (int column = 0; column < 2; column++) {
				this.method_7621(new class_1735(this.grid, column + row * 2, 98 + column * 18, 18 + row * 18));
			}
		}
		for (int i = 0; i < 4; i++) {
			this.method_7621(new EquipmentSlot(inventory, ARMOR_INVENTORY_INDEX[i], 8, 8 + i * 18, ARMOR_SLOTS[i]));
		}
		this.method_61624(inventory, 8, 84);
		this.method_7621(new EquipmentSlot(inventory, OFFHAND_INVENTORY_INDEX, 77, 62, class_1304.field_6171));
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	/** A change in the grid asks the server's recipes for what it crafts. */
	@Override
	public void method_7609(class_1263 inventory) {
		// Unlike Minecraft, the found recipe is used whatever the limited-crafting rule or the
		// player's unlocked recipes say, and no slot update is sent from here.
		if (inventory == this.grid && this.onServer && this.owner.method_73183() instanceof class_3218 world) {
			class_9694 input = class_9694.create(2, 2, this.grid.stacks);
			class_1799 crafted = world.method_8503().findCraftingRecipe(input, world)
				.map(recipe -> recipe.method_8116(input, world.method_30349()))
				.orElse(class_1799.field_8037);
			this.result.stack = crafted;
		}
		super.method_7609(inventory);
	}

	/** Closing the inventory hands the grid's stacks back to the player. */
	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		if (this.onServer) {
			this.result.stack = class_1799.field_8037;
			for (int i = 0; i < this.grid.stacks.size(); i++) {
				class_1799 stack = this.grid.stacks.set(i, class_1799.field_8037);
				if (!stack.method_7960()) {
					player.method_31548().method_7398(stack);
				}
			}
		}
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = this.field_7761.get(index);
		if (slot == null || !slot.method_7681()) {
			return class_1799.field_8037;
		}
		class_1799 current = slot.method_7677();
		class_1799 moved = current.method_7972();
		int armor = armorSlotFor(current);
		boolean done;
		// The result, grid and armour ranges end at OFFHAND + 1, so shift-clicked stacks may also
		// fill the offhand slot; Minecraft's ranges for these stop before slot 45.
		if (index == RESULT) {
			done = this.method_7616(current, MAIN_START, OFFHAND + 1, true);
		} else if (index < MAIN_START) {
			done = this.method_7616(current, MAIN_START, OFFHAND + 1, false);
		} else if (armor >= 0 && !this.field_7761.get(armor).method_7681()) {
			done = this.method_7616(current, armor, armor + 1, false);
		} else if (index < HOTBAR_START) {
			done = this.method_7616(current, HOTBAR_START, OFFHAND, false);
		} else if (index < OFFHAND) {
			done = this.method_7616(current, MAIN_START, HOTBAR_START, false);
		} else {
			done = this.method_7616(current, MAIN_START, OFFHAND, false);
		}
		if (!done) {
			return class_1799.field_8037;
		}
		if (current.method_7960()) {
			slot.method_53512(class_1799.field_8037);
		} else {
			slot.method_7668();
		}
		if (index == RESULT) {
			slot.method_7667(player, moved.method_46651(moved.method_7947() - current.method_7947()));
		}
		return current.method_7947() == moved.method_7947() ? class_1799.field_8037 : moved;
	}

	// The menu slot an equippable stack goes to when shift-clicked from the inventory, or -1.
	private static int armorSlotFor(class_1799 stack) {
		class_10192 equippable = stack.method_58694(class_9334.field_54196);
		if (equippable == null) {
			return -1;
		}
		if (equippable.comp_3174() == class_1304.field_6171) {
			return OFFHAND;
		}
		for (int i = 0; i < ARMOR_SLOTS.length; i++) {
			if (ARMOR_SLOTS[i] == equippable.comp_3174()) {
				return ARMOR_START + i;
			}
		}
		return -1;
	}

	// The 2x2 grid; every change tells the menu.
	private final class Grid implements class_1263 {
		private final List<class_1799> stacks = new ArrayList<>(List.of(class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037));

		@Override
		public int method_5439() {
			return this.stacks.size();
		}

		@Override
		public boolean method_5442() {
			return this.stacks.stream().allMatch(class_1799::method_7960);
		}

		@Override
		public class_1799 method_5438(int slot) {
			return slot >= 0 && slot < this.stacks.size() ? this.stacks.get(slot) : class_1799.field_8037;
		}

		@Override
		public class_1799 method_5434(int slot, int amount) {
			class_1799 stack = this.method_5438(slot);
			if (stack.method_7960() || amount <= 0) {
				return class_1799.field_8037;
			}
			class_1799 taken = stack.method_7971(amount);
			if (stack.method_7960()) {
				this.stacks.set(slot, class_1799.field_8037);
			}
			class_1723.this.method_7609(this);
			return taken;
		}

		@Override
		public class_1799 method_5441(int slot) {
			class_1799 stack = this.method_5438(slot);
			this.stacks.set(slot, class_1799.field_8037);
			return stack;
		}

		@Override
		public void method_5447(int slot, class_1799 stack) {
			this.stacks.set(slot, stack);
			class_1723.this.method_7609(this);
		}

		@Override
		public void method_5431() {
		}

		@Override
		public boolean method_5443(class_1657 player) {
			return true;
		}
	}

	// The one-stack crafting result.
	private static final class Result implements class_1263 {
		private class_1799 stack = class_1799.field_8037;

		@Override
		public int method_5439() {
			return 1;
		}

		@Override
		public boolean method_5442() {
			return this.stack.method_7960();
		}

		@Override
		public class_1799 method_5438(int slot) {
			return slot == 0 ? this.stack : class_1799.field_8037;
		}

		@Override
		public class_1799 method_5434(int slot, int amount) {
			return this.method_5441(slot);
		}

		@Override
		public class_1799 method_5441(int slot) {
			class_1799 taken = this.method_5438(slot);
			this.stack = class_1799.field_8037;
			return taken;
		}

		@Override
		public void method_5447(int slot, class_1799 stack) {
			if (slot == 0) {
				this.stack = stack;
			}
		}

		@Override
		public void method_5431() {
		}

		@Override
		public boolean method_5443(class_1657 player) {
			return true;
		}
	}

	// Nothing goes in; taking the result (always whole) uses up one of each stack in the grid.
	private final class ResultSlot extends class_1735 {
		ResultSlot(int x, int y) {
			super(class_1723.this.result, 0, x, y);
		}

		@Override
		public boolean method_7680(class_1799 stack) {
			return false;
		}

		@Override
		public class_1799 method_7671(int amount) {
			return this.field_7871.method_5441(0);
		}

		/**
		 * Unlike Minecraft's crafting result slot, taking the result here only removes one item
		 * from each grid slot: no recipe remainders such as empty buckets come back, and no
		 * crafting stats or recipe unlocks follow.
		 */
		@Override
		public void method_7667(class_1657 player, class_1799 stack) {
			if (!stack.method_7960()) {
				for (int i = 0; i < class_1723.this.grid.method_5439(); i++) {
					class_1723.this.grid.method_5434(i, 1);
				}
			}
			super.method_7667(player, stack);
		}
	}

	// An armour or offhand slot: holds one stack, armour only of its own slot.
	private static final class EquipmentSlot extends class_1735 {
		private final class_1304 slot;

		EquipmentSlot(class_1263 inventory, int index, int x, int y, class_1304 slot) {
			super(inventory, index, x, y);
			this.slot = slot;
		}

		@Override
		public boolean method_7680(class_1799 stack) {
			if (this.slot == class_1304.field_6171) {
				return true;
			}
			class_10192 equippable = stack.method_58694(class_9334.field_54196);
			return equippable != null && equippable.comp_3174() == this.slot;
		}

		@Override
		public int method_7675() {
			return this.slot == class_1304.field_6171 ? super.method_7675() : 1;
		}
	}
}
