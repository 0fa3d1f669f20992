// Stand-in for Minecraft's SimpleNamedScreenHandlerFactory (host, not rebuilt): a menu factory plus a fixed title.
package net.minecraft;

public final class class_747 implements class_3908 {
	private final class_1270 factory;
	private final class_2561 name;

	public class_747(class_1270 factory, class_2561 name) {
		this.factory = factory;
		this.name = name;
	}

	@Override
	public class_2561 method_5476() {
		return this.name;
	}

	@Override
	public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
		return this.factory.createMenu(syncId, playerInventory, player);
	}
}
