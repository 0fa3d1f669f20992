// Stand-in for Minecraft's PassiveEntity (host, not rebuilt): an ageable creature.
package net.minecraft;

/**
 * Carries no age or breeding state, unlike the game's class.
 */
public abstract class class_1296 extends class_1314 {
	protected class_1296(class_1299<? extends class_1296> type, class_1937 world) {
		super(type, world);
	}
}
