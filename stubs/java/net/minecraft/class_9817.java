// Stand-in for Minecraft's Leashable (host, not rebuilt): an entity that can be held on a lead.
package net.minecraft;

public interface class_9817 {
	class_1297 method_60952();

	void method_60970();

	void attachLeashForStandIn(class_1297 holder);
}
