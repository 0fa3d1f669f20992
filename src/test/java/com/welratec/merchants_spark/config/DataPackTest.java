/*
 * Checks the data the mod loads at start: default configs copied byte for byte into the config
 * directory, the counts that /merchants_spark syntax reports, summoning each of the 15 merchant
 * ids, the enchantment registry against ModEnchantments' static key fields, the curse tag, and a
 * warden's loot. Setup and teardown both reset the game at x = 1000, so every test starts from the
 * same state. Syntax counts are checked two ways: against the files found by walking the copied
 * merchants folder, and against fixed totals.
 */
package com.welratec.merchants_spark.config;

import static com.welratec.merchants_spark.GameBoot.player;
import static com.welratec.merchants_spark.GameBoot.surface;
import static com.welratec.merchants_spark.GameBoot.world;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.GameBoot;
import com.welratec.merchants_spark.init.ModEnchantments;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.world.entity.MerchantEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1299;
import net.minecraft.class_2378;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9636;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The data the jobs read: copied merchant configs, the data pack's enchantments, curse tag and loot, summoning every merchant. */
class DataPackTest {
	private static final int X = 1000;
	/**
	 * Fifteen ids across four planes; the part before the colon is the plane id each summoned
	 * merchant must report.
	 */
	private static final List<String> MERCHANT_IDS = List.of(
			"innistrad:cleric", "innistrad:hunter", "innistrad:vampire", "innistrad:werewolf",
			"kaladesh:aether_engineer", "kaladesh:artificer", "kaladesh:inventor",
			"strixhaven:lorehold", "strixhaven:prismari", "strixhaven:quandrix", "strixhaven:silverquill", "strixhaven:witherbloom",
			"zendikar:delver", "zendikar:explorer", "zendikar:shaper");

	private class_1132 game;

	@BeforeEach
	void setUp() {
		game = GameBoot.game();
		GameBoot.reset(X, 0);
	}

	@AfterEach
	void tearDown() {
		GameBoot.reset(X, 0);
	}

	@Test
	void freshStartCopiedEveryDefaultConfig() throws Exception {
		// Paths.get(URI) needs the resource to be a plain file-system directory; a resource inside
		// a jar would make this line throw.
		Path defaults = Paths.get(DataPackTest.class.getClassLoader().getResource("default_configs/merchants_spark").toURI());
		Path config = FabricLoader.getInstance().getConfigDir().resolve("merchants_spark");
		List<Path> packaged;
		// try-with-resources closes the walk; only regular files are compared, so empty folders
		// are not checked.
		try (Stream<Path> walk = Files.walk(defaults)) {
			packaged = walk.filter(Files::isRegularFile).toList();
		}
		// Stops the test from passing with nothing compared if the resource folder is empty.
		assertFalse(packaged.isEmpty());
		for (Path file : packaged) {
			// The relative path is turned into a string before resolving because the two paths may
			// belong to different file systems, and resolving across them would throw.
			Path copy = config.resolve(defaults.relativize(file).toString());
			assertTrue(Files.isRegularFile(copy), "missing copied config " + copy);
			assertArrayEquals(Files.readAllBytes(file), Files.readAllBytes(copy), "changed copy " + copy);
		}
	}

	@Test
	void syntaxCountsTheCopiedTradesQuestsAndServices() throws Exception {
		Path merchants = FabricLoader.getInstance().getConfigDir().resolve("merchants_spark/merchants");
		String report = String.join("\n", game.runCommand("/merchants_spark syntax"));
		// countFiles with trades or quests counts the files inside folders of that name; with
		// services.json it counts files of that name.
		assertTrue(report.contains("Loaded " + countFiles(merchants, "trades") + " trades."), report);
		assertTrue(report.contains("Loaded " + countFiles(merchants, "quests") + " quests."), report);
		assertTrue(report.contains("Loaded " + countFiles(merchants, "services.json") + " service config(s)."), report);
		// The fixed totals catch files that are missing from both the folder and the report, which
		// the counted comparisons above would let through.
		assertTrue(report.contains("Loaded 61 trades.") && report.contains("Loaded 60 quests.") && report.contains("Loaded 6 service config(s)."), report);
		assertTrue(report.contains("Skipped 0 faulty file(s)."), report);
	}

	@Test
	void summonWorksForEveryMerchantId() {
		for (String id : MERCHANT_IDS) {
			String out = String.join("\n", game.runCommand("/merchants_spark summon " + id));
			assertTrue(out.startsWith("Summoned merchant id=" + id + " "), out);
			// With (?s), .* crosses line breaks, so the regex keeps only the digits after
			// entityId= in the whole output; if there is no entityId, replaceAll leaves the text
			// unchanged and parseInt throws.
			int entityId = Integer.parseInt(out.replaceAll("(?s).*entityId=(\\d+).*", "$1"));
			class_1297 entity = world().method_8469(entityId);
			MerchantEntity merchant = assertInstanceOfMerchant(entity, id);
			assertEquals(id, merchant.getMerchantId());
			assertEquals(id.substring(0, id.indexOf(':')), merchant.getPlaneId());
			// Only the x distance is checked, and it must be at most 3 blocks.
			assertTrue(Math.abs(merchant.method_23317() - player().method_23317()) <= 3, id + " summoned near the player");
			// method_31472 is called on each merchant before the next summon, as CommandsTest's
			// tearDown does with leftover merchants.
			merchant.method_31472();
		}
	}

