// Stand-in for Minecraft's FlyingItemEntity (host, not rebuilt): an entity drawn as the item it carries.
package net.minecraft;

public interface class_3856 {
	class_1799 method_7495();
}
