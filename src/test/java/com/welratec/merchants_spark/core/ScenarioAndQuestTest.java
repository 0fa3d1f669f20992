/*
 * Runs in the area at x 4000, z 600. One test drives the scenario until the first merchant
 * arrives, reading the scenario state from the world's saved data as text, and then checks that a
 * player who joins later also gets the advancement. The other two give the player a survive_night
 * quest card in slot 0: it must complete when the night ends and vanish with a failure message
 * when the player sleeps.
 */
package com.welratec.merchants_spark.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.quest.QuestStackData;

import net.minecraft.class_1132;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The first merchant's advancement for later players, and survive_night quests (area 4). */
class ScenarioAndQuestTest {
	private static final int X = 4000;
	private static final int Z = 600;

	private class_1132 game;
	private class_3222 player;
	private class_3218 world;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		player = GameBoot.reset(X, Z);
		world = GameBoot.world();
	}

	@AfterEach
	void tearDown() {
		GameBoot.reset(X, Z);
	}

	@Test
	void aPlayerJoiningAfterTheFirstMerchantGetsItsAdvancement() {
		class_8779 firstMerchant = game.method_3851().method_12896(class_2960.method_60655("merchants_spark", "first_merchant"));
		game.runCommand("/merchants_spark scenario reset");
		// the first Hunter comes 24000 ticks after the scenario starts (kept at day meanwhile)
		for (int i = 0; i < 250 && !savedScenario().contains("first_merchant_advancement_granted:1b"); i++) {
			world.method_29199(6000L);
			game.tickN(100);
		}
		assertTrue(savedScenario().contains("first_merchant_advancement_granted:1b"), savedScenario());
		assertTrue(player.method_14236().method_12882(firstMerchant).method_740(), "the first Hunter came and its advancement was granted");

		class_3222 friend = game.joinOtherPlayer("Newcomer");
		// The newcomer is disconnected even when the assertion fails, so it does not remain for
		// later tests.
		try {
			assertTrue(friend.method_14236().method_12882(firstMerchant).method_740(), "the joining player got the advancement");
		} finally {
			game.disconnectOtherPlayer(friend);
		}
	}

	@Test
	void aHeldSurviveNightQuestCompletesWhenTheNightEnds() {
		player.method_31548().method_5447(0, surviveNightQuest());
		// 140 ticks from 22900 bring the clock to 23040, past the end of the night.
		world.method_29199(22_900L);

		game.tickN(140);

		class_1799 quest = player.method_31548().method_5438(0);
		assertTrue(QuestStackData.isComplete(quest), "progress " + QuestStackData.getProgress(quest));
	}

	@Test
	void sleepingFailsASurviveNightQuest() {
		player.method_31548().method_5447(0, surviveNightQuest());
		world.method_29199(18_000L);

		// The player is put to sleep at its own position at time 18000.
		player.method_7269(new class_2338(X, (int) player.method_23318(), Z));
		game.tickN(20);

		// Every slot is checked, so the card must be gone from the inventory and not just moved.
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			assertTrue(!player.method_31548().method_5438(slot).method_31574(ModItems.QUEST), "the card is gone");
		}
		assertTrue(player.receivedMessagesForStandIn().stream().map(class_2561::getString).anyMatch("Quest failed: Hold the Night"::equals));
	}

	/** The world's saved data as it would be written to disk. */
	private String savedScenario() {
		// The saved data is turned into NBT text, where the grant flag shows as 1b.
		class_2487 saved = world.method_8503().method_30002().method_17983().saveToNbt();
		return saved.toString();
	}

	/** The card a Hunter's survive_night quest gives when accepted. */
	private static class_1799 surviveNightQuest() {
		class_1799 quest = new class_1799(ModItems.QUEST);
		QuestStackData.setFull(quest, "hold_the_night", "readiness_trial", "Hold the Night", "innistrad", "innistrad:hunter",
				"survive_night", "", 1, "minecraft:emerald", 3, true);
		return quest;
	}
}
