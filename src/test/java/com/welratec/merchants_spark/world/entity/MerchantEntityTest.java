/*
 * Summons merchants by id and checks their naming and size, the trade screen, how hostile mobs and
 * merchants treat each other, lethal damage, state kept across a reload, and movement while a
 * screen is open or a chalk marker is placed. Every test starts and ends with reset at the same
 * spot, so mobs and blocks from one test do not leak into the next. The zombie helper spawns a
 * zombie at surface height at an offset from that spot.
 */
package com.welratec.merchants_spark.world.entity;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welratec.merchants_spark.ui.MerchantScreenHandler;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_2338;
import net.minecraft.class_3730;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Merchant NPCs in the world: identity, screen, combat, threat, defeat (area 6, x = 6000, z = 200). */
class MerchantEntityTest {
	private static final int X = 6000;
	private static final int Z = 200;

	@BeforeEach
	void setUp() {
		reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
	}

	private static class_1642 zombie(double dx, double dz) {
		// The int cast truncates toward zero, so an offset of 2.7 gives 2 and -2.7 gives -2.
		int x = X + (int) dx;
		int z = Z + (int) dz;
		return class_1299.field_6051.method_47821(world(), new class_2338(x, surface(x, z), z), class_3730.field_16462);
	}

	@Test
	void summonedMerchantIsNamedAndSized() {
		MerchantEntity lorehold = summon("strixhaven:lorehold", "");
		MerchantEntity cleric = summon("innistrad:cleric", "");
		// Two ticks let both summoned merchants update before their name and size are read.
		game().tickN(2);
		assertTrue(lorehold.method_16914(), "has custom name");
		assertFalse(lorehold.method_5797().getString().isBlank());
		// The Lorehold must be 2.56 times the cleric's width, within 0.01.
		assertEquals(cleric.method_17681() * 2.56F, lorehold.method_17681(), 0.01F);
	}

	@Test
	void rightClickOpensTheMerchantScreen() {
		MerchantEntity merchant = summon("innistrad:hunter", "");
		MerchantScreenHandler screen = open(merchant);
		assertNotNull(screen);
		assertEquals(merchant.method_5628(), screen.getMerchantEntityId());
	}

	@Test
	void idleHostileNearbyIsDrawnToTheMerchant() {
		MerchantEntity merchant = summon("innistrad:hunter", "");
		class_1642 z = zombie(8, 2);
		// The zombie gets no target of its own; within 45 ticks it must pick the merchant 8 and 2
		// blocks away.
		game().tickN(45);
		assertSame(merchant, z.method_5968());
	}

	@Test
	void merchantFightsAMobThatTargetsIt() {
		MerchantEntity merchant = summon("strixhaven:quandrix", "");
		class_1642 z = zombie(0, 4);
		z.method_5980(merchant);
		float before = z.method_6032();
		game().tickN(100);
		// Passes if the zombie lost health or was already removed within 100 ticks.
		assertTrue(z.method_6032() < before || z.method_31481(), "zombie health " + z.method_6032());
	}

	@Test
	void lethalDamageDesparksInsteadOfDying() {
		MerchantEntity merchant = summon("innistrad:hunter", "");
		// 1000 damage is meant to be lethal; the merchant must then be removed with no item
		// entities within 3 blocks of its box.
		merchant.method_64397(world(), world().method_48963().method_48830(), 1000F);
		game().tickN(2);
		assertTrue(merchant.method_31481());
		assertTrue(world().method_8333(null, merchant.method_5829().method_1014(3), e -> e instanceof net.minecraft.class_1542).isEmpty());
	}


	// identity, tier, trade uses, chalk home and quests survive a reload
	@Test
	void merchantStateSurvivesReload() {
		MerchantEntity merchant = summon("kaladesh:artificer", "TRUSTED");
		// Each value set here is read back from the reloaded copy below.
		merchant.setTradeUses("iron_gear", 3);
		merchant.setChalkHome(merchant.method_24515());
		merchant.markQuestCompleted(player().method_5667(), "q1");
		MerchantEntity copy = reload(merchant);
		assertEquals("kaladesh:artificer", copy.getMerchantId());
		assertEquals(merchant.getMerchantInstanceId(), copy.getMerchantInstanceId());
		assertEquals(merchant.getMerchantSeed(), copy.getMerchantSeed());
		assertEquals("TRUSTED", copy.getForcedTier());
		assertEquals(3, copy.getTradeUses("iron_gear"));
		assertTrue(copy.hasChalkHome());
		assertTrue(copy.hasQuestCompleted(player().method_5667(), "q1"));
		// The width must also match after reload, within 0.001.
		assertEquals(merchant.method_17681(), copy.method_17681(), 0.001F);
	}

	// a merchant stands still while a player has its screen open, and walks again once it is closed
	@Test
	void merchantPausesWhileItsScreenIsOpen() {
		MerchantEntity merchant = summon("innistrad:cleric", "");
		double x = merchant.method_23317();
		// Orders a walk 10 blocks along x at speed 1.0.
		merchant.method_5942().method_6337(x + 10, merchant.method_23318(), merchant.method_23321(), 1.0);
		open(merchant);
		game().tickN(20);
		// a walk (or an idle stroll) that starts takes its first step before the pause stops it, but the 10 blocks are
		// not walked
		assertTrue(merchant.method_23317() - x < 3.0, "walked while screen open: " + (merchant.method_23317() - x));
		player().method_7346();
		// Waits 21 ticks after closing before ordering the next walk, which then has 20 ticks to
		// cover more than 2 blocks.
		game().tickN(21);
		x = merchant.method_23317();
		merchant.method_5942().method_6337(x + 10, merchant.method_23318(), merchant.method_23321(), 1.0);
		game().tickN(20);
		assertTrue(merchant.method_23317() - x > 2.0, "did not walk after close: " + (merchant.method_23317() - x));
	}

	// a merchant standing on a chalk marker makes it home and walks back when led away
	@Test
	void chalkMarkerBecomesHomeAndMerchantReturns() {
		MerchantEntity merchant = summon("innistrad:cleric", "");
		open(merchant); // holds it still while the marker is drawn under it
		class_2338 marker = merchant.method_24515();
		// Flag 3 updates both neighbours and clients when the marker is placed under the
		// merchant's feet.
		world().method_8652(marker, com.welratec.merchants_spark.init.ModBlocks.CHALK_MARKER.method_9564(), 3);
		game().tickN(2);
		assertTrue(merchant.hasChalkHome(), "no home at " + merchant.method_24515() + " marker " + marker);
		player().method_7346();
		// Moves the merchant 20 blocks along x from the area's base, on the marker's z and at
		// surface height.
		merchant.method_5808(X + 20.5, surface(X + 20, marker.method_10260()), marker.method_10260() + 0.5, 0F, 0F);
		game().tickN(200);
		// Removes the marker before asserting, so it is gone even if the assertion fails.
		world().method_8650(marker, false);
		// Squared distance under 16 * 16 = 256 means it is back within 16 blocks after 200 ticks.
		assertTrue(merchant.method_24515().method_10262(marker) < 16 * 16, "still away: " + merchant.method_24515());
	}
}
