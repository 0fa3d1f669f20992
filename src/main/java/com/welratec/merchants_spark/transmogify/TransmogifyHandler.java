/*
 * Turns a mob carrying the TRANSMOGIFYING effect into a different, related mob when that effect
 * runs out. apply marks a mob only if resolveCandidate maps its type to some replacement.
 * tickServer is hooked to Fabric's end-of-server-tick event by init; on each tick it scans every
 * level, sprinkles particles on marked mobs and converts those whose effect is on its last tick.
 * Conversion runs resolveCandidate again, so the target type and variant are drawn at conversion
 * time, not when the effect is applied. Each Candidate pairs a target type with a Configurer that
 * writes a chosen variant onto the new mob inside the conversion callback.
 */
package com.welratec.merchants_spark.transmogify;

import com.welratec.merchants_spark.init.ModEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_10179;
import net.minecraft.class_10586;
import net.minecraft.class_10588;
import net.minecraft.class_10686;
import net.minecraft.class_10689;
import net.minecraft.class_10730;
import net.minecraft.class_10731;
import net.minecraft.class_10733;
import net.minecraft.class_10756;
import net.minecraft.class_10758;
import net.minecraft.class_12319;
import net.minecraft.class_12321;
import net.minecraft.class_1293;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1428;
import net.minecraft.class_1440;
import net.minecraft.class_1451;
import net.minecraft.class_1452;
import net.minecraft.class_1453;
import net.minecraft.class_1463;
import net.minecraft.class_1474;
import net.minecraft.class_1498;
import net.minecraft.class_1501;
import net.minecraft.class_1641;
import net.minecraft.class_1642;
import net.minecraft.class_1767;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_3854;
import net.minecraft.class_5149;
import net.minecraft.class_5321;
import net.minecraft.class_5762;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7102;
import net.minecraft.class_7106;
import net.minecraft.class_7375;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9334;
import net.minecraft.class_9346;
import net.minecraft.class_9347;
import net.minecraft.class_9381;
import net.minecraft.class_9791;
import net.minecraft.server.MinecraftServer;

public final class TransmogifyHandler {
	public static final double SPLASH_RADIUS = 4.0D;
	public static final int DURATION_TICKS = 3_600;

	/**
	 * Both spellings are looked up, this one first and then MUTANT_MONSTERS_ALT_NAMESPACE, so the
	 * mutant option appears when either id is registered.
	 */
	private static final String MUTANT_MONSTERS_NAMESPACE = "mutantmonsters";
	private static final String MUTANT_MONSTERS_ALT_NAMESPACE = "mutant_monsters";
	/**
	 * A marked mob emits conversion particles on one tick in every five; tickServer staggers those
	 * ticks per mob.
	 */
	private static final int PARTICLE_INTERVAL = 5;
	private static final int TRANSMOGIFY_PARTICLE_COLOR = 0x7B2CA8;
	/**
	 * Ordered key pools used by randomOtherKey, which picks any entry except the one the mob
	 * already has; the other key lists below are used the same way.
	 */
	private static final List<class_5321<class_10756>> TEMPERATURE_CHICKENS = List.of(
		class_10758.field_56548, class_10758.field_56549, class_10758.field_56547);
	private static final List<class_5321<class_10731>> TEMPERATURE_COWS = List.of(
		class_10733.field_56436, class_10733.field_56437, class_10733.field_56435);
	private static final List<class_5321<class_10586>> TEMPERATURE_PIGS = List.of(
		class_10588.field_55697, class_10588.field_55698, class_10588.field_55696);
	private static final List<class_5321<class_7106>> TEMPERATURE_FROGS = List.of(
		class_10689.field_56279, class_10689.field_56280, class_10689.field_56278);
	private static final List<class_5321<class_7375>> CAT_VARIANTS = List.of(
		class_10686.field_56259, class_10686.field_56260, class_10686.field_56261, class_10686.field_56262,
		class_10686.field_56263, class_10686.field_56264, class_10686.field_56265, class_10686.field_56266,
		class_10686.field_56267, class_10686.field_56268, class_10686.field_56269);
	private static final List<class_5321<class_9346>> WOLF_VARIANTS = List.of(
		class_9347.field_49725, class_9347.field_49726, class_9347.field_49727, class_9347.field_49728,
		class_9347.field_49729, class_9347.field_49730, class_9347.field_49731, class_9347.field_49732,
		class_9347.field_49733);
	private static final List<class_5321<class_3854>> VILLAGER_TYPES = List.of(
		class_3854.field_17071, class_3854.field_17072, class_3854.field_17073, class_3854.field_17074,
		class_3854.field_17075, class_3854.field_17076, class_3854.field_17077);

