// Stand-in for Minecraft's ScreenHandlerType (host, not rebuilt): a registered menu kind that can build its client copy.
package net.minecraft;

public class class_3917<T0 extends class_1703> {
	private final class_3918<T0> factory;
	private final class_7699 requiredFeatures;

	public class_3917(class_3918<T0> factory, class_7699 requiredFeatures) {
		this.factory = factory;
		this.requiredFeatures = requiredFeatures;
	}

	// Builds the client's copy of the menu for a sync id.
	public T0 createClientMenu(int syncId, class_1661 playerInventory) {
		return this.factory.create(syncId, playerInventory);
	}

	@FunctionalInterface
	public interface class_3918<T extends class_1703> {
		T create(int syncId, class_1661 playerInventory);
	}
}
