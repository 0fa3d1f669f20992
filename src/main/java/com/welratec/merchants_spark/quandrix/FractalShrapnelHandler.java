/*
 * Runs the fractal shrapnel effect. maybeCreate may spawn a tagged cloud when the empowered core
 * level is 2 or more. When tickCloud is called with such a cloud, it draws a dust ring, damages
 * players inside and, for level-3 clouds, makes a single roll to spawn vex or allay minions. State
 * lives on the entities: string tags on the cloud, and a minion flag plus owner UUID on allays
 * through FractalSerpentMinionAccess. tickFractalAllay then drives those allays, throwing their
 * dagger at the nearest player on a cooldown. Every tunable comes from
 * SerpentFractalGuardianConfig.get() and is clamped before use.
 */
package com.welratec.merchants_spark.quandrix;

import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.world.entity.SerpentFractalGuardianConfig;
import com.welratec.merchants_spark.world.entity.SerpentFractalGuardianEntity;
import com.welratec.merchants_spark.world.entity.ThrownDaggerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1634;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_7298;

public final class FractalShrapnelHandler {
	/**
	 * Cloud tags: the first marks shrapnel, the second a level-3 core, and the third that the
	 * one-time minion roll has already happened.
	 */
	private static final String SHRAPNEL_TAG = "merchants_spark_fractal_shrapnel";
	private static final String CORE_THREE_TAG = "merchants_spark_fractal_shrapnel_core_three";
	private static final String MINIONS_SPAWNED_TAG = "merchants_spark_fractal_shrapnel_minions_spawned";
	private static final class_2390 TEAL_DUST = new class_2390(0x22E6D1, 1.1F);
	private static final class_2390 GREEN_DUST = new class_2390(0x64F06A, 1.0F);
	private static final class_2390 BLUE_DUST = new class_2390(0x2B8BFF, 1.0F);

	private FractalShrapnelHandler() {
	}

	/**
	 * The spawn roll skips when the random double exceeds the clamped chance. For example, with a
	 * chance of 0.25 and a roll of 0.3 no cloud is made, and a configured chance above 1 is
	 * treated as 1.
	 */
	public static void maybeCreate(class_3218 world, class_243 pos, class_1309 owner, int empoweredCoreLevel) {
		if (empoweredCoreLevel < 2) {
			return;
		}

		SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
		if (world.method_8409().method_43058() > clampChance(config.fractalShrapnelChance)) {
			return;
		}

		class_1295 cloud = new class_1295(world, pos.field_1352, pos.field_1351, pos.field_1350);
		// The owner set here is the attacker that tickDamage credits, and the owner that
		// tickMinionSpawn hands to minions.
		cloud.method_5607(owner);
		// Radius is floored at 0.5 and duration at 20 ticks, so a zero or negative config value
		// still yields a working cloud.
		cloud.method_5603((float) Math.max(0.5, config.fractalShrapnelRadius));
		cloud.method_5604(Math.max(20, config.fractalShrapnelDurationTicks));
		cloud.method_5595(0);
		cloud.method_5596(0.0F);
		cloud.method_5609(0.0F);
		cloud.method_35043(0);
		cloud.method_5608(TEAL_DUST);
		cloud.method_5780(SHRAPNEL_TAG);
		// Only level 3 or higher unlocks the minion roll in tickMinionSpawn.
		if (empoweredCoreLevel >= 3) {
			cloud.method_5780(CORE_THREE_TAG);
		}
		world.method_8649(cloud);
		world.method_8396(null, class_2338.method_49638(pos), class_3417.field_43154, class_3419.field_15251, 0.8F, 0.85F);
	}

	public static boolean isFractalShrapnel(class_1295 cloud) {
		return cloud.method_5752().contains(SHRAPNEL_TAG);
	}

	public static void tickCloud(class_1295 cloud) {
		// Returns early for clouds without the shrapnel tag or outside a class_3218 world. The
		// three steps after it each check their own tick interval.
		if (!(cloud.method_73183() instanceof class_3218 world) || !isFractalShrapnel(cloud)) {
			return;
		}

		tickParticles(world, cloud);
		tickDamage(world, cloud);
		tickMinionSpawn(world, cloud);
	}

