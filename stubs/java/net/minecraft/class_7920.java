// Stand-in for Minecraft's player model type (host, not rebuilt): slim or wide arms.
package net.minecraft;

public enum class_7920 {
	field_41122,
	WIDE
}
