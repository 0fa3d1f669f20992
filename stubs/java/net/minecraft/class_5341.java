// Stand-in for Minecraft's LootCondition (host, not rebuilt): a test on a loot context.
package net.minecraft;

import java.util.function.Predicate;

public interface class_5341 extends Predicate<class_47> {
	@FunctionalInterface
	interface class_210 {
		class_5341 build();
	}
}