	public static void tickFractalAllay(class_7298 allay) {
		if (!(allay instanceof FractalSerpentMinionAccess access) || !access.merchantsSpark$isFractalSerpentAllay()) {
			return;
		}

		if (!(allay.method_73183() instanceof class_3218 world)) {
			return;
		}

		UUID ownerId = access.merchantsSpark$getFractalSerpentOwner();
		class_1297 owner = ownerId == null ? null : world.method_73284(ownerId);
		// The minion flag is cleared for good if the owner UUID is null, does not resolve, is not
		// a SerpentFractalGuardianEntity, or fails method_5805. Later ticks then return at the
		// first check. An allay spawned from a cloud whose owner is not a serpent therefore drops
		// out on its first tick.
		if (!(owner instanceof SerpentFractalGuardianEntity serpent) || !serpent.method_5805()) {
			access.merchantsSpark$setFractalSerpentAllay(false);
			allay.method_5980(null);
			return;
		}

		class_3222 target = nearestPlayer(world, allay.method_73189(), 28.0);
		if (target == null) {
			allay.method_5980(null);
			return;
		}

		allay.method_5980(target);
		allay.method_5942().method_6335(target, 1.25);
		// Adding the entity id staggers allays so they do not all throw on the same tick, and the
		// cooldown is floored at 10. For example, cooldown 40, field_6012 95 and id 25 give 120 %
		// 40 == 0, so this tick may throw.
		if ((allay.field_6012 + allay.method_5628()) % Math.max(10, SerpentFractalGuardianConfig.get().fractalAllayDaggerCooldownTicks) != 0) {
			return;
		}

		// The main-hand slot is emptied after each throw, so later cooldown ticks return here
		// until the slot holds a dagger again.
		if (!isDagger(allay.method_6118(class_1304.field_6173))) {
			return;
		}

		throwDagger(world, allay, target);
		allay.method_5673(class_1304.field_6173, class_1799.field_8037);
		// Each throw gets a separate roll to knock an item out of the target's inventory, whether
		// or not the dagger hits.
		maybeForceInventoryDrop(world, target);
	}

	private static void tickParticles(class_3218 world, class_1295 cloud) {
		if (cloud.field_6012 % 4 != 0) {
			return;
		}

		class_243 center = cloud.method_73189();
		float radius = cloud.method_5599();
		for (int i = 0; i < 12; i++) {
			// Places twelve points 30 degrees apart on a ring at 0.75 of the radius, rotated by
			// 0.08 radians per unit of method_75260(). For example, i = 5 sits 150 degrees round,
			// uses BLUE_DUST (5 % 3 = 2) and is raised 0.22 (0.1 + 1 × 0.12).
			double angle = (world.method_75260() * 0.08) + (i * Math.PI * 2.0 / 12.0);
			class_2390 dust = switch (i % 3) {
				case 0 -> TEAL_DUST;
				case 1 -> GREEN_DUST;
				default -> BLUE_DUST;
			};
			world.method_65096(
					dust,
					center.field_1352 + Math.cos(angle) * radius * 0.75,
					center.field_1351 + 0.1 + (i % 4) * 0.12,
					center.field_1350 + Math.sin(angle) * radius * 0.75,
					1,
					0.04,
					0.04,
					0.04,
					0.0
			);
		}
	}

