package com.welratec.merchants_spark.merchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.net.payload.BuyMerchantTradePayload;
import com.welratec.merchants_spark.reputation.MerchantReputationData;
import com.welratec.merchants_spark.ui.MerchantScreen;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.ui.MerchantState;
import com.welratec.merchants_spark.ui.MerchantStateBuilder;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Merchant trades bought and sold through the merchant screen (area 12, x = 12000): the shipped Hunter's trades, and a
 * server's own "test:enchanter" merchant folder with an enchanted trade.
 */
class TradesTest {
	/**
	 * Every reset, summon and spawn in this class happens at this x, so its merchants and
	 * inventories stay apart from other test classes' areas.
	 */
	private static final int X = 12000;
	/**
	 * messages() holds whole lines, so this must match the server's text exactly, word for word
	 * and stop for stop.
	 */
	private static final String PROMOTION = "Your reputation with this merchant will increase on their next visit.";
	private static Path enchanterDir;

	private MerchantEntity merchant;

	/** A server's own merchant folder: two tiers, an enchanted sword worth 5 reputation (threshold 5). */
	@BeforeAll
	static void addEnchanterConfig() throws Exception {
		// The game is brought up before the loader's config directory is used and before the
		// reload command runs.
		game();
		enchanterDir = FabricLoader.getInstance().getConfigDir().resolve("merchants_spark/merchants/test/enchanter");
		// Creating the trades folder also creates enchanterDir itself, which merchant.json is
		// written into.
		Files.createDirectories(enchanterDir.resolve("trades"));
		// trusted_unlock_target 5 equals the sword trade's rep of 5, so one purchase reaches the
		// promotion threshold.
		Files.writeString(enchanterDir.resolve("merchant.json"), "{\"id\":\"test:enchanter\",\"identity\":{\"faction\":\"Enchanters\"},"
				+ "\"reputation\":{\"tiers\":[\"NOVICE\",\"ADEPT\"],\"trusted_unlock_target\":5}}");
		// The price is 4 emeralds at the base level. At enchantment level 3 the listed price
		// becomes 8.
		Files.writeString(enchanterDir.resolve("trades/keen_sword.json"), "{\"pool\":\"survival_goods\",\"type\":\"sell_item\","
				+ "\"item\":\"minecraft:iron_sword\",\"enchantment\":\"merchants_spark:bloodthirst\",\"enchantment_level\":3,"
				+ "\"price\":{\"item\":\"minecraft:emerald\",\"count\":4},\"requires_tier\":\"NOVICE\",\"always\":true,\"rep\":5}");
		// Zero skipped files means both JSON files parsed. A bad file then fails here, not later
		// as "Trade not found.".
		String out = String.join("\n", game().runCommand("/merchants_spark reload"));
		assertTrue(out.contains("Skipped 0 faulty file(s)."), out);
	}

	@AfterAll
	static void removeEnchanterConfig() throws Exception {
		// The walk starts at the "test" namespace folder, so that folder is removed too, not only
		// the enchanter folder.
		try (Stream<Path> files = Files.walk(enchanterDir.getParent())) {
			// Reverse order visits children before their parents. Files.delete refuses a directory
			// that is not empty.
			for (Path p : files.sorted(Comparator.reverseOrder()).toList()) {
				Files.delete(p);
			}
		}
		// Reloading after the delete drops test:enchanter, so later test classes never see it.
		game().runCommand("/merchants_spark reload");
	}

	@BeforeEach
	void setUp() {
		reset(X, 0);
		clearReputation();
	}

	@AfterEach
	void tearDown() {
		if (merchant != null) {
			// The merchant summoned by the test is removed before the area is reset. Tests that
			// never summon leave it null.
			merchant.method_5650(class_1297.class_5529.field_26998);
		}
		// The client variant is used because clickTheArrowsRow drives the real client screen.
		resetWithClient(X, 0);
		clearReputation();
	}

	/** The player's reputation with the merchants used here goes back to none (as a fresh player has). */
	private static void clearReputation() {
		// Reputation is kept per player and merchant id in this server-wide data. It is not kept
		// on the merchant entity.
		MerchantReputationData data = world().method_8503().method_30002().method_17983().method_17924(MerchantReputationData.TYPE);
		for (String id : List.of("innistrad:hunter", "test:enchanter")) {
			MerchantReputationData.Entry entry = data.get(player().method_5845(), id);
			// A null entry means the player has no reputation with that merchant yet, so there is
			// nothing to clear.
			if (entry != null) {
				entry.tierIndex = 0;
				entry.progress = 0;
				// Clearing promotionPending stops a promotion announced in one test from carrying
				// into the next.
				entry.promotionPending = false;
			}
		}
	}

