/*
 * Turns each AncientSpell value into an immediate effect for the casting player and reports
 * whether the cast took effect. cast dispatches to one private method per spell, and each returns
 * true on success or false after fail has sent the player a message. Most spells find their
 * targets through the shared helpers: the ray helpers pick out a block or living entity up to
 * RAY_REACH ahead, and the placement helpers make random tries for a spawn or landing position.
 * Longer-lived effects such as servants, freezing, hailfire and the dark realms are handed to
 * AncientMagicManager, which keeps that state outside this class.
 */
package com.welratec.merchants_spark.ancient;

import com.welratec.merchants_spark.util.BossEntityChecks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1593;
import net.minecraft.class_1674;
import net.minecraft.class_1752;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_6880;
import net.minecraft.class_6908;

public final class AncientSpellEffects {
	/**
	 * Length of the sight ray used by both rayBlock and targetedLivingEntity.
	 */
	private static final double RAY_REACH = 64.0D;

	private AncientSpellEffects() {
	}

	/**
	 * Returns false when the spell did nothing. The switch expression has no default, so a new
	 * AncientSpell constant will not compile until it is given a case here.
	 */
	public static boolean cast(class_3222 player, AncientSpell spell) {
		return switch (spell) {
			case DEATH_SCROLL -> deathScroll(player);
			case FREEZE -> freeze(player);
			case SMITE -> smite(player);
			case RAMPANT_GROWTH -> rampantGrowth(player);
			case CALL_OF_THE_UNDEAD -> callOfTheUndead(player);
			case ADVENTUROUS_IMPULSE -> adventurousImpulse(player);
			case AERIAL_ASSAULT -> aerialAssault(player);
			case FIREBALL -> fireball(player);
			case ANCESTRAL_ANGER -> ancestralAnger(player);
			case ANOTHER_ROUND -> anotherRound(player);
			case REANIMATE -> reanimate(player);
			case FAREWELL -> farewell(player);
			case TORMENT_OF_HAILFIRE -> tormentOfHailfire(player);
			case SPLENDID_RECLAMATION -> splendidReclamation(player);
			case CROP_ROTATION -> cropRotation(player);
			case AETHERIZE -> aetherize(player);
			case RISE_OF_THE_DARK_REALMS -> riseOfTheDarkRealms(player);
		};
	}

	private static boolean deathScroll(class_3222 player) {
		class_1309 target = targetedLivingEntity(player);

		if (target == null) {
			return fail(player, "No living target is in your sight.");
		}

		// Checked before any damage so boss-tier targets are left untouched.
		if (BossEntityChecks.isBossTier(target)) {
			return fail(player, "That ancient magic cannot claim this foe.");
		}

		class_3218 level = player.method_51469();
		class_1282 source = player.method_48923().method_48802(player);
		// Float.MAX_VALUE is passed so any finite health is covered; if method_29504 still reports
		// false afterwards, method_5768 is called as a second step.
		target.method_64397(level, source, Float.MAX_VALUE);
		if (!target.method_29504()) {
			target.method_5768(level);
		}

		level.method_65096(class_2398.field_23114,
				target.method_23317(),
				target.method_23318() + target.method_17682() * 0.5D,
				target.method_23321(),
				24, 0.35D, 0.5D, 0.35D, 0.02D);
		return true;
	}

	private static boolean freeze(class_3222 player) {
		class_1309 target = targetedLivingEntity(player);

		// The pattern match also rejects null, so an empty ray and a living non-class_1308 target
		// get the same message.
		if (!(target instanceof class_1308 mob)) {
			return fail(player, "No valid creature is in your sight.");
		}

		// 200 is handed to AncientMagicManager, which owns the freeze from here on.
		AncientMagicManager.freeze(mob, 200);
		player.method_51469().method_8396(null, target.method_24515(), class_3417.field_14843,
				class_3419.field_15248, 0.8F, 0.65F);
		return true;
	}

