// Stand-in for Minecraft's EntityNavigation (host, not rebuilt): moves a mob plainly in a straight line toward a target point each tick.
package net.minecraft;

public abstract class class_1408 {
	protected final class_1308 field_6684;
	protected final class_1937 field_6677;
	private class_243 target;
	private class_1297 targetEntity;
	private double speed;
	private boolean canOpenDoors;

	public class_1408(class_1308 mob, class_1937 world) {
		this.field_6684 = mob;
		this.field_6677 = world;
	}

	/**
	 * Always returns true here; Minecraft returns false when no path to the point can be found.
	 */
	public boolean method_6337(double x, double y, double z, double speed) {
		this.target = new class_243(x, y, z);
		this.targetEntity = null;
		this.speed = speed;
		return true;
	}

	public boolean method_6335(class_1297 entity, double speed) {
		this.targetEntity = entity;
		this.target = entity.method_73189();
		this.speed = speed;
		return true;
	}

	public void method_6340() {
		this.target = null;
		this.targetEntity = null;
	}

	public boolean method_6357() {
		return this.target == null;
	}

	public void method_70687(boolean canOpenDoors) {
		this.canOpenDoors = canOpenDoors;
	}

	/** One step toward the target at the mob's movement speed times the requested speed. */
	public void method_6360() {
		if (this.target == null) {
			return;
		}
		if (this.targetEntity != null) {
			if (this.targetEntity.method_31481()) {
				this.method_6340();
				return;
			}
			this.target = this.targetEntity.method_73189();
		}
		double dx = this.target.field_1352 - this.field_6684.method_23317();
		double dz = this.target.field_1350 - this.field_6684.method_23321();
		double dist = Math.sqrt(dx * dx + dz * dz);
		double reach = Math.max(0.5, this.field_6684.method_17681() * 0.5);
		if (dist <= reach) {
			if (this.targetEntity == null) {
				this.method_6340();
			}
			return;
		}
		class_1324 speedAttr = this.field_6684.method_5996(class_5134.field_23719);
		double step = (speedAttr != null ? speedAttr.method_6194() : 0.25) * this.speed;
		step = Math.min(step, dist);
		double mx = dx / dist * step;
		double mz = dz / dist * step;
		double stepUp = 0.0;
		class_2338 ahead = class_2338.method_49637(this.field_6684.method_23317() + mx, this.field_6684.method_23318(), this.field_6684.method_23321() + mz);
		if (!this.field_6677.method_8320(ahead).method_26220(this.field_6677, ahead).method_1110()
				&& this.field_6677.method_8320(ahead.method_10084()).method_26220(this.field_6677, ahead.method_10084()).method_1110()) {
			stepUp = 1.0;
		}
		// The position is set directly, climbing at most one block, with no pathfinding;
		// Minecraft's navigation steers through the mob's move control instead.
		this.field_6684.method_5814(this.field_6684.method_23317() + mx, this.field_6684.method_23318() + stepUp, this.field_6684.method_23321() + mz);
		float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
		this.field_6684.method_36456(yaw);
		this.field_6684.method_5636(yaw);
	}
}
