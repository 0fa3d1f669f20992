// Stand-in for Minecraft's ProjectileItem (host, not rebuilt): items a dispenser can fire as projectiles.
package net.minecraft;

public interface class_9463 {
	/**
	 * Only the entity factory; Minecraft's interface also has default dispense settings and
	 * projectile set-up.
	 */
	class_1676 method_58648(class_1937 level, class_2374 position, class_1799 stack, class_2350 direction);
}
