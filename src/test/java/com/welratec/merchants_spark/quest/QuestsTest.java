/*
 * Drives the merchant quest flow on the server: every test first summons merchants until one
 * offers a named quest and accepts it through the accept payload, then hands items over, kills
 * mobs or waits out a deadline and checks the quest stack and the screen state. The merchant field
 * links acceptQuest, the test body and tearDown, which all act on the last merchant summoned.
 * questStack searches the quest inventory before the main inventory and returns the empty stack
 * when neither holds a quest, so a turned-in or expired quest shows up as an empty result.
 */
package com.welratec.merchants_spark.quest;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.net.payload.AcceptMerchantQuestPayload;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Merchant quests: accept in the screen, kill progress, tooltip, turn-in with reputation. */
class QuestsTest {
	private static final int X = 5000;
	private class_1132 game;
	private class_3222 player;
	/**
	 * Last merchant summoned by acceptQuest; null until a test accepts a quest, which tearDown
	 * checks before disposing of it.
	 */
	private MerchantEntity merchant;

	@BeforeEach
	void setUp() {
		game = game();
		player = reset(X + 500, 0);
	}

	@AfterEach
	void tearDown() {
		player.method_7346();
		if (merchant != null) {
			merchant.method_5650(class_1297.class_5529.field_26998);
		}
		reset(X + 500, 0);
	}

	/** Opens the merchant's screen (sneak right-click) and returns its quest rows. */
	private List<MerchantState.QuestRow> openQuests() {
		// Sneaking is on only around the use call, so later right-clicks in the same test are
		// plain ones; the one tick lets the server fill in the screen state before it is read.
		player.method_5660(true);
		player.field_13974.useOnEntity(merchant, class_1268.field_5808);
		player.method_5660(false);
		game.tickN(1);
		// The cast assumes the open handler is the merchant screen; any other handler throws
		// ClassCastException here.
		return ((MerchantScreenHandler) player.field_7512).getServerState().quests();
	}

	/** Summons hunters until one offers the quest, then accepts it in the screen; returns the quest item. */
	private class_1799 acceptQuest(String merchantId, String questName) {
		// Up to 60 fresh merchants are tried; each one whose rows lack the quest has its screen
		// handled with method_7346 and is disposed of before the next summon.
		for (int attempt = 0; attempt < 60; attempt++) {
			merchant = summon(merchantId, "");
			for (MerchantState.QuestRow row : openQuests()) {
				// Matched by suffix, so questName is only the last part of the full quest id, such
				// as gather_string.
				if (row.questId().endsWith(questName)) {
					// The accept goes out through the client networking send; one tick lets the
					// server handle it before the quest stack is looked up.
					ClientPlayNetworking.send(new AcceptMerchantQuestPayload(row.questId()));
					game.tickN(1);
					player.method_7346();
					return questStack();
				}
			}
			player.method_7346();
			merchant.method_5650(class_1297.class_5529.field_26998);
		}
		throw new AssertionError("no " + merchantId + " offered " + questName);
	}