	private static void tickDamage(class_3218 world, class_1295 cloud) {
		SerpentFractalGuardianConfig config = SerpentFractalGuardianConfig.get();
		// The interval is floored at 1, so the modulo never divides by zero.
		int interval = Math.max(1, config.fractalShrapnelDamageIntervalTicks);
		if (cloud.field_6012 % interval != 0) {
			return;
		}

		class_243 center = cloud.method_73189();
		double radius = cloud.method_5599();
		// The box spans the radius horizontally and 1.6 vertically, and the squared-distance check
		// below trims it to a sphere. For example, with radius 3, a player 2 east and 2 north (8 ≤
		// 9) is hit, while one at 2.2 and 2.2 (9.68) is not.
		class_238 area = new class_238(center, center).method_1009(radius, 1.6, radius);
		List<class_3222> players = world.method_8390(
				class_3222.class,
				area,
				player -> player.method_5805() && !player.method_68878() && !player.method_7325()
		);
		for (class_3222 player : players) {
			if (player.method_73189().method_1025(center) > radius * radius) {
				continue;
			}
			// The damage source pairs the cloud with its owner, and negative configured damage is
			// raised to 0.
			player.method_64397(world, world.method_48963().method_48815(cloud, cloud.method_5601()), (float) Math.max(0.0, config.fractalShrapnelDamagePerTick));
		}
	}

	private static void tickMinionSpawn(class_3218 world, class_1295 cloud) {
		if (!cloud.method_5752().contains(CORE_THREE_TAG)
				|| cloud.method_5752().contains(MINIONS_SPAWNED_TAG)
				|| cloud.field_6012 < 12) {
			return;
		}

		// The tag is added before the chance roll, so a failed roll is never retried on later
		// ticks.
		cloud.method_5780(MINIONS_SPAWNED_TAG);
		if (world.method_8409().method_43058() > clampChance(SerpentFractalGuardianConfig.get().fractalShrapnelMinionSpawnChance)) {
			return;
		}

		class_1297 owner = cloud.method_5601();
		UUID ownerId = owner == null ? null : owner.method_5667();
		// A count of 1 plus method_43048(2). Each minion is placed within ±1 horizontally and 0.5
		// above the cloud centre, and a coin flip picks vex or allay.
		int count = 1 + world.method_8409().method_43048(2);
		for (int i = 0; i < count; i++) {
			class_243 pos = cloud.method_73189().method_1031(
					(world.method_8409().method_43058() * 2.0) - 1.0,
					0.5,
					(world.method_8409().method_43058() * 2.0) - 1.0
			);
			if (world.method_8409().method_43056()) {
				// A vex gets the owner only if it is a class_1308. An allay always gets the owner
				// UUID, which is null for an ownerless cloud.
				spawnFractalVex(world, pos, owner instanceof class_1308 mob ? mob : null);
			} else {
				spawnFractalAllay(world, pos, ownerId);
			}
		}
	}

