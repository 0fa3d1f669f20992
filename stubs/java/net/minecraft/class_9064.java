// Stand-in for Minecraft's EntityAttachmentType (host, not rebuilt): placeholder, to be filled with the members this mod uses.
package net.minecraft;

public class class_9064 {
}
