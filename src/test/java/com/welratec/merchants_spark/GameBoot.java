package com.welratec.merchants_spark;

import com.welratec.merchants_spark.enchant.effect.CloudJumpState;
import com.welratec.merchants_spark.enchant.effect.StunState;
import com.welratec.merchants_spark.moon.MoonSpiritBlessingAccess;
import com.welratec.merchants_spark.quest.QuestInventoryAccess;
import com.welratec.merchants_spark.scenario.MerchantScenarioManager;
import com.welratec.merchants_spark.wine.WineBottleStateAccess;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_10712;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1324;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1922;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Boots the game once per test JVM through the program's own start (the launcher), as a player would start it, and
 * holds what every test class shares: the one reset of the shared player and world, and the player's usual actions.
 * Every test starts with {@link #reset(int, int)} in its own area, so no test depends on what ran before it.
 */
public final class GameBoot {
	/** How far around the test's spot the reset removes what earlier tests left (mobs, merchants, items, clouds). */
	private static final double CLEAR_RADIUS = 64.0;

	/**
	 * Guards the one-time setup below, so it runs on the first call only.
	 */
	private static boolean booted;
	private static long startTimeOfDay;

	private GameBoot() {
	}

	public static class_1132 game() {
		class_1132 game = Launcher.boot(Path.of("run"));
		if (!booted) {
			booted = true;
			// Captured once, so every reset goes back to the same time of day.
			startTimeOfDay = game.player().method_51469().method_8532();
			// The shared test world plays with the doMobSpawning game rule off, so night monsters don't wander into
			// other tests; a test of natural spawning switches it on for its own run.
			for (class_3218 world : game.method_3738()) {
				world.setMobSpawning(false);
			}
		}
		return game;
	}

	public static class_3222 player() {
		return game().player();
	}

	public static class_3218 world() {
		return player().method_51469();
	}

	/** Surface y (first free block above the ground) at x, z. */
	public static int surface(int x, int z) {
		return world().method_8624(class_2902.class_2903.field_13203, x, z);
	}

	/** The first free block above the ground at x, z. */
	public static class_2338 ground(int x, int z) {
		return new class_2338(x, surface(x, z), z);
	}

	/**
	 * The start of every test: the world back to its start (time of day, clear weather, no mob spawning, nothing left
	 * lying around (x, z)), a quiet merchant scenario, and the player reset there.
	 */
	public static class_3222 reset(int x, int z) {
		class_1132 game = game();
		for (class_3218 world : game.method_3738()) {
			world.method_29199(startTimeOfDay);
			world.setWeather(false, false);
			world.setMobSpawning(false);
		}
		quietScenario();
		// Entities are cleared before the player is placed, so the player lands in an emptied
		// area.
		removeEntitiesAround(x, z, CLEAR_RADIUS);
		return resetPlayer(x, z);
	}

	/**
	 * The merchant scenario starts over (the first Hunter 20 minutes away, no timed merchants) with every merchant group
	 * unlocked, so no test meets the first Hunter or a group's unlock message unless it resets the scenario itself.
	 */
	private static void quietScenario() {
		game().runCommand("/merchants_spark scenario reset");
		for (String group : MerchantScenarioManager.groupIds()) {
			game().runCommand("/merchants_spark scenario unlock " + group);
		}
	}

	/**
	 * The shared player as it joined, standing at (x + 0.5, surface, z + 0.5) looking south: screen closed, nothing
	 * carried, worn or in use, no effects or attribute modifiers, full health and food, no experience, survival,
	 * awake, still, not stunned, no quests, wine stage or moon blessing, chat cleared.
	 */
	public static class_3222 resetPlayer(int x, int z) {
		class_3222 player = player();
		// Runs first, so no open screen or carried stack is left to hand items back after the
		// clearing below.
		player.method_7346();
		player.field_7498.method_34254(class_1799.field_8037);
		player.method_6021();
		for (class_1304 slot : class_1304.values()) {
			player.method_5673(slot, class_1799.field_8037);
		}
		player.method_31548().method_5448();
		player.method_31548().method_61496(0);
		player.method_6012();
		for (class_1324 attribute : player.attributeInstancesForStandIn()) {
			attribute.method_6203();
		}
		player.method_6073(0.0F);
		// Filled after the attributes are reset, so health reaches the maximum without modifiers.
		player.method_6033(player.method_6063());
		player.field_6008 = 0;
		player.field_6235 = 0;
		player.method_20803(0);
		// 20 food and 5 saturation, the values a new player starts with.
		player.method_7344().method_7580(20);
		player.method_7344().method_7581(5.0F);
		player.field_7520 = 0;
		player.field_7510 = 0.0F;
		player.field_7495 = 0;
		player.method_7336(class_1934.field_9215);
		// Woken only when asleep.
		if (player.method_6113()) {
			player.method_7358(false, false);
		}
		player.method_5660(false);
		player.method_5728(false);
		player.method_18800(0.0, 0.0, 0.0);
		player.field_6017 = 0.0;
		// Stun and cloud-jump states are kept by player id outside the player, so they are cleared
		// here by id.
		StunState.clearTargetStun(player.method_5667());
		CloudJumpState.clear(player.method_5667());
		((QuestInventoryAccess) player).merchantsSpark$getQuestInventory().method_5448();
		((WineBottleStateAccess) player).merchantsSpark$clearWineBottleState();
		MoonSpiritBlessingAccess moon = (MoonSpiritBlessingAccess) player;
		moon.merchantsSpark$setMoonSpiritBlessing(false);
		moon.merchantsSpark$setMoonSpiritBlessingPhase(null);
		moon.merchantsSpark$setLastMoonSpiritHealNight(-1L);
		// Placed after everything else is reset, centered on the block, with yaw 0 facing south.
		player.method_5808(x + 0.5, surface(x, z), z + 0.5, 0.0F, 0.0F);
		// Cleared last, so messages from the scenario commands above do not count as the test's.
		player.receivedMessages().clear();
		return player;
	}

	/**
	 * {@link #reset(int, int)} for a test of the client too: the client's open screen is closed first (as Esc closes
	 * it), and after the reset the client catches up with the server.
	 */
	public static class_3222 resetWithClient(int x, int z) {
		class_310 client = class_310.method_1551();
		if (client.currentScreen() != null) {
			// The two differ while the server has a menu open other than the player's own, which
			// is then closed through the client player.
			if (player().field_7512 != player().field_7498) {
				client.field_1724.closeHandledScreen();
			} else {
				client.method_1507(null);
			}
		}
		class_3222 player = reset(x, z);
		// One client tick lets the client catch up with the server's reset.
		client.tickClient();
		return player;
	}

	/** Removes every entity but the players within the radius of (x, z), at any height. */
	public static void removeEntitiesAround(int x, int z, double radius) {
		// From y -64 to 320, the overworld build range, so nothing is missed at any height.
		class_238 box = new class_238(x - radius, -64, z - radius, x + radius, 320, z + radius);
		for (class_1297 entity : world().method_18467(class_1297.class, box)) {
			if (!(entity instanceof class_3222)) {
				entity.method_31472();
			}
		}
	}

	// ---- the player's usual actions

	/** Puts the stack in the main hand. */
	public static void hold(class_1799 stack) {
		player().method_6122(class_1268.field_5808, stack);
	}

	public static class_1799 held() {
		return player().method_6047();
	}

	/** Right-click in the air with the main hand. */
	public static void use() {
		player().field_13974.useItem(class_1268.field_5808);
	}

	/** Right-click the given face of a block with the main hand. */
	public static void useOn(class_2338 pos, class_2350 face) {
		class_243 center = class_243.method_24953(pos);
		// Halfway from the block's center toward its neighbor is the center of that face: pos 0,
		// 64, 0 with face up hits y 65.0.
		class_243 hit = center.method_1019(class_243.method_24953(pos.method_10093(face)).method_1020(center).method_1021(0.5));
		player().field_13974.useItemOn(class_1268.field_5808, new class_3965(hit, face, pos, false));
	}

	/** Hits the entity as the player would (after the entity's hurt cooldown has worn off). */
	public static boolean hit(class_1297 target) {
		// Waits out the hurt cooldown first; otherwise the hit could be ignored.
		if (target.field_6008 > 0) {
			game().tickN(target.field_6008);
		}
		return player().field_13974.attackEntity(target);
	}

	/** What a redstone block does (the host's redstone block is not in the stand-ins): full power to every side. */
	private static final class PowerBlock extends class_2248 {
		PowerBlock() {
			// Block settings need a registry key; it sits under a test namespace, so it clashes
			// with no game block.
			super(class_4970.class_2251.method_9637().method_63500(
					class_5321.method_29179(class_7924.field_41254, class_2960.method_60655("merchants_spark_test", "power"))));
		}

		@Override
		protected boolean method_9506(class_2680 state) {
			return true;
		}

		@Override
		protected int method_9524(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
			// 15 is the highest redstone power.
			return 15;
		}
	}

	/**
	 * Never registered; it is only ever placed straight into the world by pulse.
	 */
	private static final class_2248 POWER = new PowerBlock();

	/** A redstone block put next to a machine for five ticks, then taken away. */
	public static void pulse(class_2338 next) {
		world().method_8501(next, POWER.method_9564());
		// Five ticks with power, then one more tick so the removal takes effect.
		game().tickN(5);
		world().method_8501(next, class_2246.field_10124.method_9564());
		game().tickN(1);
	}

	/** Puts the stack into the player's inventory as a pickup would. */
	public static void give(class_1799 stack) {
		player().method_31548().method_7394(stack);
	}

	/** How many of the item the player carries. */
	public static int count(class_1792 item) {
		int n = 0;
		for (int i = 0; i < player().method_31548().method_5439(); i++) {
			class_1799 s = player().method_31548().method_5438(i);
			if (s.method_31574(item)) {
				n += s.method_7947();
			}
		}
		return n;
	}

	// ---- items, enchantments and mobs from the registries

	/** The item of that id ("minecraft:" when none is named). */
	public static class_1792 item(String id) {
		return class_7923.field_41178.method_63535(class_2960.method_60654(id));
	}

	/** The block of that id ("minecraft:" when none is named). */
	public static class_2248 block(String id) {
		return class_7923.field_41175.method_63535(class_2960.method_60654(id));
	}

	/** A stack of the item with the enchantment at that level, written through the enchantments component. */
	public static class_1799 enchanted(String itemId, String enchantment, int level) {
		class_1799 stack = new class_1799(item(itemId));
		class_1890.method_57531(stack, builder -> builder.method_57547(enchantment(enchantment), level));
		return stack;
	}

	/** The enchantment of the world's registry ("merchants_spark:" when no namespace is named). */
	public static class_6880<class_1887> enchantment(String id) {
		// Ids without a namespace are taken as this mod's.
		class_2960 key = id.contains(":") ? class_2960.method_60654(id) : class_2960.method_60655("merchants_spark", id);
		return world().method_30349().method_30530(class_7924.field_41265).method_10223(key)
				.orElseThrow(() -> new AssertionError("enchantment " + key + " is not in the registry"));
	}

	public static int enchantmentLevel(class_1799 stack, String enchantment) {
		return class_1890.method_57532(stack).method_57536(enchantment(enchantment));
	}

	/** Spawns a mob of the type ("minecraft:" when none is named) on the ground at (x, z). */
	@SuppressWarnings("unchecked")
	public static <T extends class_1297> T spawn(String typeId, int x, int z) {
		class_1299<?> type = class_7923.field_41177.method_63535(class_2960.method_60654(typeId));
		T entity = (T) type.method_5883(world(), class_3730.field_16462);
		entity.method_5808(x + 0.5, surface(x, z), z + 0.5, 0.0F, 0.0F);
		world().method_8649(entity);
		return entity;
	}

	/** Spawns a mob of the type on the ground at (x, z) as a spawn egg would. */
	public static <T extends class_1297> T spawn(class_1299<T> type, int x, int z) {
		return type.method_47821(world(), ground(x, z), class_3730.field_16465);
	}

	/** The living (not removed) entities of the class within the radius of the ground at (x, z). */
	public static <T extends class_1297> List<T> around(Class<T> type, int x, int z, double radius) {
		// Entities removed this tick are left out.
		return world().method_8390(type, new class_238(ground(x, z)).method_1014(radius), e -> !e.method_31481());
	}

	// ---- what the player reads

	/** The tooltip lines the item adds for this stack. */
	public static String tooltip(class_1799 stack) {
		List<String> lines = new ArrayList<>();
		// Only the item's own lines: what the game adds around them, such as the name, is not
		// produced here.
		stack.method_7909().method_67187(stack, new class_1792.class_9635() {
		}, class_10712.field_56318, text -> lines.add(text.getString()), null);
		return String.join("\n", lines);
	}

	/** The chat and action-bar messages the player got since the reset, one a line. */
	public static String messages() {
		StringBuilder out = new StringBuilder();
		for (class_2561 line : player().receivedMessages()) {
			out.append(line.getString()).append('\n');
		}
		return out.toString();
	}

	/** The last chat message the player got. */
	public static String lastMessage() {
		List<class_2561> messages = player().receivedMessages();
		// With no message yet the answer is an empty string.
		return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
	}
}
