/*
 * Checks client-side handling of the player's own state: movement input held on the client while
 * riding, the field of view with a Momentum speed bonus, and the text the anvil screen shows for a
 * costly repair. Tests act on the server player, then tick or render the client to read the
 * client's copy. The anvil position is kept in a field so tearDown can remove the block; tearDown
 * also replaces the client's held input and calls method_5848 on the player before the shared
 * reset and one tick on each side.
 */
package com.welratec.merchants_spark.client;

import static com.welratec.merchants_spark.GameBoot.enchanted;
import static com.welratec.merchants_spark.GameBoot.game;
import static com.welratec.merchants_spark.GameBoot.ground;
import static com.welratec.merchants_spark.GameBoot.item;
import static com.welratec.merchants_spark.GameBoot.spawn;
import static com.welratec.merchants_spark.GameBoot.useOn;
import static com.welratec.merchants_spark.GameBoot.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_10185;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_471;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the client does with the player's own state: steering a ridden mob, the FOV under Momentum, the anvil's cost line. */
class ClientPlayerInputTest {
	private static final int X = 16600;

	private class_3222 player;
	private class_310 client;
	/**
	 * Set only by the anvil test; null tells tearDown there is no block to remove.
	 */
	private class_2338 anvil;

	@BeforeEach
	void setUp() {
		client = class_310.method_1551();
		player = GameBoot.resetWithClient(X, 0);
	}

	@AfterEach
	void tearDown() {
		// Replaces the W-held input the riding test leaves on the client with field_54098.
		client.field_1724.field_3913.field_54155 = class_10185.field_54098;
		player.method_5848();
		if (anvil != null) {
			world().method_8501(anvil, class_2246.field_10124.method_9564());
		}
		GameBoot.resetWithClient(X, 0);
		// One server and one client tick after the reset, so the next test starts from a synced
		// client.
		game().tickN(1);
		client.tickClient();
	}

	@Test
	void horsemanshipRiderSteersTheMobWithTheMovementKeys() {
		player.method_5673(class_1304.field_6172, enchanted("diamond_leggings", "horsemanship", 1));
		class_1308 spider = spawn("spider", X, 2);
		// Using the main hand on the spider while wearing horsemanship leggings must leave the
		// spider as the player's vehicle.
		player.field_13974.useOnEntity(spider, class_1268.field_5808);
		assertEquals(spider, player.method_5854(), "riding the spider");
		// Yaw 0 faces south, which is positive z, the axis the movement is measured on.
		player.method_36456(0.0F);
		double startZ = spider.method_23321();
		// W held: the client sends the input every tick, the server pushes the mob the way the rider looks (south)
		client.field_1724.field_3913.field_54155 = new class_10185(true, false, false, false, false, false, false);
		// Ten rounds of client tick then server tick: the client sends the held input, the server
		// moves the mob; over a block of z gain is expected.
		for (int i = 0; i < 10; i++) {
			client.tickClient();
			game().tickN(1);
		}
		assertTrue(spider.method_23321() > startZ + 1.0, "moved south: " + startZ + " -> " + spider.method_23321());
	}

	@Test
	void momentumSpeedDoesNotWidenTheView() {
		// FOV value before the boots, with the same arguments as the later read.
		float walking = client.field_1724.method_3118(true, 1.0F);
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "momentum", 3));
		game().tickN(1);
		client.tickClient();
		double speed = client.field_1724.method_45325(class_5134.field_23719);
		// Base speed 0.1 raised 30% by level 3 gives 0.1 × 1.3 = 0.13, read from the client's
		// player after one tick on each side.
		assertEquals(0.1 * 1.3, speed, 1e-6, "the client copy runs 30% faster");
		assertEquals(walking, client.field_1724.method_3118(true, 1.0F), 1e-6, "FOV as when walking");
	}

	@Test
	void anvilShowsTheCostOfAReinforcementOverAHundredLevels() {
		anvil = ground(X + 2, 2);
		// Places an anvil at the ground position for (X + 2, 2), then gives 100 levels and opens
		// it from its top face.
		world().method_8501(anvil, class_7923.field_41175.method_63535(class_2960.method_60656("anvil")).method_9564());
		player.method_7316(100);
		useOn(anvil, class_2350.field_11036);
		class_1706 menu = (class_1706) player.field_7512;
		// Diamond sword in the first input, dragon scale in the second, each put on the cursor and
		// clicked into its slot.
		click(menu, 0, new class_1799(item("diamond_sword")));
		click(menu, 1, new class_1799(ModItems.DRAGON_SCALE));
		client.tickClient();
		class_471 screen = assertInstanceOf(class_471.class, client.currentScreen());
		List<String> texts = screen.renderFrame(0, 0, 0).texts();
		assertTrue(texts.contains("Enchantment Cost: 100"), texts.toString());
		// Neither spelling of "expensive" may appear, so the cost line is shown instead of the
		// too-expensive text even at 100 levels.
		assertFalse(texts.stream().anyMatch(t -> t.contains("expensive") || t.contains("Expensive")), texts.toString());
	}

	private void click(class_1706 menu, int slot, class_1799 onCursor) {
		menu.method_34254(onCursor);
		// A PICKUP click with button 0 on the slot places the cursor stack put there just before.
		menu.method_7593(slot, 0, class_1713.PICKUP, player);
	}
}
