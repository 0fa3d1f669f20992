// Stand-in for Minecraft's NoiseConfig (host, not rebuilt): a level's noise setup; the flat levels only carry their seed.
package net.minecraft;

public class class_7138 {
	private final class_6544.class_6552 sampler;

	public class_7138(long seed) {
		this.sampler = new class_6544.class_6552(seed);
	}

	public class_6544.class_6552 method_42371() {
		return sampler;
	}
}