	private TransmogifyHandler() {
	}

	/**
	 * Must run once during startup; without it no marked mob is ever converted, because only
	 * tickServer drives conversion.
	 */
	public static void init() {
		ServerTickEvents.END_SERVER_TICK.register(TransmogifyHandler::tickServer);
	}

	/**
	 * resolveCandidate is called only to reject unsupported mobs; its random pick is discarded,
	 * and a fresh one is made when the effect expires. Unsupported mobs get neither the effect nor
	 * the particles and sound.
	 */
	public static void apply(class_1308 mob) {
		if (resolveCandidate(mob).isEmpty()) return;

		mob.method_6092(new class_1293(ModEffects.TRANSMOGIFYING, DURATION_TICKS, 0, false, true, true));

		// Particles and the sound run only when the level is a class_3218; the effect is added
		// either way.
		if (mob.method_73183() instanceof class_3218 serverLevel) {
			spawnApplicationParticles(serverLevel, mob);
			serverLevel.method_8396(null, mob.method_24515(),
				class_3417.field_14905, class_3419.field_15251, 0.8F, 1.25F);
		}
	}

	private static void tickServer(MinecraftServer server) {
		for (class_3218 level : server.method_3738()) {
			// Mobs due to convert are collected first and converted after the scan of the level's
			// entities ends, which keeps spawning and removal out of that loop.
			List<class_1308> toConvert = new ArrayList<>();
			for (class_1297 entity : level.method_27909()) {
				if (entity instanceof class_1308 mob && mob.method_5805()) {
					class_1293 effect = mob.method_6112(ModEffects.TRANSMOGIFYING);
					if (effect == null) continue;

					// A method_5584 reading of 1 or less queues the mob for conversion; higher
					// readings only emit particles.
					if (effect.method_5584() <= 1) {
						toConvert.add(mob);
					} else if ((level.method_75260() + mob.method_5628()) % PARTICLE_INTERVAL == 0) {
						spawnConversionParticles(level, mob);
					}
				}
			}
			for (class_1308 mob : toConvert) {
				transmogify(level, mob);
			}
		}
	}

	/**
	 * Converts one queued mob, then plays 24 particles and a sound at the new mob when conversion
	 * yields one.
	 */
	private static void transmogify(class_3218 level, class_1308 mob) {
		Optional<Candidate> candidate = resolveCandidate(mob);
		// A marked mob whose type maps to no candidate loses the effect instead, so it stops being
		// queued on every tick.
		if (candidate.isEmpty()) {
			mob.method_6016(ModEffects.TRANSMOGIFYING);
			return;
		}

		// healthRatio is method_6032 over method_6063; a non-positive divisor falls back to 1 so
		// there is no division by zero.
		float healthRatio = mob.method_6063() <= 0.0F ? 1.0F : mob.method_6032() / mob.method_6063();
		class_1308 converted = convertUnchecked(mob, candidate.get(), healthRatio);
		// method_63631 can give null, in which case no particles or sound are produced.
		if (converted != null) {
			level.method_65096(class_2398.field_11203,
				converted.method_23317(), converted.method_23318() + converted.method_17682() * 0.5D, converted.method_23321(),
				24, 0.45D, 0.55D, 0.45D, 0.02D);
			level.method_8396(null, converted.method_24515(),
				class_3417.field_15168, class_3419.field_15251, 0.8F, 1.0F);
		}
	}

	/**
	 * The cast is needed because Candidate stores a wildcard type. The callback passed to
	 * method_63631 applies the configurer, drops TRANSMOGIFYING and rescales method_6033 from
	 * healthRatio.
	 */
	private static class_1308 convertUnchecked(class_1308 mob, Candidate candidate, float healthRatio) {
		@SuppressWarnings("unchecked")
		class_1299<? extends class_1308> type = (class_1299<? extends class_1308>) candidate.type();
		return mob.method_63631(type, class_10179.method_63607(mob, true, true), class_3730.field_16468,
			converted -> {
				// The configurer receives the new mob's level, the old mob as source and the new
				// mob as target.
				candidate.configurer().configure((class_3218) converted.method_73183(), mob, converted);
				// Without this removal, the next tickServer scan could find the effect on the new
				// mob and convert it again.
				converted.method_6016(ModEffects.TRANSMOGIFYING);
				// The new value is ratio times the new mob's method_6063, clamped to between 1 and
				// method_6063: ratio 0.5 with 40 gives 20; ratio 0.01 with 20 gives 0.2, which is
				// raised to 1.
				converted.method_6033(Math.max(1.0F, Math.min(converted.method_6063(), converted.method_6063() * healthRatio)));
			});
	}

