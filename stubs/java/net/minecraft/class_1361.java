// Stand-in for Minecraft's LookAtEntityGoal (host, not rebuilt): a mob looks at a nearby entity of a class for a while.
package net.minecraft;

import java.util.EnumSet;

public class class_1361 extends class_1352 {
	protected final class_1308 field_6484;
	protected final Class<? extends class_1309> field_6486;
	protected final float field_6482;
	protected class_1297 field_6484Target;
	private int lookTime;

	public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
		this.field_6484 = mob;
		this.field_6486 = targetType;
		this.field_6482 = range;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		if (this.field_6484.method_59922().method_43057() >= 0.02F) {
			return false;
		}
		// Nearest live match only; Minecraft first takes the mob's attack target if it has one.
		class_1297 best = null;
		double bestDist = this.field_6482 * this.field_6482;
		for (class_1309 candidate : this.field_6484.method_73183().method_8390(this.field_6486,
			this.field_6484.method_5829().method_1014(this.field_6482), e -> e != this.field_6484 && e.method_5805())) {
			double d = this.field_6484.method_5858(candidate);
			if (d <= bestDist) {
				bestDist = d;
				best = candidate;
			}
		}
		this.field_6484Target = best;
		return best != null;
	}

	@Override
	public boolean method_6266() {
		return this.field_6484Target != null && this.field_6484Target.method_5805()
			&& this.field_6484.method_5858(this.field_6484Target) <= this.field_6482 * this.field_6482 && this.lookTime > 0;
	}

	@Override
	public void method_6269() {
		this.lookTime = 40 + this.field_6484.method_59922().method_43048(40);
	}

	@Override
	public void method_6270() {
		this.field_6484Target = null;
	}

	@Override
	public void method_6268() {
		if (this.field_6484Target != null) {
			this.field_6484.method_5988().method_6226(this.field_6484Target, 10.0F, 10.0F);
		}
		this.lookTime--;
	}
}
