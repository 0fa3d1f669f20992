/*
 * Tests armour enchantments worn by mobs and on mounts, their effect on incoming arrows, and the
 * toggle keys of three boot enchantments, using the GameBoot helpers. In the key tests, press
 * sends a payload through the client networking API and ticks once so the server handles it;
 * lastMessage then gives the reply shown as ON or OFF. The falling tests place the player above
 * the surface and read either one tick of motion or the landing. tearDown restores the default
 * player input, which the feather tests change, before resetting the column.
 */
package com.welratec.merchants_spark.enchant;

import static com.welratec.merchants_spark.GameBoot.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.net.payload.AdaptTogglePayload;
import com.welratec.merchants_spark.net.payload.ExploreTogglePayload;
import com.welratec.merchants_spark.net.payload.FeatherTogglePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_10185;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_8710;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Armour enchantments on mobs and mounts (Kinship, Horsemanship), against arrows (Ward), and the keys of Feather, Adapt, Explore. */
class MountWardAndKeyEnchantmentsTest {
	/**
	 * All positions here are offsets from this x at z 0.
	 */
	private static final int X = 13100;
	private class_3222 player;

	@BeforeEach
	void setUp() {
		player = reset(X, 0);
	}

	@AfterEach
	void tearDown() {
		player.method_5848();
		player.setPlayerInput(class_10185.field_54098);
		reset(X, 0);
		game().tickN(1);
	}

	/** Presses the enchantment's key: the client sends the payload, the server handles it next tick. */
	private void press(class_8710 payload) {
		ClientPlayNetworking.send(payload);
		game().tickN(1);
	}

	@Test
	void kinshipMobCallsKinAgainstItsAttacker() {
		class_1308 zombie = spawn("zombie", X + 3, 0);
		zombie.method_5673(class_1304.field_6174, enchanted("iron_chestplate", "kinship", 1));
		// The zombie is hit up to 60 times until a second mob appears within 16 blocks; its health
		// is refilled before each hit so the loop cannot kill it.
		for (int i = 0; i < 60 && around(class_1308.class, X, 0, 16).size() < 2; i++) {
			zombie.method_6033(zombie.method_6063());
			zombie.field_6008 = 0;
			hit(zombie);
		}
		var kin = around(class_1308.class, X, 0, 16).stream().filter(m -> m != zombie).toList();
		assertFalse(kin.isEmpty(), "no kin came in 60 hits");
		// The first other mob found must be the zombie's own type and must target the player who
		// hit.
		assertEquals(zombie.method_5864(), kin.get(0).method_5864());
		assertEquals(player, kin.get(0).method_5968(), "the kin goes for the attacker");
	}

	@Test
	void horsemanshipLetsTheWearerRideAndSpeedASpider() {
		player.method_5673(class_1304.field_6172, enchanted("diamond_leggings", "horsemanship", 1));
		class_1308 spider = spawn("spider", X + 2, 0);
		// The spider is used with the main hand through the player's interaction manager, and the
		// player must be riding it right after.
		player.field_13974.useOnEntity(spider, class_1268.field_5808);
		assertEquals(spider, player.method_5854(), "riding the spider");
		game().tickN(1);
		assertTrue(spider.method_6059(class_1294.field_5904), "the mount is sped up");
		// An amplifier of 0 means the first level of the jump effect.
		assertEquals(0, spider.method_6112(class_1294.field_5913).method_5578(), "a jump multiplier of 1.0 gives the first level");
	}

	@Test
	void wardTurnsAsideAnArrowAndStingsTheArcher() {
		player.method_5673(class_1304.field_6169, enchanted("diamond_helmet", "ward", 5));
		class_1308 skeleton = spawn("skeleton", X + 8, 0);
		float skeletonHealth = skeleton.method_6032();
		boolean turned = false;
		for (int i = 0; i < 60 && !turned; i++) {
			// Each round spawns a fresh arrow and hits the full-health player with it as the
			// skeleton's projectile; a removed arrow counts as turned aside, and any other arrow
			// is removed by the test before the next round.
			class_1297 arrow = spawn("arrow", X, 1);
			player.field_6008 = 0;
			player.method_6033(player.method_6063());
			player.method_64397(world(), world().method_48963().method_48800(arrow, skeleton), 3.0F);
			turned = arrow.method_31481();
			if (turned) {
				assertEquals(player.method_6063(), player.method_6032(), "the turned arrow did no harm");
			} else {
				arrow.method_31472();
			}
		}
		assertTrue(turned, "no arrow turned aside in 60 hits");
		// The one turned arrow must cost the skeleton exactly 1.0 health.
		assertEquals(skeletonHealth - 1.0F, skeleton.method_6032(), 1.0E-4, "the archer took a point of thorns");
	}

