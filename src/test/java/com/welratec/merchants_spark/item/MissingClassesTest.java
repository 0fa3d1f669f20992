/*
 * Drives the mod's drinks, splash potions, thopter and staff through the same use calls a player's
 * clicks make, then checks the effects, entities and drops in the live world. Each test starts
 * from a world and player reset at a fixed column, with the staff's cooldown cleared, and resets
 * again afterwards. Tests that spawn zombies, clouds or thopters discard them, so later tests find
 * nothing stray in their search boxes. The helpers hold a stack, use it and tick the game a fixed
 * number of ticks before asserting, so effect durations are checked against a tolerance rather
 * than exact values.
 */
package com.welratec.merchants_spark.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.config.MerchantSettingsConfig;
import com.welratec.merchants_spark.garden.GardenersSolutionHandler;
import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.moon.MoonSpiritBlessingAccess;
import com.welratec.merchants_spark.world.entity.ThopterEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1132;
import net.minecraft.class_12131;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1295;
import net.minecraft.class_1542;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's own drinks, splashes, lingering potion, thopter and staff, used as a player uses them (area 2). */
class MissingClassesTest {
	/**
	 * Column the tests run in: the player, the throw point, the search box and the thopter homes
	 * are all placed relative to X and Z.
	 */
	static final int X = 2000;
	static final int Z = 0;

