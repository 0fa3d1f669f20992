// Stand-in for Minecraft's BlockSoundGroup (host, not rebuilt): the sounds a block plays, with volume and pitch.
package net.minecraft;

/**
 * Holds no sound events, unlike Minecraft's BlockSoundGroup, which carries five.
 */
public class class_2498 {
	public static final class_2498 field_11544 = new class_2498(1.0F, 1.0F, "stone");
	public static final class_2498 field_11547 = new class_2498(1.0F, 1.0F, "wood");
	public static final class_2498 field_11533 = new class_2498(1.0F, 1.5F, "metal");
	public static final class_2498 field_11543 = new class_2498(1.0F, 1.0F, "wool");
	private final float volume;
	private final float pitch;
	private final String material;

	private class_2498(float volume, float pitch, String material) {
		this.volume = volume;
		this.pitch = pitch;
		this.material = material;
	}

	@Override
	public String toString() {
		return "BlockSoundGroup{" + material + ", " + volume + ", " + pitch + "}";
	}
}
