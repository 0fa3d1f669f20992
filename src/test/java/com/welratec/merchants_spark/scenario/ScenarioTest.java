/*
 * Checks the merchant visit scenario from a fresh start, since setUp resets it by command before
 * each test. One test marks a floor block with chalk and runs the clock to just before and just
 * after the first visit, then checks the arriving Hunter's id, tier, chalk home, position, message
 * and first_merchant advancement. The other gives the player field_8360 and reads the unlocked
 * pool back through the scenario pools command.
 */
package com.welratec.merchants_spark.scenario;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.List;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1132;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The merchant visits scenario: the first Hunter, natural visits, group unlocks. */
class ScenarioTest {
	private static final int X = 5000;
	private class_1132 game;

	@BeforeEach
	void setUp() {
		game = game();
		reset(X + 300, 0);
		// the visits start from the beginning: the first Hunter to come, every group but the first locked
		game.runCommand("/merchants_spark scenario reset");
	}

	@AfterEach
	void tearDown() {
		reset(X, 0);
	}

	private static List<MerchantEntity> merchantsNear(class_3222 player, double radius) {
		// The player's bounding box grown by radius on every side, so 200 reaches 200 blocks each
		// way.
		class_238 box = player.method_5829().method_1014(radius);
		return world().method_18467(MerchantEntity.class, box);
	}

	@Test
	void firstHunterArrivesAtTheChalkMarkerAfterTwentyMinutes() {
		class_3222 player = player();
		int x = X + 360;
		class_2338 floor = new class_2338(x, surface(x, 0) - 1, 0);
		hold(new class_1799(ModItems.CHALK));
		useOn(floor, class_2350.field_11036);
		resetPlayer(X + 300, 0);
		// Twenty minutes is 24,000 ticks: no merchant after 23,990 and exactly one by 24,010 pins
		// the arrival inside a 20-tick window.
		game.tickN(23_990);
		assertTrue(merchantsNear(player, 200).isEmpty());
		game.tickN(20);
		List<MerchantEntity> merchants = merchantsNear(player, 200);
		assertEquals(1, merchants.size());
		MerchantEntity hunter = merchants.get(0);
		assertEquals("innistrad:hunter", hunter.getMerchantId());
		assertEquals("STRANGER", hunter.getForcedTier());
		assertTrue(hunter.hasChalkHome());
		assertEquals(floor.method_10084(), hunter.method_18412(), "homed on the marker");
		// it appears on the marker, and may already have strolled a few blocks within its home area
		assertTrue(hunter.method_24515().method_10262(floor.method_10084()) < 16 * 16, hunter.method_24515().toString());
		assertTrue(messages().contains("Hunter has spawned near Player"), messages());
		class_8779 first = game.method_3851().method_12896(class_2960.method_60655("merchants_spark", "first_merchant"));
		assertTrue(player.method_14236().method_12882(first).method_740());
		// Overwrites the marker position above the floor so the chalk home does not stay for later
		// tests.
		world().method_8501(floor.method_10084(), class_2246.field_10124.method_9564());
	}

	@Test
	void writtenBookUnlocksSilverquill() {
		player().method_31548().method_7394(new class_1799(class_1802.field_8360));
		// 100 ticks give the scenario time to react to the new inventory item before the message
		// and pool are read.
		game.tickN(100);
		assertTrue(messages().contains("Writings can bring many changes"), messages());
		String pools = String.join("\n", game.runCommand("/merchants_spark scenario pools"));
		assertTrue(pools.contains("Current pool: strixhaven:silverquill"), pools);
	}
}
