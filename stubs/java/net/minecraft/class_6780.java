// Stand-in for Minecraft's BiomeSupplier (host, not rebuilt): picks the biome of one biome cell.
package net.minecraft;

@FunctionalInterface
public interface class_6780 {
	class_6880<class_1959> getBiome(int x, int y, int z, class_6544.class_6552 noise);
}
