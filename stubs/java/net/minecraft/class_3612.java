// Stand-in for Minecraft's Fluids (host, not rebuilt): the vanilla fluids.
package net.minecraft;

public final class class_3612 {
	public static final class_3611 field_15906 = new class_3611("empty", "", false);
	public static final class_3611 field_15910 = new class_3611("water", "water", true);
	public static final class_3611 field_15909 = new class_3611("flowing_water", "water", false);
	public static final class_3611 field_15908 = new class_3611("lava", "lava", true);
	public static final class_3611 field_15907 = new class_3611("flowing_lava", "lava", false);

	private class_3612() {
	}
}
