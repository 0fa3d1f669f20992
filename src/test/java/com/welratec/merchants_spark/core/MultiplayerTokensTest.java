/*
 * Tests multiplayer quest tokens together with a second joined player, Friend, in the area at x
 * 15000, z 400. setUp writes three quest definitions into the Hunter's quest folder under the
 * config directory, reloads with the command, joins the friend and places it 4 blocks away;
 * tearDown closes menus, disconnects the friend, removes the merchant, deletes the files and
 * reloads again. Each test gets its token through acceptToken, which summons Hunters until one's
 * screen lists the wanted quest. It then drives the token by moving it between inventories,
 * hitting the friend, or keeping the friend near for many ticks.
 */
package com.welratec.merchants_spark.core;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.net.payload.AcceptMerchantQuestPayload;
import com.welratec.merchants_spark.net.payload.TurnInCompletedQuestsPayload;
import com.welratec.merchants_spark.quest.MultiplayerQuestTokenData;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Multiplayer quest tokens: give, hurt and hangout quests completed with a second player, area 15. */
class MultiplayerTokensTest {
	private static final int X = 15_000;
	/**
	 * z 400 keeps this class apart from SettingsFileTest, which shares x 15000 at z 800.
	 */
	private static final int Z = 400;
	/**
	 * Each type names both the quest file mp_<type>.json and the type field written inside it.
	 */
	private static final String[] QUESTS = {"give_to_player", "hurt_player", "hangout_player"};

	private class_1132 game;
	private class_3222 player;
	private class_3222 friend;
	private MerchantEntity merchant;

	private static Path questFile(String type) {
		return FabricLoader.getInstance().getConfigDir()
				.resolve("merchants_spark/merchants/innistrad/hunter/quests/mp_" + type + ".json");
	}

	@BeforeEach
	void setUp() throws Exception {
		game = game();
		player = reset(X, Z);
		for (String type : QUESTS) {
			// Each definition pays 2 emeralds, the amount the give test expects after turn-in.
			Files.writeString(questFile(type), "{\"category\":\"cooperation\",\"type\":\"" + type + "\","
					+ "\"currency_reward\":{\"item\":\"minecraft:emerald\",\"count\":2}}");
		}
		// The reload must come before any Hunter is summoned, so that the new quest files are
		// offered.
		game.runCommand("/merchants_spark reload");
		friend = game.joinOtherPlayer("Friend");
		// The friend is placed at the centre of column X + 4, standing on the surface.
		friend.method_5808(X + 4.5, surface(X + 4, Z), Z + 0.5, 0.0F, 0.0F);
	}

	@AfterEach
	void tearDown() throws Exception {
		player.method_7346();
		game.disconnectOtherPlayer(friend);
		// merchant stays null when a test fails before acceptToken has summoned one.
		if (merchant != null) {
			merchant.method_5650(class_1297.class_5529.field_26998);
		}
		for (String type : QUESTS) {
			Files.deleteIfExists(questFile(type));
		}
		game.runCommand("/merchants_spark reload");
		reset(X, Z);
	}

	/** Sneak right-clicks a Hunter until one offers the quest, accepts it on the screen; returns the token given. */
	private class_1799 acceptToken(String type) {
		// Up to 60 Hunters are tried; each one whose screen lacks the quest is closed and removed
		// before the next is summoned, so only one stands there at a time.
		for (int attempt = 0; attempt < 60; attempt++) {
			merchant = summon("innistrad:hunter", "");
			for (MerchantState.QuestRow row : openScreen().getServerState().quests()) {
				if (row.questId().endsWith("mp_" + type)) {
					ClientPlayNetworking.send(new AcceptMerchantQuestPayload(row.questId()));
					// One tick lets the server handle the accept before the inventory is searched
					// for the token.
					game.tickN(1);
					player.method_7346();
					return token(player);
				}
			}
			player.method_7346();
			merchant.method_5650(class_1297.class_5529.field_26998);
		}
		throw new AssertionError("no Hunter offered mp_" + type);
	}

	private MerchantScreenHandler openScreen() {
		// A sneaking right-click opens the screen, and sneaking is turned off right after; one
		// tick lets the menu open before the cast, which throws if another menu opened instead.
		player.method_5660(true);
		player.field_13974.useOnEntity(merchant, class_1268.field_5808);
		player.method_5660(false);
		game.tickN(1);
		return (MerchantScreenHandler) player.field_7512;
	}