	private static boolean smite(class_3222 player) {
		class_3965 hit = rayBlock(player);
		// When the ray hit a block (field_1332), the bolt goes into the neighbouring block on the
		// struck face rather than inside the block; otherwise it goes at the ray's end point.
		class_2338 pos = hit.method_17783() == class_239.class_240.field_1332
				? hit.method_17777().method_10093(hit.method_17780())
				: class_2338.method_49638(hit.method_17784());
		class_1538 lightning = class_1299.field_6112.method_5883(player.method_51469(), class_3730.field_16461);
		// Returns false without sending a message if the entity could not be created.
		if (lightning == null) {
			return false;
		}

		// Adding 0.5 to x and z centres the bolt on the block.
		lightning.method_5814(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D);
		player.method_51469().method_8649(lightning);
		return true;
	}

	private static boolean rampantGrowth(class_3222 player) {
		class_3218 level = player.method_51469();
		class_2338 center = player.method_24515();
		int changed = 0;

		// Scans a 65 by 17 by 65 box around the player, about 72,000 positions, skipping any for
		// which method_8477 is false.
		for (class_2338 pos : class_2338.method_10097(center.method_10069(-32, -8, -32), center.method_10069(32, 8, 32))) {
			if (!level.method_8477(pos)) {
				continue;
			}

			class_2680 state = level.method_8320(pos);
			if (state.method_26204() instanceof class_2302 cropBlock) {
				// class_2302 blocks for which method_9825 is false are set in a single step to the
				// state from method_9828(method_9827()).
				if (!cropBlock.method_9825(state)) {
					level.method_8501(pos.method_10062(), cropBlock.method_9828(cropBlock.method_9827()));
					changed++;
				}
			} else if (state.method_26204() instanceof class_2256 bonemealable
					&& bonemealable.method_9651(level, pos, state)) {
				// Other class_2256 blocks get up to three applications, and the state is read
				// again before each one because the previous application may have changed it.
				for (int i = 0; i < 3; i++) {
					if (bonemealable.method_9650(level, level.method_8409(), pos, level.method_8320(pos))) {
						bonemealable.method_9652(level, level.method_8409(), pos.method_10062(), level.method_8320(pos));
						changed++;
					}
				}
			}
		}

		level.method_65096(class_2398.field_11211, player.method_23317(), player.method_23318() + 1.0D,
				player.method_23321(), 60, 6.0D, 1.0D, 6.0D, 0.02D);
		// Particles are shown even on failure; fail runs only when nothing changed, because ||
		// short-circuits.
		return changed > 0 || fail(player, "No plants answered the spell.");
	}

	private static boolean callOfTheUndead(class_3222 player) {
		class_3218 level = player.method_51469();

		// Eight tries; a try with no spawn position is skipped, so anywhere from zero to eight
		// mobs appear and the spell still returns true.
		for (int i = 0; i < 8; i++) {
			class_2338 pos = nearbySpawn(level, player.method_24515(), 8, false);
			if (pos == null) {
				continue;
			}

			// i of 0, 3 and 6 give field_6137, so three mobs use that type and five use
			// field_6051.
			class_1308 mob = (class_1308) (i % 3 == 0 ? class_1299.field_6137 : class_1299.field_6051)
					.method_47821(level, pos, class_3730.field_16471);
			if (mob != null) {
				mob.method_6092(new class_1293(class_1294.field_5918, 12000, 0, true, false, false));
				AncientMagicManager.markServant(mob, player, false, false);
			}
		}

		level.method_8396(null, player.method_24515(), class_3417.field_23060.comp_349(),
				class_3419.field_15248, 1.0F, 0.65F);
		return true;
	}

