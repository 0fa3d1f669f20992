// Stand-in for Minecraft's SoundInstance (host, not rebuilt): a sound to play, with attenuation kind and random source.
package net.minecraft;

public interface class_1113 {
	static class_5819 method_43221() {
		return class_5819.method_43047();
	}

	/** How volume falls off with distance. */
	enum class_1114 {
		NONE,
		field_5476
	}
}
