/*
 * Holds the Spectacle enchantment's chances and durations, read from spectacle.json through
 * EnchantConfigLoader, with a new instance's field values as the defaults.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;

public final class SpectacleConfig {
	public boolean enabled = true;

	/**
	 * The handler divides each per-minute chance by 60 and rolls it once a second, so 0.45 gives
	 * 0.0075 per roll.
	 */
	public double bootsSlownessChancePerMinute = 0.45;
	public int bootsSlownessDurationSeconds = 10;

	public double leggingsTripChancePerStepWalk = 0.05;
	/**
	 * Scales the per-step walk chance while running: 0.05 × 2.5 = 0.125.
	 */
	public double leggingsTripChancePerStepRunMultiplier = 2.5;
	public int leggingsDropCountWalkMin = 1;
	public int leggingsDropCountWalkMax = 4;
	public int leggingsDropCountRunMin = 2;
	public int leggingsDropCountRunMax = 6;

	public double chestplateMiningFatigueChancePerMinute = 0.45;
	public int chestplateMiningFatigueDurationSeconds = 10;

	public double helmetBlindnessChancePerMinute = 0.35;
	public int helmetBlindnessDurationSeconds = 10;

	public double weaponNoDamageChance = 0.05;
	public double weaponDoubleDamageChance = 0.05;

	public static SpectacleConfig load(Path configDir) {
		return EnchantConfigLoader.load(configDir, "spectacle.json", SpectacleConfig::new, SpectacleConfig.class);
	}
}
