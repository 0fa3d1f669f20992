// Stand-in for Minecraft's Generic3x3ContainerScreenHandler (host, not rebuilt): the dispenser's 3x3 menu.
package net.minecraft;

public class class_1716 extends class_1703 {
	static final class_3917<class_1716> TYPE = new class_3917<>((syncId, playerInventory) -> new class_1716(syncId, playerInventory, new class_1277(9)),
			class_7701.field_40182);
	private final class_1263 inventory;

	/**
	 * Unlike Minecraft, the container's open and close hooks and its size are never checked or
	 * called here.
	 */
	public class_1716(int syncId, class_1661 playerInventory, class_1263 inventory) {
		super(TYPE, syncId);
		this.inventory = inventory;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				this.method_7621(new class_1735(inventory, column + row * 3, 62 + column * 18, 17 + row * 18));
			}
		}
		this.method_61624(playerInventory, 8, 84);
	}

	// Shift-click moves between the 9 container slots and the player's 36.
	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		return this.quickMoveForStandIn(slot, 9);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return this.inventory.method_5443(player);
	}
}