	private static class_1799 emeralds(int n) {
		return new class_1799(class_1802.field_8687, n);
	}

	/** Clicks a trade row as the client does: the payload goes to the server, which handles it next tick. */
	private static void buy(String tradeId, boolean buyMax) {
		// Messages are cleared first, so lastMessage() only reflects this purchase. An empty
		// string then means the server sent nothing.
		player().receivedMessages().clear();
		ClientPlayNetworking.send(new BuyMerchantTradePayload(tradeId, buyMax));
		// The server handles the payload on its next tick, so one tick must pass before anything
		// is asserted.
		game().tickN(1);
	}

	private static MerchantState state() {
		// This cast only holds while the merchant screen handler is open for the player.
		return ((MerchantScreenHandler) player().field_7512).getServerState();
	}

	private static MerchantState.TradeRow row(MerchantState state, String tradeId) {
		// Null when the merchant does not list the trade, e.g. below its tier.
		return state.trades().stream().filter(r -> tradeId.equals(r.tradeId())).findFirst().orElse(null);
	}

	private MerchantScreenHandler openHunter(String tier, class_1799 payment) {
		merchant = summon("innistrad:hunter", tier);
		// An empty payment is skipped rather than given.
		if (!payment.method_7960()) {
			give(payment);
		}
		return open(merchant);
	}

	// Buying a selling trade by clicking its row in the merchant screen
	@Test
	void clickingATradeRowInTheScreenBuysIt() {
		// One emerald pays for one use of 16 arrows, leaving no emeralds.
		clickTheArrowsRow(1, false);
		assertEquals(16, count(class_1802.field_8107));
		assertEquals(0, count(class_1802.field_8687));
	}

	// Shift held while clicking the row buys the most: the trade's 8 uses
	@Test
	void shiftClickingATradeRowBuysTheMost() {
		// With 20 emeralds, the 8-use limit stops the purchase: 8 × 16 = 128 arrows, and 20 − 8 =
		// 12 emeralds left.
		clickTheArrowsRow(20, true);
		assertEquals(128, count(class_1802.field_8107));
		assertEquals(12, count(class_1802.field_8687));
	}

	/** Opens the Hunter's screen carrying the emeralds and left-clicks the arrows row beside its icons, shift held or not. */
	private void clickTheArrowsRow(int emeraldCount, boolean shift) {
		class_310 client = class_310.method_1551();
		resetWithClient(X, 0);
		give(emeralds(emeraldCount));
		merchant = summon("innistrad:hunter", "");
		// A client tick after the summon and another after the sneaking use are needed before
		// currentScreen shows the merchant screen.
		client.tickClient();
		player().method_5660(true);
		player().field_13974.useOnEntity(merchant, class_1268.field_5808);
		player().method_5660(false);
		client.tickClient();
		MerchantScreen screen = assertInstanceOf(MerchantScreen.class, client.currentScreen());

		// A rendered frame gives the on-screen position of the arrows icon. The click lands 60 px
		// to its right, on the row's vertical middle.
		class_332 frame = screen.renderFrame(0, 0, 0);
		class_332.Draw arrows = frame.draws().stream()
				.filter(d -> d.kind().equals("item") && d.item().method_31574(class_1802.field_8107)).findFirst().orElseThrow();
		// Shift is released right after the click, so it does not stay held for later tests.
		client.method_22683().onKey(GLFW.GLFW_KEY_LEFT_SHIFT, shift);
		screen.method_25402(new class_11909(arrows.x2() + 60, (arrows.y1() + arrows.y2()) / 2, 0), false);
		client.method_22683().onKey(GLFW.GLFW_KEY_LEFT_SHIFT, false);
		// The client tick sends the payload and the server tick handles it.
		client.tickClient();
		game().tickN(1);
	}

	// Selling to a buying trade: the player hands over the asked items and is paid
	@Test
	void sellingBonesToABuyingTradePaysAnEmerald() {
		// These are the 12 items the bones trade asks for. All of them go and 1 emerald comes
		// back.
		openHunter("", new class_1799(class_1802.field_8606, 12));
		buy("bones", false);
		assertEquals(0, count(class_1802.field_8606));
		assertEquals(1, count(class_1802.field_8687));
		assertEquals(1, row(state(), "bones").uses());
	}

