// Stand-in for Minecraft's Spawner (host, not rebuilt): a block entity that can be told which entity to spawn.
package net.minecraft;

public interface class_8959 {
	void method_46408(class_1299<?> type, class_5819 random);
}
