// Stand-in for Minecraft's LootPool (host, not rebuilt): rolls, conditions and weighted entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class class_55 {
	private final class_5658 rolls;
	private final List<class_5341> conditions;
	private final List<class_85> entries;

	private class_55(class_5658 rolls, List<class_5341> conditions, List<class_85> entries) {
		this.rolls = rolls;
		this.conditions = List.copyOf(conditions);
		this.entries = List.copyOf(entries);
	}

	public static class_56 method_347() {
		return new class_56();
	}

	// Checks the conditions, then rolls: each roll picks one entry by weight.
	void addGeneratedLoot(Consumer<class_1799> out, class_47 context) {
		for (class_5341 condition : this.conditions) {
			if (!condition.test(context)) {
				return;
			}
		}
		int totalWeight = 0;
		for (class_85 entry : this.entries) {
			totalWeight += Math.max(0, entry.weight);
		}
		if (totalWeight <= 0) {
			return;
		}
		// Only the base rolls are used, and weights ignore luck. The game's loot pool adds bonus
		// rolls scaled by luck and lets luck shift each entry's weight.
		int rolls = this.rolls.nextInt(context);
		for (int i = 0; i < rolls; i++) {
			int pick = context.method_294().method_43048(totalWeight);
			for (class_85 entry : this.entries) {
				pick -= Math.max(0, entry.weight);
				if (pick < 0) {
					entry.generate(out, context);
					break;
				}
			}
		}
	}

	List<class_85> entries() {
		return this.entries;
	}

	public static final class class_56 {
		private class_5658 rolls = class_44.method_32448(1.0F);
		private final List<class_5341> conditions = new ArrayList<>();
		private final List<class_85> entries = new ArrayList<>();

		public class_56 method_352(class_5658 rolls) {
			this.rolls = rolls;
			return this;
		}

		public class_56 method_356(class_5341.class_210 condition) {
			this.conditions.add(condition.build());
			return this;
		}

		public class_56 method_351(class_85.class_86<?> entry) {
			this.entries.add(entry.build());
			return this;
		}

		public class_55 method_355() {
			return new class_55(this.rolls, this.conditions, this.entries);
		}
	}
}
