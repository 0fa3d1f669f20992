// Stand-in for Minecraft's BeaconScreenHandler (host, not rebuilt): the payment slot, the beacon's level/effect ints and the player inventory.
package net.minecraft;

import java.util.Set;

public class class_1704 extends class_1703 {
	static final class_3917<class_1704> TYPE = new class_3917<>(class_1704::new, class_7701.field_40182);
	// Items a beacon accepts as payment.
	private static final Set<String> PAYMENT_ITEMS = Set.of("minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:emerald", "minecraft:diamond", "minecraft:netherite_ingot");

	private final class_1263 field_17287 = new class_1277(1) {
		@Override
		public boolean method_5437(int slot, class_1799 stack) {
			return isPayment(stack);
		}

		@Override
		public int method_5444() {
			return 1;
		}
	};
	private final class_1735 field_17288;
	private final class_3914 field_17289;
	private final class_3913 field_17290;

	public class_1704(int syncId, class_1263 playerInventory) {
		this(syncId, playerInventory, new class_3913() {
			private final int[] values = new int[3];

			@Override
			public int method_17390(int index) {
				return this.values[index];
			}

			@Override
			public void method_17391(int index, int value) {
				this.values[index] = value;
			}

			@Override
			public int method_17389() {
				return this.values.length;
			}
		}, class_3914.field_17304);
	}

	public class_1704(int syncId, class_1263 playerInventory, class_3913 propertyDelegate, class_3914 context) {
		super(TYPE, syncId);
		this.field_17290 = propertyDelegate;
		this.field_17289 = context;
		this.field_17288 = new class_1735(this.field_17287, 0, 136, 110) {
			@Override
			public boolean method_7680(class_1799 stack) {
				return isPayment(stack);
			}

			@Override
			public int method_7675() {
				return 1;
			}
		};
		this.method_7621(this.field_17288);
		this.method_17360(propertyDelegate);
		this.method_61624(playerInventory, 36, 137);
	}

	/**
	 * This stub checks a fixed id list, unlike Minecraft, which checks the beacon payment item
	 * tag, so items added to that tag count there but not here.
	 */
	private static boolean isPayment(class_1799 stack) {
		class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		return id != null && PAYMENT_ITEMS.contains(id.toString());
	}

	public int method_17373() {
		return this.field_17290.method_17390(0);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Only distance is checked, unlike Minecraft, which also closes the menu once the block
		// there is no longer a beacon.
		return this.field_17289.method_17396((world, pos) -> player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0, true);
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		class_1799 payment = this.field_17287.method_5441(0);
		if (!payment.method_7960() && !player.method_31548().method_7394(payment)) {
			player.method_7328(payment, false);
		}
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
		int end = this.field_7761.size();
		if (index == 0) {
			if (!this.method_7616(current, 1, end, true)) {
				return class_1799.field_8037;
			}
			slot.method_7670(current, moved);
		} else if (!this.field_17288.method_7681() && this.field_17288.method_7680(current) && current.method_7947() == 1) {
			if (!this.method_7616(current, 0, 1, false)) {
				return class_1799.field_8037;
			}
		} else if (!this.method_7616(current, 1, end, false)) {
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