	/**
	 * Small burst used every fifth tick while the effect runs: 10, 6 and 4 particles, with spreads
	 * scaled from the mob's method_17681 and method_17682.
	 */
	private static void spawnConversionParticles(class_3218 level, class_1308 mob) {
		double y = mob.method_23318() + mob.method_17682() * 0.55D;
		level.method_14199(class_9381.method_58256(class_2398.field_11226, TRANSMOGIFY_PARTICLE_COLOR), true, true,
			mob.method_23317(), y, mob.method_23321(), 10,
			mob.method_17681() * 0.45D, mob.method_17682() * 0.35D, mob.method_17681() * 0.45D, 0.03D);
		level.method_14199(class_2398.field_11249, true, true,
			mob.method_23317(), y, mob.method_23321(), 6,
			mob.method_17681() * 0.35D, mob.method_17682() * 0.3D, mob.method_17681() * 0.35D, 0.025D);
		level.method_14199(class_2398.field_11214, true, true,
			mob.method_23317(), y, mob.method_23321(), 4,
			mob.method_17681() * 0.3D, mob.method_17682() * 0.25D, mob.method_17681() * 0.3D, 0.04D);
	}

	/**
	 * Larger one-off burst of 36 and 24 particles with wider spread factors, used only when the
	 * effect is applied.
	 */
	private static void spawnApplicationParticles(class_3218 level, class_1308 mob) {
		double y = mob.method_23318() + mob.method_17682() * 0.5D;
		level.method_14199(class_9381.method_58256(class_2398.field_11226, TRANSMOGIFY_PARTICLE_COLOR), true, true,
			mob.method_23317(), y, mob.method_23321(), 36,
			mob.method_17681() * 0.65D, mob.method_17682() * 0.45D, mob.method_17681() * 0.65D, 0.08D);
		level.method_14199(class_2398.field_11249, true, true,
			mob.method_23317(), y, mob.method_23321(), 24,
			mob.method_17681() * 0.55D, mob.method_17682() * 0.35D, mob.method_17681() * 0.55D, 0.06D);
	}

