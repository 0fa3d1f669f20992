// Stand-in for Minecraft's fog renderer (host, not rebuilt): computes the fog colour for the camera's surroundings.
package net.minecraft;

import org.joml.Vector4f;

public class class_758 {
	/** Fog colour: overworld daylight blue scaled by sky brightness from the time of day, darkened by boss fog. */
	public Vector4f method_62185(class_4184 camera, float tickProgress, class_638 world, int viewDistance, float skyDarkness) {
		// Biome, weather and being underwater are ignored here; Minecraft's fog colour depends on
		// them.
		long time = world.method_75260() % 24000L;
		float angle = (float) (time / 24000.0 * Math.PI * 2.0);
		float brightness = Math.clamp((float) Math.cos(angle) * 2.0f + 0.5f, 0.0f, 1.0f);
		float r = 0.75f * brightness * (1.0f - skyDarkness * 0.5f);
		float g = 0.85f * brightness * (1.0f - skyDarkness * 0.5f);
		float b = 1.0f * brightness * (1.0f - skyDarkness * 0.5f);
		return new Vector4f(r, g, b, 1.0f);
	}
}
