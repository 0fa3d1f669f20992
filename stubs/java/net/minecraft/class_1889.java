// Stand-in for Minecraft's EnchantmentLevelEntry (host, not rebuilt): an enchantment with a level.
package net.minecraft;

public final class class_1889 {
	final class_6880<class_1887> enchantment;
	final int level;

	public class_1889(class_6880<class_1887> enchantment, int level) {
		this.enchantment = enchantment;
		this.level = level;
	}
}
