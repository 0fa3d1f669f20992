package com.welratec.merchants_spark.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.ui.MerchantScreen;
import com.welratec.merchants_spark.ui.route.RouteLedgerScreen;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.List;
import java.util.function.Predicate;

import mezz.jei.library.JeiStandIn;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Client jobs: the merchant screen opens on use and shows its tabs, menu slots take clicks, tooltips, JEI. */
class ClientJobsTest {
	/**
	 * Block-centre coordinates; the reset gets them cast to int (3000, 0), and the walking-away
	 * test moves the player to X + 20.
	 */
	private static final double X = 3000.5;
	private static final double Z = 0.5;
	/** Fill colour of an idle service input slot on a sticky service card. */
	private static final int SERVICE_SLOT_FILL = -585294563;

	private class_1132 game;
	private class_3222 player;
	private class_310 client;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		client = class_310.method_1551();
		// The reset takes whole block coordinates, so the .5 of X and Z is dropped by the casts.
		player = GameBoot.resetWithClient((int) X, (int) Z);
	}

	@AfterEach
	void tearDown() {
		GameBoot.resetWithClient((int) X, (int) Z);
	}

	@Test
	void usingAMerchantOpensItsScreenWithTheTabs() {
		MerchantScreen screen = openMerchant("innistrad:hunter");
		class_332 frame = screen.renderFrame(0, 0, 0);
		assertTrue(frame.texts().contains("Merchant"), frame.texts().toString());
		assertTrue(frame.texts().contains("Trades"), frame.texts().toString());

		// The Quests hot-spot on the card art switches the tab.
		class_332.Draw card = only(frame, d -> d.kind().equals("texture") && d.texture().contains("card"));
		// The Quests hot-spot is a point on the card art, 180 of 375 across and 403 of 523 down,
		// scaled to the drawn card: a card drawn from x 100 to 475 gives 100 + 375 × 180 / 375 =
		// 280. Integer division rounds toward zero.
		click(screen, card.x1() + (card.x2() - card.x1()) * 180 / 375, card.y1() + (card.y2() - card.y1()) * 403 / 523);
		List<String> texts = screen.renderFrame(0, 0, 0).texts();
		assertTrue(texts.contains("Quests"), texts.toString());
		assertFalse(texts.contains("Trades"), texts.toString());

		// Closing the screen closes the server menu too.
		screen.method_25419();
		// The server-side open menu equal to the player's own menu is how a closed merchant menu
		// is recognised.
		assertEquals(player.field_7498, player.field_7512);
	}

	@Test
	void walkingAwayClosesTheMerchantScreen() {
		openMerchant("innistrad:hunter");
		// Moves the server player 20 blocks east; the server tick comes before the client tick so
		// the client sees the menu already closed.
		player.method_5808(X + 20, player.method_23318(), Z, 0.0F, 0.0F);
		game.tickN(1);
		client.tickClient();
		assertEquals(player.field_7498, player.field_7512, "server menu closed");
		assertEquals(null, client.currentScreen(), "screen closed");
	}

	@Test
	void clickingAServiceSlotPlacesTheHeldItem() {
		class_1799 sword = new class_1799(class_1802.field_8371);
		// Damage 40 makes the sword a damaged one; it sits in inventory slot 9 so the merchant
		// screen shows it among its inventory slots.
		sword.method_7974(40);
		player.method_31548().method_5447(9, sword);
		MerchantScreen screen = openMerchant("kaladesh:artificer");
		class_332 frame = screen.renderFrame(0, 0, 0);
		class_332.Draw card = only(frame, d -> d.kind().equals("texture") && d.texture().contains("card"));
		// The Services hot-spot, then pick the sword up from the inventory.
		click(screen, card.x1() + (card.x2() - card.x1()) * 180 / 375, card.y1() + (card.y2() - card.y1()) * 453 / 523);
		// Rendered again after the tab switch, since the sword and service slot positions come
		// from the Services view.
		frame = screen.renderFrame(0, 0, 0);
		class_332.Draw swordDraw = only(frame, d -> d.kind().equals("item") && d.item().method_31574(class_1802.field_8371));
		// Clicking the centre of the sword's draw picks the stack up onto the menu's cursor.
		click(screen, (swordDraw.x1() + swordDraw.x2()) / 2, (swordDraw.y1() + swordDraw.y2()) / 2);
		assertTrue(player.field_7512.method_34255().method_31574(class_1802.field_8371), "sword on the cursor");

		// The first fill in the idle service-slot colour is taken as Item A's slot; this frame was
		// rendered before the pickup.
		class_332.Draw slot = frame.draws().stream().filter(d -> d.kind().equals("fill") && d.color() == SERVICE_SLOT_FILL).findFirst().orElseThrow();
		click(screen, (slot.x1() + slot.x2()) / 2, (slot.y1() + slot.y2()) / 2);

		// Slot 0 of the open menu is Item A; the sword must be there, the cursor empty, and no
		// item entity within 8 blocks.
		assertTrue(player.field_7512.method_7611(0).method_7677().method_31574(class_1802.field_8371), "sword in the Item A slot");
		assertTrue(player.field_7512.method_34255().method_7960(), "cursor empty");
		assertTrue(droppedItems().isEmpty(), "nothing thrown");
	}

	@Test
	void routeLedgerInventorySlotTakesAClick() {
		// The ledger goes into the slot given by method_67532, the one the main-hand use below
		// reads; five diamonds wait in slot 9.
		player.method_31548().method_5447(player.method_31548().method_67532(), new class_1799(ModItems.EXPLORER_ROUTE_LEDGER));
		player.method_31548().method_5447(9, new class_1799(class_1802.field_8477, 5));
		// One client tick before the use so the client has the stacks, one after so the ledger
		// screen is open.
		client.tickClient();
		player.field_13974.useItem(class_1268.field_5808);
		client.tickClient();
		RouteLedgerScreen screen = assertInstanceOf(RouteLedgerScreen.class, client.currentScreen());

		class_332 frame = screen.renderFrame(0, 0, 0);
		class_332.Draw diamonds = only(frame, d -> d.kind().equals("item") && d.item().method_31574(class_1802.field_8477));
		click(screen, (diamonds.x1() + diamonds.x2()) / 2, (diamonds.y1() + diamonds.y2()) / 2);

		// All five diamonds on the cursor shows the ledger's inventory slot took the click.
		assertEquals(5, player.field_7512.method_34255().method_7947(), "diamonds on the cursor");
		assertTrue(droppedItems().isEmpty(), "nothing thrown");
	}

	@Test
	void bagTooltipDrawsItsSlotGrid() {
		player.method_31548().method_5447(9, new class_1799(ModItems.BOOK_BAG));
		MerchantScreen screen = openMerchant("innistrad:hunter");
		class_332.Draw bag = only(screen.renderFrame(0, 0, 0), d -> d.kind().equals("item") && d.item().method_31574(ModItems.BOOK_BAG));

		// The first render only locates the bag; rendering with the mouse at the bag's centre
		// makes this frame carry the hover tooltip.
		class_332 hovered = screen.renderFrame((bag.x1() + bag.x2()) / 2, (bag.y1() + bag.y2()) / 2, 0);
		assertTrue(hovered.draws().stream().anyMatch(d -> d.kind().equals("tooltip") && d.item() != null && d.item().method_31574(ModItems.BOOK_BAG)), "bag tooltip");
		assertTrue(hovered.draws().stream().anyMatch(d -> d.kind().equals("sprite") && d.texture().contains("bundle")), "slot grid of the bag");
	}

	@Test
	void jeiPluginRegisteredItsEntries() {
		// A null runtime means the plugins were not loaded at startup, and fails here before the
		// lookups below.
		JeiStandIn jei = JeiStandIn.runtime();
		assertNotNull(jei, "JEI loaded the plugins at the start");
		assertTrue(jei.subtypes().containsKey(ModItems.ANCIENT_SPELL_SCROLL));
		assertTrue(jei.extraStacks().stream().anyMatch(s -> s.method_31574(ModItems.ANCIENT_SPELL_SCROLL)));
		assertTrue(jei.aliases().stream().anyMatch(a -> a.getValue().equals("Merchants Spark")));
		// The aliases for the mod id must be exactly these two, in this order.
		assertEquals(List.of("Merchant's Spark", "Merchants Spark"), jei.modAliases().get("merchants_spark"));
	}

	/** Summons the merchant in front of the player and right-clicks it while sneaking, as a player opens it. */
	private MerchantScreen openMerchant(String id) {
		// The command feedback is kept only for the failure message when the merchant count is not
		// one.
		List<String> feedback = game.runCommand("/merchants_spark summon " + id);
		// Searches the player's bounding box grown by 6 in each direction; exactly one merchant
		// must be found.
		List<MerchantEntity> merchants = player.method_51469().method_18467(MerchantEntity.class, player.method_5829().method_1014(6.0));
		assertEquals(1, merchants.size(), feedback.toString());
		// One client tick before the use so the client knows the merchant and one after so the
		// screen opens; sneaking is on only for the use call.
		client.tickClient();
		player.method_5660(true);
		player.field_13974.useOnEntity(merchants.get(0), class_1268.field_5808);
		player.method_5660(false);
		client.tickClient();
		// assertInstanceOf both checks and casts, failing if another screen or no screen is open.
		return assertInstanceOf(MerchantScreen.class, client.currentScreen());
	}

	private void click(class_437 screen, int x, int y) {
		// Sends a mouse press at (x, y), then one client tick so the click's effects are in place
		// before the test reads them.
		screen.method_25402(new class_11909(x, y, 0), false);
		client.tickClient();
	}

	private List<class_1542> droppedItems() {
		// Item entities within 8 blocks of the player; an empty list means no click threw a stack.
		return player.method_51469().method_18467(class_1542.class, player.method_5829().method_1014(8.0));
	}

	private static class_332.Draw only(class_332 frame, Predicate<class_332.Draw> test) {
		List<class_332.Draw> found = frame.draws().stream().filter(test).toList();
		// Zero or several matches fail and print what was found.
		assertEquals(1, found.size(), found.toString());
		return found.get(0);
	}
}