	/**
	 * Filled anew before each test. reset returns the player standing in the column.
	 */
	class_1132 game;
	class_3222 player;
	class_3218 world;
	/**
	 * Height the player stands at in this column. Homes and the lodestone sit at surface - 1, so a
	 * thopter resting on top of one has a y equal to surface.
	 */
	int surface;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		player = GameBoot.reset(X, Z);
		world = GameBoot.world();
		surface = GameBoot.surface(X, Z);
		// the staff's cooldown is the player's too: the staff tests start without it
		player.method_7357().method_62835(new class_1799(ModBlocks.INNISTRAD_STAFF_ITEM), 0);
	}

	@AfterEach
	void tearDown() {
		// Resetting again leaves the column as it was for whatever test runs next, even when an
		// assertion failed midway.
		GameBoot.reset(X, Z);
	}

	/** Holds the stack, uses it in the air and ticks through the drink, as a player drinking it. */
	private void drink(class_1799 stack) {
		player.method_6122(class_1268.field_5808, stack);
		player.field_13974.useItem(class_1268.field_5808);
		// 40 ticks gives the drink time to finish. If it has not finished, the hand still holds
		// the potion and the assertion below fails, showing what is held.
		game.tickN(40);
		assertTrue(player.method_6047().method_31574(class_1802.field_8469), "the drink was finished: " + player.method_6047());
	}

	/** Throws the held potion straight down at the player's feet and lets it land. */
	private void throwDown(class_1799 stack) {
		// Puts the player at the column's centre with pitch 90, so the throw lands at the player's
		// own feet and the splash reaches the player and anything a block away.
		player.method_5808(X + 0.5, surface, Z + 0.5, 0.0F, 90.0F);
		player.method_6122(class_1268.field_5808, stack);
		player.field_13974.useItem(class_1268.field_5808);
		// 20 ticks let the thrown potion land and its splash or cloud take effect before the
		// caller asserts.
		game.tickN(20);
	}

	private class_238 area() {
		// A box 16 blocks wide in x and z around the column, from 4 below to 8 above surface. With
		// X = 2000 and Z = 0 that is x 1992 to 2008 and z -8 to 8.
		return new class_238(X - 8, surface - 4, Z - 8, X + 8, surface + 8, Z + 8);
	}

	private class_6880<class_1887> enchantment(class_5321<class_1887> key) {
		// Looks the key up in the server's enchantment registry. orElseThrow fails the test at
		// once if the key is not registered.
		return game.method_30611().method_30530(class_7924.field_41265).method_46746(key).orElseThrow();
	}

	@Test
	void drinksApplyTheirEffects() {
		drink(HolyWaterItem.createStack());
		class_1293 holy = player.method_6112(ModEffects.HOLY_WATER);
		// The effect counts down while the drink is used and ticked, so the test only requires
		// more than the configured duration minus 20 ticks, not the exact value.
		assertTrue(holy != null && holy.method_5584() > MerchantSettingsConfig.get().merchant().holyWaterDurationTicks - 20, "holy water effect: " + holy);

		drink(new class_1799(ModItems.ISLAND_NECTAR_POTION));
		// The player starts without absorption, so the nectar must give exactly 4.
		assertEquals(4.0F, player.method_6067(), "absorption from nectar");

		// Lasts 400 ticks, far longer than the drink's 40, so only the potion can have removed it.
		player.method_6092(new class_1293(class_1294.field_5899, 400));
		drink(new class_1799(ModItems.CURSE_REMOVAL_POTION));
		assertFalse(player.method_6059(class_1294.field_5899), "curse removal clears effects");
	}

	@Test
	void moonDrinksBlessAndGlow() {
		// Read before drinking, so the +10 below is measured against this player's own max health.
		float maxBefore = player.method_6063();
		drink(MoonBlessedWaterStackData.createBlessingOfMoonSpiritStack(class_1799.field_8037));
		assertTrue(((MoonSpiritBlessingAccess) player).merchantsSpark$hasMoonSpiritBlessing(), "blessed");
		assertEquals(maxBefore + 10.0F, player.method_6063(), "blessing raises max health");

		// Uses the same phase as the full-moon tests. Its glow length is read from the stack
		// before drinking, because the hand holds something else afterwards.
		class_1799 water = MoonBlessedWaterStackData.createMoonBlessedWaterStack(class_1799.field_8037, class_12131.field_63425);
		int glow = MoonBlessedWaterStackData.getGlowDurationTicks(water);
		drink(water);
		class_1293 glowing = player.method_6112(class_1294.field_5912);
		// Allows up to 40 ticks of glow lost to drinking and ticking. glow > 0 also rules out a
		// stack that gives no glow at all.
		assertTrue(glow > 0 && glowing != null && glowing.method_5584() > glow - 40, "glowing for the phase: " + glowing);
	}

	@Test
	void splashesReachTheirHandlers() {
		class_1642 zombie = class_1299.field_6051.method_5883(world, class_3730.field_16467);
		// One block east of the throw point, close enough for the splash to reach it.
		zombie.method_5808(X + 1.5, surface, Z + 0.5, 0.0F, 0.0F);
		class_1799 sword = new class_1799(class_1802.field_8802);
		// The mod's LIFELINK enchantment at level 1 on the sword the zombie holds, which the level
		// 1 dispel must remove.
		sword.method_7978(enchantment(ModEnchantments.LIFELINK), 1);
		zombie.method_5673(class_1304.field_6173, sword);
		world.method_8649(zombie);
		throwDown(LiquidDispellStackData.createPotionStack(class_1799.field_8037, 1));
		assertTrue(zombie.method_6118(class_1304.field_6173).method_31574(class_1802.field_8802), "sword kept");
		// The zombie must keep the sword but lose its enchantment.
		assertFalse(zombie.method_6118(class_1304.field_6173).method_7942(), "dispelled: " + zombie.method_6118(class_1304.field_6173));
		// Removed at once, so it plays no part in the curse-removal splash below and does not
		// remain for other tests.
		zombie.method_31472();

		// The thrower stands inside the splash, so this checks that the thrower's own effects are
		// cleared.
		player.method_6092(new class_1293(class_1294.field_5899, 400));
		throwDown(new class_1799(ModItems.CURSE_REMOVAL_SPLASH_POTION));
		assertFalse(player.method_6059(class_1294.field_5899), "curse removal splash clears the thrower's effects");
	}

	@Test
	void gardenersSolutionLeavesOneGrowthCloud() {
		throwDown(new class_1799(ModItems.GARDENERS_SOLUTION_POTION));
		// Every cloud in area(). Exactly one must appear, so a single throw must not leave a
		// second cloud.
		List<class_1295> clouds = world.method_18467(class_1295.class, area());
		assertEquals(1, clouds.size(), "one cloud");
		assertTrue(GardenersSolutionHandler.isGardenersSolutionCloud(clouds.get(0)), "growth cloud");
		// Compared with the handler's own constant, so changing CLOUD_DURATION_TICKS does not
		// break this test.
		assertEquals(GardenersSolutionHandler.CLOUD_DURATION_TICKS, clouds.get(0).method_5605(), "lasts a minute");
		clouds.forEach(class_1295::method_31472);
	}

	@Test
	void thopterRestsAtHomeAndTakesOffWhenLinked() {
		// The homes are eight blocks apart in x, so each one-block search box above a home finds
		// only that home's thopter.
		class_2338 home = new class_2338(X + 4, surface - 1, Z + 4);
		class_2338 linkedHome = new class_2338(X - 4, surface - 1, Z + 4);
		class_1799 linked = new class_1799(ModItems.THOPTER);
		// Gives the second thopter item a stored target at X - 4, surface - 1, Z - 30, thirty-four
		// blocks north of its home, with the flag set to true. Only this thopter is linked.
		linked.method_57379(class_9334.field_49614, new class_9291(Optional.of(new class_4208(class_1937.field_25179, new class_2338(X - 4, surface - 1, Z - 30))), true));
		ThopterEntity resting = deployThopter(new class_1799(ModItems.THOPTER), home);
		ThopterEntity courier = deployThopter(linked, linkedHome);
		// The hand is empty after the second survival deployment, so that deployment consumed its
		// item. The creative test checks the opposite.
		assertTrue(player.method_6047().method_7960(), "the thopter item is used up");

		// 110 ticks give the unlinked thopter time to settle and the linked one time to leave the
		// ground.
		game.tickN(110);
		assertTrue(resting.isResting() && !resting.shouldPlayFlightSound(), "unlinked thopter rests");
		// The home block sits at surface - 1, so resting on its top puts the thopter at exactly
		// surface, within 1e-6.
		assertEquals(surface, resting.method_23318(), 1.0E-6, "rests on top of its home block");
		assertFalse(courier.isResting(), "linked thopter is flying");
		assertTrue(courier.shouldPlayFlightSound());
		// Half a block of margin, so only a thopter that actually rose passes.
		assertTrue(courier.method_23318() > surface + 0.5, "took off: y=" + courier.method_23318());
		resting.method_31472();
		courier.method_31472();
	}

	@Test
	void thopterLinkedWithALodestoneCompassCarriesCargoToTheLodestone() {
		// Ten blocks north of the thopter's home at Z - 2. The cargo has to travel between the
		// two.
		class_2338 lodestone = new class_2338(X + 4, surface - 1, Z - 12);
		ThopterEntity thopter = deployThopter(new class_1799(ModItems.THOPTER), new class_2338(X + 4, surface - 1, Z - 2));
		world.method_8501(lodestone, GameBoot.block("lodestone").method_9564());
		class_1799 compass = new class_1799(GameBoot.item("compass"));
		player.method_6122(class_1268.field_5808, compass);
		// The compass is used on the lodestone's top face first, which links the compass. It is
		// then used on the thopter, which the test expects to take that link.
		player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(lodestone), class_2350.field_11036, lodestone, false));
		player.field_13974.useOnEntity(thopter, class_1268.field_5808);
		// assertSame requires the very stack held before, not a copy or a replacement.
		assertSame(compass, player.method_6047(), "the compass is kept");
		// Five of an item, used on the thopter, become its cargo.
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_20412, 5));
		player.field_13974.useOnEntity(thopter, class_1268.field_5808);

		// 300 ticks for the flight of ten blocks and the drop.
		game.tickN(300);
		// Searches the block above the lodestone, grown by one in every direction. Exactly one
		// stack holding all five must land there.
		List<class_1542> drops = world.method_18467(class_1542.class, new class_238(lodestone.method_10084()).method_1014(1.0));
		assertEquals(1, drops.size(), "cargo dropped on the lodestone");
		assertEquals(5, drops.get(0).method_6983().method_7947());
		thopter.method_31472();
	}

	@Test
	void aKilledThopterDropsItsCargo() {
		ThopterEntity thopter = deployThopter(new class_1799(ModItems.THOPTER), new class_2338(X + 4, surface - 1, Z - 2));
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_20412, 5));
		player.field_13974.useOnEntity(thopter, class_1268.field_5808);
		// 1000 damage kills the thopter in one hit. The drops are checked at once, with no tick.
		thopter.method_64397(world, world.method_48963().method_48830(), 1000.0F);
		// Searches the thopter's own box grown by 2, where it died. anyMatch ignores any other
		// items lying there.
		List<class_1542> drops = world.method_18467(class_1542.class, thopter.method_5829().method_1014(2.0));
		assertTrue(drops.stream().anyMatch(drop -> drop.method_6983().method_31574(class_1802.field_20412) && drop.method_6983().method_7947() == 5),
				"the cargo dropped where the thopter died");
	}

	@Test
	void aCreativePlayerKeepsTheThopterItDeploys() {
		// Creative mode is the only difference from the survival deployments above.
		player.method_7336(class_1934.field_9220);
		deployThopter(new class_1799(ModItems.THOPTER), new class_2338(X + 4, surface - 1, Z - 4)).method_31472();
		assertTrue(player.method_6047().method_31574(ModItems.THOPTER), "the creative player still holds the thopter");
	}

	private ThopterEntity deployThopter(class_1799 item, class_2338 base) {
		player.method_6122(class_1268.field_5808, item);
		// Clicks the centre of base's top face from above, as a player clicking the top of the
		// home block would.
		class_3965 hit = new class_3965(class_243.method_24953(base).method_1031(0.0, 0.5, 0.0), class_2350.field_11036, base, false);
		player.field_13974.useItemOn(class_1268.field_5808, hit);
		// Exactly one thopter must stand in the one-block space just above base, so get(0) is the
		// one just deployed.
		List<ThopterEntity> found = world.method_18467(ThopterEntity.class, new class_238(base.method_10084()));
		assertEquals(1, found.size(), "a thopter above " + base);
		return found.get(0);
	}

	@Test
	void innistradStaffInTheAirHealsAndCoolsDown() {
		// Health is set to 10 so that healing has room to show.
		player.method_6033(10.0F);
		class_1799 staff = new class_1799(ModBlocks.INNISTRAD_STAFF_ITEM);
		player.method_6122(class_1268.field_5808, staff);
		player.field_13974.useItem(class_1268.field_5808);
		// Checked right after the use, with no tick, so the aura and the cooldown must be applied
		// during the use itself.
		assertTrue(player.method_6059(class_1294.field_5924), "regeneration from the aura");
		assertTrue(player.method_7357().method_7904(staff), "staff cools down");
		// 60 ticks of regeneration must raise health above the 10 set before.
		game.tickN(60);
		assertTrue(player.method_6032() > 10.0F, "healed: " + player.method_6032());

		// Called before the second use so that regeneration left from the first cannot mask the
		// result. The first use's cooldown is still running.
		player.method_6012();
		player.field_13974.useItem(class_1268.field_5808);
		assertFalse(player.method_6059(class_1294.field_5924), "no aura while cooling down");
	}
}