	@Test
	void featherGlidesWhileJumpIsHeld() {
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "feather", 1));
		// Feather's Slow Falling comes on first
		game().tickN(1);
		double plain = fallSpeedAfterATick(false);
		double gliding = fallSpeedAfterATick(true);
		assertTrue(gliding > plain, "gliding fall " + gliding + " not slower than " + plain);
		// Fall velocity is negative, so a larger value is the slower fall; a plain value of -0.40,
		// for example, expects about -0.34 when gliding, within 0.02.
		assertEquals(plain * 0.85, gliding, 0.02);
	}

	private double fallSpeedAfterATick(boolean jump) {
		// Each sample starts 20 blocks above the surface, in the air with vertical velocity -0.5,
		// and returns the velocity after one tick with jump held or released.
		player.setPlayerInput(new class_10185(false, false, false, false, jump, false, false));
		player.method_5808(X + 0.5, surface(X, 0) + 20, 0.5, 0.0F, 0.0F);
		player.method_24830(false);
		player.method_18800(0.0, -0.5, 0.0);
		game().tickN(1);
		return player.method_18798().field_1351;
	}

	@Test
	void featherLandsUnhurtFromAFallThatHurtsWithoutIt() {
		fallFrom(13);
		// The bare 13-block fall must cost at least 9 health, so the unhurt landing later can only
		// come from the boots.
		assertTrue(player.method_6032() <= player.method_6063() - 9.0F, "the bare fall hurt by " + (player.method_6063() - player.method_6032()));
		player.method_6033(player.method_6063());
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "feather", 1));
		// One tick lets the boots take effect before the second fall.
		game().tickN(1);
		fallFrom(13);
		assertEquals(player.method_6063(), player.method_6032());
	}

	/** Drops the player from the height above the ground and ticks until he lands. */
	private void fallFrom(int height) {
		player.method_5808(X + 0.5, surface(X, 0) + height, 0.5, 0.0F, 0.0F);
		player.method_24830(false);
		// The loop gives up after 200 ticks if the player never reports being on the ground.
		for (int i = 0; i < 200 && !player.method_24828(); i++) {
			game().tickN(1);
		}
	}

	@Test
	void featherKeyTurnsSlowFallingOffAndOn() {
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "feather", 1));
		press(new FeatherTogglePayload());
		assertEquals("Feather: OFF", lastMessage());
		// Effects are cleared and the game ticks while the key is OFF, so slow falling must not
		// come back; after the second press it must be on again within that press's tick.
		player.method_6012();
		game().tickN(1);
		assertFalse(player.method_6059(class_1294.field_5906));
		press(new FeatherTogglePayload());
		assertEquals("Feather: ON", lastMessage());
		assertTrue(player.method_6059(class_1294.field_5906));
	}

	@Test
	void adaptKeyTurnsTheStepHeightOffAndOn() {
		double base = player.method_45325(class_5134.field_47761);
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "adapt", 2));
		game().tickN(1);
		press(new AdaptTogglePayload());
		assertEquals("Adapt: OFF", lastMessage());
		// Switching off restores the base step height within the press's own tick, but switching
		// on needs one more tick to reach 2.0 again.
		assertEquals(base, player.method_45325(class_5134.field_47761), 1.0E-6);
		press(new AdaptTogglePayload());
		assertEquals("Adapt: ON", lastMessage());
		game().tickN(1);
		assertEquals(2.0, player.method_45325(class_5134.field_47761), 1.0E-6);
	}

	@Test
	void exploreKeyStopsThePathWearing() {
		player.method_5673(class_1304.field_6166, enchanted("diamond_boots", "explore", 1));
		press(new ExploreTogglePayload());
		assertEquals("Explore: OFF", lastMessage());
		// The finally block presses the key again even if an assertion fails, so Explore ends up
		// ON, which is checked after.
		try {
			int z = 10;
			int y = surface(X, z);
			for (int dx = 0; dx < 30; dx++) {
				class_2338 below = new class_2338(X + dx, y - 1, z);
				// Grass is placed under every step, so each step stands on grass whatever the
				// terrain.
				world().method_8501(below, class_2246.field_10219.method_9564());
				player.method_5808(X + dx + 0.5, y, z + 0.5, 0.0F, 0.0F);
				player.method_24830(true);
				game().tickN(1);
				assertTrue(world().method_8320(below).method_27852(class_2246.field_10219), "grass worn at " + dx + " while off");
			}
		} finally {
			press(new ExploreTogglePayload());
		}
		assertEquals("Explore: ON", lastMessage());
	}
}
