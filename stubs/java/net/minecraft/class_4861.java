// Stand-in for Minecraft's ForgingScreenHandler (host, not rebuilt): input slots, one output slot and the player inventory.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_4861 extends class_1703 {
	protected final class_1277 field_22479 = new class_1277(1);
	protected final class_1263 field_22480;
	protected final class_3914 field_22481;
	protected final class_1657 field_22482;
	private final int resultSlotIndex;

	public class_4861(@Nullable class_3917<?> type, int syncId, class_1661 playerInventory, class_3914 context, class_8047 slotsManager) {
		super(type, syncId);
		this.field_22481 = context;
		this.field_22482 = playerInventory.field_7546;
		this.field_22480 = new class_1277(slotsManager.inputCount()) {
			@Override
			public void method_5431() {
				super.method_5431();
				class_4861.this.method_7609(this);
			}
		};
		for (int i = 0; i < slotsManager.inputCount(); i++) {
			class_8047.InputSlot input = slotsManager.inputs().get(i);
			this.method_7621(new class_1735(this.field_22480, i, input.x(), input.y()) {
				@Override
				public boolean method_7680(class_1799 stack) {
					return input.accepts().test(stack);
				}
			});
		}
		this.resultSlotIndex = slotsManager.outputIndex();
		this.method_7621(new class_1735(this.field_22479, 0, slotsManager.outputX(), slotsManager.outputY()) {
			@Override
			public boolean method_7680(class_1799 stack) {
				return false;
			}

			@Override
			public boolean method_7674(class_1657 player) {
				return class_4861.this.method_24927(player, this.method_7681());
			}

			@Override
			public void method_7667(class_1657 player, class_1799 stack) {
				class_4861.this.method_24923(player, stack);
			}
		});
		this.method_61624(playerInventory, 8, 84);
	}

	public abstract void method_24928();

	protected abstract boolean method_24927(class_1657 player, boolean present);

	protected abstract void method_24923(class_1657 player, class_1799 stack);

	@Override
	public void method_7609(class_1263 inventory) {
		super.method_7609(inventory);
		if (inventory == this.field_22480) {
			this.method_24928();
		}
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		for (int i = 0; i < this.field_22480.method_5439(); i++) {
			class_1799 stack = this.field_22480.method_5441(i);
			if (!stack.method_7960() && !player.method_31548().method_7394(stack)) {
				player.method_7328(stack, false);
			}
		}
	}

	/**
	 * Always true in this stub, while the game checks that the block at the menu's position still
	 * suits the menu and that the player is within reach.
	 */
	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1799 moved = class_1799.field_8037;
		class_1735 slot = this.field_7761.get(index);
		if (slot == null || !slot.method_7681()) {
			return moved;
		}
		class_1799 current = slot.method_7677();
		moved = current.method_7972();
		int inventoryStart = this.resultSlotIndex + 1;
		int inventoryEnd = inventoryStart + 36;
		if (index == this.resultSlotIndex) {
			if (!this.method_7616(current, inventoryStart, inventoryEnd, true)) {
				return class_1799.field_8037;
			}
			slot.method_7670(current, moved);
		} else if (index < this.resultSlotIndex) {
			if (!this.method_7616(current, inventoryStart, inventoryEnd, false)) {
				return class_1799.field_8037;
			}
		} else if (!this.method_7616(current, 0, this.resultSlotIndex, false)) {
			return class_1799.field_8037;
		}
		if (current.method_7960()) {
			slot.method_53512(class_1799.field_8037);
		} else {
			slot.method_7668();
		}
		if (current.method_7947() == moved.method_7947()) {
			return class_1799.field_8037;
		}
		slot.method_7667(player, current);
		return moved;
	}
}
