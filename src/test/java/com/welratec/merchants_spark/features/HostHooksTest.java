/*
 * Checks the mod's hooks into game systems: potion clouds that grow, harvest or hurt, Holy Water
 * blocking natural spawns and spawner blocks, a moon-phase experience bonus, and the Crop Rotation
 * spell. setUp caches the game, a player reset at (4000, 0) and the world, and turns the view
 * straight down; tearDown removes entities within 140 blocks before resetting. Tests needing their
 * own field work at Z + 40, + 80 and + 120 so crops and drops do not mix. The natural-spawn test
 * turns mob spawning on only inside try/finally, so it is off again even when an assertion fails.
 */
package com.welratec.merchants_spark.features;

import static com.welratec.merchants_spark.GameBoot.surface;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.ancient.AncientSpell;
import com.welratec.merchants_spark.ancient.AncientTextStackData;
import com.welratec.merchants_spark.init.ModEffects;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.item.MoonBlessedWaterStackData;
import com.welratec.merchants_spark.quandrix.FractalShrapnelHandler;

import java.util.List;
import java.util.Set;

import net.minecraft.class_12131;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2636;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.PlainTrialSpawnerBlockEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Host hooks of the features part (area 4): effect clouds, holy ground against spawns, moonlight XP, Crop Rotation. */
class HostHooksTest {
	private static final int X = 4000;
	private static final int Z = 0;
	/**
	 * Tick 18000 of the day cycle is midnight.
	 */
	private static final long NIGHT = 18000L;