	/**
	 * Most variant branches keep the same type and pick a variant other than the current one,
	 * while the pools and pairs change the type. Every type not tested here returns empty and
	 * cannot be transmogified.
	 */
	private static Optional<Candidate> resolveCandidate(class_1308 mob) {
		class_1299<?> type = mob.method_5864();
		class_5819 random = mob.method_59922();

		if (isZombiePoolType(type)) {
			return Optional.of(resolveZombieCandidate(mob, random));
		} else if (isSkeletonPoolType(type)) {
			return Optional.of(resolveSkeletonCandidate(random));
		} else if (type == class_1299.field_6132) {
			// When the mob isn't the expected class, current is null and any pool entry may be
			// picked.
			class_6880<class_10756> current = mob instanceof class_1428 chicken ? chicken.method_67522() : null;
			return Optional.of(variantCandidate(type, configureChicken(randomOtherKey(random, TEMPERATURE_CHICKENS, current))));
		} else if (type == class_1299.field_6085 || type == class_1299.field_6143) {
			return Optional.of(resolveCowCandidate(mob, random));
		} else if (type == class_1299.field_6093) {
			class_6880<class_10586> current = mob instanceof class_1452 pig ? pig.method_66299() : null;
			return Optional.of(variantCandidate(type, configurePig(randomOtherKey(random, TEMPERATURE_PIGS, current))));
		} else if (type == class_1299.field_16281) {
			class_6880<class_7375> current = mob instanceof class_1451 cat ? cat.method_47843() : null;
			return Optional.of(variantCandidate(type, configureCat(randomOtherKey(random, CAT_VARIANTS, current))));
		} else if (type == class_1299.field_6055) {
			// Unlike the other branches, the current variant is read through a component lookup
			// rather than a class cast.
			class_6880<class_9346> current = mob.method_58694(class_9334.field_56146);
			return Optional.of(variantCandidate(type, configureWolf(randomOtherKey(random, WOLF_VARIANTS, current))));
		} else if (type == class_1299.field_6139) {
			class_5149 current = mob instanceof class_1498 horse ? horse.method_27077() : null;
			// A predicate that accepts everything means only the current value is excluded.
			return Optional.of(variantCandidate(type, configureHorse(randomOther(random, class_5149.values(), current, variant -> true))));
		} else if (type == class_1299.field_6146) {
			class_1440.class_1443 current = mob instanceof class_1440 panda ? panda.method_6554() : null;
			return Optional.of(variantCandidate(type, configurePanda(randomOther(random, class_1440.class_1443.values(), current, gene -> true))));
		} else if (type == class_1299.field_6111) {
			return Optional.of(variantCandidate(type, configureTropicalFish(random, mob)));
		} else if (type == class_1299.field_63289 || type == class_1299.field_63290) {
			return Optional.of(resolveNautilusCandidate(random));
		} else if (type == class_1299.field_37419) {
			class_6880<class_7106> current = mob instanceof class_7102 frog ? frog.method_41354() : null;
			return Optional.of(variantCandidate(type, configureFrog(randomOtherKey(random, TEMPERATURE_FROGS, current))));
		} else if (type == class_1299.field_28315) {
			class_5762.class_5767 current = mob instanceof class_5762 axolotl ? axolotl.method_33225() : null;
			// The filter keeps field_28345 out of the result entirely, even in randomOther's
			// fallback.
			return Optional.of(variantCandidate(type,
				configureAxolotl(randomOther(random, class_5762.class_5767.values(), current, variant -> variant != class_5762.class_5767.field_28345))));
		} else if (type == class_1299.field_6074 || type == class_1299.field_17714) {
			class_1501.class_7993 current = mob instanceof class_1501 llama ? llama.method_6809() : null;
			// Both llama types resolve to field_6074, so a field_17714 mob changes type and also
			// receives a variant.
			return Optional.of(variantCandidate(class_1299.field_6074, configureLlama(randomOther(random, class_1501.class_7993.values(), current, variant -> true))));
		} else if (isIllagerPoolType(type)) {
			return Optional.of(resolveIllagerCandidate(random));
		} else if (type == class_1299.field_6114 || type == class_1299.field_28402) {
			// The two types swap into each other with no configuration; field_6079 and field_6084
			// below work the same way.
			return Optional.of(simpleCandidate(type == class_1299.field_6114 ? class_1299.field_28402 : class_1299.field_6114));
		} else if (type == class_1299.field_6104) {
			class_1453.class_7989 current = mob instanceof class_1453 parrot ? parrot.method_6584() : null;
			return Optional.of(variantCandidate(type, configureParrot(randomOther(random, class_1453.class_7989.values(), current, variant -> true))));
		} else if (type == class_1299.field_6079 || type == class_1299.field_6084) {
			return Optional.of(simpleCandidate(type == class_1299.field_6079 ? class_1299.field_6084 : class_1299.field_6079));
		} else if (type == class_1299.field_6140) {
			class_1463.class_7990 current = mob instanceof class_1463 rabbit ? rabbit.method_47855() : null;
			return Optional.of(variantCandidate(type, configureRabbit(randomOther(random, class_1463.class_7990.values(), current, variant -> true))));
		}

		return Optional.empty();
	}

	/**
	 * Draw order shapes the odds. With a mutant registered, 10% go mutant. Of the rest, 2% become
	 * a baby of a random base type, then a separate 7% draw gives a zombie villager (about 6.9% of
	 * the remainder). Everything else picks one of four base types evenly.
	 */
	private static Candidate resolveZombieCandidate(class_1308 mob, class_5819 random) {
		Optional<Candidate> mutant = optionalSimpleCandidate(MUTANT_MONSTERS_NAMESPACE, "mutant_zombie")
			.or(() -> optionalSimpleCandidate(MUTANT_MONSTERS_ALT_NAMESPACE, "mutant_zombie"));
		if (mutant.isPresent() && random.method_43057() < 0.10F) return mutant.get();

		if (random.method_43057() < 0.02F) {
			return withBaby(randomZombieBase(random), true);
		} else if (random.method_43057() < 0.07F) {
			// The false argument makes configureZombieVillager set an adult.
			return new Candidate(class_1299.field_6054, configureZombieVillager(random, false));
		} else {
			return randomZombieBase(random);
		}
	}

