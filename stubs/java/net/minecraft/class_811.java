// Stand-in for Minecraft's ItemDisplayContext (host, not rebuilt): where an item model is shown.
package net.minecraft;

public enum class_811 {
	/**
	 * This stub has only this constant; Minecraft's enum lists every display context.
	 */
	field_4315
}
