// Stand-in for Minecraft's LootContextParameters (host, not rebuilt): the context parameters the mod reads.
package net.minecraft;

public final class class_181 {
	public static final class_169<class_1297> field_1226 = new class_169<>("this_entity");
	public static final class_169<class_2680> field_1224 = new class_169<>("block_state");

	private class_181() {
	}
}