	private static boolean adventurousImpulse(class_3222 player) {
		class_3218 level = player.method_51469();
		// The box is the caster's box grown by 10; the caster is included if it passes the
		// predicate.
		List<class_3222> travelers = level.method_8390(class_3222.class,
				player.method_5829().method_1014(10.0D), target -> !target.method_7325());
		if (travelers.isEmpty()) {
			return false;
		}

		for (class_3222 traveler : travelers) {
			// findDistantSafeDestination never returns null, so no check is needed before moving
			// the player.
			class_2338 destination = findDistantSafeDestination(level, traveler.method_24515());
			traveler.method_5859(destination.method_10263() + 0.5D, destination.method_10264(),
					destination.method_10260() + 0.5D);
			level.method_65096(class_2398.field_11214, destination.method_10263() + 0.5D,
					destination.method_10264() + 1.0D, destination.method_10260() + 0.5D,
					32, 0.4D, 0.8D, 0.4D, 0.08D);
		}

		return true;
	}

	private static boolean aerialAssault(class_3222 player) {
		class_3218 level = player.method_51469();
		// Sixteen tries; a null from method_5883 skips that try only.
		for (int i = 0; i < 16; i++) {
			class_1593 phantom = class_1299.field_6078.method_5883(level, class_3730.field_16471);
			if (phantom == null) {
				continue;
			}

			double angle = level.method_8409().method_43058() * Math.PI * 2.0D;
			// The horizontal offset is 3 plus 8 times a random factor, and the height is 16 plus
			// method_43048(8) above the player.
			double distance = 3.0D + level.method_8409().method_43058() * 8.0D;
			phantom.method_5808(player.method_23317() + Math.cos(angle) * distance,
					player.method_23318() + 16.0D + level.method_8409().method_43048(8),
					player.method_23321() + Math.sin(angle) * distance,
					level.method_8409().method_43057() * 360.0F, 0.0F);
			// -1 is passed as the duration of this effect, unlike the 12000 given to undead
			// servants.
			phantom.method_6092(new class_1293(class_1294.field_5918, -1, 0, true, false, false));
			phantom.method_5971();
			level.method_8649(phantom);
			AncientMagicManager.markServant(phantom, player, true, false);
		}
		return true;
	}

	private static boolean fireball(class_3222 player) {
		class_3218 level = player.method_51469();
		class_243 look = player.method_5720();
		class_1674 fireball = new class_1674(level, player, look, 6);
		// Placed 1.5 along the look vector from method_33571, so the projectile starts ahead of
		// the player.
		class_243 pos = player.method_33571().method_1019(look.method_1021(1.5D));
		fireball.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
		level.method_8649(fireball);
		level.method_8396(null, player.method_24515(), class_3417.field_15231, class_3419.field_15248, 1.0F, 0.75F);
		return true;
	}

	private static boolean ancestralAnger(class_3222 player) {
		int deaths = player.method_14248().method_15025(class_3468.field_15419.method_14956(class_3468.field_15421));
		if (deaths <= 0) {
			return fail(player, "No ancestral anger answers yet.");
		}

		// The amplifier is one less than the stat, capped at 9: 1 gives 0, 4 gives 3, and 15 or
		// more gives 9.
		int amplifier = Math.min(9, deaths - 1);
		player.method_6092(new class_1293(class_1294.field_5910, 2400, amplifier, true, true, true));
		return true;
	}

	private static boolean anotherRound(class_3222 player) {
		class_3218 level = player.method_51469();
		int reset = 0;
		class_2338 center = player.method_24515();

		// Scans a 193 by 65 by 193 box, checking only positions for which method_8477 is true and
		// whose block is field_47336.
		for (class_2338 pos : class_2338.method_10097(center.method_10069(-96, -32, -96),
				center.method_10069(96, 32, 96))) {
			if (!level.method_8477(pos) || !level.method_8320(pos).method_27852(class_2246.field_47336)) {
				continue;
			}

			class_2338 immutable = pos.method_10062();
			// The state is captured before it is overwritten so that the same state can be put
			// back after the field_10124 placeholder.
			class_2680 state = level.method_8320(immutable);
			level.method_8544(immutable);
			level.method_8501(immutable, class_2246.field_10124.method_9564());
			level.method_8501(immutable, state);
			reset++;
		}

		if (reset <= 0) {
			return fail(player, "This spell only answers inside a Trial Chamber.");
		}

		player.method_7353(class_2561.method_43470("Reset " + reset + " trial spawner(s).")
				.method_27692(class_124.field_1054), false);
		return true;
	}

