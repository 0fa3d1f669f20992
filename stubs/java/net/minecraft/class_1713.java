// Stand-in for Minecraft's SlotActionType (host, not rebuilt): the kinds of slot click a handled screen sends.
package net.minecraft;

public enum class_1713 {
	PICKUP,
	QUICK_MOVE,
	SWAP,
	CLONE,
	THROW,
	QUICK_CRAFT,
	PICKUP_ALL
}
