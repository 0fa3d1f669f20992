// Stand-in for Minecraft's WanderAroundFarGoal (host, not rebuilt): an idle mob now and then walks to a random nearby point
// (inside its home area when it has one and stands in it).
package net.minecraft;

import java.util.EnumSet;

public class class_1394 extends class_1352 {
	protected final class_1314 field_6566;
	protected final double field_6567;
	private double targetX;
	private double targetZ;

	public class_1394(class_1314 mob, double speed) {
		this.field_6566 = mob;
		this.field_6567 = speed;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		if (this.field_6566.method_5968() != null || !this.field_6566.method_5942().method_6357()
				|| this.field_6566.method_59922().method_43048(120) != 0) {
			return false;
		}
		// Targets keep the mob's height and get no ground check, unlike the game's goal.
		class_5819 random = this.field_6566.method_59922();
		this.targetX = this.field_6566.method_23317() + (random.method_43058() * 2.0 - 1.0) * 10.0;
		this.targetZ = this.field_6566.method_23321() + (random.method_43058() * 2.0 - 1.0) * 10.0;
		// a mob inside its home area only strolls to points inside it
		return !this.field_6566.method_18411()
			|| this.field_6566.method_18407(class_2338.method_49637(this.targetX, this.field_6566.method_23318(), this.targetZ));
	}

	@Override
	public boolean method_6266() {
		return !this.field_6566.method_5942().method_6357();
	}

	@Override
	public void method_6269() {
		this.field_6566.method_5942().method_6337(this.targetX, this.field_6566.method_23318(), this.targetZ, this.field_6567);
	}

	@Override
	public void method_6270() {
		this.field_6566.method_5942().method_6340();
	}
}
