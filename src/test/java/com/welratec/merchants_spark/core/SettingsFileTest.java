/*
 * Checks the settings file merchant.json under the config directory, in the area at x 15000, z
 * 800. One test drinks holy water and compares the effect's remaining length with the value
 * written in the file. The other writes a hand-edited file, loads it directly through
 * MerchantSettingsConfig.load, and afterwards restores or deletes the file.
 */
package com.welratec.merchants_spark.core;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.item.HolyWaterItem;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings file config/merchants_spark/merchant.json, area 15. */
class SettingsFileTest {
	private static final int X = 15_000;
	private static final int Z = 800;

	private static Path configDir() {
		return FabricLoader.getInstance().getConfigDir();
	}

	private static Path file() {
		return configDir().resolve("merchants_spark/merchant.json");
	}

	@BeforeEach
	void setUp() {
		game();
		reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
	}

	@Test
	void theWrittenSettingsFileHoldsTheHolyWaterLengthTheGameGives() throws Exception {
		hold(HolyWaterItem.createStack());
		use();
		game().tickN(40);
		JsonObject merchant = JsonParser.parseString(Files.readString(file())).getAsJsonObject().getAsJsonObject("merchant");
		int fileTicks = merchant.get("holyWaterDurationTicks").getAsInt();
		class_1293 holy = player().method_6112(ModEffects.HOLY_WATER);
		assertTrue(holy != null, "holy water was drunk");
		// With 1200 written to the file, a remaining length from 1161 to 1200 passes, allowing for
		// the 40 ticks run after drinking.
		assertTrue(holy.method_5584() <= fileTicks && holy.method_5584() > fileTicks - 40, holy.method_5584() + " vs " + fileTicks);
		// A non-empty curse pool shows that the default values were written out.
		assertTrue(merchant.getAsJsonObject("corruption").getAsJsonArray("curse_pool").size() > 0, "the defaults were written out");
	}

	@Test
	void anEditedFileIsReadWithItsValuesKeptAndBadOnesRepaired() throws Exception {
		// the game writes the file the first time it reads its settings: this test may run before that
		String original = Files.exists(file()) ? Files.readString(file()) : null;
		try {
			// The edit uses the bare key ward, which is read back as merchants_spark:ward, and
			// sets a radius of 0, which is read back as 64.
			Files.writeString(file(), "{\"merchant\":{\"holyWaterDurationTicks\":1200,\"sanctifyAreaRadius\":0,"
					+ "\"fireball_enabled\":false,\"corruption\":{\"power_bonus_by_enchant\":{\"ward\":0.5}}}}");
			MerchantSettingsConfig read = MerchantSettingsConfig.load(configDir());
			assertEquals(1200, read.merchant().holyWaterDurationTicks);
			assertFalse(read.merchant().fireball_enabled);
			assertEquals(64, read.merchant().sanctifyAreaRadius, "0 counts as unset");
			assertEquals(0.5, read.corruption().powerBonus("merchants_spark:ward"), 1e-9, "the edit is kept");
			// deathtouch and the TRUSTED chance are absent from the edit, so their values come
			// from the defaults.
			assertEquals(0.15, read.corruption().powerBonus("deathtouch"), 1e-9, "missing keys come from the defaults");
			assertEquals(0.12, read.corruption().baseChance("TRUSTED"), 1e-9);
		} finally {
			if (original == null) {
				Files.delete(file());
			} else {
				Files.writeString(file(), original);
			}
		}
	}
}
