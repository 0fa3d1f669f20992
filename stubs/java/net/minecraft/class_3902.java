// Stand-in for Minecraft's Unit (host, not rebuilt): the single "no value" value.
package net.minecraft;

public enum class_3902 {
	field_17274
}
