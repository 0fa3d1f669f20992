package com.welratec.merchants_spark.merchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.merchants_spark.world.entity.SerpentFractalGuardianConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The route planning and serpent boss config files. */
class MerchantConfigFilesTest {
	private static JsonObject read(Path file) throws Exception {
		// This throws if the file does not hold a JSON object at its top level.
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	// the start writes both files with their defaults
	@Test
	void startWritesRouteAndSerpentConfigs() throws Exception {
		// game() is called only so the start runs, because the start is what writes the files read
		// below.
		game();
		Path dir = FabricLoader.getInstance().getConfigDir().resolve("merchants_spark");
		JsonObject route = read(dir.resolve("route_planning.json"));
		// These are the defaults: 600.0 for maxSegmentDistance, at least one planner weight, and
		// 18 for strikeTelegraphTicks.
		assertEquals(600.0, route.get("maxSegmentDistance").getAsDouble());
		assertTrue(route.getAsJsonObject("plannerWeights").size() > 0);
		JsonObject serpent = read(dir.resolve("serpent_fractal_guardian.json"));
		assertEquals(18, serpent.get("strikeTelegraphTicks").getAsInt());
	}

	// a user's edit wins, keys missing from the file are added and written back
	@Test
	void editedSerpentConfigKeepsTheEditAndGainsMissingKeys(@TempDir Path configDir) throws Exception {
		// The file goes under configDir/merchants_spark, the layout load(configDir) reads. This
		// keeps the real config dir out of the test.
		Path file = configDir.resolve("merchants_spark").resolve("serpent_fractal_guardian.json");
		Files.createDirectories(file.getParent());
		// Only one key is given, so every other value has to come from the defaults.
		Files.writeString(file, "{\"strikeTelegraphTicks\": 5}");
		SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.load(configDir);
		assertEquals(5, config.strikeTelegraphTicks);
		// 34 is the default for strikeDiveTimeoutTicks, filled in because the file lacked that
		// key.
		assertEquals(34, config.strikeDiveTimeoutTicks);
		JsonObject rewritten = read(file);
		assertEquals(5, rewritten.get("strikeTelegraphTicks").getAsInt());
		assertTrue(rewritten.has("strikeDiveTimeoutTicks"));
	}

	// a file broken by a hand edit leaves the defaults in force instead of stopping the start
	@Test
	void malformedSerpentConfigFallsBackToTheDefaults(@TempDir Path configDir) throws Exception {
		Path file = configDir.resolve("merchants_spark").resolve("serpent_fractal_guardian.json");
		Files.createDirectories(file.getParent());
		// The JSON is cut off after the colon, so it cannot be parsed.
		Files.writeString(file, "{\"strikeTelegraphTicks\": ");
		assertEquals(18, SerpentFractalGuardianConfig.load(configDir).strikeTelegraphTicks);
	}
}