	/**
	 * Uniform pick among four types, each 1 in 4, with no configuration.
	 */
	private static Candidate randomZombieBase(class_5819 random) {
		return switch (random.method_43048(4)) {
			case 0 -> simpleCandidate(class_1299.field_6051);
			case 1 -> simpleCandidate(class_1299.field_6050);
			case 2 -> simpleCandidate(class_1299.field_6071);
			default -> simpleCandidate(class_1299.field_6123);
		};
	}

	/**
	 * Layered odds like the zombie pool: 10% mutant when registered, then 2% a random baby
	 * skeleton when any exist, then a fresh 2% for field_6076, else an even four-way pick.
	 */
	private static Candidate resolveSkeletonCandidate(class_5819 random) {
		Optional<Candidate> mutant = optionalSimpleCandidate(MUTANT_MONSTERS_NAMESPACE, "mutant_skeleton")
			.or(() -> optionalSimpleCandidate(MUTANT_MONSTERS_ALT_NAMESPACE, "mutant_skeleton"));
		if (mutant.isPresent() && random.method_43057() < 0.10F) return mutant.get();

		Optional<Candidate> baby = randomBabySkeletonCandidate(random);
		if (baby.isPresent() && random.method_43057() < 0.02F) return baby.get();
		if (random.method_43057() < 0.02F) return simpleCandidate(class_1299.field_6076);

		return switch (random.method_43048(4)) {
			case 0 -> simpleCandidate(class_1299.field_6137);
			case 1 -> simpleCandidate(class_1299.field_6098);
			case 2 -> simpleCandidate(class_1299.field_49148);
			default -> simpleCandidate(class_1299.field_64131);
		};
	}

	/**
	 * A mob that isn't field_6143 becomes field_6143 with a 1 in 4 chance. Every other case,
	 * including a field_6143 mob, ends as field_6085 with a temperature variant that differs from
	 * the current one when the current one is known.
	 */
	private static Candidate resolveCowCandidate(class_1308 mob, class_5819 random) {
		if (mob.method_5864() != class_1299.field_6143 && random.method_43048(4) == 0) {
			return simpleCandidate(class_1299.field_6143);
		}

		class_6880<class_10731> current = mob instanceof class_10730 cow ? cow.method_67349() : null;
		return variantCandidate(class_1299.field_6085, configureCow(randomOtherKey(random, TEMPERATURE_COWS, current)));
	}

	/**
	 * 2% give field_63290 with field_64371; otherwise a coin flip picks a plain field_63289 or
	 * field_63290 with field_64370.
	 */
	private static Candidate resolveNautilusCandidate(class_5819 random) {
		if (random.method_43057() < 0.02F) {
			return variantCandidate(class_1299.field_63290, configureZombieNautilus(class_12321.field_64371));
		} else if (random.method_43056()) {
			return simpleCandidate(class_1299.field_63289);
		} else {
			return variantCandidate(class_1299.field_63290, configureZombieNautilus(class_12321.field_64370));
		}
	}

	/**
	 * Two sequential draws: 2% field_6065, then 5% of the rest field_6090, and the remainder is
	 * split evenly between the last two types.
	 */
	private static Candidate resolveIllagerCandidate(class_5819 random) {
		if (random.method_43057() < 0.02F) return simpleCandidate(class_1299.field_6065);
		if (random.method_43057() < 0.05F) return simpleCandidate(class_1299.field_6090);
		return random.method_43056() ? simpleCandidate(class_1299.field_6117) : simpleCandidate(class_1299.field_6105);
	}

	private static boolean isZombiePoolType(class_1299<?> type) {
		return type == class_1299.field_6051 || type == class_1299.field_6050 || type == class_1299.field_6071
			|| type == class_1299.field_6123 || type == class_1299.field_6054 || type == class_1299.field_22281;
	}

	private static boolean isSkeletonPoolType(class_1299<?> type) {
		if (type == class_1299.field_6137 || type == class_1299.field_6098 || type == class_1299.field_6076
			|| type == class_1299.field_49148 || type == class_1299.field_64131) {
			return true;
		}

		// Beyond the listed types, any registered type whose path holds both "skeleton" and "baby"
		// also counts, in any namespace.
		class_2960 id = class_7923.field_41177.method_10221(type);
		return id != null && id.method_12832().contains("skeleton") && id.method_12832().contains("baby");
	}