	private static boolean reanimate(class_3222 player) {
		class_1299<?> type = AncientMagicManager.getLastKilledType(player);
		if (type == null) {
			return fail(player, "You have not slain anything for the spell to remember.");
		}

		// The class check makes the unchecked cast below hold for every type that passes it.
		if (!class_1308.class.isAssignableFrom(type.method_31794())) {
			return fail(player, "That memory cannot be reanimated.");
		}

		@SuppressWarnings("unchecked")
		class_1299<? extends class_1308> mobType = (class_1299<? extends class_1308>) type;
		class_2338 pos = nearbySpawn(player.method_51469(), player.method_24515(), 5, false);
		if (pos == null) {
			// Falls back to the player's own block when no nearby position was found.
			pos = player.method_24515();
		}

		class_1308 mob = mobType.method_47821(player.method_51469(), pos, class_3730.field_16471);
		if (mob == null) {
			return false;
		}

		AncientMagicManager.markServant(mob, player, false, true);
		player.method_51469().method_65096(class_2398.field_23114, mob.method_23317(), mob.method_23318() + 0.7D,
				mob.method_23321(), 20, 0.35D, 0.45D, 0.35D, 0.02D);
		return true;
	}

	private static boolean farewell(class_3222 player) {
		class_3218 level = player.method_51469();

		// Covers every living entity in the caster's box grown by 10 that passes method_5805,
		// including the caster, with boss-tier entities skipped.
		for (class_1309 entity : level.method_8390(class_1309.class, player.method_5829().method_1014(10.0D),
				class_1309::method_5805)) {
			if (BossEntityChecks.isBossTier(entity)) {
				continue;
			}

			entity.method_64397(level, player.method_48923().method_48831(), Float.MAX_VALUE);
			if (!entity.method_29504()) {
				entity.method_5768(level);
			}
		}

		return true;
	}

	private static boolean tormentOfHailfire(class_3222 player) {
		AncientMagicManager.startHailfire(player);
		return true;
	}

	private static boolean splendidReclamation(class_3222 player) {
		class_3218 level = player.method_51469();
		class_2338 center = player.method_24515();
		class_2248 sapling = saplingForBiome(level, center);
		int planted = 0;
		int cap = 1024;

		// Both loops test the cap, so reaching 1024 plantings stops the whole scan, not only the
		// inner row.
		for (int x = -64; x <= 64 && planted < cap; x++) {
			for (int z = -64; z <= 64 && planted < cap; z++) {
				// Keeps a disk of radius 64, since 64 * 64 = 4096; for example x = 50, z = 45
				// gives 4525 and is skipped. Each cell then passes only about a quarter of the
				// time.
				if (x * x + z * z > 64 * 64 || level.method_8409().method_43057() >= 0.25F) {
					continue;
				}

				class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, center.method_10069(x, 0, z));
				// The surface block must be empty (method_26215) and the block below must pass
				// method_26206 on its upward face.
				if (!level.method_8477(surface) || !level.method_8320(surface).method_26215()
						|| !level.method_8320(surface.method_10074())
								.method_26206(level, surface.method_10074(), class_2350.field_11036)) {
					continue;
				}

				level.method_8501(surface, sapling.method_9564());
				// Retry bone meal until one application takes, at most eight tries.
				for (int i = 0; i < 8 && !class_1752.method_7720(new class_1799(class_1802.field_8324), level, surface); i++) {
				}
				// Counted once the sapling is placed, whether or not any bone meal try took.
				planted++;
			}
		}

