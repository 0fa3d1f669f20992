// Stand-in for Minecraft's Chunk (host, not rebuilt): a 16x16 column view of a level's stored blocks and biomes.
package net.minecraft;

public abstract class class_2791 {
	protected final class_1937 world;
	protected final int chunkX;
	protected final int chunkZ;
	private boolean needsSaving;

	protected class_2791(class_1937 world, int chunkX, int chunkZ) {
		this.world = world;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
	}

	public class_6880<class_1959> method_16359(int quartX, int quartY, int quartZ) {
		return world.biomeAtCell(quartX, quartY, quartZ);
	}

	// Refills every biome cell of this column from the supplier.
	public void method_38257(class_6780 supplier, class_6544.class_6552 sampler) {
		int minQuartY = world.method_31607() >> 2;
		int maxQuartY = world.method_31600() >> 2;
		for (int qx = chunkX << 2; qx < (chunkX << 2) + 4; qx++) {
			for (int qz = chunkZ << 2; qz < (chunkZ << 2) + 4; qz++) {
				for (int qy = minQuartY; qy <= maxQuartY; qy++) {
					world.setBiomeAtCell(qx, qy, qz, supplier.getBiome(qx, qy, qz, sampler));
				}
			}
		}
	}

	public void method_65063() {
		this.needsSaving = true;
	}

	public boolean needsSaving() {
		return needsSaving;
	}

	public int chunkX() {
		return chunkX;
	}

	public int chunkZ() {
		return chunkZ;
	}
}
