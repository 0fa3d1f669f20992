// Stand-in for Minecraft's HorseColor (host, not rebuilt): the coat colours of a horse.
package net.minecraft;

public enum class_5149 {
	field_23816,
	field_23817,
	field_23818,
	field_23819,
	field_23820,
	field_23821,
	field_23822
}