	/**
	 * Quest inventory first, then the main inventory; field_8037 when neither holds a
	 * ModItems.QUEST stack, which the tests read as turned in or expired.
	 */
	private class_1799 questStack() {
		PlayerQuestInventory quests = ((QuestInventoryAccess) player).merchantsSpark$getQuestInventory();
		for (int slot = 0; slot < quests.method_5439(); slot++) {
			if (quests.method_5438(slot).method_31574(ModItems.QUEST)) {
				return quests.method_5438(slot);
			}
		}
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			if (player.method_31548().method_5438(slot).method_31574(ModItems.QUEST)) {
				return player.method_31548().method_5438(slot);
			}
		}
		return class_1799.field_8037;
	}

	/**
	 * Places the mob 3 blocks along x from the player and applies 1000 damage through a source
	 * built from player, so the kill is credited to the player; the last assertion checks the
	 * damage was lethal.
	 */
	private void killAsPlayer(class_1299<? extends class_1309> type) {
		class_1309 mob = type.method_5883(world(), class_3730.field_16462);
		assertNotNull(mob);
		mob.method_5808(player.method_23317() + 3, player.method_23318(), player.method_23321(), 0.0F, 0.0F);
		world().method_8649(mob);
		mob.method_64397(world(), world().method_48963().method_48802(player), 1000.0F);
		assertTrue(mob.method_29504());
	}

	@Test
	void deliverQuestIsTurnedInByRightClickingTheMerchantAndPaysAndRaisesReputation() {
		class_1799 quest = acceptQuest("innistrad:hunter", "gather_string");
		assertTrue(quest.method_31574(ModItems.QUEST));
		// Reputation is read before the turn-in by opening the screen, which openQuests leaves
		// with sneaking off so the right-click below is a plain one.
		int repBefore = openQuestsState().reputationProgress();
		player.method_7346();
		// 12 of field_8276 meet the quest's amount: all 12 are taken, 3 of field_8687 are paid,
		// the quest stack is gone and reputation progress rises by exactly 5.
		hold(new class_1799(class_1802.field_8276, 12));
		player.field_13974.useOnEntity(merchant, class_1268.field_5808);
		assertEquals(0, count(class_1802.field_8276));
		assertEquals(3, count(class_1802.field_8687));
		assertTrue(questStack().method_7960());
		assertEquals(repBefore + 5, openQuestsState().reputationProgress());
	}

	private MerchantState openQuestsState() {
		openQuests();
		return ((MerchantScreenHandler) player.field_7512).getServerState();
	}

	@Test
	void deliverQuestWithTooFewItemsPaysNothing() {
		acceptQuest("innistrad:hunter", "gather_string");
		// One short of the 12 the turn-in test uses: nothing is taken or paid and the quest stack
		// stays.
		hold(new class_1799(class_1802.field_8276, 11));
		player.field_13974.useOnEntity(merchant, class_1268.field_5808);
		assertEquals(11, count(class_1802.field_8276));
		assertEquals(0, count(class_1802.field_8687));
		assertTrue(questStack().method_31574(ModItems.QUEST));
	}

	@Test
	void killingAHostileAdvancesTheKillQuestAndItsTooltip() {
		class_1799 quest = acceptQuest("innistrad:hunter", "clear_hostiles");
		killAsPlayer(class_1299.field_6051);
		// The stack is looked up again after the kill rather than reusing the one acceptQuest
		// returned.
		quest = questStack();
		assertEquals(1, QuestStackData.getProgress(quest));
		String tooltip = tooltip(quest);
		// Either spacing of the 1/10 progress text is accepted.
		assertTrue(tooltip.contains("1/10") || tooltip.contains("1 / 10"), tooltip);
	}

	@Test
	void killingAPassiveMobDoesNotAdvanceAHostileKillQuest() {
		acceptQuest("innistrad:hunter", "clear_hostiles");
		killAsPlayer(class_1299.field_6085);
		killAsPlayer(class_1299.field_6093);
		assertEquals(0, QuestStackData.getProgress(questStack()));
	}

	@Test
	void urgentQuestFromAReloadedConfigExpiresAtItsDeadline() throws Exception {
		// A kill quest with a 60-tick limit, written into the hunter's quests folder under the
		// config dir.
		Path file = FabricLoader.getInstance().getConfigDir()
				.resolve("merchants_spark/merchants/innistrad/hunter/quests/quick_trial.json");
		Files.writeString(file, "{\"category\":\"readiness_trial\",\"type\":\"kill_entity\",\"entity\":\"minecraft:skeleton\","
				+ "\"count\":1,\"time_limit_ticks\":60,\"currency_reward\":{\"item\":\"minecraft:emerald\",\"count\":1}}");
		try {
			// The reload must report exactly 61 quests including this file, so this count has to
			// follow any change to the set of quest files.
			assertTrue(String.join("\n", game.runCommand("/merchants_spark reload")).contains("Loaded 61 quests."));
			acceptQuest("innistrad:hunter", "quick_trial");
			// 40 ticks in, inside the 60-tick limit, the quest is still held; after 60 more, 100
			// in all, it is gone and the expiry message is the last one.
			game.tickN(40);
			assertTrue(questStack().method_31574(ModItems.QUEST));
			game.tickN(60);
			assertTrue(questStack().method_7960());
			assertTrue(lastMessage().startsWith("Timed quest expired"), lastMessage());
		} finally {
			// Deleting the file and reloading runs even when an assertion fails, so later tests
			// see the usual quest set.
			Files.deleteIfExists(file);
			game.runCommand("/merchants_spark reload");
		}
	}
}
