/*
 * Tests a beacon's extra menu slot and the rituals that an item placed in it starts. Each test
 * builds a pyramid with a beacon on top through buildBeacon, which also stores the beacon position
 * in the shared `beacon` field. insert then holds a stack, opens the beacon by using it and
 * quick-moves hotbar slot 0 into the menu. Assertions read menu slot 1, the held stack, the mod's
 * managers, chat messages and nearby entities. Tests that take the beacon down themselves set
 * `beacon` to null so that restore skips it.
 */
package com.welratec.merchants_spark.beacon;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.ancient.AncientSpell;
import com.welratec.merchants_spark.ancient.AncientTextStackData;
import com.welratec.merchants_spark.ancient.DarkRealmsInvasionManager;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.quandrix.QuandrixCoreManager;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1703;
import net.minecraft.class_1704;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2580;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The beacon's extra slot and the rituals an item in it starts. Beacons stand around x = 8100. */
class BeaconRitualTest {
	/**
	 * Area origin for this class; the beacon and the player stand at X + BX = 8100.
	 */
	private static final int X = 8000;
	private static final int BX = 100;
	private class_3222 player;
	/**
	 * Set by buildBeacon and nulled by tests that already removed the block, so restore clears
	 * only a beacon that still stands.
	 */
	private class_2338 beacon;

	@BeforeEach
	void stand() {
		// The player starts three blocks from the pyramid's centre column, which is close enough
		// to use the beacon.
		player = reset(X + BX, -3);
	}

	@AfterEach
	void restore() {
		// The menu is closed before the beacon goes, so no open menu is left on a removed block.
		player.method_7346();
		if (beacon != null) {
			world().method_8501(beacon, class_2246.field_10124.method_9564());
			// Two ticks let the world process the removal before entities are cleared and the
			// player is reset.
			game().tickN(2);
		}
		// A radius of 200 around X covers the beacon site at X + 100.
		removeEntitiesAround(X, 0, 200);
		reset(X, 0);
	}

	/** A pyramid of iron (or the given base) blocks with `levels` layers and a beacon on top, at area x = BX. */
	private class_2338 buildBeacon(int levels) {
		return buildBeacon(levels, "iron_block");
	}

