// Stand-in for Minecraft's WorldView (host, not rebuilt): a block view with heights, chunks, biomes and light.
package net.minecraft;

public interface class_4538 extends class_1922 {
	boolean method_8608();

	int method_31607();

	int method_31600();

	int method_8615();

	int method_8624(class_2902.class_2903 type, int x, int z);

	default class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
		return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
	}

	default boolean method_22347(class_2338 pos) {
		return method_8320(pos).method_26215();
	}

	boolean method_8393(int chunkX, int chunkZ);

	default boolean method_22340(class_2338 pos) {
		return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create);

	class_6880<class_1959> method_23753(class_2338 pos);

	class_5455 method_30349();

	int method_8594();

	int method_22339(class_2338 pos);
}
