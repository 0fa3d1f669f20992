/*
 * Exercises the mod's tool items in a running game, near x 5100 and z 0, away from the x ranges
 * the other test classes use. setUp resets the player there and clears the messages it has
 * received, so only the current test's output can satisfy a message check; tearDown resets again
 * and runs one tick. Most tests hold a stack, use it on a block face or in the air, then check the
 * world, the held stack or its tooltip, and remove any blocks they placed. The click helper finds
 * the on-screen slot that the player's own menu draws for a main-inventory index.
 */
package com.welratec.merchants_spark.core;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModItemGroups;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.List;

import net.minecraft.class_1132;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1761;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2315;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2601;
import net.minecraft.class_3222;
import net.minecraft.class_7699;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's tool items: chalk, sol ring, empty bottle, flags, route ledger, bags, spawn eggs, creative tab. */
class ItemsTest {
	/**
	 * X is the base of this class's area: the player stands at X + 100, and ground offsets are
	 * counted from there.
	 */
	private static final int X = 5000;
	private class_1132 game;
	private class_3222 player;

	@BeforeEach
	void setUp() {
		game = game();
		player = reset(X + 100, 0);
		player.receivedMessages().clear();
	}

	@AfterEach
	void tearDown() {
		reset(X + 100, 0);
		game.tickN(1);
	}

	/**
	 * dz is used directly as z because the player's area lies at z 0, so ground(2, 0) is the block
	 * at x 5102, one below the y that surface gives for that column.
	 */
	private class_2338 ground(int dx, int dz) {
		int x = X + 100 + dx;
		return new class_2338(x, surface(x, dz) - 1, dz);
	}

	@Test
	void chalkDrawsAMarkerOnTopAndSneakingWipesIt() {
		class_2338 floor = ground(2, 0);
		hold(new class_1799(ModItems.CHALK));
		// The chalk is used on the floor's top face, and the marker is expected in the block above
		// it.
		useOn(floor, class_2350.field_11036);
		assertTrue(world().method_8320(floor.method_10084()).method_27852(ModBlocks.CHALK_MARKER));
		// The counter read by method_7919 rises by one for each draw or wipe, so it is 1 after the
		// draw and 2 after the wipe.
		assertEquals(1, held().method_7919());
		// While sneaking, the chalk wipes instead of drawing, and the second use targets the
		// marker block itself rather than the floor.
		player.method_5660(true);
		useOn(floor.method_10084(), class_2350.field_11036);
		assertTrue(world().method_8320(floor.method_10084()).method_26215());
		assertEquals(2, held().method_7919());
	}

	@Test
	void chalkOnASideFaceDrawsNothing() {
		class_2338 floor = ground(2, 0);
		hold(new class_1799(ModItems.CHALK));
		// A side face leaves the block above untouched and the counter at 0, so the chalk is only
		// worn when it actually draws.
		useOn(floor, class_2350.field_11034);
		assertFalse(world().method_8320(floor.method_10084()).method_27852(ModBlocks.CHALK_MARKER));
		assertEquals(0, held().method_7919());
	}

