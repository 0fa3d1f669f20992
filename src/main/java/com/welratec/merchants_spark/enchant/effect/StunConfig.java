/*
 * Holds the Stun enchantment's settings, loaded from merchants_spark/enchantments/stun.json under
 * the config folder. When the file is absent, a default instance is written there and returned. An
 * existing file is parsed with Gson, and an empty file or any read or parse error yields defaults
 * without rewriting the file.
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
import java.util.ArrayList;
import java.util.List;

public final class StunConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public boolean enabled = true;

	/**
	 * The five defaults rise by 0.5 seconds and end at the default maxDurationSeconds.
	 */
	public List<Float> durationSecondsByLevel = new ArrayList<>(List.of(0.5F, 1.0F, 1.5F, 2.0F, 2.5F));
	public float maxDurationSeconds = 2.5F;
	public float cooldownSeconds = 0.0F;

	public float diminishingReturnsWindowSeconds = 10.0F;
	public float diminishingMultiplier = 0.5F;

	public List<String> immuneEntities = new ArrayList<>(List.of("#merchants_spark:stun_immune"));

	public boolean breaksTotemArmor = true;
	public boolean affectsPlayers = true;
	public boolean debugLog = false;

	public static StunConfig load(Path configDir) {
		try {
			Path folder = configDir.resolve("merchants_spark").resolve("enchantments");
			// createDirectories also succeeds when the folders already exist.
			Files.createDirectories(folder);
			Path file = folder.resolve("stun.json");

			if (Files.notExists(file)) {
				StunConfig defaults = new StunConfig();
				try (Writer writer = Files.newBufferedWriter(file)) {
					GSON.toJson(defaults, writer);
				}
				return defaults;
			}

			try (Reader reader = Files.newBufferedReader(file)) {
				StunConfig loaded = GSON.fromJson(reader, StunConfig.class);
				// Gson gives null for an empty file; fields absent from the JSON keep the values
				// set at construction.
				return loaded != null ? loaded : new StunConfig();
			}
		} catch (IOException | JsonParseException e) {
			// The error is only printed, and loading continues with defaults.
			e.printStackTrace();
			return new StunConfig();
		}
	}
}
