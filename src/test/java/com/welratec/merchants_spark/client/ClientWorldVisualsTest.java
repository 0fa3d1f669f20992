/*
 * Drives an in-process game and client through GameBoot and checks what the client renders: sky,
 * moon and fog colours after blood-moon and ancient-magic sync payloads, model submissions for a
 * summoned merchant and a flying thopter, and block-entity submissions for a named flag and a
 * locked chest. Each test starts from GameBoot.resetWithClient at x = 11200. It then sends
 * payloads or uses items through the server player, ticks the client and inspects the submission
 * lists its render calls return. tearDown turns both payload effects off, overwrites the four
 * surface blocks at X+1 to X+4, z = 3, and resets again, so the next test starts from an untinted
 * sky and a clear row.
 */
package com.welratec.merchants_spark.client;

import static com.welratec.merchants_spark.GameBoot.surface;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.init.ModSounds;
import com.welratec.merchants_spark.net.payload.AncientMagicSyncPayload;
import com.welratec.merchants_spark.net.payload.BloodMoonSyncPayload;
import com.welratec.merchants_spark.world.entity.ThopterEntity;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1101;
import net.minecraft.class_1132;
import net.minecraft.class_11785;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4208;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the client draws for the mod: tinted sky under the blood moon and ancient magic, entity and block-entity renderers. */
class ClientWorldVisualsTest {
	/**
	 * Column every test works in; all placements and the tearDown cleanup are offsets from it, and
	 * each test class in this document uses its own column.
	 */
	private static final int X = 11200;