	// A relic trade is offered and sold once the merchant's tier reaches the relic's tier
	@Test
	void relicIsSoldAtItsTier() {
		// 32 emeralds is exactly the relic's price. notEnoughEmeraldsBuysNothing uses 31.
		openHunter("TRUSTED", emeralds(32));
		assertNotNull(row(state(), "sol_ring"), "relic listed at TRUSTED");
		buy("sol_ring", false);
		assertEquals(1, count(ModItems.SOL_RING));
		assertEquals(0, count(class_1802.field_8687));
	}

	// Tier-locked trades are neither listed nor sold below their tier
	@Test
	void tradeAboveTheMerchantsTierIsRefused() {
		// 40 emeralds is enough for both trades, so any refusal here comes from the tier, not the
		// payment.
		openHunter("STRANGER", emeralds(40));
		assertNull(row(state(), "iron_dagger"));
		assertNull(row(state(), "sol_ring"));
		buy("iron_dagger", false);
		buy("sol_ring", false);
		// Only the last message is checked. Both buys must leave the emeralds and the inventory
		// untouched.
		assertEquals("Trade not found.", lastMessage());
		assertEquals(40, count(class_1802.field_8687));
		assertEquals(0, count(ModItems.IRON_DAGGER) + count(ModItems.SOL_RING));
	}

	// Trade-use limit: buy-max (shift-click) stops at the trade's 8 uses; the row is then sold out
	@Test
	void buyMaxStopsAtTheUseLimitAndTheTradeIsThenSoldOut() {
		openHunter("", emeralds(20));
		buy("arrows", true);
		assertEquals(128, count(class_1802.field_8107));
		assertEquals(12, count(class_1802.field_8687));
		MerchantState.TradeRow arrows = row(state(), "arrows");
		assertEquals(8, arrows.uses());
		assertTrue(arrows.disabled());
		buy("arrows", false);
		assertEquals("That trade is sold out.", lastMessage());
		assertEquals(12, count(class_1802.field_8687));
	}

	// Trade uses are kept with the merchant and survive saving and loading it
	@Test
	void tradeUsesSurviveReloadingTheMerchant() {
		openHunter("", emeralds(2));
		buy("arrows", false);
		buy("arrows", false);
		// Uses are read back from a reloaded copy, so they must be stored with the entity's saved
		// data.
		MerchantEntity copy = reload(merchant);
		assertEquals(2, copy.getTradeUses("arrows"));
		assertEquals(2, row(MerchantStateBuilder.buildState(player(), copy), "arrows").uses());
	}

	// A trade raises the player's reputation with that merchant (1 by default)
	@Test
	void tradeRaisesReputationWithTheMerchant() {
		openHunter("", emeralds(3));
		// The starting progress is read rather than assumed, and each trade adds 1.
		int before = state().reputationProgress();
		buy("arrows", false);
		buy("arrows", false);
		assertEquals(before + 2, state().reputationProgress());
	}

	// Enchanted trade: the sword comes enchanted at the trade's level, priced for that level, without the merchant's tags
	@Test
	void enchantedTradeSellsTheEnchantedItem() {
		MerchantSettingsConfig.Corruption corruption = MerchantSettingsConfig.get().corruption();
		boolean enabled = corruption.enabled;
		// Corruption is off so the sword carries only the configured enchantment. The shared
		// config is restored in finally.
		corruption.enabled = false;
		try {
			merchant = summon("test:enchanter", "");
			give(emeralds(8));
			open(merchant);
			// Half of 4 is 2 per level above 1: 4 + 2 × 2 = 8.
			assertEquals(8, row(state(), "keen_sword").costA().method_7947(), "4 emeralds + half per extra level");
			buy("keen_sword", false);
			class_1799 sword = stackOf(class_1802.field_8371);
			assertEquals(3, enchantmentLevel(sword, "bloodthirst"));
			assertEquals(0, count(class_1802.field_8687));
			class_9279 data = sword.method_58694(class_9334.field_49628);
			// The component must be absent or empty, so no merchant tags are left on the sold
			// item.
			assertTrue(data == null || data.method_57461().method_10546() == 0, "merchant tags left: " + data);
		} finally {
			corruption.enabled = enabled;
		}
	}

