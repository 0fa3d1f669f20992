// Stand-in for Minecraft's DataFixTypes (host, not rebuilt): the kind of saved data (no data fixing is done here).
package net.minecraft;

public enum class_4284 {
	field_45080
}
