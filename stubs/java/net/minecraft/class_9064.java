// Stand-in for Minecraft's EntityAttachmentType (host, not rebuilt): the named attachment points of an entity.
package net.minecraft;

public enum class_9064 {
	field_47744,
	field_47745,
	field_47746,
	field_47747
}
