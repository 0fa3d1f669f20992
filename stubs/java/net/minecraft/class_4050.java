// Stand-in for Minecraft's EntityPose (host, not rebuilt): the poses an entity can take.
package net.minecraft;

public enum class_4050 {
	field_18076,
	field_18077,
	field_18078,
	field_18079,
	field_18080,
	field_18081
}
