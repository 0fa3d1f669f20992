// Stand-in for Minecraft's MapColor (host, not rebuilt): a map colour id and its RGB colour.
package net.minecraft;

public final class class_3620 {
	public static final class_3620 field_16008 = new class_3620(0, 0);
	public static final class_3620 field_15996 = new class_3620(13, 0x8F7748);
	public static final class_3620 field_16005 = new class_3620(6, 0xA7A7A7);
	private final int id;
	private final int color;

	private class_3620(int id, int color) {
		this.id = id;
		this.color = color;
	}

	@Override
	public String toString() {
		return "MapColor{" + id + ", #" + Integer.toHexString(color) + "}";
	}
}
