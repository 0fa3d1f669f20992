// Stand-in for Minecraft's SoundEvents (host, not rebuilt): the vanilla sound events this mod names, registered under their ids.
package net.minecraft;

public final class class_3417 {
	public static final class_3414 field_14545 = register("entity.illusioner.cast_spell");
	public static final class_3414 field_14559 = register("block.anvil.use");
	public static final class_3414 field_14600 = register("entity.arrow.shoot");
	public static final class_3414 field_14649 = register("entity.iron_golem.attack");
	public static final class_3414 field_14653 = register("block.grass.place");
	public static final class_3414 field_14671 = register("entity.ender_dragon.growl");
	public static final class_3414 field_14698 = register("item.trident.return");
	public static final class_3414 field_14703 = register("block.beacon.activate");
	public static final class_3414 field_14709 = register("entity.player.levelup");
	public static final class_6880.class_6883<class_3414> field_14717 = registerReference("item.trident.riptide_3");
	public static final class_3414 field_14731 = register("block.chest.locked");
	public static final class_3414 field_14738 = register("entity.illusioner.prepare_mirror");
	public static final class_3414 field_14787 = register("block.tripwire.click_off");
	public static final class_3414 field_14808 = register("block.wood.hit");
	public static final class_3414 field_14839 = register("entity.splash_potion.break");
	public static final class_3414 field_14843 = register("block.glass.place");
	public static final class_3414 field_14858 = register("entity.evoker.cast_spell");
	public static final class_3414 field_14869 = register("entity.phantom.flap");
	public static final class_3414 field_14891 = register("block.beacon.power_select");
	public static final class_3414 field_14905 = register("entity.zombie_villager.cure");
	public static final class_3414 field_14908 = register("entity.evoker.prepare_attack");
	public static final class_3414 field_14931 = register("item.totem.use");
	public static final class_3414 field_14962 = register("block.lever.click");
	public static final class_3414 field_14970 = register("entity.blaze.shoot");
	public static final class_3414 field_14978 = register("block.brewing_stand.brew");
	public static final class_6880.class_6883<class_3414> field_15001 = registerReference("item.trident.throw");
	public static final class_3414 field_15009 = register("entity.bat.ambient");
	public static final class_3414 field_15026 = register("block.stone.break");
	public static final class_3414 field_15045 = register("block.beacon.ambient");
	public static final class_3414 field_15067 = register("entity.witch.throw");
	public static final class_3414 field_15104 = register("item.trident.hit_ground");
	public static final class_3414 field_15119 = register("block.enchantment_table.use");
	public static final class_6880.class_6883<class_3414> field_15152 = registerReference("entity.generic.explode");
	public static final class_3414 field_15168 = register("entity.zombie_villager.converted");
	public static final class_3414 field_15187 = register("item.crossbow.shoot");
	public static final class_3414 field_15213 = register("item.trident.hit");
	public static final class_3414 field_15231 = register("entity.ghast.shoot");
	public static final class_3414 field_15238 = register("entity.phantom.swoop");
	public static final class_3414 field_17481 = register("item.book.page_turn");
	public static final class_3414 field_19344 = register("block.beacon.deactivate");
	public static final class_6880.class_6883<class_3414> field_23060 = registerReference("particle.soul_escape");
	public static final class_3414 field_24065 = register("block.chain.break");
	public static final class_3414 field_26980 = register("block.amethyst_block.chime");
	public static final class_3414 field_28601 = register("block.rooted_dirt.break");
	public static final class_3414 field_34376 = register("item.bundle.insert");
	public static final class_3414 field_34377 = register("item.bundle.remove_one");
	public static final class_3414 field_40970 = register("block.chiseled_bookshelf.insert");
	public static final class_3414 field_40971 = register("block.chiseled_bookshelf.insert.enchanted");
	public static final class_3414 field_40973 = register("block.chiseled_bookshelf.pickup");
	public static final class_3414 field_40974 = register("block.chiseled_bookshelf.pickup.enchanted");
	public static final class_3414 field_43154 = register("block.amethyst_block.resonate");
	public static final class_3414 field_49924 = register("item.mace.smash_ground_heavy");
	public static final class_3414 field_52372 = register("item.bundle.insert_fail");
	public static final class_3414 field_59992 = register("item.shears.snip");

	private class_3417() {
	}

	private static class_3414 register(String path) {
		class_2960 id = class_2960.method_60656(path);
		return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
	}

	private static class_6880.class_6883<class_3414> registerReference(String path) {
		class_2960 id = class_2960.method_60656(path);
		return class_2378.method_47985(class_7923.field_41172, id, class_3414.method_47908(id));
	}
}
