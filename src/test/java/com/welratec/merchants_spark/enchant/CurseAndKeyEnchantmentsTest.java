/*
 * Tests enchantments on worn armour and on a lead, with the player standing at x 7300, z 0. Each
 * test equips a stack built by enchanted(item, enchantment id, level). Abilities started by a
 * client key are triggered by sending that key's payload through client networking, followed by
 * ticks so the server can handle it. Each test then checks movement, damage taken, a mob's target,
 * an effect, or a mob's state.
 */
package com.welratec.merchants_spark.enchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.net.payload.CloudJumpRequestPayload;
import com.welratec.merchants_spark.net.payload.DashActivatePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_3222;
import net.minecraft.class_8111;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Curses worn by the player, the lead's Detain, and the jobs a client key starts (through the payload the key sends). */
class CurseAndKeyEnchantmentsTest {
	private static final int X = 7000;
	/**
	 * The player stands at X + DX, which is x 7300.
	 */
	private static final int DX = 300;
	private class_3222 player;

	@BeforeEach
	void setUp() {
		player = reset(X + DX, 0);
	}

	@AfterEach
	void tearDown() {
		reset(X + DX, 0);
		game().tickN(1);
	}

	@Test
	void cloudJumpBoostsAMidAirJump() {
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "cloud_jump", 1));
		game().tickN(1);
		// The player is raised 3 blocks so the jump happens in mid-air.
		player.method_5808(player.method_23317(), player.method_23318() + 3.0, player.method_23321(), 0.0F, 0.0F);
		player.method_24830(false);
		game().tickN(1);
		// A downward speed of -0.2 is set first, so a positive vertical speed afterwards can only
		// come from the jump.
		player.method_18800(0.0, -0.2, 0.0);
		ClientPlayNetworking.send(new CloudJumpRequestPayload());
		game().tickN(1);
		assertTrue(player.method_18798().field_1351 > 0.0, "vertical speed " + player.method_18798().field_1351);
		// The boots' counter read by method_7919 is 1 after a single jump.
		assertEquals(1, player.method_6118(class_1304.field_6166).method_7919());
	}

	@Test
	void dashCarriesThePlayerAlongTheLook() {
		player.method_5673(class_1304.field_6172, enchanted("diamond_leggings", "dash", 1));
		// the dash cooldown (10 s at level 1) of any earlier dash of this player has run out
		game().tickN(200);
		double z = player.method_23321();
		ClientPlayNetworking.send(new DashActivatePayload());
		game().tickN(6);
		// Only movement along z is measured.
		assertTrue(player.method_23321() - z > 2.0, "moved " + (player.method_23321() - z));
	}

	@Test
	void dashInTheAirTakesAFifthPerLevelOffTheNextFall() {
		player.method_5673(class_1304.field_6172, enchanted("diamond_leggings", "dash", 2));
		game().tickN(200);
		player.method_5808(player.method_23317(), player.method_23318() + 3.0, player.method_23321(), 0.0F, 0.0F);
		player.method_24830(false);
		ClientPlayNetworking.send(new DashActivatePayload());
		game().tickN(1);
		// a 10-damage fall after the air dash: 0.2 off per level
		player.method_64397(world(), world().method_48963().create(class_8111.field_42345, null, null), 10.0F);
		assertEquals(player.method_6063() - 6.0F, player.method_6032(), 0.001F);
	}

	@Test
	void provokeMakesHostilesHuntTheWearer() {
		player.method_5673(class_1304.field_6174, enchanted("diamond_chestplate", "provoke", 1));
		// The zombie spawns 20 blocks away, and one tick later it must be targeting the wearer.
		class_1308 zombie = spawn("zombie", X + DX + 20, 0);
		game().tickN(1);
		assertEquals(player, zombie.method_5968());
	}

	@Test
	void championBringsBadOmenAwayFromVillages() {
		player.method_5673(class_1304.field_6169, enchanted("diamond_helmet", "champion", 1));
		// checked once a second
		game().tickN(20);
		assertTrue(player.method_6059(class_1294.field_16595));
	}

	@Test
	void detainedMobLosesItsMindUntilReleased() {
		class_1308 cow = spawn("cow", X + DX + 2, 0);
		// The same use on the cow first detains it and then releases it, which the checks after
		// each tick show.
		player.method_6122(class_1268.field_5808, enchanted("lead", "detain", 1));
		player.field_13974.useOnEntity(cow, class_1268.field_5808);
		game().tickN(1);
		assertTrue(cow.method_5987());
		player.field_13974.useOnEntity(cow, class_1268.field_5808);
		game().tickN(1);
		assertFalse(cow.method_5987());
	}
}