	private static boolean isIllagerPoolType(class_1299<?> type) {
		return type == class_1299.field_6117 || type == class_1299.field_6105
			|| type == class_1299.field_6090 || type == class_1299.field_6065;
	}

	private static Candidate simpleCandidate(class_1299<?> type) {
		return new Candidate(type, (level, source, target) -> {
		});
	}

	private static Candidate variantCandidate(class_1299<?> type, Configurer configurer) {
		return new Candidate(type, configurer);
	}

	/**
	 * Yields empty when the id isn't registered, so callers can chain an alternative through
	 * Optional.or.
	 */
	private static Optional<Candidate> optionalSimpleCandidate(String namespace, String path) {
		return class_7923.field_41177.method_17966(class_2960.method_60655(namespace, path))
			.map(TransmogifyHandler::simpleCandidate);
	}

	/**
	 * Rebuilt on every call by scanning all entity type ids; the "minecraft" namespace is skipped,
	 * so only other namespaces whose path holds both words qualify.
	 */
	private static Optional<Candidate> randomBabySkeletonCandidate(class_5819 random) {
		List<class_1299<?>> babySkeletons = new ArrayList<>();
		for (class_2960 id : class_7923.field_41177.method_10235()) {
			if ("minecraft".equals(id.method_12836())) continue;
			if (!id.method_12832().contains("skeleton") || !id.method_12832().contains("baby")) continue;
			class_7923.field_41177.method_17966(id).ifPresent(babySkeletons::add);
		}

		if (babySkeletons.isEmpty()) return Optional.empty();
		return Optional.of(simpleCandidate(babySkeletons.get(random.method_43048(babySkeletons.size()))));
	}

	/**
	 * The wrapped configurer runs first and the baby flag is set last, overriding whatever the
	 * inner configurer set.
	 */
	private static Candidate withBaby(Candidate candidate, boolean baby) {
		return new Candidate(candidate.type(), (level, source, target) -> {
			candidate.configurer().configure(level, source, target);
			setBaby(target, baby);
		});
	}

	/**
	 * The two checks are independent, so a mob matching both gets method_7217 twice with the same
	 * value.
	 */
	private static void setBaby(class_1308 mob, boolean baby) {
		if (mob instanceof class_1296 ageable) {
			ageable.method_7217(baby);
		}

		if (mob instanceof class_1642 zombie) {
			zombie.method_7217(baby);
		}
	}