	// Corruption: with a sure curse chance for the tier, the bought sword carries a curse from the pool
	@Test
	void corruptedPurchaseAddsACurse() {
		MerchantSettingsConfig.Corruption corruption = MerchantSettingsConfig.get().corruption();
		// put returns the earlier value or null. The finally block uses it to restore the map
		// exactly, removing the key if it was absent.
		Double before = corruption.base_chance_by_tier.put("novice", 1.0);
		try {
			merchant = summon("test:enchanter", "");
			give(emeralds(8));
			open(merchant);
			buy("keen_sword", false);
			class_1799 sword = stackOf(class_1802.field_8371);
			assertEquals(3, enchantmentLevel(sword, "bloodthirst"));
			int curses = 0;
			for (String curse : corruption.curse_pool) {
				curses += enchantmentLevel(sword, curse) > 0 ? 1 : 0;
			}
			// A sure chance gives at least one curse from the pool. More than two fails.
			assertTrue(curses >= 1 && curses <= 2, "curses: " + curses);
		} finally {
			if (before == null) {
				corruption.base_chance_by_tier.remove("novice");
			} else {
				corruption.base_chance_by_tier.put("novice", before);
			}
		}
	}

	// A trade's configured reputation that reaches the threshold announces the coming promotion, once
	@Test
	void tradeReachingTheThresholdAnnouncesThePromotion() {
		MerchantSettingsConfig.Corruption corruption = MerchantSettingsConfig.get().corruption();
		boolean enabled = corruption.enabled;
		corruption.enabled = false;
		try {
			merchant = summon("test:enchanter", "");
			// 16 emeralds pays for two swords at 8 each.
			give(emeralds(16));
			open(merchant);
			buy("keen_sword", false);
			assertTrue(messages().contains(PROMOTION), messages());
			assertTrue(state().reputationPromotionReady());
			// The second purchase also reaches the threshold. It must not repeat the announcement
			// while the promotion is still pending.
			buy("keen_sword", false);
			assertFalse(messages().contains(PROMOTION), "announced twice");
			assertEquals("NOVICE", state().tier(), "tier rises only on the next visit");
		} finally {
			corruption.enabled = enabled;
		}
	}

	// Not enough payment: nothing is taken and nothing given
	@Test
	void notEnoughEmeraldsBuysNothing() {
		// One emerald short of the relic's 32.
		openHunter("TRUSTED", emeralds(31));
		buy("sol_ring", false);
		assertEquals("You do not have the required items.", lastMessage());
		assertEquals(31, count(class_1802.field_8687));
		assertEquals(0, count(ModItems.SOL_RING));
		assertEquals(0, row(state(), "sol_ring").uses());
	}

	// No room for the goods: the payment stays with the player
	@Test
	void fullInventoryRefusesTheTradeAndKeepsThePayment() {
		openHunter("", emeralds(2));
		// Only empty main slots (0 to 35) are filled, so the 2 emeralds keep their slot and no
		// slot can take arrows.
		for (int i = 0; i < 36; i++) {
			if (player().method_31548().method_5438(i).method_7960()) {
				player().method_31548().method_5447(i, new class_1799(class_1802.field_8606, 64));
			}
		}
		buy("arrows", false);
		assertEquals("Your inventory does not have room for that trade.", lastMessage());
		assertEquals(2, count(class_1802.field_8687));
		assertEquals(0, count(class_1802.field_8107));
	}

	// Buy-max with payment for fewer uses than are left buys what the payment covers, silently
	@Test
	void buyMaxBuysAsManyAsThePaymentCovers() {
		// 3 emeralds covers 3 of the 8 uses: 3 × 16 = 48 arrows. Buy-max ends there without
		// sending any message.
		openHunter("", emeralds(3));
		buy("arrows", true);
		assertEquals(48, count(class_1802.field_8107));
		assertEquals(0, count(class_1802.field_8687));
		assertEquals("", lastMessage());
	}

	private static class_1799 stackOf(net.minecraft.class_1792 item) {
		for (int i = 0; i < player().method_31548().method_5439(); i++) {
			if (player().method_31548().method_5438(i).method_31574(item)) {
				return player().method_31548().method_5438(i);
			}
		}
		// Failing with AssertionError names the missing item in the test report.
		throw new AssertionError("no " + item + " in the inventory");
	}
}
