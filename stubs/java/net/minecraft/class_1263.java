// Stand-in for Minecraft's Inventory (host, not rebuilt): numbered stack slots with the usual defaults.
package net.minecraft;

public interface class_1263 {
	int method_5439();

	boolean method_5442();

	class_1799 method_5438(int slot);

	class_1799 method_5434(int slot, int amount);

	class_1799 method_5441(int slot);

	void method_5447(int slot, class_1799 stack);

	default int method_5444() {
		return 99;
	}

	void method_5431();

	boolean method_5443(class_1657 player);

	default boolean method_5437(int slot, class_1799 stack) {
		return true;
	}

	default void method_5448() {
		for (int i = 0; i < this.method_5439(); i++) {
			this.method_5447(i, class_1799.field_8037);
		}
	}

	// In reach of the block entity's position and the block entity still in place.
	static boolean method_49105(class_2586 blockEntity, class_1657 player) {
		class_1937 world = blockEntity.method_10997();
		class_2338 pos = blockEntity.method_11016();
		if (world == null || world.method_8321(pos) != blockEntity) {
			return false;
		}
		return player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0;
	}
}
