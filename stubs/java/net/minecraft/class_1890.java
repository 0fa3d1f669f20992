// Stand-in for Minecraft's EnchantmentHelper (host, not rebuilt): reads and writes the enchantments component and the level-driven values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class class_1890 {
	private class_1890() {
	}

	// Enchanted books keep their enchantments in STORED_ENCHANTMENTS, every other item in ENCHANTMENTS.
	public static class_9331<class_9304> method_57533(class_1799 stack) {
		return stack.method_31574(class_1802.field_8598) ? class_9334.field_49643 : class_9334.field_49633;
	}

	public static boolean method_58117(class_1799 stack) {
		return !stack.method_58695(class_9334.field_49633, class_9304.field_49385).method_57543()
				|| !stack.method_58695(class_9334.field_49643, class_9304.field_49385).method_57543();
	}

	public static class_9304 method_57532(class_1799 stack) {
		return stack.method_58695(method_57533(stack), class_9304.field_49385);
	}

	// Edits the stack's enchantments through a builder and writes the result back.
	public static class_9304 method_57531(class_1799 stack, Consumer<class_9304.class_9305> applier) {
		class_9331<class_9304> type = method_57533(stack);
		class_9304 current = stack.method_58695(type, class_9304.field_49385);
		class_9304.class_9305 builder = new class_9304.class_9305(current);
		applier.accept(builder);
		class_9304 result = builder.method_57549();
		stack.method_57379(type, result);
		return result;
	}

	public static boolean method_8201(Collection<class_6880<class_1887>> existing, class_6880<class_1887> candidate) {
		for (class_6880<class_1887> present : existing) {
			if (!class_1887.method_60033(present, candidate)) {
				return false;
			}
		}
		return true;
	}

	public static class_1799 method_61711(class_1889 entry) {
		class_1799 book = new class_1799(class_1802.field_8598);
		book.method_57379(class_9334.field_49643, withLevel(class_9304.field_49385, entry.enchantment, entry.level));
		return book;
	}

	private static class_9304 withLevel(class_9304 base, class_6880<class_1887> enchantment, int level) {
		class_9304.class_9305 builder = new class_9304.class_9305(base);
		builder.method_57550(enchantment, level);
		return builder.method_57549();
	}

	// Level of the enchantment with this vanilla id on the stack, 0 when absent.
	private static int levelOf(class_1799 stack, String vanillaPath) {
		class_9304 enchantments = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
		for (class_6880<class_1887> entry : enchantments.method_57534()) {
			if (entry.method_40226(class_2960.method_60656(vanillaPath))) {
				return enchantments.method_57536(entry);
			}
		}
		return 0;
	}

	// Calls the consumer for each enchantment of each equipped stack that is active in its slot.
	private static void forEachActive(class_1309 entity, BiConsumer<class_6880<class_1887>, Integer> consumer) {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = entity.method_6118(slot);
			class_9304 enchantments = stack.method_58695(class_9334.field_49633, class_9304.field_49385);
			for (class_6880<class_1887> entry : enchantments.method_57534()) {
				if (entry.comp_349().method_60026(slot)) {
					consumer.accept(entry, enchantments.method_57536(entry));
				}
			}
		}
	}

	// Luck of the sea adds one luck per level.
	public static int method_8223(class_3218 world, class_1799 stack, class_1297 entity) {
		return levelOf(stack, "luck_of_the_sea");
	}

	// Lure takes five seconds off the wait per level.
	public static float method_60158(class_3218 world, class_1799 stack, class_1297 entity) {
		return levelOf(stack, "lure") * 5.0F;
	}

	// Loyalty's level is the return acceleration.
	public static int method_60169(class_3218 world, class_1799 stack, class_1297 entity) {
		return levelOf(stack, "loyalty");
	}

	// Sharpness-style bonuses: sharpness adds 0.5 per level plus 0.5.
	public static float method_60120(class_3218 world, class_1799 stack, class_1297 target, class_1282 source, float baseDamage) {
		// Unlike Minecraft, only sharpness counts here. Smite and bane of arthropods add nothing
		// against their targets.
		int sharpness = levelOf(stack, "sharpness");
		return sharpness > 0 ? baseDamage + 0.5F * sharpness + 0.5F : baseDamage;
	}

	// Post-attack effects of the weapon's enchantments; fire aspect sets the target on fire.
	public static void method_63016(class_3218 world, class_1297 target, class_1282 source, class_1799 weapon, Consumer<class_1792> breakCallback) {
		int fireAspect = levelOf(weapon, "fire_aspect");
		if (fireAspect > 0) {
			target.method_20803(fireAspect * 4 * 20);
		}
	}

	// Location-based effects (attribute boosts tied to where the wearer stands) are re-applied each tick; none of the
	// loaded enchantments carry one, so this walks the active enchantments and applies nothing further.
	public static void method_60111(class_3218 world, class_1309 entity) {
		forEachActive(entity, (enchantment, level) -> {
		});
	}

	public static void method_60135(class_1309 entity) {
		forEachActive(entity, (enchantment, level) -> {
		});
	}

	// Picks enchantments for the power level from the enchantment registry (or the given list) and adds them.
	public static class_1799 method_60133(class_5819 random, class_1799 stack, int power, class_5455 registries, Optional<? extends class_6885<class_1887>> candidates) {
		List<class_6880<class_1887>> pool = new ArrayList<>();
		if (candidates.isPresent()) {
			candidates.get().forEach(pool::add);
		} else {
			// Minecraft takes only the in_enchanting_table tag here, not the whole registry. So
			// enchantments Minecraft keeps off the table can be picked here.
			registries.method_30530(class_7924.field_41265).method_42017().forEach(pool::add);
		}
		List<class_1889> chosen = pick(random, stack, power, pool);
		if (stack.method_31574(class_1802.field_8529)) {
			stack = stack.method_56701(class_1802.field_8598, stack.method_7947());
		}
		for (class_1889 entry : chosen) {
			class_1799 target = stack;
			method_57531(target, builder -> builder.method_57550(entry.enchantment, entry.level));
		}
		return stack;
	}

	private static List<class_1889> pick(class_5819 random, class_1799 stack, int power, List<class_6880<class_1887>> pool) {
		List<class_1889> result = new ArrayList<>();
		boolean book = stack.method_31574(class_1802.field_8529) || stack.method_31574(class_1802.field_8598);
		List<class_1889> options = new ArrayList<>();
		for (class_6880<class_1887> entry : pool) {
			class_1887 enchantment = entry.comp_349();
			// Minecraft keeps only enchantments whose primary items include the stack. It also
			// first raises power by the item's enchantability plus a random bonus. Here supported
			// items and the raw power are used.
			if (!book && !enchantment.method_8192(stack)) {
				continue;
			}
			for (int level = enchantment.method_8183(); level >= 1; level--) {
				if (power >= enchantment.method_20742(level) && power <= enchantment.method_20741(level)) {
					options.add(new class_1889(entry, level));
					break;
				}
			}
		}
		while (!options.isEmpty()) {
			int total = 0;
			for (class_1889 option : options) {
				total += option.enchantment.comp_349().method_58445();
			}
			if (total <= 0) {
				break;
			}
			int roll = random.method_43048(total);
			class_1889 picked = options.get(0);
			for (class_1889 option : options) {
				roll -= option.enchantment.comp_349().method_58445();
				if (roll < 0) {
					picked = option;
					break;
				}
			}
			result.add(picked);
			class_1889 chosen = picked;
			options.removeIf(option -> !class_1887.method_60033(option.enchantment, chosen.enchantment));
			if (random.method_43048(50) > power) {
				break;
			}
			power /= 2;
		}
		return result;
	}
}
