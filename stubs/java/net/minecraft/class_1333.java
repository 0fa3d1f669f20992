// Stand-in for Minecraft's LookControl (host, not rebuilt): turns a mob's head toward what it looks at.
package net.minecraft;

public class class_1333 {
	protected final class_1308 field_6356;
	private class_243 lookTarget;

	public class_1333(class_1308 mob) {
		this.field_6356 = mob;
	}

	public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
		this.method_6230(entity.method_23317(), entity.method_23320(), entity.method_23321(), maxYawChange, maxPitchChange);
	}

	/**
	 * The turn limits are ignored: the tick below snaps straight to the point, whereas Minecraft
	 * turns at most these angles per tick.
	 */
	public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) {
		this.lookTarget = new class_243(x, y, z);
	}

	public void method_6231() {
		if (this.lookTarget == null) {
			return;
		}
		double dx = this.lookTarget.field_1352 - this.field_6356.method_23317();
		double dy = this.lookTarget.field_1351 - this.field_6356.method_23320();
		double dz = this.lookTarget.field_1350 - this.field_6356.method_23321();
		double flat = Math.sqrt(dx * dx + dz * dz);
		this.field_6356.method_5847((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
		this.field_6356.method_36457((float) -(Math.atan2(dy, flat) * (180.0 / Math.PI)));
		this.lookTarget = null;
	}
}