	private class_1132 game;
	private class_3222 player;
	private class_3218 world;
	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		player = GameBoot.reset(X, Z);
		world = GameBoot.world();
		// looking down at the feet, where a thrown potion breaks
		player.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0.0F, 90.0F);
	}

	@AfterEach
	void tearDown() {
		// A radius of 140 also reaches the field at Z + 120.
		GameBoot.removeEntitiesAround(X, Z, 140.0);
		GameBoot.reset(X, Z);
	}

	@Test
	void gardenersSolutionCloudGrowsTheCropsAroundIt() {
		// Radius 2 gives a 5 by 5 square minus the centre, 24 wheat plants around the player.
		List<class_2338> crops = plantWheatAround(X, Z, 2);
		player.method_6122(class_1268.field_5808, new class_1799(ModItems.GARDENERS_SOLUTION_POTION));
		player.field_13974.useItem(class_1268.field_5808);
		game.tickN(5);
		assertFalse(world.method_8390(class_1295.class, new class_238(player.method_24515()).method_1014(3.0), c -> true).isEmpty(), "the potion left a cloud");

		// 70 more ticks for the cloud to act; any wheat with the checked property above 0 shows
		// growth.
		game.tickN(70);

		assertTrue(crops.stream().anyMatch(pos -> world.method_8320(pos).method_11654(class_2741.field_12550) > 0), "some wheat grew");
	}

	@Test
	void fractalShrapnelCloudHurtsThePlayerStandingInIt() {
		// A zombie is created but never added to the world, and passed to maybeCreate as its mob
		// argument.
		class_1308 serpentShot = (class_1308) class_1299.field_6051.method_5883(world, class_3730.field_16469);
		class_243 at = player.method_73189();
		// maybeCreate may create nothing, so it is called up to 60 times until a fractal shrapnel
		// cloud is found within 4 blocks.
		for (int i = 0; i < 60 && clouds().isEmpty(); i++) {
			FractalShrapnelHandler.maybeCreate(world, at, serpentShot, 2);
		}
		float health = player.method_6032();

		// 21 ticks, one past 20, for the cloud to deal damage.
		game.tickN(21);

		assertTrue(player.method_6032() < health, "health " + player.method_6032() + " of " + health);
	}

	@Test
	void holyWaterKeepsNightMonstersFromSpawningAroundTheDrinker() {
		drinkHolyWater();
		// Night, with every monster already present removed, so any monster counted later spawned
		// during the test.
		world.method_29199(NIGHT);
		monsters().forEach(class_1297::method_31472);
		world.setMobSpawning(true);
		try {
			game.tickN(60);
			assertEquals(0, monsters().size(), "no monster spawns near a Holy Water drinker");

			// Removing the effect is the one change that must let spawning resume.
			player.method_6016(ModEffects.HOLY_WATER);
			game.tickN(60);
			assertTrue(monsters().size() > 0, "monsters spawn once the Holy Water is gone");
		} finally {
			world.setMobSpawning(false);
		}
	}

	@Test
	void holyWaterPausesAMonsterSpawner() {
		drinkHolyWater();
		// On the surface at X + 4, within the 6 blocks zombiesNear counts around pos.
		class_2338 pos = new class_2338(X + 4, surface(X + 4, Z), Z);
		world.method_8501(pos, class_2246.field_10260.method_9564());
		class_2636 spawner = (class_2636) world.method_8321(pos);
		// Sets the spawner to zombies, the one type zombiesNear counts.
		spawner.method_46408(class_1299.field_6051, world.method_8409());

		game.tickN(40);
		assertEquals(0, zombiesNear(pos), "the spawner is paused");

		player.method_6016(ModEffects.HOLY_WATER);
		game.tickN(40);
		world.method_8650(pos, false);
		assertTrue(zombiesNear(pos) > 0, "the spawner spawns once the Holy Water is gone");
	}

	@Test
	void holyWaterPausesATrialSpawner() {
		drinkHolyWater();
		// At X - 4, the other side of the player from the spawner test's spot.
		class_2338 pos = new class_2338(X - 4, surface(X - 4, Z), Z);
		world.method_8501(pos, class_2246.field_47336.method_9564());
		((PlainTrialSpawnerBlockEntity) world.method_8321(pos)).method_46408(class_1299.field_6051, world.method_8409());

		game.tickN(40);
		assertEquals(0, zombiesNear(pos), "the trial spawner is paused");

		player.method_6016(ModEffects.HOLY_WATER);
		game.tickN(40);
		world.method_8650(pos, false);
		assertTrue(zombiesNear(pos) > 0, "the trial spawner spawns once the Holy Water is gone");
	}

	@Test
	void moonlightGivesTheWaningGibbousBlessingMoreExperience() {
		class_1799 blessing = new class_1799(ModItems.BLESSING_OF_THE_MOON_SPIRIT);
		MoonBlessedWaterStackData.setMoonPhase(blessing, class_12131.field_63426);
		drink(blessing);
		world.method_29199(NIGHT);
		// Read before, so the difference holds only the points added below.
		int before = player.field_7495;

		// what an experience orb of 8 points gives the player on pickup
		player.method_7255(8);

		// 8 points become 10 under the blessing at night, a 25% bonus.
		assertEquals(10, player.field_7495 - before);
	}

	@Test
	void cropRotationSwapsEveryCropWithoutFailing() {
		List<class_2338> crops = plantWheatAround(X, Z + 40, 3);
		// The player stands in the middle of the field with exactly the spell's level cost before
		// casting.
		player.method_5808(X + 0.5, surface(X, Z + 40), Z + 40 + 0.5, 0.0F, 0.0F);
		player.method_7316(AncientSpell.CROP_ROTATION.xpLevelCost());
		player.method_6122(class_1268.field_5808, AncientTextStackData.createSpellScroll(AncientSpell.CROP_ROTATION));

		player.field_13974.useItem(class_1268.field_5808);

		// Every planted spot must hold one of these four blocks after the spell.
		Set<class_2248> rotated = Set.of(class_2246.field_10609, class_2246.field_10247, class_2246.field_10341, class_2246.field_46287);
		for (class_2338 pos : crops) {
			assertTrue(rotated.contains(world.method_8320(pos).method_26204()), pos + " holds " + world.method_8320(pos));
		}
		assertTrue(player.method_6047().method_7960(), "the scroll was used up");
	}

	@Test
	void gardenersSolutionTwoHarvestsTheRipeWheatAroundIt() {
		// Each of the 8 spots of radius 1 is replaced by wheat at 7, the ripe state this test
		// harvests.
		plantWheatAround(X, Z + 120, 1).forEach(pos -> world.method_8501(pos, ((class_2302) class_2246.field_10293).method_9828(7)));
		player.method_5808(X + 0.5, surface(X, Z + 120), Z + 120 + 0.5, 0.0F, 90.0F);
		player.method_6122(class_1268.field_5808, new class_1799(ModItems.GARDENERS_SOLUTION_POTION_II));
		player.field_13974.useItem(class_1268.field_5808);
		// 75 ticks for the cloud to harvest.
		game.tickN(75);

		// the player standing in the field may already have picked some up
		assertTrue(droppedNear(Z + 120, "wheat") || GameBoot.count(GameBoot.item("wheat")) > 0, "the harvest dropped wheat");
	}

	@Test
	void cropRotationDropsTheRipeCropsHarvest() {
		// One ripe wheat at X + 2 in its own field at Z + 80.
		class_2338 pos = new class_2338(X + 2, surface(X + 2, Z + 80), Z + 80);
		world.method_8501(pos, ((class_2302) class_2246.field_10293).method_9828(7));
		player.method_5808(X + 0.5, surface(X, Z + 80), Z + 80 + 0.5, 0.0F, 0.0F);
		player.method_7316(AncientSpell.CROP_ROTATION.xpLevelCost());
		player.method_6122(class_1268.field_5808, AncientTextStackData.createSpellScroll(AncientSpell.CROP_ROTATION));
		player.field_13974.useItem(class_1268.field_5808);

		assertTrue(droppedNear(Z + 80, "wheat"), "the rotated wheat dropped its wheat");
	}

	private boolean droppedNear(int z, String item) {
		class_1792 dropped = GameBoot.item(item);
		// Item entities within 6 blocks of (X, z) holding the named item.
		return GameBoot.around(class_1542.class, X, z, 6).stream().anyMatch(drop -> drop.method_6983().method_31574(dropped));
	}

	/**
	 * Plants wheat on the surface of each spot of the square of side 2 * radius + 1 around (x, z),
	 * skipping the centre; radius 3 gives 49 - 1 = 48 spots, returned in order.
	 */
	private List<class_2338> plantWheatAround(int x, int z, int radius) {
		List<class_2338> planted = new java.util.ArrayList<>();
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				if (dx == 0 && dz == 0) {
					continue;
				}
				class_2338 pos = new class_2338(x + dx, surface(x + dx, z + dz), z + dz);
				world.method_8501(pos, class_2246.field_10293.method_9564());
				planted.add(pos);
			}
		}
		return planted;
	}

	private void drinkHolyWater() {
		drink(new class_1799(ModItems.HOLY_WATER));
		// Fails at once if the effect did not apply, so the spawn checks that follow mean
		// something.
		assertTrue(player.method_6059(ModEffects.HOLY_WATER), "Holy Water was drunk");
	}

	private void drink(class_1799 potion) {
		player.method_6122(class_1268.field_5808, potion);
		player.field_13974.useItem(class_1268.field_5808);
		// 40 ticks after use, enough here for the drink to take effect.
		game.tickN(40);
	}

	private List<class_1295> clouds() {
		// Only clouds within 4 blocks that FractalShrapnelHandler recognises count, so another
		// cloud cannot end the shrapnel loop.
		return world.method_8390(class_1295.class, new class_238(player.method_24515()).method_1014(4.0), FractalShrapnelHandler::isFractalShrapnel);
	}

	/**
	 * Monsters of the checked category in a box reaching 64 blocks from the player, kept only when
	 * closer than 63 blocks by squared distance, 63 * 63 = 3969.
	 */
	private List<class_1308> monsters() {
		// within the Holy Water radius (64) of the drinker
		return world.method_8390(class_1308.class, new class_238(player.method_24515()).method_1014(64.0),
				mob -> mob.method_5864().method_5891() == class_1311.field_6302 && mob.method_5858(player) < 63 * 63);
	}

	private int zombiesNear(class_2338 pos) {
		// Counts only zombies within 6 blocks of pos.
		return world.method_8390(class_1308.class, new class_238(pos).method_1014(6.0), mob -> mob.method_5864() == class_1299.field_6051).size();
	}
}
