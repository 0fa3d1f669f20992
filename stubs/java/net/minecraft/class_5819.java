// Stand-in for Minecraft's Random (host, not rebuilt): a seeded random source over java.util.Random.
package net.minecraft;

/**
 * Only a few draws are offered here, while Minecraft's random source also has seeding, splitting
 * and ranged draws.
 */
public interface class_5819 {
	static class_5819 method_43049(long seed) {
		return new Seeded(seed);
	}

	static class_5819 method_43047() {
		return new Seeded(System.nanoTime());
	}

	int method_43048(int bound);

	double method_43059();

	long method_43055();

	boolean method_43056();

	float method_43057();

	double method_43058();

	// The plain implementation every stand-in hands out.
	final class Seeded implements class_5819 {
		private final java.util.Random random;

		public Seeded(long seed) {
			this.random = new java.util.Random(seed);
		}

		@Override
		public int method_43048(int bound) {
			return random.nextInt(bound);
		}

		@Override
		public long method_43055() {
			return random.nextLong();
		}

		@Override
		public boolean method_43056() {
			return random.nextBoolean();
		}

		@Override
		public float method_43057() {
			return random.nextFloat();
		}

		@Override
		public double method_43059() {
			return random.nextGaussian();
		}

		@Override
		public double method_43058() {
			return random.nextDouble();
		}
	}
}
