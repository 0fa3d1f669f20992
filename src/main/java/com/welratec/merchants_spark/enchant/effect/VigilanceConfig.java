/*
 * Holds the Vigilance settings, which Gson reads from merchants_spark/enchantments/vigilance.json
 * under the given config directory, and writes a pretty-printed default file the first time.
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

public final class VigilanceConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public boolean enabled = true;
	public boolean knockbackImmunity = true;
	/**
	 * This is read only when knockbackImmunity is false, and the handler clamps it to 0..1.
	 */
	public double knockbackMultiplier = 0.0D;
	public boolean disableWhenSprinting = false;
	public boolean debugLog = false;

	public static VigilanceConfig load(Path configDir) {
		try {
			Path dir = configDir.resolve("merchants_spark").resolve("enchantments");
			Files.createDirectories(dir);
			Path path = dir.resolve("vigilance.json");
			if (Files.notExists(path)) {
				VigilanceConfig def = new VigilanceConfig();
				try (Writer writer = Files.newBufferedWriter(path)) {
					GSON.toJson(def, writer);
				}
				return def;
			}
			try (Reader reader = Files.newBufferedReader(path)) {
				VigilanceConfig config = GSON.fromJson(reader, VigilanceConfig.class);
				// A null parse result, as from an empty file, falls back to defaults, so load
				// never returns null.
				return config != null ? config : new VigilanceConfig();
			}
		} catch (IOException | JsonParseException ex) {
			ex.printStackTrace();
			return new VigilanceConfig();
		}
	}
}
