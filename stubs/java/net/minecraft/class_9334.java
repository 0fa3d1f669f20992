// Stand-in for Minecraft's DataComponentTypes (host, not rebuilt): the component kinds this mod reads and writes.
package net.minecraft;

/**
 * Each kind here is only a named key made by class_9331.create, with no codec and no registry
 * entry. Minecraft, unlike this stub, registers every component type with its codecs in the data
 * component type registry. Only the kinds listed here exist in this stub.
 */
public final class class_9334 {
	public static final class_9331<class_9302> field_49606 = class_9331.create("minecraft:written_book_content");
	public static final class_9331<class_11580<class_1299<?>>> field_49609 = class_9331.create("minecraft:entity_data");
	public static final class_9331<class_10710> field_49612 = class_9331.create("minecraft:instrument");
	public static final class_9331<class_9291> field_49614 = class_9331.create("minecraft:lodestone_tracker");
	public static final class_9331<class_9284> field_49616 = class_9331.create("minecraft:fireworks");
	public static final class_9331<class_9279> field_49628 = class_9331.create("minecraft:custom_data");
	public static final class_9331<class_3902> field_49630 = class_9331.create("minecraft:unbreakable");
	public static final class_9331<class_2561> field_49631 = class_9331.create("minecraft:custom_name");
	public static final class_9331<class_9290> field_49632 = class_9331.create("minecraft:lore");
	public static final class_9331<class_9304> field_49633 = class_9331.create("minecraft:enchantments");
	public static final class_9331<class_9285> field_49636 = class_9331.create("minecraft:attribute_modifiers");
	public static final class_9331<Integer> field_49639 = class_9331.create("minecraft:repair_cost");
	public static final class_9331<Boolean> field_49641 = class_9331.create("minecraft:enchantment_glint_override");
	public static final class_9331<class_9304> field_49643 = class_9331.create("minecraft:stored_enchantments");
	public static final class_9331<class_9276> field_49650 = class_9331.create("minecraft:bundle_contents");
	public static final class_9331<class_1844> field_49651 = class_9331.create("minecraft:potion_contents");
	public static final class_9331<Integer> field_50072 = class_9331.create("minecraft:max_damage");
	public static final class_9331<class_4174> field_50075 = class_9331.create("minecraft:food");
	/**
	 * In this stub the tool kind holds Object. In Minecraft it holds the tool component's own
	 * value class.
	 */
	public static final class_9331<Object> field_50077 = class_9331.create("minecraft:tool");
	public static final class_9331<class_10129> field_50238 = class_9331.create("minecraft:ominous_bottle_amplifier");
	public static final class_9331<class_10124> field_53964 = class_9331.create("minecraft:consumable");
	public static final class_9331<class_10192> field_54196 = class_9331.create("minecraft:equippable");
	public static final class_9331<class_1767> field_56132 = class_9331.create("minecraft:tropical_fish/pattern_color");
	public static final class_9331<class_1463.class_7990> field_56134 = class_9331.create("minecraft:rabbit/variant");
	public static final class_9331<class_6880<class_10586>> field_56135 = class_9331.create("minecraft:pig/variant");
	public static final class_9331<class_6880<class_7106>> field_56136 = class_9331.create("minecraft:frog/variant");
	public static final class_9331<class_5149> field_56137 = class_9331.create("minecraft:horse/variant");
	public static final class_9331<class_6880<class_1535>> field_56138 = class_9331.create("minecraft:painting/variant");
	public static final class_9331<class_1501.class_7993> field_56139 = class_9331.create("minecraft:llama/variant");
	public static final class_9331<class_5762.class_5767> field_56140 = class_9331.create("minecraft:axolotl/variant");
	public static final class_9331<class_6880<class_7375>> field_56141 = class_9331.create("minecraft:cat/variant");
	public static final class_9331<class_6880<class_9346>> field_56146 = class_9331.create("minecraft:wolf/variant");
	public static final class_9331<class_1453.class_7989> field_56150 = class_9331.create("minecraft:parrot/variant");
	public static final class_9331<class_1474.class_1475> field_56151 = class_9331.create("minecraft:tropical_fish/pattern");
	public static final class_9331<class_1767> field_56152 = class_9331.create("minecraft:tropical_fish/base_color");
	public static final class_9331<class_6862<class_2582>> field_56398 = class_9331.create("minecraft:provides_banner_patterns");
	public static final class_9331<class_10712> field_56400 = class_9331.create("minecraft:tooltip_display");
	public static final class_9331<class_6880<class_10731>> field_56508 = class_9331.create("minecraft:cow/variant");
	public static final class_9331<class_9791<class_10756>> field_56595 = class_9331.create("minecraft:chicken/variant");
	public static final class_9331<class_9791<class_12319>> field_64474 = class_9331.create("minecraft:zombie_nautilus/variant");

	private class_9334() {
	}
}
