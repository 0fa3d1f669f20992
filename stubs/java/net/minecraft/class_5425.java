// Stand-in for Minecraft's ServerWorldAccess (host, not rebuilt): a world view that can name its server level.
package net.minecraft;

public interface class_5425 extends class_4538 {
	class_3218 method_8410();
}
