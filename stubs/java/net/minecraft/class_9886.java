// Stand-in for Minecraft's ToolMaterial (host, not rebuilt): durability, mining speed and repair items of a tool tier.
package net.minecraft;

import java.util.function.Predicate;

public final class class_9886 {
	public static final class_9886 field_52585 = new class_9886(59, 2.0F, 0.0F, 15, id -> id.endsWith("_planks"));
	public static final class_9886 field_52586 = new class_9886(131, 4.0F, 1.0F, 5, id -> id.equals("minecraft:cobblestone") || id.equals("minecraft:cobbled_deepslate") || id.equals("minecraft:blackstone"));
	public static final class_9886 field_61350 = new class_9886(190, 5.0F, 1.0F, 13, id -> id.equals("minecraft:copper_ingot"));
	public static final class_9886 field_52587 = new class_9886(250, 6.0F, 2.0F, 14, id -> id.equals("minecraft:iron_ingot"));
	public static final class_9886 field_52588 = new class_9886(1561, 8.0F, 3.0F, 10, id -> id.equals("minecraft:diamond"));
	public static final class_9886 field_52590 = new class_9886(2031, 9.0F, 4.0F, 15, id -> id.equals("minecraft:netherite_ingot"));

	private static final class_9886 GOLD = new class_9886(32, 12.0F, 0.0F, 22, id -> id.equals("minecraft:gold_ingot"));

	private final int durability;
	private final float speed;
	private final float attackDamageBonus;
	private final int enchantability;
	/**
	 * Repair items are matched by a fixed test on the item id, unlike Minecraft, where each
	 * material names an item tag that data packs can change.
	 */
	private final Predicate<String> repairItemIds;

	private class_9886(int durability, float speed, float attackDamageBonus, int enchantability, Predicate<String> repairItemIds) {
		this.durability = durability;
		this.speed = speed;
		this.attackDamageBonus = attackDamageBonus;
		this.enchantability = enchantability;
		this.repairItemIds = repairItemIds;
	}

	static class_9886 golden() {
		return GOLD;
	}

	int durability() {
		return this.durability;
	}

	float speed() {
		return this.speed;
	}

	float attackDamageBonus() {
		return this.attackDamageBonus;
	}

	int enchantability() {
		return this.enchantability;
	}

	boolean isRepairItem(class_1799 stack) {
		class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		return id != null && this.repairItemIds.test(id.toString());
	}
}
