// Stand-in for Minecraft's EntityType (host, not rebuilt): factory, spawn group and size of an entity kind; the vanilla kinds the mod names.
package net.minecraft;

import java.util.Optional;
import java.util.function.Consumer;

public class class_1299<T extends class_1297> {
	public static final class_1299<class_1420> field_6108 = vanilla("bat", class_1420::new, class_1311.field_6303, 0.5F, 0.9F);
	public static final class_1299<class_1428> field_6132 = vanilla("chicken", class_1428::new, class_1311.field_6294, 0.4F, 0.7F);
	public static final class_1299<class_10730> field_6085 = vanilla("cow", class_10730::new, class_1311.field_6294, 0.9F, 1.4F);
	public static final class_1299<class_10730> field_6143 = vanilla("mooshroom", class_10730::new, class_1311.field_6294, 0.9F, 1.4F);
	public static final class_1299<class_1452> field_6093 = vanilla("pig", class_1452::new, class_1311.field_6294, 0.9F, 0.9F);
	public static final class_1299<class_1451> field_16281 = vanilla("cat", class_1451::new, class_1311.field_6294, 0.6F, 0.7F);
	public static final class_1299<PlainTameable> field_6055 = vanilla("wolf", PlainTameable::new, class_1311.field_6294, 0.6F, 0.85F);
	public static final class_1299<class_1498> field_6139 = vanilla("horse", class_1498::new, class_1311.field_6294, 1.3965F, 1.6F);
	public static final class_1299<PlainAnimal> field_6067 = vanilla("donkey", PlainAnimal::new, class_1311.field_6294, 1.3965F, 1.5F);
	public static final class_1299<class_1501> field_6074 = vanilla("llama", class_1501::new, class_1311.field_6294, 0.9F, 1.87F);
	public static final class_1299<class_1501> field_17714 = vanilla("trader_llama", class_1501::new, class_1311.field_6294, 0.9F, 1.87F);
	public static final class_1299<class_1440> field_6146 = vanilla("panda", class_1440::new, class_1311.field_6294, 1.3F, 1.25F);
	public static final class_1299<class_1453> field_6104 = vanilla("parrot", class_1453::new, class_1311.field_6294, 0.5F, 0.9F);
	public static final class_1299<class_1463> field_6140 = vanilla("rabbit", class_1463::new, class_1311.field_6294, 0.4F, 0.5F);
	public static final class_1299<class_5762> field_28315 = vanilla("axolotl", class_5762::new, class_1311.field_6294, 0.75F, 0.42F);
	public static final class_1299<class_7102> field_37419 = vanilla("frog", class_7102::new, class_1311.field_6294, 0.5F, 0.5F);
	public static final class_1299<class_7298> field_38384 = vanilla("allay", class_7298::new, class_1311.field_6294, 0.35F, 0.6F);
	public static final class_1299<PlainAnimal> field_17943 = vanilla("fox", PlainAnimal::new, class_1311.field_6294, 0.6F, 0.7F);
	public static final class_1299<PlainAnimal> field_20346 = vanilla("bee", PlainAnimal::new, class_1311.field_6294, 0.7F, 0.6F);
	public static final class_1299<PlainAnimal> field_30052 = vanilla("goat", PlainAnimal::new, class_1311.field_6294, 0.9F, 1.3F);
	public static final class_1299<PlainAnimal> field_40116 = vanilla("camel", PlainAnimal::new, class_1311.field_6294, 1.7F, 2.375F);
	public static final class_1299<PlainAnimal> field_47754 = vanilla("armadillo", PlainAnimal::new, class_1311.field_6294, 0.7F, 0.65F);
	public static final class_1299<PlainAnimal> field_6042 = vanilla("polar_bear", PlainAnimal::new, class_1311.field_6294, 1.4F, 1.4F);
	public static final class_1299<PlainAnimal> field_6115 = vanilla("sheep", PlainAnimal::new, class_1311.field_6294, 0.9F, 1.3F);
	public static final class_1299<PlainAnimal> field_6113 = vanilla("turtle", PlainAnimal::new, class_1311.field_6294, 1.2F, 0.4F);
	static final class_1299<class_1646> VILLAGER_FOR_STAND_IN = vanilla("villager", class_1646::new, class_1311.field_17715, 0.6F, 1.95F);
	public static final class_1299<class_1474> field_6111 = vanilla("tropical_fish", class_1474::new, class_1311.field_6300, 0.5F, 0.4F);
	public static final class_1299<PlainCreature> field_6070 = vanilla("cod", PlainCreature::new, class_1311.field_6300, 0.5F, 0.3F);
	public static final class_1299<PlainCreature> field_6073 = vanilla("salmon", PlainCreature::new, class_1311.field_6300, 0.7F, 0.4F);
	public static final class_1299<PlainCreature> field_6062 = vanilla("pufferfish", PlainCreature::new, class_1311.field_6300, 0.7F, 0.7F);
	public static final class_1299<PlainCreature> field_6114 = vanilla("squid", PlainCreature::new, class_1311.field_6300, 0.8F, 0.8F);
	public static final class_1299<PlainCreature> field_28402 = vanilla("glow_squid", PlainCreature::new, class_1311.field_6300, 0.8F, 0.8F);
	public static final class_1299<PlainCreature> field_6087 = vanilla("dolphin", PlainCreature::new, class_1311.field_6300, 0.9F, 0.6F);
	public static final class_1299<PlainCreature> field_63289 = vanilla("nautilus", PlainCreature::new, class_1311.field_6300, 0.875F, 0.95F);
	public static final class_1299<PlainMonster> field_63290 = vanilla("zombie_nautilus", PlainMonster::new, class_1311.field_6302, 0.875F, 0.95F);
	public static final class_1299<class_1642> field_6051 = vanilla("zombie", class_1642::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1642> field_6071 = vanilla("husk", class_1642::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1642> field_6123 = vanilla("drowned", class_1642::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1642> field_6050 = vanilla("zombified_piglin", class_1642::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1641> field_6054 = vanilla("zombie_villager", class_1641::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<PlainSkeleton> field_6137 = vanilla("skeleton", PlainSkeleton::new, class_1311.field_6302, 0.6F, 1.99F);
	public static final class_1299<PlainSkeleton> field_6098 = vanilla("stray", PlainSkeleton::new, class_1311.field_6302, 0.6F, 1.99F);
	public static final class_1299<PlainSkeleton> field_49148 = vanilla("bogged", PlainSkeleton::new, class_1311.field_6302, 0.6F, 1.99F);
	public static final class_1299<PlainSkeleton> field_64131 = vanilla("parched", PlainSkeleton::new, class_1311.field_6302, 0.6F, 1.99F);
	public static final class_1299<class_1639> field_6076 = vanilla("wither_skeleton", class_1639::new, class_1311.field_6302, 0.7F, 2.4F);
	public static final class_1299<class_1548> field_6046 = vanilla("creeper", class_1548::new, class_1311.field_6302, 0.6F, 1.7F);
	public static final class_1299<class_1628> field_6079 = vanilla("spider", class_1628::new, class_1311.field_6302, 1.4F, 0.9F);
	public static final class_1299<class_1628> field_6084 = vanilla("cave_spider", class_1628::new, class_1311.field_6302, 0.7F, 0.5F);
	public static final class_1299<class_4836> field_22281 = vanilla("piglin", class_4836::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<PlainPiglin> field_25751 = vanilla("piglin_brute", PlainPiglin::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1604> field_6105 = vanilla("pillager", class_1604::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1632> field_6117 = vanilla("vindicator", class_1632::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<PlainIllager> field_6090 = vanilla("evoker", PlainIllager::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<PlainIllager> field_6065 = vanilla("illusioner", PlainIllager::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1640> field_6145 = vanilla("witch", class_1640::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1634> field_6059 = vanilla("vex", class_1634::new, class_1311.field_6302, 0.4F, 0.8F);
	public static final class_1299<class_1593> field_6078 = vanilla("phantom", class_1593::new, class_1311.field_6302, 0.9F, 0.5F);
	static final class_1299<class_1560> ENDERMAN_FOR_STAND_IN = vanilla("enderman", class_1560::new, class_1311.field_6302, 0.6F, 2.9F);
	static final class_1299<class_1559> ENDERMITE_FOR_STAND_IN = vanilla("endermite", class_1559::new, class_1311.field_6302, 0.4F, 0.3F);
	static final class_1299<class_1577> GUARDIAN_FOR_STAND_IN = vanilla("guardian", class_1577::new, class_1311.field_6302, 0.85F, 0.85F);
	public static final class_1299<class_1584> field_6134 = vanilla("ravager", class_1584::new, class_1311.field_6302, 1.95F, 2.2F);
	static final class_1299<class_1606> SHULKER_FOR_STAND_IN = vanilla("shulker", class_1606::new, class_1311.field_6302, 1.0F, 1.0F);
	static final class_1299<class_1614> SILVERFISH_FOR_STAND_IN = vanilla("silverfish", class_1614::new, class_1311.field_6302, 0.4F, 0.3F);
	public static final class_1299<PlainMonster> field_6099 = vanilla("blaze", PlainMonster::new, class_1311.field_6302, 0.6F, 1.8F);
	public static final class_1299<PlainMonster> field_6107 = vanilla("ghast", PlainMonster::new, class_1311.field_6302, 4.0F, 4.0F);
	public static final class_1299<PlainMonster> field_47244 = vanilla("breeze", PlainMonster::new, class_1311.field_6302, 0.6F, 1.77F);
	public static final class_1299<PlainMonster> field_38095 = vanilla("warden", PlainMonster::new, class_1311.field_6302, 0.9F, 2.9F);
	public static final class_1299<PlainMonster> field_54560 = vanilla("creaking", PlainMonster::new, class_1311.field_6302, 0.9F, 2.7F);
	public static final class_1299<class_1528> field_6119 = vanilla("wither", class_1528::new, class_1311.field_6302, 0.9F, 3.5F);
	public static final class_1299<class_1510> field_6116 = vanilla("ender_dragon", class_1510::new, class_1311.field_6302, 16.0F, 8.0F);
	public static final class_1299<class_1538> field_6112 = vanilla("lightning_bolt", class_1538::new, class_1311.field_17715, 0.0F, 0.0F);
	static final class_1299<class_1542> ITEM_FOR_STAND_IN = vanilla("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F);
	static final class_1299<class_1295> AREA_EFFECT_CLOUD_FOR_STAND_IN = vanilla("area_effect_cloud", class_1295::new, class_1311.field_17715, 6.0F, 0.5F);
	static final class_1299<class_1667> ARROW_FOR_STAND_IN = vanilla("arrow", class_1667::new, class_1311.field_17715, 0.5F, 0.5F);
	static final class_1299<class_10691> SPLASH_POTION_FOR_STAND_IN = vanilla("splash_potion", class_10691::new, class_1311.field_17715, 0.25F, 0.25F);

	static final class_1299<class_1674> FIREBALL_FOR_STAND_IN = vanilla("fireball", class_1674::new, class_1311.field_17715, 1.0F, 1.0F);
	static final class_1299<class_10690> LINGERING_POTION_FOR_STAND_IN = vanilla("lingering_potion", class_10690::new, class_1311.field_17715, 0.25F, 0.25F);
	static final class_1299<class_1657> PLAYER_FOR_STAND_IN = vanilla("player", (type, world) -> null, class_1311.field_17715, 0.6F, 1.8F);

	private final class_4049<T> factory;
	private final class_1311 spawnGroup;
	private final class_4048 dimensions;
	private final boolean fireImmune;
	private final boolean summonable;
	private final boolean saveable;
	private final boolean dropsNothing;
	private final int maxTrackingRange;
	private final int trackingTickInterval;
	private final class_5321<class_1299<?>> key;
	private Class<?> baseClass;

	private class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, boolean fireImmune, boolean summonable,
		boolean saveable, boolean dropsNothing, int maxTrackingRange, int trackingTickInterval, class_5321<class_1299<?>> key) {
		this.factory = factory;
		this.spawnGroup = spawnGroup;
		this.dimensions = dimensions;
		this.fireImmune = fireImmune;
		this.summonable = summonable;
		this.saveable = saveable;
		this.dropsNothing = dropsNothing;
		this.maxTrackingRange = maxTrackingRange;
		this.trackingTickInterval = trackingTickInterval;
		this.key = key;
	}

	/**
	 * Each kind is built from only its factory, group and size, so fire immunity, tracking range
	 * and tick interval stay at the builder defaults. The game's own registrations set more than
	 * this; blaze and ghast, for example, are fire immune there but not here.
	 */
	private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, class_1311 group, float width, float height) {
		class_5321<class_1299<?>> key = class_5321.method_29179(class_7924.field_41266, class_2960.method_60656(id));
		return class_2378.method_10230(class_7923.field_41177, key.method_29177(),
			class_1300.method_5903(factory, group).method_17687(width, height).method_5905(key));
	}

	public static class_2960 method_5890(class_1299<?> type) {
		return class_7923.field_41177.method_10221(type);
	}

	// ---- creation
	public T method_5883(class_1937 world, class_3730 reason) {
		// A null world gives null here, and no feature-flag check is made. The game's create
		// returns null when the world has not enabled the type's required features, and it would
		// fail on a null world rather than return null.
		if (world == null) {
			return null;
		}
		T entity = this.factory.create(this, world);
		if (entity != null && this.baseClass == null) {
			this.baseClass = entity.getClass();
		}
		return entity;
	}

	public T method_5888(class_3218 world, Consumer<T> afterConsumer, class_2338 pos, class_3730 reason, boolean alignPosition, boolean invertY) {
		T entity = this.method_5883(world, reason);
		if (entity == null) {
			return null;
		}
		// This adds one block only when both flags are set. The game instead works out the
		// vertical offset from the collision shapes of the blocks at the position whenever
		// alignPosition is set, so an entity spawned on a partial block can sit at a different
		// height here.
		double y = pos.method_10264() + (alignPosition && invertY ? 1.0 : 0.0);
		entity.method_5808(pos.method_10263() + 0.5, y, pos.method_10260() + 0.5, world.method_8409().method_43057() * 360.0F, 0.0F);
		if (entity instanceof class_1308 mob) {
			mob.method_5847(mob.method_36454());
			mob.method_5636(mob.method_36454());
			mob.method_5943(world, world.method_8404(mob.method_24515()), reason, null);
		}
		if (afterConsumer != null) {
			afterConsumer.accept(entity);
		}
		return entity;
	}

	public T method_47821(class_3218 world, class_2338 pos, class_3730 reason) {
		return this.method_5899(world, null, pos, reason, false, false);
	}

	public T method_5899(class_3218 world, Consumer<T> afterConsumer, class_2338 pos, class_3730 reason, boolean alignPosition, boolean invertY) {
		T entity = this.method_5888(world, afterConsumer, pos, reason, alignPosition, invertY);
		if (entity != null) {
			world.method_8649(entity);
		}
		return entity;
	}

	public T method_5894(class_3218 world, class_1799 stack, class_1309 spawner, class_2338 pos, class_3730 reason, boolean alignPosition, boolean invertY) {
		// Only the stack's custom name is copied onto the new entity. The game's item-stack spawn
		// also applies entity data carried by the stack.
		Consumer<T> apply = entity -> {
			if (stack != null) {
				class_2561 name = stack.method_58694(class_9334.field_49631);
				if (name != null) {
					entity.method_5665(name);
				}
			}
		};
		return this.method_5899(world, apply, pos, reason, alignPosition, invertY);
	}

	// ---- properties
	public class_1311 method_5891() {
		return this.spawnGroup;
	}

	public class_4048 method_18386() {
		return this.dimensions;
	}

	public float method_17685() {
		return this.dimensions.width();
	}

	public float method_17686() {
		return this.dimensions.height();
	}

	public int method_18387() {
		return this.maxTrackingRange;
	}

	public class_2561 method_5897() {
		class_2960 id = method_5890(this);
		String path = id != null ? id.method_12836() + "." + id.method_12832() : "unregistered";
		return class_2561.method_43471("entity." + path);
	}

	public Optional<class_5321<class_52>> method_16351() {
		if (this.dropsNothing) {
			return Optional.empty();
		}
		return Optional.of(class_5321.method_29179(class_7924.field_50079, class_2960.method_60655(this.key.method_29177().method_12836(), "entities/" + this.key.method_29177().method_12832())));
	}

	@SuppressWarnings("unchecked")
	public Class<? extends T> method_31794() {
		// This reports the class of the first entity this type created, set by method_5883, or the
		// root entity class before any has been created. The game's type filter reports the root
		// entity class every time, so checks that rely on this value can behave differently here
		// depending on what has been spawned.
		if (this.baseClass == null) {
			return (Class<? extends T>) class_1297.class;
		}
		return (Class<? extends T>) this.baseClass;
	}

	public class_238 method_58629(double x, double y, double z) {
		float half = this.dimensions.width() / 2.0F;
		return new class_238(x - half, y, z - half, x + half, y + this.dimensions.height(), z + half);
	}

	@SuppressWarnings("unchecked")
	public class_6880.class_6883<class_1299<?>> method_40124() {
		return class_7923.field_41177.entryOf(this);
	}

	@Override
	public String toString() {
		return "EntityType[" + this.key.method_29177() + "]";
	}

	// ---- builder and factory
	@FunctionalInterface
	public interface class_4049<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}

	public static class class_1300<T extends class_1297> {
		private final class_4049<T> factory;
		private final class_1311 spawnGroup;
		private class_4048 dimensions = class_4048.method_18384(0.6F, 1.8F);
		private boolean fireImmune;
		private boolean summonable = true;
		private boolean saveable = true;
		private boolean dropsNothing;
		private int maxTrackingRange = 5;
		private int trackingTickInterval = 3;

		private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
			this.factory = factory;
			this.spawnGroup = spawnGroup;
		}

		public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
			return new class_1300<>(factory, spawnGroup);
		}

		public class_1300<T> method_17687(float width, float height) {
			this.dimensions = class_4048.method_18384(width, height);
			return this;
		}

		public class_1300<T> method_19947() {
			this.fireImmune = true;
			return this;
		}

		public class_1300<T> method_5901() {
			this.summonable = false;
			return this;
		}

		public class_1300<T> method_5904() {
			this.saveable = false;
			return this;
		}

		public class_1300<T> method_63006() {
			this.dropsNothing = true;
			return this;
		}

		public class_1300<T> method_27299(int range) {
			this.maxTrackingRange = range;
			return this;
		}

		public class_1300<T> method_27300(int interval) {
			this.trackingTickInterval = interval;
			return this;
		}

		public class_1299<T> method_5905(class_5321<class_1299<?>> key) {
			return new class_1299<>(this.factory, this.spawnGroup, this.dimensions, this.fireImmune, this.summonable, this.saveable,
				this.dropsNothing, this.maxTrackingRange, this.trackingTickInterval, key);
		}
	}

	// ---- plain concrete kinds for vanilla types whose own class the mod never names
	public static class PlainAnimal extends class_1429 {
		public PlainAnimal(class_1299<? extends PlainAnimal> type, class_1937 world) {
			super(type, world);
		}
	}

	public static class PlainTameable extends class_1321 {
		public PlainTameable(class_1299<? extends PlainTameable> type, class_1937 world) {
			super(type, world);
		}
	}

	public static class PlainCreature extends class_1314 {
		public PlainCreature(class_1299<? extends PlainCreature> type, class_1937 world) {
			super(type, world);
		}
	}

	public static class PlainMonster extends class_1588 {
		public PlainMonster(class_1299<? extends PlainMonster> type, class_1937 world) {
			super(type, world);
		}
	}

	public static class PlainSkeleton extends class_1547 {
		public PlainSkeleton(class_1299<? extends PlainSkeleton> type, class_1937 world) {
			super(type, world);
		}
	}

	public static class PlainPiglin extends class_5418 {
		public PlainPiglin(class_1299<? extends PlainPiglin> type, class_1937 world) {
			super(type, world);
		}
	}

	public static class PlainIllager extends class_1543 {
		public PlainIllager(class_1299<? extends PlainIllager> type, class_1937 world) {
			super(type, world);
		}
	}
}