	@Test
	void solRingLightFollowsThePlayerAndGoesWithTheRing() {
		// The ring only has to be somewhere in the inventory, not in hand; one tick lets its
		// update place the light.
		player.method_31548().method_7394(new class_1799(ModItems.SOL_RING));
		game.tickN(1);
		// The light is expected at eye height, and the block state's text goes into the failure
		// message.
		class_2338 eyes = class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321());
		assertTrue(world().method_8320(eyes).method_27852(class_2246.field_31037), world().method_8320(eyes).toString());
		// Clearing the inventory removes the ring; a tick later the same position must be air,
		// which relies on the player not moving between ticks.
		player.method_31548().method_5448();
		game.tickN(1);
		assertTrue(world().method_8320(eyes).method_26215());
	}

	@Test
	void emptyBottleCapturesTheBiome() {
		hold(new class_1799(ModItems.EMPTY_BOTTLE));
		use();
		class_1799 bottle = held();
		assertTrue(bottle.method_31574(ModItems.BIOME_BOTTLE), bottle.toString());
		String tooltip = tooltip(bottle);
		// Only the vanilla namespace prefix is checked, so the test passes whichever vanilla biome
		// lies under this spot.
		assertTrue(tooltip.contains("Biome ID: minecraft:"), tooltip);
	}

	@Test
	void linkingPaperLinksNearFlagsRefusesFarOnesAndSneakClears() {
		// Three flags stand on the ground at z 10: b is 10 blocks from a, far is 40 blocks away;
		// the paper accepts b and refuses far.
		class_2338 a = ground(0, 10).method_10084();
		class_2338 b = a.method_10069(10, 0, 0);
		class_2338 far = a.method_10069(40, 0, 0);
		for (class_2338 pos : List.of(a, b, far)) {
			world().method_8501(pos, ModBlocks.FLAG.method_9564());
		}
		hold(new class_1799(ModItems.FLAG_LINKING_PAPER));
		useOn(a, class_2350.field_11036);
		useOn(b, class_2350.field_11036);
		useOn(far, class_2350.field_11036);
		assertTrue(lastMessage().startsWith("That flag is too far away."), lastMessage());
		// After the refusal the tooltip still counts 2, so a refused flag leaves the stored links
		// as they were.
		assertTrue(tooltip(held()).contains("Linked flags: 2"), tooltip(held()));
		player.method_5660(true);
		// A sneaking use in the air clears the paper, and the message reports how many links were
		// cleared.
		use();
		assertEquals("Cleared 2 linked flags from the paper.", lastMessage());
		// The flag positions are set back to air so the columns read as before for later tests.
		for (class_2338 pos : List.of(a, b, far)) {
			world().method_8501(pos, class_2246.field_10124.method_9564());
		}
	}

	@Test
	void routeLedgerTakesFlagPointsAndOpensInTheAir() {
		// This flag sits at z 20, apart from the linking test's flags at z 10.
		class_2338 flag = ground(0, 20).method_10084();
		world().method_8501(flag, ModBlocks.FLAG.method_9564());
		hold(new class_1799(ModItems.EXPLORER_ROUTE_LEDGER));
		useOn(flag, class_2350.field_11036);
		assertTrue(tooltip(held()).contains("Points: 1"), tooltip(held()) + " / " + lastMessage());
		use();
		// The open menu must differ from the player's own inventory menu, the one click() also
		// works on.
		assertTrue(player.field_7512 != player.field_7498, "ledger menu open");
		// The ledger menu is closed before the flag is removed, so the next test starts with only
		// the inventory menu open.
		player.method_7346();
		world().method_8501(flag, class_2246.field_10124.method_9564());
	}

	@Test
	void spawnEggPlacesAPersistentMerchant() {
		class_2338 floor = ground(4, 30);
		hold(new class_1799(ModItems.getMerchantSpawnEgg("zendikar:explorer")));
		useOn(floor, class_2350.field_11036);
		// The box around the floor block, grown by 3 on each side, is where the placed merchant is
		// looked for.
		List<MerchantEntity> merchants = world().method_18467(MerchantEntity.class, new class_238(floor).method_1014(3));
		assertEquals(1, merchants.size());
		assertEquals("zendikar:explorer", merchants.get(0).getMerchantId());
		assertTrue(merchants.get(0).isPersistentMerchant());
		// The single egg is used up by one placement.
		assertTrue(held().method_7960());
		merchants.get(0).method_31472();
	}

	@Test
	void merchantSpawnEggSetsASpawnerThatSpawnsThatMerchant() {
		// The spawner sits one block above the ground at z 8, and using the egg on it sets what it
		// spawns.
		class_2338 spawner = ground(4, 8).method_10084();
		world().method_8501(spawner, class_2246.field_10260.method_9564());
		hold(new class_1799(ModItems.getMerchantSpawnEgg("zendikar:explorer")));
		useOn(spawner, class_2350.field_11036);
		assertTrue(held().method_7960());
		// After 40 ticks the spawner is turned back to air before any assertion runs, so a failing
		// check cannot leave it spawning into later tests.
		game.tickN(40);
		List<MerchantEntity> merchants = world().method_18467(MerchantEntity.class, new class_238(spawner).method_1014(6));
		world().method_8501(spawner, class_2246.field_10124.method_9564());
		assertFalse(merchants.isEmpty(), "the spawner spawned no merchant");
		// Every merchant in the 6-block box must be the explorer and persistent, so any other
		// merchant nearby would fail this.
		assertTrue(merchants.stream().allMatch(m -> m.getMerchantId().equals("zendikar:explorer") && m.isPersistentMerchant()));
	}

	@Test
	void dispenserSpawnsTheMerchantOfAMerchantEgg() {
		class_2338 dispenser = ground(4, 14).method_10084();
		// The dispenser faces field_11034 and gets the egg in slot 0; pulse then powers the
		// neighbouring block on its field_11039 side.
		world().method_8501(dispenser, block("dispenser").method_9564().method_11657(class_2315.field_10918, class_2350.field_11034));
		((class_2601) world().method_8321(dispenser)).method_5447(0, new class_1799(ModItems.getMerchantSpawnEgg("zendikar:explorer")));
		pulse(dispenser.method_10093(class_2350.field_11039));
		List<MerchantEntity> merchants = world().method_18467(MerchantEntity.class, new class_238(dispenser).method_1014(4));
		// Read while the dispenser still stands, because the next line replaces it with air.
		boolean used = ((class_2601) world().method_8321(dispenser)).method_5442();
		world().method_8501(dispenser, class_2246.field_10124.method_9564());
		assertEquals(1, merchants.size());
		assertEquals("zendikar:explorer", merchants.get(0).getMerchantId());
		assertTrue(used, "the egg is still in the dispenser");
	}

	@Test
	void creativeTabListsTheModItems() {
		// displayStacks is given an empty feature set and the server's registry access, and the
		// tab must still list chalk and a merchant spawn egg.
		List<class_1799> stacks = ModItemGroups.MAIN.displayStacks(new class_1761.class_8128(new class_7699(java.util.Set.of()), false, game.method_30611()));
		assertTrue(stacks.stream().anyMatch(s -> s.method_31574(ModItems.CHALK)));
		assertTrue(stacks.stream().anyMatch(s -> s.method_31574(ModItems.getMerchantSpawnEgg("innistrad:hunter"))));
		// No entry of the tab may be an empty stack.
		assertFalse(stacks.stream().anyMatch(class_1799::method_7960));
	}

	@Test
	void paintersBagTakesDyeByClickAndGivesItBackOnRightClick() {
		// The menu is kept so the cursor can be emptied at the end.
		class_1703 menu = player.field_7498;
		player.method_31548().method_5447(9, new class_1799(ModItems.PAINTERS_BAG));
		player.method_31548().method_5447(10, new class_1799(class_1769.method_7803(class_1767.field_7964), 5));
		// A left click lifts the bag onto the cursor, and a left click on the dye slot with the
		// bag pulls all 5 dyes into it.
		click(9, 0);
		click(10, 0);
		assertTrue(player.method_31548().method_5438(10).method_7960(), "dye still in its slot");
		// A right click on the empty slot 11 with the bag gives all 5 dyes back into that slot.
		click(11, 1);
		assertEquals(5, player.method_31548().method_5438(11).method_7947());
		assertTrue(player.method_31548().method_5438(11).method_31574(class_1769.method_7803(class_1767.field_7964)));
		// The cursor still carries the bag, so an empty stack is put there to keep the bag from
		// carrying into later tests.
		menu.method_34254(class_1799.field_8037);
	}

	@Test
	void paintersBagRefusesWhatIsNotPaint() {
		class_1703 menu = player.field_7498;
		player.method_31548().method_5447(9, new class_1799(ModItems.PAINTERS_BAG));
		player.method_31548().method_5447(10, new class_1799(ModItems.CHALK));
		click(9, 0);
		click(10, 0);
		// The chalk stays in slot 10, so the bag did not take it.
		assertTrue(player.method_31548().method_5438(10).method_31574(ModItems.CHALK));
		menu.method_34254(class_1799.field_8037);
	}

	/** Clicks the inventory screen's slot of a main-inventory slot (9..35, drawn from x 8, y 84) with button 0 left, 1 right. */
	private void click(int inventorySlot, int button) {
		class_1703 menu = player.field_7498;
		// Slot 10 gives x 8 + 1 * 18 = 26 and y 84 + (1 - 1) * 18 = 84, while slot 35 gives x 152
		// and y 120.
		int x = 8 + (inventorySlot % 9) * 18;
		int y = 84 + (inventorySlot / 9 - 1) * 18;
		for (int i = 0; i < menu.field_7761.size(); i++) {
			class_1735 slot = menu.field_7761.get(i);
			// A slot must belong to the player's inventory and sit at the computed position,
			// because menu indices differ from inventory indices.
			if (slot.field_7871 == player.method_31548() && slot.field_7873 == x && slot.field_7872 == y) {
				menu.method_7593(i, button, class_1713.PICKUP, player);
				return;
			}
		}
		// Fails the test when no slot of the menu sits at the computed position.
		throw new AssertionError("no slot shows inventory slot " + inventorySlot);
	}
}
