// Stand-in for Minecraft's MultiNoiseUtil (host, not rebuilt): only the sampler type the biome supplier receives.
package net.minecraft;

public final class class_6544 {
	private class_6544() {
	}

	// The flat levels have no noise: a sampler that only carries the level seed.
	public static final class class_6552 {
		private final long seed;

		public class_6552(long seed) {
			this.seed = seed;
		}

		public long seed() {
			return seed;
		}
	}
}
