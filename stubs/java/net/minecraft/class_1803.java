// Stand-in for Minecraft's LingeringPotionItem (host, not rebuilt): a potion thrown as a lingering potion entity.
package net.minecraft;

public class class_1803 extends class_1812 implements class_9463 {
	public class_1803(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		return class_1828.throwPotion(this, level, player, hand);
	}

	// The stand-in's thrown potion entity serves lingering potions too.
	protected class_1686 method_67195(class_3218 level, class_1309 user, class_1799 stack) {
		return new class_10690(level, user, stack);
	}

	protected class_1686 method_67196(class_1937 level, class_2374 position, class_1799 stack) {
		return new class_10690(level, position.method_10216(), position.method_10214(), position.method_10215(), stack);
	}

	@Override
	public class_1676 method_58648(class_1937 level, class_2374 position, class_1799 stack, class_2350 direction) {
		return this.method_67196(level, position, stack);
	}
}