	/**
	 * Each configurer captures a variant chosen when the candidate is resolved and writes it to
	 * the target during conversion; the level is needed to turn the key into a holder.
	 */
	private static Configurer configureChicken(class_5321<class_10756> variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56595,
			new class_9791(holder(level, class_7924.field_56596, variant)));
	}

	private static Configurer configureCow(class_5321<class_10731> variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56508, holder(level, class_7924.field_56510, variant));
	}

	private static Configurer configurePig(class_5321<class_10586> variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56135, holder(level, class_7924.field_55883, variant));
	}

	private static Configurer configureCat(class_5321<class_7375> variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56141, holder(level, class_7924.field_41259, variant));
	}

	private static Configurer configureWolf(class_5321<class_9346> variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56146, holder(level, class_7924.field_49772, variant));
	}

	private static Configurer configureFrog(class_5321<class_7106> variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56136, holder(level, class_7924.field_41272, variant));
	}

	private static Configurer configureZombieNautilus(class_5321<class_12319> variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_64474,
			new class_9791(holder(level, class_7924.field_64475, variant)));
	}

	private static Configurer configureHorse(class_5149 variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56137, variant);
	}

	private static Configurer configurePanda(class_1440.class_1443 variant) {
		// method_6529 and method_6547 get the same value; a target of another class is left
		// untouched.
		return (level, source, target) -> {
			if (target instanceof class_1440 panda) {
				panda.method_6529(variant);
				panda.method_6547(variant);
			}
		};
	}

	private static Configurer configureAxolotl(class_5762.class_5767 variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56140, variant);
	}

	private static Configurer configureLlama(class_1501.class_7993 variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56139, variant);
	}

	private static Configurer configureParrot(class_1453.class_7989 variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56150, variant);
	}

	private static Configurer configureRabbit(class_1463.class_7990 variant) {
		return (level, source, target) -> target.method_66653(class_9334.field_56134, variant);
	}

	/**
	 * The villager type is picked uniformly from VILLAGER_TYPES when the configurer is built, not
	 * inside the callback.
	 */
	private static Configurer configureZombieVillager(class_5819 random, boolean baby) {
		class_5321<class_3854> villagerType = VILLAGER_TYPES.get(random.method_43048(VILLAGER_TYPES.size()));
		return (level, source, target) -> {
			if (target instanceof class_1641 zombieVillager) {
				// The profession is fixed to field_17051 at level 1; only the type varies.
				zombieVillager.method_7195(new class_3850(holder(level, class_7924.field_41235, villagerType),
					holder(level, class_7924.field_41234, class_3852.field_17051), 1));
				zombieVillager.method_7217(baby);
			}
		};
	}

	/**
	 * Draws a pattern and two colours until at least one differs from the source's, giving up
	 * after 8 passes. randomOther excludes oldPattern, so the first pass already differs whenever
	 * another pattern exists. A source that isn't class_1474 has null old values, so any pick
	 * counts as different.
	 */
	private static Configurer configureTropicalFish(class_5819 random, class_1308 source) {
		class_1474.class_1475 oldPattern = source instanceof class_1474 fish ? fish.method_66681() : null;
		class_1767 oldBase = source instanceof class_1474 fish ? fish.method_6658() : null;
		class_1767 oldPatternColor = source instanceof class_1474 fish ? fish.method_6655() : null;

		class_1474.class_1475 pattern = oldPattern;
		class_1767 baseColor = oldBase;
		class_1767 patternColor = oldPatternColor;
		for (int i = 0; i < 8; i++) {
			pattern = randomOther(random, class_1474.class_1475.values(), oldPattern, value -> true);
			baseColor = class_1767.values()[random.method_43048(class_1767.values().length)];
			patternColor = class_1767.values()[random.method_43048(class_1767.values().length)];

			if (pattern != oldPattern || baseColor != oldBase || patternColor != oldPatternColor) break;
		}

		// These copies exist because the loop reassigns pattern and the colours, and a lambda can
		// capture only effectively final locals.
		class_1474.class_1475 appliedPattern = pattern;
		class_1767 appliedBase = baseColor;
		class_1767 appliedPatternColor = patternColor;
		// The old mob is ignored here because its values were already read when the configurer was
		// built.
		return (level, old, target) -> {
			target.method_66653(class_9334.field_56151, appliedPattern);
			target.method_66653(class_9334.field_56152, appliedBase);
			target.method_66653(class_9334.field_56132, appliedPatternColor);
		};
	}

	/**
	 * Looks the key up in the named registry reached from the level; the key must exist in that
	 * registry.
	 */
	private static <T> class_6880<T> holder(class_3218 level, class_5321<? extends class_2378<T>> registry, class_5321<T> key) {
		return level.method_30349().method_30530(registry).method_46747(key);
	}

	/**
	 * Copies the pool and removes the current holder's key, if it has one; a holder without a key
	 * leaves every option open. If removal empties the list, the full pool is used, so a one-entry
	 * pool still returns its entry. For example, three pig keys minus the current one leave two,
	 * each picked half the time.
	 */
	private static <T> class_5321<T> randomOtherKey(class_5819 random, List<class_5321<T>> values, class_6880<T> current) {
		List<class_5321<T>> options = new ArrayList<>(values);
		if (current != null) {
			current.method_40230().ifPresent(options::remove);
		}
		if (options.isEmpty()) options = values;
		return options.get(random.method_43048(options.size()));
	}

	/**
	 * Collects the values that pass the predicate, other than current; if none remain, it collects
	 * again without excluding current. With values {A, B, C}, current B and all accepted, the pick
	 * is A or C.
	 */
	private static <T extends Enum<T>> T randomOther(class_5819 random, T[] values, T current, Predicate<T> predicate) {
		List<T> options = new ArrayList<>();
		for (T value : values) {
			if (predicate.test(value) && value != current) {
				options.add(value);
			}
		}
		if (options.isEmpty()) {
			for (T value : values) {
				if (predicate.test(value)) options.add(value);
			}
		}
		return options.get(random.method_43048(options.size()));
	}

	/**
	 * type is the entity type to convert into; configurer runs on the newly made mob during
	 * conversion.
	 */
	private record Candidate(class_1299<?> type, Configurer configurer) {
	}

	@FunctionalInterface
	private interface Configurer {
		void configure(class_3218 level, class_1308 source, class_1308 target);
	}
}