	/** Takes the stack out of the holder's inventory (as a drag onto the cursor would). */
	private static void take(class_3222 holder, class_1799 stack) {
		for (int slot = 0; slot < holder.method_31548().method_5439(); slot++) {
			if (holder.method_31548().method_5438(slot) == stack) {
				holder.method_31548().method_5447(slot, class_1799.field_8037);
			}
		}
	}

	/**
	 * Returns the first token in slot order, or the empty stack when there is none.
	 */
	private static class_1799 token(class_3222 holder) {
		for (int slot = 0; slot < holder.method_31548().method_5439(); slot++) {
			class_1799 stack = holder.method_31548().method_5438(slot);
			if (MultiplayerQuestTokenData.isToken(stack)) {
				return stack;
			}
		}
		return class_1799.field_8037;
	}

	@Test
	void aGiveTokenHandedToAnotherPlayerCompletesAndIsKeptAtTurnIn() {
		class_1799 token = acceptToken("give_to_player");
		assertTrue(MultiplayerQuestTokenData.isToken(token), "the quest gave a token");
		game.tickN(20);
		assertFalse(MultiplayerQuestTokenData.isCompleted(token), "still with its owner");

		// the player hands the token over, the friend hands it back after the scan
		take(player, token);
		// The same stack object goes to the friend; 20 ticks later the friend's copy must be
		// completed and name Friend.
		friend.method_31548().method_7394(token);
		game.tickN(20);
		class_1799 handed = token(friend);
		assertTrue(MultiplayerQuestTokenData.isCompleted(handed));
		assertEquals("Friend", MultiplayerQuestTokenData.getCompletionPlayerName(handed));
		assertTrue(messages().contains("Friend completed your multiplayer quest token."), messages());
		assertTrue(handed.method_7909().method_7886(handed), "a completed token glints");
		take(friend, handed);
		give(handed);

		// the player walks back up to the Hunter (it may have wandered off meanwhile) and opens its screen
		player.method_5808(merchant.method_23317(), merchant.method_23318(), merchant.method_23321(), 0.0F, 0.0F);
		openScreen();
		ClientPlayNetworking.send(new TurnInCompletedQuestsPayload(true));
		game.tickN(1);
		// The 2 emeralds match the reward written in setUp, and the token stays in the inventory
		// marked as memorabilia.
		assertEquals(2, count(class_1802.field_8687), "paid");
		assertTrue(MultiplayerQuestTokenData.isKeptAsMemorabilia(token(player)), "kept as memorabilia");
	}

	@Test
	void hittingAnotherPlayerWithAHurtTokenCompletesIt() {
		class_1799 token = acceptToken("hurt_player");
		take(player, token);
		// The token has to be in hand for the hit to count.
		hold(token);
		hit(friend);
		class_1799 held = held();
		assertTrue(MultiplayerQuestTokenData.isCompleted(held), "completed by the hit");
		assertEquals("Friend", MultiplayerQuestTokenData.getCompletedTargetName(held));
		assertTrue(friend.method_6032() < friend.method_6063(), "the friend was hurt");
	}

	@Test
	void aHangoutTokenGrowsOnlyWithCompanyNearAndCompletesAtThirtySixThousandTicks() {
		// the friend is far away from the start, so no scan counts company while the quest is being accepted
		friend.method_5808(X + 200.5, surface(X + 200, Z), Z + 0.5, 0.0F, 0.0F);
		class_1799 token = acceptToken("hangout_player");
		game.tickN(40);
		assertEquals(0, MultiplayerQuestTokenData.getHangoutTicks(token(player)), "no company within 64 blocks");

		// At 30 blocks the friend is in range, and 40 ticks give exactly 40, one hangout tick per
		// game tick.
		friend.method_5808(X + 30.5, surface(X + 30, Z), Z + 0.5, 0.0F, 0.0F);
		game.tickN(40);
		assertEquals(40, MultiplayerQuestTokenData.getHangoutTicks(token(player)));
		// the rest of the 30 minutes together
		game.tickN(MultiplayerQuestTokenData.HANGOUT_REQUIRED_TICKS - 40);
		assertTrue(MultiplayerQuestTokenData.isCompleted(token(player)));
		assertTrue(messages().contains("Hangout multiplayer quest token completed."), messages());
	}
}
