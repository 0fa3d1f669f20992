// Stand-in for Minecraft's MeleeAttackGoal (host, not rebuilt): chases the target and hits it when in reach, with a cooldown.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
	protected final class_1314 field_6503;
	private final double speed;
	private final boolean pauseWhenMobIdle;
	private int cooldown;

	public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
		this.field_6503 = mob;
		this.speed = speed;
		this.pauseWhenMobIdle = pauseWhenMobIdle;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		class_1309 target = this.field_6503.method_5968();
		return target != null && target.method_5805() && this.field_6503.method_18395(target);
	}

	/**
	 * Minecraft also ends the chase when the target leaves the mob's home range or is a creative
	 * or spectator player; this stub checks neither.
	 */
	@Override
	public boolean method_6266() {
		class_1309 target = this.field_6503.method_5968();
		if (target == null || !target.method_5805()) {
			return false;
		}
		return this.pauseWhenMobIdle || !this.field_6503.method_5942().method_6357();
	}

	@Override
	public void method_6269() {
		this.field_6503.method_5942().method_6335(this.field_6503.method_5968(), this.speed);
		this.cooldown = 0;
	}

	@Override
	public void method_6270() {
		this.field_6503.method_5942().method_6340();
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		class_1309 target = this.field_6503.method_5968();
		if (target == null) {
			return;
		}
		this.field_6503.method_5988().method_6226(target, 30.0F, 30.0F);
		if (this.field_6503.method_5942().method_6357()) {
			this.field_6503.method_5942().method_6335(target, this.speed);
		}
		this.cooldown = Math.max(this.cooldown - 1, 0);
		this.method_6288(target);
	}

	protected void method_6288(class_1309 target) {
		if (this.cooldown <= 0 && this.method_28348(target) && this.field_6503.method_73183() instanceof class_3218 world) {
			this.cooldown = 20;
			this.field_6503.method_6104(class_1268.field_5808);
			this.field_6503.method_6121(world, target);
		}
	}

	protected boolean method_28348(class_1309 target) {
		double reach = this.field_6503.method_17681() * 2.0 + target.method_17681();
		return this.field_6503.method_5858(target) <= reach * reach;
	}
}
