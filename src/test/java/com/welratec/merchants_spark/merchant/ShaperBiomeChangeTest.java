/*
 * Tests the Shaper's biome change service. The player places flags by using a flag item on the
 * ground and links each one onto a single paper. A TRUSTED Shaper then gets that paper and a biome
 * bottle filled in the Nether in its two service slots before the service is accepted. The success
 * test checks the chat message, then that the price is 2 emeralds per changed X/Z block, that the
 * bottle is used up, and where the biome changed. The refusal test breaks a flag after linking it
 * and checks that nothing is paid, used up or rewritten. tearDown removes every flag recorded in
 * flags and the summoned merchant.
 */
package com.welratec.merchants_spark.merchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.BiomeBottleStackData;
import com.welratec.merchants_spark.ui.MerchantScreenHandler;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Shaper's biome change service (area 17, x = 17000, z = 800). */
class ShaperBiomeChangeTest {
	private static final int X = 17000;
	private static final int Z = 800;
	/**
	 * Each placed flag is recorded here so tearDown can set it back to air, even when an assertion
	 * fails partway through.
	 */
	private final List<class_2338> flags = new ArrayList<>();
	private MerchantEntity merchant;

	@BeforeEach
	void setUp() {
		reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
		for (class_2338 flag : flags) {
			world().method_8501(flag, class_2246.field_10124.method_9564());
		}
		if (merchant != null) {
			merchant.method_5650(class_1297.class_5529.field_26998);
		}
	}

	/** The player places a flag on the ground at (x, z) and links it on the paper in hand after. */
	private class_2338 placeAndLink(int x, int z, class_1799 paper) {
		// The flag goes on the top face of the block under the ground position, so it ends up
		// exactly one block above that block.
		class_2338 below = ground(x, z).method_10074();
		hold(new class_1799(ModBlocks.FLAG_ITEM));
		useOn(below, class_2350.field_11036);
		class_2338 flag = below.method_10084();
		// flags only gets the position once placement is confirmed, so tearDown never clears a
		// block that was not a flag.
		assertTrue(world().method_8320(flag).method_27852(ModBlocks.FLAG), "flag not placed at " + flag);
		flags.add(flag);
		hold(paper);
		// The same paper is used on every flag, so one paper collects all the links in the order
		// the flags were placed.
		useOn(flag, class_2350.field_11043);
		return flag;
	}

	/** A Biome Bottle filled in the Nether. */
	private static class_1799 netherBottle() {
		class_3218 nether = game().method_3847(class_1937.field_25180);
		class_1799 bottle = new class_1799(ModItems.BIOME_BOTTLE);
		// The bottle captures the biome at (0, 64, 0) in the Nether; the success message expects
		// minecraft:nether_wastes.
		BiomeBottleStackData.capture(bottle, nether, new class_2338(0, 64, 0));
		return bottle;
	}

	// a square of four linked flags takes the bottle's biome inside it, for 2 emeralds per X/Z block
	@Test
	void shaperRewritesTheBiomeInsideTheLinkedFlags() {
		class_1799 paper = new class_1799(ModItems.FLAG_LINKING_PAPER);
		// The four corners (X, Z+4), (X+8, Z+4), (X+8, Z+12) and (X, Z+12) are linked in order
		// around the square.
		placeAndLink(X, Z + 4, paper);
		placeAndLink(X + 8, Z + 4, paper);
		placeAndLink(X + 8, Z + 12, paper);
		placeAndLink(X, Z + 12, paper);
		hold(class_1799.field_8037);
		assertTrue(messages().contains("Added flag"), messages());

		merchant = summon("zendikar:shaper", "TRUSTED");
		// 5 stacks make 320 emeralds, enough to cover the square at 2 per block.
		for (int i = 0; i < 5; i++) {
			give(new class_1799(class_1802.field_8687, 64));
		}
		MerchantScreenHandler screen = open(merchant);
		place(MerchantScreenHandler.SHAPER_PAPER_SLOT, paper);
		place(MerchantScreenHandler.SHAPER_BOTTLE_SLOT, netherBottle());
		accept("biome_change", "");

		String message = lastMessage();
		// The message gives the area and the price. For example, an area of 50 must cost 100 and
		// leave 220 of the 320 emeralds.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("Shaper applied minecraft:nether_wastes to (\\d+) X/Z blocks for (\\d+) emeralds").matcher(message);
		assertTrue(m.find(), messages());
		int area = Integer.parseInt(m.group(1));
		assertEquals(2 * area, Integer.parseInt(m.group(2)));
		assertEquals(5 * 64 - 2 * area, count(class_1802.field_8687));
		assertTrue(screen.getSecondaryServiceStack().method_7960(), "bottle not used up");
		// (X+4, Z+8) is the centre of the square, checked at the surface height there.
		int y = surface(X + 4, Z + 8);
		assertTrue(world().method_23753(new class_2338(X + 4, y, Z + 8)).method_40225(class_1972.field_9461), "inside not rewritten");
		// X+20 lies outside the square, and y + 60 lies above the flags' height band; neither may
		// change.
		assertTrue(world().method_23753(new class_2338(X + 20, y, Z + 8)).method_40225(class_1972.field_9451), "outside changed");
		assertTrue(world().method_23753(new class_2338(X + 4, y + 60, Z + 8)).method_40225(class_1972.field_9451), "above the flags' band changed");
	}

	// a linked flag broken since linking refuses the change; nothing is paid or used up
	@Test
	void aMissingLinkedFlagRefusesTheChange() {
		class_1799 paper = new class_1799(ModItems.FLAG_LINKING_PAPER);
		// Three flags form a triangle; the third is removed straight from the world after it was
		// linked, so the paper still lists it.
		placeAndLink(X, Z + 20, paper);
		placeAndLink(X + 6, Z + 20, paper);
		class_2338 broken = placeAndLink(X + 3, Z + 26, paper);
		hold(class_1799.field_8037);
		world().method_8501(broken, class_2246.field_10124.method_9564());

		merchant = summon("zendikar:shaper", "TRUSTED");
		give(new class_1799(class_1802.field_8687, 64));
		MerchantScreenHandler screen = open(merchant);
		place(MerchantScreenHandler.SHAPER_PAPER_SLOT, paper);
		place(MerchantScreenHandler.SHAPER_BOTTLE_SLOT, netherBottle());
		accept("biome_change", "");

		assertTrue(lastMessage().contains("A linked flag is missing"), messages());
		// All 64 emeralds remain, and the bottle stays in its slot.
		assertEquals(64, count(class_1802.field_8687));
		assertTrue(screen.getSecondaryServiceStack().method_31574(ModItems.BIOME_BOTTLE));
		// (X+3, Z+23) lies inside the triangle and keeps its original biome.
		assertTrue(world().method_23753(ground(X + 3, Z + 23)).method_40225(class_1972.field_9451));
	}
}
