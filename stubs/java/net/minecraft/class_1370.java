// Stand-in for Minecraft's GoToWalkTargetGoal (host, not rebuilt): walks a mob back toward its home position when it strays.
package net.minecraft;

import java.util.EnumSet;

public class class_1370 extends class_1352 {
	private final class_1314 mob;
	private final double speed;

	public class_1370(class_1314 mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		return this.mob.method_18410() && !this.mob.method_18411();
	}

	@Override
	public boolean method_6266() {
		return !this.mob.method_5942().method_6357();
	}

	@Override
	public void method_6269() {
		class_2338 home = this.mob.method_18412();
		// Heads straight for home; Minecraft picks a random point toward it.
		this.mob.method_5942().method_6337(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5, this.speed);
	}
}
