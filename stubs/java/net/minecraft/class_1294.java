// Stand-in for Minecraft's StatusEffects (host, not rebuilt): the vanilla effects the mod names, registered in the status effect registry, with plain actions.
package net.minecraft;

public final class class_1294 {
	public static final class_6880<class_1291> field_5904 = register("speed", new class_1291(class_4081.field_18271, 0x33EBFF)
		.method_5566(class_5134.field_23719, id("effect.speed"), 0.2, class_1322.class_1323.field_6331));
	public static final class_6880<class_1291> field_5909 = register("slowness", new class_1291(class_4081.field_18272, 0x8BAFE0)
		.method_5566(class_5134.field_23719, id("effect.slowness"), -0.15, class_1322.class_1323.field_6331));
	public static final class_6880<class_1291> field_5917 = register("haste", new class_1291(class_4081.field_18271, 0xD9C043)
		.method_5566(class_5134.field_23723, id("effect.haste"), 0.1, class_1322.class_1323.field_6331));
	public static final class_6880<class_1291> field_5901 = register("mining_fatigue", new class_1291(class_4081.field_18272, 0x4A4217)
		.method_5566(class_5134.field_23723, id("effect.mining_fatigue"), -0.1, class_1322.class_1323.field_6331));
	public static final class_6880<class_1291> field_5910 = register("strength", new class_1291(class_4081.field_18271, 0xFFC700)
		.method_5566(class_5134.field_23721, id("effect.strength"), 3.0, class_1322.class_1323.field_6328));
	public static final class_6880<class_1291> field_5913 = register("jump_boost", new class_1291(class_4081.field_18271, 0xFDFF84));
	public static final class_6880<class_1291> field_5916 = register("nausea", new class_1291(class_4081.field_18272, 0x551D4A));
	public static final class_6880<class_1291> field_5924 = register("regeneration", new class_1291(class_4081.field_18271, 0xCD5CAB) {
		@Override
		public boolean method_5552(int duration, int amplifier) {
			int interval = 50 >> amplifier;
			return interval <= 0 || duration % interval == 0;
		}

		@Override
		public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
			if (entity.method_6032() < entity.method_6063()) {
				entity.method_6025(1.0F);
			}
			return true;
		}
	});
	public static final class_6880<class_1291> field_5907 = register("resistance", new class_1291(class_4081.field_18271, 0x9146F0));
	public static final class_6880<class_1291> field_5918 = register("fire_resistance", new class_1291(class_4081.field_18271, 0xFF9900));
	public static final class_6880<class_1291> field_5905 = register("invisibility", new class_1291(class_4081.field_18271, 0xF6F6F6));
	public static final class_6880<class_1291> field_5919 = register("blindness", new class_1291(class_4081.field_18272, 0x1F1F23));
	public static final class_6880<class_1291> field_5925 = register("night_vision", new class_1291(class_4081.field_18271, 0xC2FF66));
	public static final class_6880<class_1291> field_5903 = register("hunger", new class_1291(class_4081.field_18272, 0x587653) {
		@Override
		public boolean method_5552(int duration, int amplifier) {
			return true;
		}

		@Override
		public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
			if (entity instanceof class_1657 player) {
				player.method_7322(0.005F * (amplifier + 1));
			}
			return true;
		}
	});
	public static final class_6880<class_1291> field_5899 = register("poison", new class_1291(class_4081.field_18272, 0x87A363) {
		@Override
		public boolean method_5552(int duration, int amplifier) {
			int interval = 25 >> amplifier;
			return interval <= 0 || duration % interval == 0;
		}

		@Override
		public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
			if (entity.method_6032() > 1.0F) {
				entity.method_64397(world, entity.method_48923().method_48831(), 1.0F);
			}
			return true;
		}
	});
	public static final class_6880<class_1291> field_5920 = register("wither", new class_1291(class_4081.field_18272, 0x736156) {
		@Override
		public boolean method_5552(int duration, int amplifier) {
			int interval = 40 >> amplifier;
			return interval <= 0 || duration % interval == 0;
		}

		@Override
		public boolean method_5572(class_3218 world, class_1309 entity, int amplifier) {
			entity.method_64397(world, entity.method_48923().method_48830(), 1.0F);
			return true;
		}
	});
	public static final class_6880<class_1291> field_5914 = register("health_boost", new class_1291(class_4081.field_18271, 0xF87D23)
		.method_5566(class_5134.field_23716, id("effect.health_boost"), 4.0, class_1322.class_1323.field_6328));
	public static final class_6880<class_1291> field_5912 = register("glowing", new class_1291(class_4081.field_18273, 0x94A061));
	public static final class_6880<class_1291> field_5926 = register("luck", new class_1291(class_4081.field_18271, 0x59C106)
		.method_5566(class_5134.field_23726, id("effect.luck"), 1.0, class_1322.class_1323.field_6328));
	public static final class_6880<class_1291> field_5906 = register("slow_falling", new class_1291(class_4081.field_18271, 0xF3CFB9));
	/**
	 * Bad omen has no action here, while Minecraft's turns into raid omen when the player is in a
	 * village.
	 */
	public static final class_6880<class_1291> field_16595 = register("bad_omen", new class_1291(class_4081.field_18273, 0x0B6138));
	public static final class_6880<class_1291> field_18980 = register("hero_of_the_village", new class_1291(class_4081.field_18271, 0x44FF44));
	public static final class_6880<class_1291> field_38092 = register("darkness", new class_1291(class_4081.field_18272, 0x292721));
	public static final class_6880<class_1291> field_50116 = register("trial_omen", new class_1291(class_4081.field_18273, 0x16A6A6));
	/**
	 * Raid omen has no action here, while Minecraft's starts a raid when it runs out.
	 */
	public static final class_6880<class_1291> field_50117 = register("raid_omen", new class_1291(class_4081.field_18273, 0xDE4058));
	/**
	 * Weaving is a plain effect here, so nothing happens when the affected entity dies;
	 * Minecraft's spreads cobwebs around that spot.
	 */
	public static final class_6880<class_1291> field_50119 = register("weaving", new class_1291(class_4081.field_18272, 0x78695A));

	private class_1294() {
	}

	private static class_2960 id(String path) {
		return class_2960.method_60656(path);
	}

	private static class_6880<class_1291> register(String id, class_1291 effect) {
		return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), effect);
	}
}
