/*
 * Ward settings, loaded through EnchantConfigLoader from ward.json, with defaults coming from the
 * no-arg constructor.
 */
package com.welratec.merchants_spark.enchant.effect;

import java.nio.file.Path;
import java.util.List;

public final class WardConfig {
	public boolean enabled = true;
	/**
	 * The handler indexes this by level minus one, and levels past the end reuse the last entry.
	 */
	public List<Double> cancelChanceByLevel = List.of(0.05D, 0.10D, 0.15D, 0.20D, 0.25D);
	public int cooldownSeconds = 3;
	public float reflectDamage = 1.0f;
	public boolean onlyPlayerProjectiles = false;
	public boolean allowAgainstMobs = true;

	public static WardConfig load(Path configDir) {
		return EnchantConfigLoader.load(configDir, "ward.json", WardConfig::new, WardConfig.class);
	}
}
