// Stand-in for Minecraft's SplashPotionItem (host, not rebuilt): a potion thrown as a splash potion entity.
package net.minecraft;

public class class_1828 extends class_1812 implements class_9463 {
	public class_1828(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		return throwPotion(this, level, player, hand);
	}

	// Throws the held potion: the entity comes from the item, then one potion is used.
	static class_1269 throwPotion(class_1812 item, class_1937 level, class_1657 player, class_1268 hand) {
		// Unlike the game, which also plays the throw sound and counts the item-used statistic,
		// this stub only spawns the entity and uses one potion.
		class_1799 stack = player.method_5998(hand);
		if (level instanceof class_3218 serverLevel) {
			class_1676.method_61549((world, shooter, thrown) -> createThrown(item, world, shooter, thrown), serverLevel, stack, player, -20.0F, 0.5F, 1.0F);
		}
		stack.method_60504(1, player);
		return class_1269.field_5812;
	}

	private static class_1686 createThrown(class_1812 item, class_3218 world, class_1309 shooter, class_1799 stack) {
		if (item instanceof class_1828 splash) {
			return splash.method_67195(world, shooter, stack);
		}
		return ((class_1803) item).method_67195(world, shooter, stack);
	}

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
