// Stand-in for Minecraft's PlayerScreenHandler (host, not rebuilt): the survival inventory menu (crafting grid left out).
package net.minecraft;

public class class_1723 extends class_1703 {
	private final class_1657 owner;

	public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
		super(null, 0);
		this.owner = owner;
		this.method_61624(inventory, 8, 84);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1735 slot = this.field_7761.get(index);
		if (slot == null || !slot.method_7681()) {
			return class_1799.field_8037;
		}
		class_1799 current = slot.method_7677();
		class_1799 moved = current.method_7972();
		if (index < 27) {
			if (!this.method_7616(current, 27, 36, false)) {
				return class_1799.field_8037;
			}
		} else if (!this.method_7616(current, 0, 27, false)) {
			return class_1799.field_8037;
		}
		if (current.method_7960()) {
			slot.method_53512(class_1799.field_8037);
		} else {
			slot.method_7668();
		}
		return current.method_7947() == moved.method_7947() ? class_1799.field_8037 : moved;
	}
}
