// Stand-in for Minecraft's PistonBehavior (host, not rebuilt): how a block reacts to a piston.
package net.minecraft;

public enum class_3619 {
	field_15974,
	field_15971,
	field_15972,
	field_15975,
	field_15970
}
