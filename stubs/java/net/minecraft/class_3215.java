// Stand-in for Minecraft's ServerChunkManager (host, not rebuilt): a server level's noise config and chunk loading manager.
package net.minecraft;

public class class_3215 {
	public final class_3898 field_17254 = new class_3898();
	private final class_7138 noiseConfig;

	public class_3215(long seed) {
		this.noiseConfig = new class_7138(seed);
	}

	public class_7138 method_41248() {
		return noiseConfig;
	}
}
