// Stand-in for Minecraft's ActiveTargetGoal (host, not rebuilt): picks the nearest living entity of a class as the mob's target.
package net.minecraft;

import java.util.EnumSet;

public class class_1400<T extends class_1309> extends class_1352 {
	protected final class_1308 field_6660;
	protected final Class<T> field_6643;
	private final boolean checkVisibility;
	private final int reciprocalChance;
	private final class_4051.class_10254 predicate;
	protected class_1309 field_6644;

	public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
		this(mob, targetClass, 10, checkVisibility, false, null);
	}

	public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility, boolean checkCanNavigate,
		class_4051.class_10254 predicate) {
		this.field_6660 = mob;
		this.field_6643 = targetClass;
		this.checkVisibility = checkVisibility;
		this.reciprocalChance = reciprocalChance;
		this.predicate = predicate;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18408));
	}

	@Override
	public boolean method_6264() {
		if (this.reciprocalChance > 0 && this.field_6660.method_59922().method_43048(this.reciprocalChance) != 0) {
			return false;
		}
		class_1324 range = this.field_6660.method_5996(class_5134.field_23717);
		double r = range != null ? range.method_6194() : 16.0;
		class_1309 best = null;
		double bestDist = r * r;
		// The search box grows by the range on every axis, whereas Minecraft's grows only 4 blocks
		// vertically.
		for (T candidate : this.field_6660.method_73183().method_8390(this.field_6643, this.field_6660.method_5829().method_1014(r),
			e -> e != this.field_6660 && e.method_5805())) {
			double d = this.field_6660.method_5858(candidate);
			if (d < bestDist && this.field_6660.method_18395(candidate)
				&& (this.predicate == null || !(this.field_6660.method_73183() instanceof class_3218 sw) || this.predicate.test(candidate, sw)) && (!this.checkVisibility || this.field_6660.method_6057(candidate))) {
				best = candidate;
				bestDist = d;
			}
		}
		this.field_6644 = best;
		return best != null;
	}

	/**
	 * Minecraft also drops a target beyond follow range or, with visibility checks, unseen too
	 * long; this stub does not.
	 */
	@Override
	public boolean method_6266() {
		class_1309 target = this.field_6660.method_5968();
		return target != null && target.method_5805() && this.field_6660.method_18395(target);
	}

	@Override
	public void method_6269() {
		this.field_6660.method_5980(this.field_6644);
	}

	@Override
	public void method_6270() {
		this.field_6660.method_5980(null);
	}
}
