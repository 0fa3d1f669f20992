// Stand-in for Minecraft's HungerManager (host, not rebuilt): food level, saturation and exhaustion of a player.
package net.minecraft;

public class class_1702 {
	private int foodLevel = 20;
	private float saturationLevel = 5.0F;
	private float exhaustion;
	private int foodTickTimer;

	public int method_7586() {
		return this.foodLevel;
	}

	public void method_7580(int foodLevel) {
		this.foodLevel = Math.max(0, Math.min(20, foodLevel));
	}

	public void method_7581(float saturation) {
		this.saturationLevel = saturation;
	}

	public void method_7585(int food, float saturationModifier) {
		this.foodLevel = Math.max(0, Math.min(20, food + this.foodLevel));
		this.saturationLevel = Math.max(0.0F, Math.min(this.saturationLevel + food * saturationModifier * 2.0F, this.foodLevel));
	}

	public void method_7583(float exhaustion) {
		this.exhaustion = Math.min(this.exhaustion + exhaustion, 40.0F);
	}

	public void tickForStandIn(class_1657 player) {
		if (this.exhaustion > 4.0F) {
			this.exhaustion -= 4.0F;
			if (this.saturationLevel > 0.0F) {
				this.saturationLevel = Math.max(this.saturationLevel - 1.0F, 0.0F);
			} else {
				this.foodLevel = Math.max(this.foodLevel - 1, 0);
			}
		}
		this.foodTickTimer++;
		// This stub has no fast healing every 10 ticks at full food with saturation left, unlike
		// Minecraft.
		if (this.foodLevel >= 18 && player.method_6032() < player.method_6063() && this.foodTickTimer >= 80) {
			player.method_6025(1.0F);
			this.method_7583(6.0F);
			this.foodTickTimer = 0;
		} else if (this.foodLevel <= 0 && this.foodTickTimer >= 80) {
			// Starvation stops at 10 health on every difficulty, unlike Minecraft, which stops
			// there only on Easy.
			if (player.method_6032() > 10.0F && player.method_73183() instanceof class_3218 world) {
				player.method_64397(world, player.method_48923().method_48830(), 1.0F);
			}
			this.foodTickTimer = 0;
		} else if (this.foodTickTimer >= 80) {
			this.foodTickTimer = 0;
		}
	}
}