		level.method_65096(class_2398.field_11211, player.method_23317(), player.method_23318() + 1.1D,
				player.method_23321(), Math.min(80, planted), 8.0D, 1.5D, 8.0D, 0.03D);
		return planted > 0 || fail(player, "No ground accepted the reclamation.");
	}

	private static boolean cropRotation(class_3222 player) {
		class_3218 level = player.method_51469();
		class_2338 center = player.method_24515();
		int rotated = 0;

		for (class_2338 pos : class_2338.method_10097(center.method_10069(-32, -8, -32), center.method_10069(32, 8, 32))) {
			// 1024.0 is 32 * 32, so the value from method_10262 trims the square box toward a
			// radius-32 circle.
			if (!level.method_8477(pos) || pos.method_10262(center) > 1024.0D) {
				continue;
			}

			class_2680 state = level.method_8320(pos);
			if (!(state.method_26204() instanceof class_2302)) {
				continue;
			}

			// Drops are worked out from the old state before the block is replaced, then dropped
			// at the same position.
			List<class_1799> drops = new ArrayList<>(class_2248.method_9562(state, level, pos.method_10062(),
					level.method_8321(pos)));
			// Any crop in range is rotated; no growth stage is checked.
			class_2248 replacement = differentCrop(state.method_26204(), level.method_8409().method_43048(5));
			level.method_8501(pos.method_10062(), replacement.method_9564());
			for (class_1799 drop : drops) {
				if (!drop.method_7960()) {
					class_2248.method_9577(level, pos.method_10062(), drop);
				}
			}
			rotated++;
		}

		return rotated > 0 || fail(player, "No crops were ready to rotate.");
	}

	private static boolean aetherize(class_3222 player) {
		for (class_1297 entity : player.method_51469().method_8333(player, player.method_5829().method_1014(10.0D),
				class_1297::method_5805)) {
			class_243 away = entity.method_73189().method_1020(player.method_73189());
			// A near-zero offset becomes (0, 0, 1), so entities at the player's position are still
			// pushed and method_1029 is never given a zero vector.
			if (away.method_1027() < 0.0001D) {
				away = new class_243(0.0D, 0.0D, 1.0D);
			}

			// The direction is scaled by 2.25 and 0.45 is added to the middle component.
			class_243 push = away.method_1029().method_1021(2.25D).method_1031(0.0D, 0.45D, 0.0D);
			entity.method_5762(push.field_1352, push.field_1351, push.field_1350);
		}

		player.method_51469().method_65096(class_2398.field_11204, player.method_23317(), player.method_23318() + 0.6D,
				player.method_23321(), 40, 1.8D, 0.4D, 1.8D, 0.08D);
		return true;
	}

	private static boolean riseOfTheDarkRealms(class_3222 player) {
		AncientMagicManager.startRiseOfTheDarkRealms(player);
		return true;
	}

	private static class_1309 targetedLivingEntity(class_3222 player) {
		class_3218 level = player.method_51469();
		class_243 start = player.method_33571();
		class_243 end = start.method_1019(player.method_5720().method_1021(RAY_REACH));
		class_3965 blockHit = rayBlock(player);
		// When a block is hit, the segment is cut short at that point, so entities behind it are
		// not picked.
		if (blockHit.method_17783() == class_239.class_240.field_1332) {
			end = blockHit.method_17784();
		}
		class_1309 closest = null;
		double closestDistance = Double.MAX_VALUE;
		// A box around the whole segment, grown by 1.0, gives a cheap first filter; each
		// candidate's own box, grown by 0.4, is then tested against the exact segment.
		class_238 area = new class_238(start, end).method_1014(1.0D);

		for (class_1309 entity : level.method_8390(class_1309.class, area,
				entity1 -> entity1.method_5805() && entity1 != player)) {
			if (entity.method_5829().method_1014(0.4D).method_992(start, end).isEmpty()) {
				continue;
			}

			// The nearest is chosen by method_1025 from the eye position; ties keep the first one
			// found.
			double distance = start.method_1025(entity.method_73189());
			if (distance < closestDistance) {
				closestDistance = distance;
				closest = entity;
			}
		}

		return closest;
	}

	private static class_3965 rayBlock(class_3222 player) {
		class_243 start = player.method_33571();
		class_243 end = start.method_1019(player.method_5720().method_1021(RAY_REACH));
		return player.method_51469().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558,
				class_3959.class_242.field_1348, player));
	}

	private static class_2338 nearbySpawn(class_3218 level, class_2338 center, int radius, boolean flying) {
		for (int i = 0; i < 32; i++) {
			double angle = level.method_8409().method_43058() * Math.PI * 2.0D;
			// Math.max keeps the bound at least 2, so the offset is 2 plus method_43048(max(2,
			// radius)); every caller here passes false for flying.
			int distance = 2 + level.method_8409().method_43048(Math.max(2, radius));
			int x = center.method_10263() + (int) Math.round(Math.cos(angle) * distance);
			int z = center.method_10260() + (int) Math.round(Math.sin(angle) * distance);
			class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
			// A flying position is 16 above the surface and skips the empty-block test.
			class_2338 pos = flying ? surface.method_10086(16) : surface;
			if (level.method_8477(pos) && level.method_8621().method_11952(pos)
					&& (flying || level.method_8320(pos).method_26215())) {
				return pos;
			}
		}

		// Null after 32 failed tries; callers either skip the try or fall back to the player's
		// position.
		return null;
	}

	private static class_2338 findDistantSafeDestination(class_3218 level, class_2338 origin) {
		for (int i = 0; i < 64; i++) {
			double angle = level.method_8409().method_43058() * Math.PI * 2.0D;
			// Each try aims for a point 2000 plus method_43048(8001) blocks away; the position
			// must pass method_11952 and be an empty block.
			int distance = 2000 + level.method_8409().method_43048(8001);
			int x = origin.method_10263() + (int) Math.round(Math.cos(angle) * distance);
			int z = origin.method_10260() + (int) Math.round(Math.sin(angle) * distance);
			class_2338 surface = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
			if (level.method_8621().method_11952(surface) && level.method_8320(surface).method_26215()) {
				return surface;
			}
		}

		// After 64 failed tries it returns method_10084 of the origin, so the result is never
		// null.
		return origin.method_10084();
	}

	private static class_2248 saplingForBiome(class_3218 level, class_2338 pos) {
		class_6880<class_1959> biome = level.method_23753(pos);
		// The tags are tested in order and the first match decides; field_37392 and field_36513
		// give the same block, and field_36517 wins only when method_43056 also returns true.
		if (biome.method_40220(class_6908.field_36516)) {
			return class_2246.field_10276;
		}
		if (biome.method_40220(class_6908.field_37392)) {
			return class_2246.field_10385;
		}
		if (biome.method_40220(class_6908.field_36515)) {
			return class_2246.field_10217;
		}
		if (biome.method_40220(class_6908.field_36513)) {
			return class_2246.field_10385;
		}
		if (biome.method_40220(class_6908.field_36517) && level.method_8409().method_43056()) {
			return class_2246.field_10575;
		}

		return class_2246.field_10394;
	}

	private static class_2248 differentCrop(class_2248 current, int roll) {
		class_2248[] crops = {class_2246.field_10293, class_2246.field_10609, class_2246.field_10247,
				class_2246.field_10341, class_2246.field_46287};
		// floorMod keeps the index in 0..4 even for a negative roll: -1 gives 4. If that entry is
		// the current crop, the next index wraps around, so 4 becomes 0.
		class_2248 replacement = crops[Math.floorMod(roll, crops.length)];
		return replacement == current ? crops[(Math.floorMod(roll, crops.length) + 1) % crops.length] : replacement;
	}

	/**
	 * Returning false lets callers write return fail(...) or count > 0 || fail(...) to report and
	 * fail in one step.
	 */
	private static boolean fail(class_3222 player, String message) {
		player.method_7353(class_2561.method_43470(message), false);
		return false;
	}
}
