// Stand-in for Minecraft's OverlayTexture (host, not rebuilt): the packed overlay coordinates this mod passes.
package net.minecraft;

public class class_4608 {
	/** No hurt flash, no white flash: u = 0, v = 10 packed as (v << 16) | u. */
	public static final int field_21444 = packUv(0, 10);

	private static int packUv(int u, int v) {
		return u | v << 16;
	}
}
