// Stand-in for Minecraft's RevengeGoal (host, not rebuilt): targets whoever last hurt the mob.
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1352 {
	protected final class_1314 field_6660;
	private final Class<?>[] noRevengeTypes;
	private int lastAttackedTime;

	public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
		this.field_6660 = mob;
		this.noRevengeTypes = noRevengeTypes;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18408));
	}

	/**
	 * Minecraft also refuses revenge on players under the universalAnger game rule; this stub has
	 * no such check.
	 */
	@Override
	public boolean method_6264() {
		class_1309 attacker = this.field_6660.method_6065();
		if (attacker == null || this.field_6660.method_6117() == this.lastAttackedTime) {
			return false;
		}
		for (Class<?> type : this.noRevengeTypes) {
			if (type.isAssignableFrom(attacker.getClass())) {
				return false;
			}
		}
		return attacker.method_5805() && this.field_6660.method_18395(attacker);
	}

	@Override
	public boolean method_6266() {
		class_1309 target = this.field_6660.method_5968();
		return target != null && target.method_5805() && this.field_6660.method_18395(target);
	}

	@Override
	public void method_6269() {
		this.field_6660.method_5980(this.field_6660.method_6065());
		this.lastAttackedTime = this.field_6660.method_6117();
	}

	@Override
	public void method_6270() {
		this.field_6660.method_5980(null);
	}
}
