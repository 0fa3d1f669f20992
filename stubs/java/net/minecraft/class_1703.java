// Stand-in for Minecraft's ScreenHandler (host, not rebuilt): a menu's slots, synced ints, cursor stack and click handling.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_1703 {
	public final class_2371<class_1735> field_7761 = class_2371.method_10211();
	private final List<class_3915> properties = new ArrayList<>();
	private final List<class_1799> trackedStacks = new ArrayList<>();
	@Nullable
	private final class_3917<?> type;
	public final int field_7763;
	private class_1799 cursorStack = class_1799.field_8037;
	// Counts sendContentUpdates passes that found a change; read by the sync side.
	private int revision;

	protected class_1703(@Nullable class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> method_17358() {
		if (this.type == null) {
			throw new UnsupportedOperationException("Unable to construct this menu by type");
		}
		return this.type;
	}

	protected class_1735 method_7621(class_1735 slot) {
		slot.field_7874 = this.field_7761.size();
		this.field_7761.add(slot);
		this.trackedStacks.add(class_1799.field_8037);
		return slot;
	}

	protected class_3915 method_17362(class_3915 property) {
		this.properties.add(property);
		return property;
	}

	protected void method_17360(class_3913 delegate) {
		for (int i = 0; i < delegate.method_17389(); i++) {
			this.method_17362(class_3915.method_17406(delegate, i));
		}
	}

	// 27 main slots in three rows, then the hotbar 58 pixels below the top.
	protected void method_61624(class_1263 playerInventory, int left, int top) {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				this.method_7621(new class_1735(playerInventory, column + row * 9 + 9, left + column * 18, top + row * 18));
			}
		}
		for (int column = 0; column < 9; column++) {
			this.method_7621(new class_1735(playerInventory, column, left + column * 18, top + 58));
		}
	}

	public class_1735 method_7611(int index) {
		return this.field_7761.get(index);
	}

	public class_1799 method_34255() {
		return this.cursorStack;
	}

	public void method_34254(class_1799 stack) {
		this.cursorStack = stack;
	}

	public abstract class_1799 method_7601(class_1657 player, int slot);

	public abstract boolean method_7597(class_1657 player);

	public boolean method_7604(class_1657 player, int id) {
		return false;
	}

	public void method_7609(class_1263 inventory) {
		this.method_7623();
	}

	// Compares every slot and property with what was last sent and counts a revision on change.
	public void method_7623() {
		boolean changed = false;
		for (int i = 0; i < this.field_7761.size(); i++) {
			class_1799 now = this.field_7761.get(i).method_7677();
			class_1799 last = this.trackedStacks.get(i);
			if (now.method_7947() != last.method_7947() || !class_1799.method_31577(now, last)) {
				this.trackedStacks.set(i, now.method_7972());
				changed = true;
			}
		}
		for (class_3915 property : this.properties) {
			if (property.method_17408()) {
				changed = true;
			}
		}
		if (changed) {
			this.revision++;
		}
	}

	int revision() {
		return this.revision;
	}

	List<class_3915> properties() {
		return this.properties;
	}

	public void method_7595(class_1657 player) {
		if (!this.cursorStack.method_7960()) {
			class_1799 rest = this.cursorStack;
			this.cursorStack = class_1799.field_8037;
			if (!player.method_31548().method_7394(rest)) {
				player.method_7328(rest, false);
			}
		}
	}

	// A container menu's shift-click: the stack moves between the container's first slots and the player's 36 after them.
	class_1799 quickMoveForStandIn(int slot, int containerSize) {
		class_1735 from = this.method_7611(slot);
		class_1799 stack = from.method_7677();
		if (stack.method_7960()) {
			return class_1799.field_8037;
		}
		class_1799 before = stack.method_7972();
		boolean moved = slot < containerSize ? this.method_7616(stack, containerSize, containerSize + 36, true) : this.method_7616(stack, 0, containerSize, false);
		if (!moved) {
			return class_1799.field_8037;
		}
		from.method_7668();
		return before;
	}

	// Moves the stack into slots start..end (end exclusive), merging first, then into empty slots.
	protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
		boolean moved = false;
		if (stack.method_7960()) {
			return false;
		}
		for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
			boolean emptyPass = pass == 1;
			int i = fromLast ? endIndex - 1 : startIndex;
			while (fromLast ? i >= startIndex : i < endIndex) {
				if (stack.method_7960()) {
					break;
				}
				class_1735 slot = this.field_7761.get(i);
				class_1799 current = slot.method_7677();
				if (!emptyPass && !current.method_7960() && class_1799.method_31577(stack, current)) {
					int max = slot.method_7676(current);
					int total = current.method_7947() + stack.method_7947();
					if (total <= max) {
						stack.method_7939(0);
						current.method_7939(total);
						slot.method_7668();
						moved = true;
					} else if (current.method_7947() < max) {
						stack.method_7934(max - current.method_7947());
						current.method_7939(max);
						slot.method_7668();
						moved = true;
					}
				} else if (emptyPass && current.method_7960() && slot.method_7680(stack)) {
					int max = slot.method_7676(stack);
					slot.method_53512(stack.method_7971(Math.min(stack.method_7947(), max)));
					slot.method_7668();
					moved = true;
					break;
				}
				i += fromLast ? -1 : 1;
			}
		}
		return moved;
	}

	// Plain click handling: pick up / put down / swap with the cursor, shift-click, hotbar swap, throw.
	public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
		// QUICK_CRAFT drags, CLONE and PICKUP_ALL double-clicks reach no branch and do nothing
		// here, unlike Minecraft, which handles all of them.
		if (actionType == class_1713.QUICK_MOVE) {
			if (slotIndex < 0 || slotIndex >= this.field_7761.size()) {
				return;
			}
			class_1735 slot = this.field_7761.get(slotIndex);
			if (!slot.method_7674(player)) {
				return;
			}
			class_1799 moved = this.method_7601(player, slotIndex);
			while (!moved.method_7960() && class_1799.method_31577(slot.method_7677(), moved)) {
				moved = this.method_7601(player, slotIndex);
			}
		} else if (actionType == class_1713.PICKUP) {
			if (slotIndex == -999) {
				if (!this.cursorStack.method_7960()) {
					class_1799 dropped = button == 0 ? this.cursorStack : this.cursorStack.method_7971(1);
					if (button == 0) {
						this.cursorStack = class_1799.field_8037;
					}
					player.method_7328(dropped, true);
				}
				return;
			}
			if (slotIndex < 0 || slotIndex >= this.field_7761.size()) {
				return;
			}
			class_1735 slot = this.field_7761.get(slotIndex);
			class_1799 slotStack = slot.method_7677();
			class_1799 cursor = this.cursorStack;
			class_5630 cursorReference = class_5630.of(this::method_34255, this::method_34254);
			class_5536 clickType = button == 0 ? class_5536.field_27013 : class_5536.field_27014;
			if (!cursor.method_7960() && cursor.method_7909().method_31565(cursor, slot, clickType, player)) {
				return;
			}
			if (!slotStack.method_7960() && slotStack.method_7909().method_31566(slotStack, cursor, slot, clickType, player, cursorReference)) {
				return;
			}
			if (slotStack.method_7960()) {
				if (!cursor.method_7960()) {
					int amount = button == 0 ? cursor.method_7947() : 1;
					this.cursorStack = slot.method_32755(cursor, amount);
				}
			} else if (slot.method_7674(player)) {
				if (cursor.method_7960()) {
					int amount = button == 0 ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2;
					this.cursorStack = slot.method_32753(amount, Integer.MAX_VALUE, player);
				} else if (slot.method_7680(cursor)) {
					if (class_1799.method_31577(slotStack, cursor)) {
						int amount = button == 0 ? cursor.method_7947() : 1;
						this.cursorStack = slot.method_32755(cursor, amount);
					} else if (cursor.method_7947() <= slot.method_7676(cursor)) {
						this.cursorStack = slotStack;
						slot.method_53512(cursor);
					}
				} else if (class_1799.method_31577(slotStack, cursor)) {
					slot.method_34264(slotStack.method_7947(), cursor.method_7914() - cursor.method_7947(), player)
							.ifPresent(taken -> {
								cursor.method_7933(taken.method_7947());
								slot.method_7667(player, taken);
							});
				}
			}
			slot.method_7668();
		} else if (actionType == class_1713.SWAP) {
			if (slotIndex < 0 || slotIndex >= this.field_7761.size()) {
				return;
			}
			// button goes to the inventory unchecked, unlike Minecraft, which acts only for hotbar
			// slots 0 to 8 or the offhand slot 40.
			class_1263 inventory = player.method_31548();
			class_1735 slot = this.field_7761.get(slotIndex);
			class_1799 hotbar = inventory.method_5438(button);
			class_1799 inSlot = slot.method_7677();
			if (hotbar.method_7960() && inSlot.method_7960()) {
				return;
			}
			if (!inSlot.method_7960() && !slot.method_7674(player)) {
				return;
			}
			if (!hotbar.method_7960() && !slot.method_7680(hotbar)) {
				return;
			}
			inventory.method_5447(button, inSlot);
			// The whole hotbar stack goes into the slot even above the slot's max count, unlike
			// Minecraft, which puts in only that many and keeps or returns the rest.
			slot.method_53512(hotbar);
			if (!inSlot.method_7960()) {
				slot.method_7667(player, inSlot);
			}
		} else if (actionType == class_1713.THROW) {
			if (slotIndex < 0 || slotIndex >= this.field_7761.size() || !this.cursorStack.method_7960()) {
				return;
			}
			class_1735 slot = this.field_7761.get(slotIndex);
			if (slot.method_7681()) {
				class_1799 thrown = slot.method_32753(button == 0 ? 1 : slot.method_7677().method_7947(), Integer.MAX_VALUE, player);
				player.method_7328(thrown, true);
			}
		}
		this.method_7623();
	}

	// 0..15 from how full the block entity's inventory is.
	public static int method_7608(@Nullable class_2586 blockEntity) {
		if (!(blockEntity instanceof class_1263 inventory) || inventory.method_5439() == 0) {
			return 0;
		}
		float fill = 0.0F;
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			if (!stack.method_7960()) {
				fill += stack.method_7947() / (float) Math.min(inventory.method_5444(), stack.method_7914());
			}
		}
		fill /= inventory.method_5439();
		return (int) Math.floor(fill * 14.0F) + (fill > 0.0F ? 1 : 0);
	}
}