	@Test
	void enchantmentRegistryHoldsEveryModEnchantmentWithItsBootstrapValues() throws Exception {
		class_2378<class_1887> registry = game.method_30611().method_30530(class_7924.field_41265);
		List<class_5321<class_1887>> keys = modEnchantmentKeys();
		// ModEnchantments must have exactly 52 static key fields, so adding a key without changing
		// this count fails here.
		assertEquals(52, keys.size());
		for (class_5321<class_1887> key : keys) {
			assertTrue(registry.method_46746(key).isPresent(), "missing enchantment " + key.method_29177());
		}
		// Reach: chestplates, weight 5, max level 8, min cost 8 + 10/level, max cost 28 + 10/level, anvil cost 4, chest slot
		class_1887 reach = registry.method_29107(ModEnchantments.REACH);
		assertEquals(5, reach.method_58445());
		assertEquals(8, reach.method_8183());
		assertEquals(8, reach.method_20742(1));
		// The costs step by 10 for each level above the first: at level 8, min cost is 8 + 10 × 7
		// = 78 and max cost is 28 + 10 × 7 = 98.
		assertEquals(78, reach.method_20742(8));
		assertEquals(28, reach.method_20741(1));
		assertEquals(98, reach.method_20741(8));
		assertEquals(4, reach.method_58446());
		assertTrue(reach.method_60026(class_1304.field_6174));
		assertFalse(reach.method_60026(class_1304.field_6169));
		assertFalse(reach.method_60026(class_1304.field_6173));
		// Each of three different chestplate items must accept Reach.
		for (class_1799 chestplate : List.of(new class_1799(class_1802.field_8577), new class_1799(class_1802.field_8058), new class_1799(class_1802.field_22028))) {
			assertTrue(reach.method_8192(chestplate), chestplate + " takes Reach");
		}
		assertFalse(reach.method_8192(new class_1799(class_1802.field_8802)), "a sword does not take Reach");
		assertFalse(reach.method_8192(new class_1799(class_1802.field_8805)), "a helmet does not take Reach");
	}

	@Test
	void curseTagHoldsTheModsCursesNextToTheVanillaOnes() {
		class_2378<class_1887> registry = game.method_30611().method_30530(class_7924.field_41265);
		Set<String> curses = new TreeSet<>();
		// Collects the id of every registry entry in tag class_9636.field_51551; the TreeSet sorts
		// them so a failure message is easy to read.
		for (class_6880<class_1887> entry : registry.method_40286(class_9636.field_51551)) {
			curses.add(entry.method_40230().orElseThrow().method_29177().toString());
		}
		Set<String> expected = Stream.of("provoke", "spectacle", "dredge", "convoke", "madness", "echo", "backfire", "champion")
				.map(path -> "merchants_spark:" + path).collect(Collectors.toCollection(TreeSet::new));
		expected.add("minecraft:binding_curse");
		expected.add("minecraft:vanishing_curse");
		// Equality is exact, so any extra or missing curse in the tag fails.
		assertEquals(expected, curses);
	}

	@Test
	void aKilledWardenDropsTheHeartTheModAddsToItsLoot() {
		class_3218 world = world();
		// The warden is created directly with spawn reason class_3730.field_16462, placed at X+4.5
		// on the surface and added to the world.
		class_1309 warden = (class_1309) class_1299.field_38095.method_5883(world, class_3730.field_16462);
		warden.method_5808(X + 4.5, surface(X + 4, 0), 0.5, 0.0F, 0.0F);
		world.method_8649(warden);
		// One hit of 10000 from a player-linked damage source must leave the warden at zero health
		// or less, as the next line checks.
		warden.method_64397(world, world.method_48963().method_48802(player()), 10000.0F);
		assertTrue(warden.method_6032() <= 0.0F, "the warden died");
		// Item entities within 2 blocks of the warden's box are treated as its drops.
		List<class_1542> drops = world.method_18467(class_1542.class, warden.method_5829().method_1014(2.0));
		assertTrue(drops.stream().anyMatch(drop -> drop.method_6983().method_31574(ModItems.WARDEN_HEART)), "drops: " + drops);
	}

	private static MerchantEntity assertInstanceOfMerchant(class_1297 entity, String id) {
		assertNotNull(entity, id + " is in the level");
		// A null or wrong-type entity fails here with the merchant id in the message, before the
		// cast can throw.
		assertTrue(entity instanceof MerchantEntity, id + " is a merchant: " + entity);
		return (MerchantEntity) entity;
	}

	/** Files under merchants/<plane>/<merchant>/ named (or in a folder named) {@code name}. */
	private static long countFiles(Path merchants, String name) throws Exception {
		try (Stream<Path> walk = Files.walk(merchants)) {
			return walk.filter(Files::isRegularFile)
					.filter(p -> p.getFileName().toString().equals(name) || p.getParent().getFileName().toString().equals(name))
					.count();
		}
	}

	@SuppressWarnings("unchecked")
	private static List<class_5321<class_1887>> modEnchantmentKeys() throws IllegalAccessException {
		List<class_5321<class_1887>> keys = new ArrayList<>();
		// getFields returns public fields only; every static one of type class_5321 is taken as an
		// enchantment key, which the unchecked cast assumes.
		for (Field field : ModEnchantments.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == class_5321.class) {
				keys.add((class_5321<class_1887>) field.get(null));
			}
		}
		return keys;
	}

}