	private class_1132 game;
	private class_3222 player;
	private class_310 client;
	private class_3218 world;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		client = class_310.method_1551();
		player = GameBoot.resetWithClient(X, 0);
		world = GameBoot.world();
	}

	@AfterEach
	void tearDown() {
		// Switching both effects off after each test keeps their tint out of the next test's clear
		// sky frame, which bloodMoonTintsSkyMoonAndFogRed compares against.
		ServerPlayNetworking.send(player, new AncientMagicSyncPayload(false, false));
		ServerPlayNetworking.send(player, new BloodMoonSyncPayload(false, false, class_2338.field_10980, 0L));
		// Columns X+1 to X+4 at z = 3 cover the flag at X+2 and the chest at X+4; the surface
		// block in each is set to the default state of class_2246.field_10124.
		for (int dx = 1; dx <= 4; dx++) {
			world.method_8501(new class_2338(X + dx, surface(X + dx, 3), 3), class_2246.field_10124.method_9564());
		}
		GameBoot.resetWithClient(X, 0);
	}

	/**
	 * Ticks the client once so pending payloads and entity updates are applied, then renders one
	 * world frame at partial tick 1.0 and returns everything that frame submitted.
	 */
	private List<class_11785.Submission> frame() {
		client.tickClient();
		return client.renderWorldFrame(1.0F).submissions();
	}

	/**
	 * Keeps submissions of kind "model" whose details name the given model; the lookup can be null
	 * for other submissions, so the equals call is made on the argument.
	 */
	private static List<class_11785.Submission> models(List<class_11785.Submission> frame, String model) {
		return frame.stream().filter(s -> s.kind().equals("model") && model.equals(s.details().get("model"))).toList();
	}

	@Test
	void bloodMoonTintsSkyMoonAndFogRed() {
		class_310.SkyFrame clear = client.renderSkyFrame(1.0F);
		// The blood moon's end is 1000 ticks past the current game tick, so it is still active
		// when the client ticks and renders.
		ServerPlayNetworking.send(player, new BloodMoonSyncPayload(true, false, new class_2338(X, 64, 0), game.method_3780() + 1000));
		client.tickClient();
		class_310.SkyFrame red = client.renderSkyFrame(1.0F);

		assertNotEquals(clear.skyColor(), red.skyColor(), "sky tinted");
		// Moon colour is read as RGB in x, y, z: red must be above 0.9 and green and blue below
		// 0.3.
		assertTrue(red.moonColor().x() > 0.9F && red.moonColor().y() < 0.3F && red.moonColor().z() < 0.3F, "red moon " + red.moonColor());
		assertTrue(red.fogColor().x() >= 0.28F, "fog " + red.fogColor());
		// The tinted fog keeps 28% of the clear fog's green; for example, a clear green of 0.5
		// must become 0.14, within 1e-6.
		assertEquals(clear.fogColor().y() * 0.28F, red.fogColor().y(), 1e-6, "fog green cut");
	}

	@Test
	void hailfireOutranksTheBloodMoonInTheSky() {
		ServerPlayNetworking.send(player, new BloodMoonSyncPayload(true, false, new class_2338(X, 64, 0), game.method_3780() + 1000));
		client.tickClient();
		class_310.SkyFrame bloodMoon = client.renderSkyFrame(1.0F);
		// AncientMagicSyncPayload(true, true) is sent while the blood moon is still active, so the
		// frame below shows which of the two effects wins.
		ServerPlayNetworking.send(player, new AncientMagicSyncPayload(true, true));
		client.tickClient();
		class_310.SkyFrame hailfire = client.renderSkyFrame(1.0F);

		assertNotEquals(bloodMoon.skyColor(), hailfire.skyColor(), "hailfire colour, not the blood moon's");
		assertTrue(hailfire.moonColor().y() > bloodMoon.moonColor().y(), "orange moon " + hailfire.moonColor());
		assertTrue(hailfire.moonColor().z() < bloodMoon.moonColor().z(), "orange moon " + hailfire.moonColor());
		// The fog must stay exactly as the blood moon left it, so the ancient-magic colour reaches
		// only the sky and the moon.
		assertEquals(bloodMoon.fogColor(), hailfire.fogColor(), "fog follows the blood moon only");
	}

	@Test
	void merchantIsDrawnWithItsOwnModel() {
		// The command feedback is used only as the assertion message, to show why no model was
		// drawn if the summon failed.
		List<String> feedback = game.runCommand("/merchants_spark summon innistrad:hunter");
		List<class_11785.Submission> hunters = models(frame(), "HunterModel");
		assertEquals(1, hunters.size(), feedback.toString());
		// The texture layer of the drawn model must contain the mod id.
		assertTrue(hunters.get(0).layer().contains("merchants_spark"), hunters.get(0).layer());
	}

	@Test
	void flyingThopterFlapsItsWingsAndHums() {
		// a thopter deployed with a compass linked to a lodestone rests five seconds, then flies there
		class_1799 item = new class_1799(ModItems.THOPTER);
		// The component holds the world key and a target block at X+24, which is 21 blocks east of
		// where the thopter is deployed at X+3.
		item.method_57379(class_9334.field_49614, new class_9291(Optional.of(new class_4208(world.method_27983(), new class_2338(X + 24, surface(X + 24, 0), 0))), true));
		// Puts the stack into the inventory slot that method_67532 returns, ahead of the main-hand
		// use below.
		player.method_31548().method_5447(player.method_31548().method_67532(), item);
		// home is the block one below the surface, so the click on its top face deploys the
		// thopter on the surface.
		class_2338 home = new class_2338(X + 3, surface(X + 3, 0) - 1, 0);
		player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(home).method_1031(0, 0.5, 0), class_2350.field_11036, home, false));
		// Looks for the deployed thopter in home's box grown by 2 blocks; get(0) throws if nothing
		// was deployed.
		ThopterEntity thopter = world.method_18467(ThopterEntity.class, new class_238(home).method_1014(2.0)).get(0);
		assertEquals(List.of(), flightSounds(), "no hum while resting");
		// 105 ticks covers the five-second rest, which is 100 ticks at 20 ticks per second, plus
		// five ticks of margin.
		game.tickN(105);
		assertTrue(thopter.shouldPlayFlightSound(), "flying");

		class_11785.Submission first = models(frame(), "ThopterModel").get(0);
		// Three game ticks between the two frames give the wing pose time to change.
		game.tickN(3);
		class_11785.Submission later = models(frame(), "ThopterModel").get(0);

		float[] wingBefore = wing(first);
		float[] wingAfter = wing(later);
		// Values 3 to 5 of the wing part's array are compared, and the wing counts as moved if any
		// one of the three differs.
		assertTrue(wingBefore[3] != wingAfter[3] || wingBefore[4] != wingAfter[4] || wingBefore[5] != wingAfter[5], "wings moved between frames");
		assertEquals(1, flightSounds().size(), "flight sound playing");
	}

	/**
	 * Ticks the client so its sound manager catches up with the thopter's state, then keeps the
	 * playing sounds that are class_1101 instances whose sound is THOPTER_FLYING.
	 */
	private List<Object> flightSounds() {
		client.tickClient();
		return client.method_1483().playing().stream()
				.filter(s -> s instanceof class_1101 m && m.sound() == ModSounds.THOPTER_FLYING).map(s -> (Object) s).toList();
	}

	@SuppressWarnings("unchecked")
	private static float[] wing(class_11785.Submission model) {
		// The "parts" detail maps part names to float arrays; the first name ending in
		// Front_wings_1 is used, and if none matches, an AssertionError lists every part name.
		java.util.Map<String, float[]> parts = (java.util.Map<String, float[]>) model.details().get("parts");
		return parts.entrySet().stream().filter(e -> e.getKey().endsWith("Front_wings_1")).findFirst().orElseThrow(() -> new AssertionError(parts.keySet())).getValue();
	}

	@Test
	void namedFlagShowsItsNameAbove() {
		// ground is the block under the surface; the flag is placed on its top face, at
		// ground.up(), which is where its block entity is read below.
		class_2338 ground = new class_2338(X + 2, surface(X + 2, 3) - 1, 3);
		class_1799 flag = new class_1799(ModBlocks.FLAG_ITEM);
		// The custom-name component holds the literal text Camp, which must come back as the only
		// text submission.
		flag.method_57379(class_9334.field_49631, class_2561.method_43470("Camp"));
		player.method_31548().method_5447(player.method_31548().method_67532(), flag);
		player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(ground).method_1031(0, 0.5, 0), class_2350.field_11036, ground, false));

		// Renders only the flag's block entity, taken from the client world, and keeps its text
		// submissions.
		List<class_11785.Submission> labels = client.renderBlockEntity(client.field_1687.method_8321(ground.method_10084()), 1.0F).submissions()
				.stream().filter(s -> s.kind().equals("text")).toList();
		assertEquals(List.of("Camp"), labels.stream().map(s -> s.details().get("text")).toList());
	}

	@Test
	void lockedChestIsDrawnWithItsLock() {
		// The chest is set directly in the server world at surface height, replacing the block
		// that is there.
		class_2338 chest = new class_2338(X + 4, surface(X + 4, 3), 3);
		world.method_8501(chest, class_2246.field_10034.method_9564());
		assertEquals(0, lockBlocks(chest).size(), "no lock on a plain chest");

		player.method_31548().method_5447(player.method_31548().method_67532(), new class_1799(ModItems.LOCK));
		// The lock is used while sneaking, and sneaking is switched off again right after the
		// click.
		player.method_5660(true);
		player.field_13974.useItemOn(class_1268.field_5808, new class_3965(class_243.method_24953(chest), class_2350.field_11036, chest, false));
		player.method_5660(false);
		assertEquals(1, lockBlocks(chest).size(), "lock drawn on the chest");
	}

	/**
	 * Ticks the client so the chest's block-entity change reaches the client world, then renders
	 * that block entity and keeps block submissions whose state is CHEST_LOCK_ATTACHMENT.
	 */
	private List<class_11785.Submission> lockBlocks(class_2338 chest) {
		client.tickClient();
		return client.renderBlockEntity(client.field_1687.method_8321(chest), 1.0F).submissions().stream()
				.filter(s -> s.kind().equals("block") && ((class_2680) s.details().get("block")).method_27852(ModBlocks.CHEST_LOCK_ATTACHMENT)).toList();
	}
}
