// Stand-in for Minecraft's StatusEffectCategory (host, not rebuilt): whether an effect helps or harms.
package net.minecraft;

public enum class_4081 {
	field_18271,
	field_18272,
	field_18273
}
