// Stand-in for Minecraft's GenericContainerScreenHandler (host, not rebuilt): a chest-like menu of 9-slot rows.
package net.minecraft;

public class class_1707 extends class_1703 {
	// The menu kinds of one to six rows; the client builds its copy over an empty inventory of that size.
	private static final java.util.List<class_3917<class_1707>> TYPES = java.util.stream.IntStream.rangeClosed(1, 6)
		.mapToObj(rows -> new class_3917<class_1707>((syncId, inventory) -> new class_1707(syncId, inventory, new class_1277(rows * 9), rows), class_7701.field_40182))
		.toList();

	private final class_1263 inventory;
	private final int rows;

	/**
	 * The container's open and close hooks are never called here, and its size is not checked
	 * against rows * 9, unlike Minecraft.
	 */
	public class_1707(int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
		super(rows >= 1 && rows <= 6 ? TYPES.get(rows - 1) : null, syncId);
		this.inventory = inventory;
		this.rows = rows;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < 9; column++) {
				this.method_7621(new class_1735(inventory, column + row * 9, 8 + column * 18, 18 + row * 18));
			}
		}
		this.method_61624(playerInventory, 8, 31 + rows * 18);
	}

	// Shift-click moves between the container's slots and the player's 36.
	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		return this.quickMoveForStandIn(slot, this.rows * 9);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return this.inventory.method_5443(player);
	}
}
