// Stand-in for Minecraft's EntityCollisionHandler (host, not rebuilt): collects what a block does to an entity that touches it.
package net.minecraft;

import java.util.function.Consumer;

public interface class_10774 {
	void applyLater(Consumer<class_1297> effect);
}
