/*
 * Checks that the hunter's default merchant folder is present in the config directory once the
 * game is running, and that a trade file with broken JSON is counted as skipped by reload and
 * named by syntax. The broken file is deleted and configs reloaded in finally, so later reloads
 * report zero faulty files again.
 */
package com.welratec.merchants_spark.core;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;

import org.junit.jupiter.api.Test;

/** Config files: defaults copied from the jar, faulty files reported on reload. */
class ConfigTest {
	private static Path dir() {
		return FabricLoader.getInstance().getConfigDir().resolve("merchants_spark");
	}

	@Test
	void defaultMerchantFoldersAreCopiedFromTheJar() throws Exception {
		// Called only so that the game, and the config copy that comes with it, has started.
		game();
		Path hunter = dir().resolve("merchants/innistrad/hunter/merchant.json");
		assertTrue(Files.readString(hunter).contains("\"innistrad:hunter\""));
		assertTrue(Files.exists(dir().resolve("merchants/innistrad/hunter/quests/gather_string.json")));
	}

	@Test
	void faultyTradeFileIsSkippedAndReported() throws Exception {
		class_1132 game = game();
		Path bad = dir().resolve("merchants/innistrad/hunter/trades/broken_trade.json");
		// The JSON object is missing its closing brace, so parsing it fails.
		Files.writeString(bad, "{\"pool\":\"survival_goods\",\"type\":\"sell_item\"");
		try {
			String out = String.join("\n", game.runCommand("/merchants_spark reload"));
			assertTrue(out.contains("Skipped 1 faulty file(s)."), out);
			String syntax = String.join("\n", game.runCommand("/merchants_spark syntax"));
			assertTrue(syntax.contains("broken_trade"), syntax);
		} finally {
			Files.deleteIfExists(bad);
			game.runCommand("/merchants_spark reload");
		}
	}
}
