/*
 * Drives merchant services requested from the Services panel. Each test summons a merchant at ALLY
 * tier, opens its screen by using it while sneaking, and stages payment or items. It then delivers
 * an ActivateMerchantServicePayload as if it came from the client, and checks the inventory, chat
 * messages and world. GameBoot.reset(X, Z) before and after each test returns the player and area
 * 4 to their starting state. The explorer test requests the same service twice: the first request
 * starts a route analysis that is polled until its state reaches 2, and the second, once the route
 * is eligible, pays and builds it.
 */
package com.welratec.merchants_spark.merchant;

import static com.welratec.merchants_spark.GameBoot.ground;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.net.payload.ActivateMerchantServicePayload;
import com.welratec.merchants_spark.route.RouteLedgerData;
import com.welratec.merchants_spark.route.RouteLedgerStackData;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Merchant services the player requests from the Services panel (area 4): the request travels client to server. */
class MerchantServiceRequestTest {
	/**
	 * X and Z place these tests in area 4, apart from the other test classes.
	 */
	private static final int X = 4000;
	private static final int Z = 300;

	private class_1132 game;
	private class_3222 player;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		// reset returns the player it placed, and that player is kept for the test.
		player = GameBoot.reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		GameBoot.reset(X, Z);
	}

	@Test
	void vampireSellsVampireBloodForEmeralds() {
		openScreenOf("innistrad:vampire");
		// Exactly 32 emeralds are given; the count of 0 afterwards shows the blood takes all of
		// them.
		player.method_31548().method_7394(new class_1799(class_1802.field_8687, 32));

		request("vampire_blood");

		assertEquals(1, GameBoot.count(ModItems.VAMPIRE_BLOOD));
		assertEquals(0, GameBoot.count(class_1802.field_8687));
		assertTrue(messages().contains("The vampire offers a vial of Vampire Blood."), messages().toString());
	}

	@Test
	void explorerAnalysesTheLedgerRouteThenBuildsIt() throws InterruptedException {
		MerchantScreenHandler handler = openScreenOf("zendikar:explorer");
		class_1799 ledger = new class_1799(ModItems.EXPLORER_ROUTE_LEDGER);
		// Two points 40 blocks apart along z at X + 4. The build is checked halfway between them,
		// at Z + 24.
		RouteLedgerData route = RouteLedgerData.empty()
				.addPoint("minecraft:overworld", ground(X + 4, Z + 4), "Camp").data()
				.addPoint("minecraft:overworld", ground(X + 4, Z + 44), "Ridge").data();
		RouteLedgerStackData.set(ledger, route);
		// The ledger sits in inventory slot 9 before the shift-click; the QUICK_MOVE on screen
		// slot PLAYER_INV_START is what moves it over to the merchant side.
		player.method_31548().method_5447(9, ledger);
		player.method_31548().method_7394(new class_1799(class_1802.field_8687, 8));
		handler.method_7593(MerchantScreenHandler.PLAYER_INV_START, 0, class_1713.QUICK_MOVE, player);

		request("pathfinding_route");
		// the explorer solves each leg off the server thread, which in the game has a tick's 50 ms to do it: while
		// the bar waits on a solve, ticks are spaced out so it gets real time (the test's ticks run back to back)
		for (int i = 0; i < 1000 && handler.getRouteAnalysisState() != 2; i++) {
			// Progress is read before the tick; the thread sleeps only when a tick made no
			// progress, so a leg being solved gets real time. The loop is capped at 1000 ticks.
			int progress = handler.getRouteAnalysisProgress();
			game.tickN(1);
			if (handler.getRouteAnalysisProgress() == progress) {
				Thread.sleep(10);
			}
		}
		// On failure, the message shows the chat and how far the analysis got, as progress/max.
		assertEquals(2, handler.getRouteAnalysisState(), messages() + " " + handler.getRouteAnalysisProgress() + "/" + handler.getRouteAnalysisMax());
		assertTrue(messages().contains("Explorer route analysis complete. Route is eligible."), messages().toString());

		// The second request, made with the analysis complete, accepts the route. The 100 ticks
		// give the explorer time to lay blocks along it.
		request("pathfinding_route");
		game.tickN(100);

		assertEquals(0, GameBoot.count(class_1802.field_8687));
		assertTrue(messages().contains("Explorer accepted the route and started building it."), messages().toString());
		// Checks the block just below the ground at the route's midpoint.
		assertEquals(class_2246.field_10194, player.method_51469().method_8320(ground(X + 4, Z + 24).method_10074()).method_26204());
	}

	private MerchantScreenHandler openScreenOf(String merchantId) {
		game.runCommand("/merchants_spark summon " + merchantId + " ALLY");
		// Finds the summoned merchant by id within an 8-block box around the player's block;
		// get(0) throws if none was spawned.
		MerchantEntity merchant = player.method_51469().method_8390(MerchantEntity.class, new class_238(player.method_24515()).method_1014(8.0),
				m -> m.getMerchantId().equals(merchantId)).get(0);
		// Sneaking is on only for the use and is switched off right after, so later actions do not
		// run while sneaking.
		player.method_5660(true);
		player.field_13974.useOnEntity(merchant, class_1268.field_5808);
		player.method_5660(false);
		return (MerchantScreenHandler) player.field_7512;
	}

	/** What the Services panel's Accept button sends: the service request, through the client-to-server path. */
	private static void request(String serviceId) {
		// The selection id is empty, since neither service here takes a selection.
		ServerPlayNetworking.deliverFromClient(new ActivateMerchantServicePayload(serviceId, ""));
	}

	private List<String> messages() {
		// Text of every message the player has received, compared as plain strings.
		return player.receivedMessagesForStandIn().stream().map(class_2561::getString).toList();
	}
}