	private class_2338 buildBeacon(int levels, String baseBlock) {
		// The base block is looked up by name in the block registry, so callers pass plain ids
		// such as "gold_block".
		class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60656(baseBlock));
		class_2338 base = ground(X + BX, 0);
		for (int layer = 0; layer < levels; layer++) {
			// Each layer shrinks by one ring; for 4 levels the layers are 9x9, 7x7, 5x5 and 3x3,
			// and the beacon sits one block above the 3x3 layer.
			int r = levels - layer;
			for (int x = -r; x <= r; x++) {
				for (int z = -r; z <= r; z++) {
					world().method_8501(base.method_10069(x, layer, z), block.method_9564());
				}
			}
		}
		// The field is set before the test goes on, so restore removes the beacon even if a later
		// assertion fails.
		beacon = base.method_10086(levels);
		world().method_8501(beacon, class_2246.field_10327.method_9564());
		game().tickN(1);
		return beacon;
	}

	private class_1704 open() {
		// Uses the beacon on its top face with the main hand, aiming at the block centre, as a
		// player's right-click would.
		player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(beacon), class_2350.field_11036, beacon, false));
		class_1703 menu = player.field_7512;
		// Reports the menu that actually opened if using the block did not open a beacon menu.
		assertTrue(menu instanceof class_1704, "beacon menu open: " + menu);
		return (class_1704) menu;
	}

	/** Shift-clicks the held item (hotbar slot 0 is menu slot 29) into the beacon. */
	private class_1704 insert(class_1799 stack) {
		hold(stack);
		class_1704 menu = open();
		// The menu itself picks the target slot for the quick-move; the tests then look for the
		// item in slot 1.
		menu.method_7601(player, 29);
		return menu;
	}

	private int beamColor() {
		class_2580 be = (class_2580) world().method_8321(beacon);
		// Reads the colour of the first beam segment; get(0) throws if the beacon has no segments
		// yet.
		return be.method_10937().get(0).method_10944();
	}

	@Test
	void extraSlotTakesAShiftClickedItemAtLevelFour() {
		buildBeacon(4);
		class_1704 menu = insert(new class_1799(ModItems.QUANDRIX_CORE));
		assertTrue(menu.method_7611(1).method_7677().method_31574(ModItems.QUANDRIX_CORE));
		// An empty hand shows that the whole stack moved into the slot.
		assertTrue(held().method_7960());
	}

	@Test
	void goldPyramidReachesLevelFourForTheExtraSlot() {
		buildBeacon(4, "gold_block");
		class_1704 menu = insert(new class_1799(ModItems.QUANDRIX_CORE));
		assertTrue(menu.method_7611(1).method_7677().method_31574(ModItems.QUANDRIX_CORE));
	}

	@Test
	void extraSlotStaysLockedBelowLevelFour() {
		// Three layers give only level three, so the extra slot must refuse the core.
		buildBeacon(3);
		class_1704 menu = insert(new class_1799(ModItems.QUANDRIX_CORE));
		assertTrue(menu.method_7611(1).method_7677().method_7960(), "locked slot stays empty");
	}

	@Test
	void brokenBeaconDropsTheExtraItem() {
		buildBeacon(4);
		insert(new class_1799(ModItems.QUANDRIX_CORE));
		player.method_7346();
		// Breaks the beacon through the player's interaction manager, as mining it would.
		player.field_13974.method_14266(beacon);
		assertTrue(around(class_1542.class, X + BX, 0, 8).stream().anyMatch(e -> e.method_6983().method_31574(ModItems.QUANDRIX_CORE)),
				"core dropped with the beacon");
		beacon = null;
	}

	@Test
	void quandrixCoreRaisesTheCoreLevelAndRecoloursTheBeam() {
		buildBeacon(4);
		// Colour of the plain beam, taken before the core goes in.
		int white = beamColor();
		insert(new class_1799(ModItems.QUANDRIX_CORE));
		game().tickN(2);
		assertEquals(1, QuandrixCoreManager.getActiveCoreLevel(world().method_8503()));
		assertNotEquals(white, beamColor(), "tri-colour beam");
		net.minecraft.class_1642 zombie = spawn(net.minecraft.class_1299.field_6051, X + BX + 10, 10);
		game().tickN(101);
		// A zombie's base maximum health is 20, so +25% gives 20 × 1.25 = 25.
		assertEquals(25.0f, zombie.method_6063(), 0.01f, "level 1: hostiles get +25% max health");
		player.method_7346();
		// The beacon is removed without ticking, so the core level must outlive the block until
		// its time-to-live runs out within the next 45 ticks.
		world().method_8501(beacon, class_2246.field_10124.method_9564());
		beacon = null;
		game().tickN(45);
		assertEquals(0, QuandrixCoreManager.getActiveCoreLevel(world().method_8503()), "core forgotten after its TTL");
	}

	@Test
	void riseScrollOpensTheDarkRealmsUntilTheBeaconIsRemoved() {
		buildBeacon(4);
		class_1704 menu = insert(AncientTextStackData.createSpellScroll(AncientSpell.RISE_OF_THE_DARK_REALMS));
		game().tickN(2);
		assertTrue(DarkRealmsInvasionManager.isRunning());
		assertTrue(messages().contains("The Beacon tears open a path to the Dark Realms."), messages());
		assertTrue(menu.method_7611(1).method_7677().method_7960(), "scroll used up");
		player.method_7346();
		world().method_8501(beacon, class_2246.field_10124.method_9564());
		beacon = null;
		// Two ticks after the removal are enough for the invasion to see that the beacon is gone.
		game().tickN(2);
		assertFalse(DarkRealmsInvasionManager.isRunning(), "ends when the beacon is gone");
	}

	@Test
	void serpentRootCoreRitualSummonsTheGuardian() {
		buildBeacon(4);
		class_1704 menu = insert(new class_1799(ModItems.SERPENT_ROOT_CORE));
		game().tickN(2);
		assertTrue(menu.method_7611(1).method_7677().method_7960(), "core consumed");
		player.method_7346();
		// the player waits on the ground beside the pyramid, where the guardian's knock can't throw him off its top
		player.method_5808(X + BX + 0.5, surface(X + BX, -8), -7.5, 0.0F, 0.0F);
		// Waits 1205 ticks, a little over a minute of game time, for the summoning to finish.
		game().tickN(1205);
		assertTrue(messages().contains("The Serpent Fractal Guardian coils through the ritual beam."), messages());
		// Exactly one guardian within 40 blocks, so the ritual summons it only once.
		assertEquals(1, around(com.welratec.merchants_spark.world.entity.SerpentFractalGuardianEntity.class, X + BX, 0, 40).size());
	}
}
