// Stand-in for Minecraft's Blocks (host, not rebuilt): the vanilla blocks this mod names, registered under their ids.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class class_2246 {
	/**
	 * Each ore block here gets hardness 1.5, deepslate ores included, so they break faster than in
	 * Minecraft, where ores have 3.0 and deepslate ores 4.5.
	 */
	public static final class_2248 field_10013 = register("emerald_ore", settings().method_9632(1.5F));
	public static final class_2248 field_10029 = register("cactus", settings().method_9632(0.4F));
	public static final class_2248 field_10036 = register("fire", settings().method_9632(0.0F).method_9634().method_51371().method_42327());
	public static final class_2248 field_10080 = register("redstone_ore", settings().method_9632(1.5F));
	public static final class_2248 field_10090 = register("lapis_ore", settings().method_9632(1.5F));
	public static final class_2248 field_10092 = register("magma_block", settings().method_9632(0.5F));
	public static final class_2248 field_10102 = register("sand", settings().method_9632(0.5F));
	public static final class_2248 field_10112 = register("fern", settings().method_9632(0.0F).method_9634().method_51371());
	public static final class_2248 field_10115 = register("andesite", settings().method_9632(1.5F));
	public static final class_2248 field_10124 = register("air", settings().air());
	public static final class_2248 field_10164 = register("lava", settings().fluid(class_3612.field_15908).method_9632(100.0F));
	public static final class_2248 field_10194 = register("dirt_path", settings().method_9632(0.65F));
	public static final class_2248 field_10214 = register("tall_grass", settings().method_9632(0.0F).method_9634().method_51371());
	public static final class_2248 field_10217 = register("spruce_sapling", settings().method_9632(0.0F).method_9634().ticksRandomly());
	public static final class_2248 field_10219 = register("grass_block", settings().method_9632(0.6F).ticksRandomly());
	public static final class_2248 field_10247 = register("potatoes", settings().method_9634().ticksRandomly(), class_2302::new);
	public static final class_2248 field_10253 = register("coarse_dirt", settings().method_9632(0.5F));
	public static final class_2248 field_10255 = register("gravel", settings().method_9632(0.6F));
	public static final class_2248 field_10276 = register("jungle_sapling", settings().method_9632(0.0F).method_9634().ticksRandomly());
	public static final class_2248 field_10293 = register("wheat", settings().method_9634().ticksRandomly(), class_2302::new);
	public static final class_2248 field_10313 = register("large_fern", settings().method_9632(0.0F).method_9634().method_51371());
	// The anvil a player repairs and infuses on; no mod code names the block itself.
	private static final class_2248 ANVIL = register("anvil", settings().method_9632(5.0F), AnvilBlock::new);
	// Base blocks of a beacon pyramid (in the beacon_base_blocks tag); no mod code names them.
	private static final class_2248 IRON_BLOCK = register("iron_block", settings().method_9632(5.0F));
	private static final class_2248 GOLD_BLOCK = register("gold_block", settings().method_9632(3.0F));
	private static final class_2248 EMERALD_BLOCK = register("emerald_block", settings().method_9632(5.0F));
	private static final class_2248 DIAMOND_BLOCK = register("diamond_block", settings().method_9632(5.0F));
	private static final class_2248 NETHERITE_BLOCK = register("netherite_block", settings().method_9632(50.0F));
	// A wooden door (in the wooden_doors tag) that merchants open; no mod code names the block itself.
	private static final class_2248 OAK_DOOR = register("oak_door", settings().method_9632(3.0F), class_2323::new);
	// The dispenser that runs the dispenser behaviours the mod registers; no mod code names the block itself.
	static final class_2248 DISPENSER = register("dispenser", settings().method_9632(3.5F), class_2315::new);
	// The lodestone a compass is pointed at (the compass item reads it); no mod code names the block itself.
	static final class_2248 LODESTONE = register("lodestone", settings().method_9632(3.5F));
	// The piston that pushes machines; no mod code names the block itself.
	private static final class_2248 PISTON = register("piston", settings().method_9632(1.5F), class_2665::new);
	public static final class_2248 field_10327 = register("beacon", settings().method_9632(3.0F), BeaconBlock::new);
	public static final class_2248 field_10340 = register("stone", settings().method_9632(1.5F));
	public static final class_2248 field_10341 = register("beetroots", settings().method_9634().ticksRandomly(), class_2302::new);
	public static final class_2248 field_10344 = register("red_sandstone", settings().method_9632(0.8F));
	public static final class_2248 field_10382 = register("water", settings().fluid(class_3612.field_15910).method_9632(100.0F));
	public static final class_2248 field_10385 = register("acacia_sapling", settings().method_9632(0.0F).method_9634().ticksRandomly());
	public static final class_2248 field_10394 = register("oak_sapling", settings().method_9632(0.0F).method_9634().ticksRandomly());
	public static final class_2248 field_10402 = register("mycelium", settings().method_9632(0.6F).ticksRandomly());
	public static final class_2248 field_10418 = register("coal_ore", settings().method_9632(1.5F));
	public static final class_2248 field_10442 = register("diamond_ore", settings().method_9632(1.5F));
	public static final class_2248 field_10445 = register("cobblestone", settings().method_9632(2.0F));
	public static final class_2248 field_10474 = register("granite", settings().method_9632(1.5F));
	public static final class_2248 field_10477 = register("snow", settings().method_9632(0.1F).method_9634().method_51371());
	public static final class_2248 field_10479 = register("short_grass", settings().method_9632(0.0F).method_9634().method_51371());
	public static final class_2248 field_10508 = register("diorite", settings().method_9632(1.5F));
	public static final class_2248 field_10520 = register("podzol", settings().method_9632(0.5F));
	public static final class_2248 field_10534 = register("red_sand", settings().method_9632(0.5F));
	public static final class_2248 field_10540 = register("obsidian", settings().method_9632(50.0F).method_50012(class_3619.field_15972));
	public static final class_2248 field_10566 = register("dirt", settings().method_9632(0.5F));
	public static final class_2248 field_10575 = register("birch_sapling", settings().method_9632(0.0F).method_9634().ticksRandomly());
	public static final class_2248 field_10606 = register("wither_rose", settings().method_9632(0.0F).method_9634().ticksRandomly());
	public static final class_2248 field_10609 = register("carrots", settings().method_9634().ticksRandomly(), class_2302::new);
	public static final class_2248 field_16999 = register("sweet_berry_bush", settings().method_9632(0.0F).method_9634().ticksRandomly());
	public static final class_2248 field_17350 = register("campfire", settings().method_9632(2.0F));
	public static final class_2248 field_22089 = register("soul_fire", settings().method_9632(0.0F).method_9634().method_51371().method_42327());
	public static final class_2248 field_22109 = register("ancient_debris", settings().method_9632(30.0F));
	public static final class_2248 field_22423 = register("crying_obsidian", settings().method_9632(50.0F).method_50012(class_3619.field_15972));
	public static final class_2248 field_23152 = register("respawn_anchor", settings().method_9632(50.0F).method_50012(class_3619.field_15972));
	public static final class_2248 field_23860 = register("soul_campfire", settings().method_9632(2.0F));
	public static final class_2248 field_27165 = register("tuff", settings().method_9632(1.5F));
	public static final class_2248 field_27879 = register("powder_snow", settings().method_9632(0.25F));
	public static final class_2248 field_28048 = register("pointed_dripstone", settings().method_9632(1.5F));
	public static final class_2248 field_28685 = register("rooted_dirt", settings().method_9632(0.5F));
	public static final class_2248 field_28888 = register("deepslate", settings().method_9632(3.0F));
	public static final class_2248 field_29028 = register("deepslate_lapis_ore", settings().method_9632(1.5F));
	public static final class_2248 field_29029 = register("deepslate_diamond_ore", settings().method_9632(1.5F));
	public static final class_2248 field_29030 = register("deepslate_redstone_ore", settings().method_9632(1.5F));
	public static final class_2248 field_29219 = register("deepslate_coal_ore", settings().method_9632(1.5F));
	public static final class_2248 field_29220 = register("deepslate_emerald_ore", settings().method_9632(1.5F));
	public static final class_2248 field_31037 = register("light", settings().method_9632(-1.0F).method_9634().method_51371().method_42327(), class_6089::new);
	public static final class_2248 field_37556 = register("packed_mud", settings().method_9632(1.0F));
	public static final class_2248 field_37576 = register("mud", settings().method_9632(0.5F));
	/**
	 * Hardness -1 makes reinforced deepslate unbreakable in this stub, unlike Minecraft, where it
	 * has hardness 55 and can be broken, though it drops nothing.
	 */
	public static final class_2248 field_38420 = register("reinforced_deepslate", settings().method_9632(-1.0F).method_50012(class_3619.field_15972));
	public static final class_2248 field_47336 = register("trial_spawner", settings().method_9632(50.0F), TrialSpawnerBlock::new);
	public static final class_2248 field_10260 = register("spawner", settings().method_9632(5.0F), SpawnerBlock::new);
	public static final class_2248 field_54714 = register("pale_oak_leaves", settings().method_9632(0.2F));
	public static final class_2248 field_54715 = register("pale_oak_log", settings().method_9632(2.0F));
	public static final class_2248 field_54717 = register("creaking_heart", settings().method_9632(10.0F));
	public static final class_2248 field_54734 = register("pale_oak_wood", settings().method_9632(2.0F));
	public static final class_2248 field_56562 = register("short_dry_grass", settings().method_9632(0.0F).method_9634().method_51371());
	public static final class_2248 field_9979 = register("sandstone", settings().method_9632(0.8F));
	public static final class_2248 field_10034 = register("chest", settings().method_9632(2.5F), class_2281::new);
	public static final class_2248 field_40276 = register("chiseled_bookshelf", settings().method_9632(1.5F), class_7714::new);
	public static final class_2248 field_9987 = register("bedrock", settings().method_9632(-1.0F).method_50012(class_3619.field_15972));
	public static final class_2248 field_46287 = register("melon_stem", settings().method_9632(0.0F).method_9634().ticksRandomly());

	private class_2246() {
	}

	private static class_4970.class_2251 settings() {
		return class_4970.class_2251.method_9637();
	}

	private static class_2248 register(String path, class_4970.class_2251 settings) {
		return register(path, settings, class_2248::new);
	}

	private static class_2248 register(String path, class_4970.class_2251 settings, Function<class_4970.class_2251, ? extends class_2248> factory) {
		class_2960 id = class_2960.method_60656(path);
		class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, id);
		return class_2378.method_10230(class_7923.field_41175, id, factory.apply(settings.method_63500(key)));
	}

	// The anvil: right-click opens its menu on the server.
	private static final class AnvilBlock extends class_2248 {
		/**
		 * This anvil is a plain block with no facing and no gravity, unlike Minecraft's anvil,
		 * which is a falling block that faces the way it was placed.
		 */
		AnvilBlock(class_4970.class_2251 settings) {
			super(settings);
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
			// Opening the menu here counts no anvil interaction statistic, unlike Minecraft, which
			// increments one each time a player opens an anvil.
			if (!world.method_8608()) {
				player.method_17355(new class_3908() {
					@Override
					public class_2561 method_5476() {
						return class_2561.method_43471("container.repair");
					}

					@Override
					public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 menuPlayer) {
						return new class_1706(syncId, playerInventory, class_3914.method_17392(world, pos));
					}
				});
			}
			return class_1269.field_5812;
		}
	}

	// The beacon: a block whose block entity runs the beacon tick.
	private static final class BeaconBlock extends class_2237 {
		BeaconBlock(class_4970.class_2251 settings) {
			super(settings);
		}

		@Override
		protected MapCodec<? extends class_2237> method_53969() {
			return method_54094(BeaconBlock::new);
		}

		@Override
		public class_2586 method_10123(class_2338 pos, class_2680 state) {
			return new class_2580(pos, state);
		}

		// Right-click opens the beacon's menu on the server.
		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
			// Minecraft also increments a beacon interaction statistic when the menu opens; this
			// stub records none.
			if (!world.method_8608() && world.method_8321(pos) instanceof class_2580 beacon) {
				player.method_17355(beacon);
			}
			return class_1269.field_5812;
		}

		@Override
		public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
			return method_31618(type, class_2591.field_11890, class_2580::method_16896);
		}
	}

	// The monster spawner: its block entity runs the spawner logic each server tick.
	private static final class SpawnerBlock extends class_2237 {
		SpawnerBlock(class_4970.class_2251 settings) {
			super(settings);
		}

		@Override
		protected MapCodec<? extends class_2237> method_53969() {
			return method_54094(SpawnerBlock::new);
		}

		@Override
		public class_2586 method_10123(class_2338 pos, class_2680 state) {
			return new class_2636(pos, state);
		}

		@Override
		public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
			// This stub hands the server tick to both sides, unlike Minecraft's spawner, which
			// gives the client world its own tick for the spinning mob and particles.
			return method_31618(type, class_2591.field_11889, class_2636::serverTick);
		}
	}

	// The trial spawner: its block entity runs the trial spawner logic each server tick.
	private static final class TrialSpawnerBlock extends class_2237 {
		TrialSpawnerBlock(class_4970.class_2251 settings) {
			super(settings);
		}

		@Override
		protected MapCodec<? extends class_2237> method_53969() {
			return method_54094(TrialSpawnerBlock::new);
		}

		@Override
		public class_2586 method_10123(class_2338 pos, class_2680 state) {
			return new PlainTrialSpawnerBlockEntity(pos, state);
		}

		@Override
		public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
			// One tick is returned whatever the side here, while Minecraft's trial spawner picks a
			// server or client tick by whether the world is a server world.
			return method_31618(type, class_2591.TRIAL_SPAWNER_FOR_STAND_IN, PlainTrialSpawnerBlockEntity::serverTick);
		}
	}
}
