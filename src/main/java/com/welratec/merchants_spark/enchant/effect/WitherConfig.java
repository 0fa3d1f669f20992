/*
 * Holds the Wither enchantment settings, which Gson reads from
 * merchants_spark/enchantments/wither.json. When the file is absent, it creates the directories
 * and a pretty-printed default file.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class WitherConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public boolean enabled = true;
	/**
	 * The handler multiplies this by the level and clamps the result to 0..1: 0.20 at level 3
	 * gives 0.60, and level 5 or above gives 1.
	 */
	public double procChancePerLevel = 0.20;
	public int maxDurationSeconds = 3;
	/**
	 * Indexed by level minus one, with the last entry reused for higher levels, so level 5 uses 1.
	 * Negative entries are raised to 0.
	 */
	public List<Integer> amplifierByLevel = List.of(0, 0, 1);
	public boolean affectsPlayers = false;
	public boolean debugLog = false;

	public static WitherConfig load(Path configDir) {
		return loadConfig(configDir.resolve("merchants_spark").resolve("enchantments").resolve("wither.json"));
	}

	private static WitherConfig loadConfig(Path path) {
		try {
			Files.createDirectories(path.getParent());
			if (Files.notExists(path)) {
				WitherConfig def = new WitherConfig();
				try (Writer writer = Files.newBufferedWriter(path)) {
					GSON.toJson(def, writer);
				}
				return def;
			}
			try (Reader reader = Files.newBufferedReader(path)) {
				WitherConfig config = GSON.fromJson(reader, WitherConfig.class);
				// A null parse result falls back to defaults, so callers always get an instance.
				return config != null ? config : new WitherConfig();
			}
		} catch (IOException | JsonParseException ex) {
			ex.printStackTrace();
			return new WitherConfig();
		}
	}
}