	/**
	 * Returns without spawning if method_5883 yields null. Vex life is floored at 60 ticks, and
	 * the vex targets the nearest player within 32, if there is one.
	 */
	private static void spawnFractalVex(class_3218 world, class_243 pos, class_1308 owner) {
		class_1634 vex = class_1299.field_6059.method_5883(world, class_3730.field_16471);
		if (vex == null) {
			return;
		}
		vex.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, world.method_8409().method_43057() * 360.0F, 0.0F);
		vex.method_7188(class_2338.method_49638(pos));
		vex.method_7181(Math.max(60, SerpentFractalGuardianConfig.get().fractalShrapnelMinionVexLifeTicks));
		if (owner != null) {
			vex.method_7178(owner);
		}
		markFractal(vex);
		class_3222 target = nearestPlayer(world, pos, 32.0);
		if (target != null) {
			vex.method_5980(target);
		}
		world.method_8649(vex);
	}

	private static void spawnFractalAllay(class_3218 world, class_243 pos, UUID ownerId) {
		class_7298 allay = class_1299.field_38384.method_5883(world, class_3730.field_16471);
		if (allay == null) {
			return;
		}
		allay.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, world.method_8409().method_43057() * 360.0F, 0.0F);
		// Falls back to class_1802.field_8371 when ModItems.IRON_DAGGER is null.
		allay.method_5673(class_1304.field_6173, new class_1799(ModItems.IRON_DAGGER == null ? class_1802.field_8371 : ModItems.IRON_DAGGER));
		markFractal(allay);
		if (allay instanceof FractalSerpentMinionAccess access) {
			access.merchantsSpark$setFractalSerpentAllay(true);
			access.merchantsSpark$setFractalSerpentOwner(ownerId);
		}
		world.method_8649(allay);
	}

	/**
	 * Entities that do not implement FractalAnimalAccess are left unmarked.
	 */
	private static void markFractal(class_1309 entity) {
		if (entity instanceof FractalAnimalAccess access) {
			access.merchantsSpark$setFractalAnimal(true);
		}
	}

	/**
	 * The dagger is built from method_46651(1) of the held stack, and the caller empties that slot
	 * afterwards. It starts 0.15 below method_23320() and is aimed along the vector from its spawn
	 * point to target.method_33571().
	 */
	private static void throwDagger(class_3218 world, class_7298 allay, class_3222 target) {
		class_1799 daggerStack = allay.method_6118(class_1304.field_6173).method_46651(1);
		ThrownDaggerEntity dagger = new ThrownDaggerEntity(world, allay, daggerStack);
		dagger.field_7572 = class_1665.class_1666.field_7593;
		dagger.method_5814(allay.method_23317(), allay.method_23320() - 0.15, allay.method_23321());
		class_243 aim = target.method_33571().method_1020(dagger.method_73189());
		dagger.method_7485(aim.field_1352, aim.field_1351, aim.field_1350, 1.2F, 2.0F);
		world.method_8649(dagger);
		class_3414 throwSound = class_3417.field_15001.comp_349();
		world.method_8396(null, allay.method_24515(), throwSound, class_3419.field_15251, 0.75F, 1.3F);
	}

	/**
	 * Rolls against the clamped chance, then picks uniformly among non-empty slots. An empty
	 * inventory drops nothing.
	 */
	private static void maybeForceInventoryDrop(class_3218 world, class_3222 player) {
		if (world.method_8409().method_43058() > clampChance(SerpentFractalGuardianConfig.get().fractalAllayInventoryDropChance)) {
			return;
		}

		List<Integer> occupied = new ArrayList<>();
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			if (!player.method_31548().method_5438(slot).method_7960()) {
				occupied.add(slot);
			}
		}
		if (occupied.isEmpty()) {
			return;
		}

		int slot = occupied.get(world.method_8409().method_43048(occupied.size()));
		class_1799 stack = player.method_31548().method_5438(slot);
		// Splits one item off the stack. A stack of 5 leaves 4 in place, while a stack of 1 is
		// emptied and its slot set to class_1799.field_8037 before the inventory is marked
		// changed.
		class_1799 dropped = stack.method_7971(1);
		if (stack.method_7960()) {
			player.method_31548().method_5447(slot, class_1799.field_8037);
		}
		player.method_31548().method_5431();
		player.method_7329(dropped, true, false);
	}

	/**
	 * Compares method_5707 results against range squared (28 gives 784). The strict < keeps the
	 * first player found on a tie, and null means no qualifying player is in range.
	 */
	private static class_3222 nearestPlayer(class_3218 world, class_243 pos, double range) {
		class_3222 best = null;
		double bestDistance = range * range;
		for (class_3222 player : world.method_18456()) {
			if (!player.method_5805() || player.method_68878() || player.method_7325()) {
				continue;
			}
			double distance = player.method_5707(pos);
			if (distance < bestDistance) {
				best = player;
				bestDistance = distance;
			}
		}
		return best;
	}

	private static boolean isDagger(class_1799 stack) {
		return stack.method_31574(ModItems.WOODEN_DAGGER)
				|| stack.method_31574(ModItems.STONE_DAGGER)
				|| stack.method_31574(ModItems.COPPER_DAGGER)
				|| stack.method_31574(ModItems.IRON_DAGGER)
				|| stack.method_31574(ModItems.DIAMOND_DAGGER)
				|| stack.method_31574(ModItems.NETHERITE_DAGGER);
	}

	/**
	 * Clamps chances into [0, 1], so configured values below 0 or above 1 act as 0 or 1 in the
	 * rolls.
	 */
	private static double clampChance(double chance) {
		return Math.max(0.0, Math.min(1.0, chance));
	}
}
