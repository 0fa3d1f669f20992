// Stand-in for Traveler's Backpack's FeedingUpgrade (other mod, not rebuilt): feeds the player from a backpack slot.
package com.tiviacz.travelersbackpack.inventory.upgrades.feeding;

import net.minecraft.class_10124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_4174;
import net.minecraft.class_9334;

public class FeedingUpgrade {
	// The backpack storage the upgrade writes slots back into.
	public interface Storage {
		void setStackInSlot(int slot, class_1799 stack);
	}

	// Eats one item of the stack when the player is hungry and the food can be eaten; writes the slot back.
	public boolean tryFeedingStack(class_1937 level, int hungerLevel, class_1657 player, Integer slot, class_1799 stack, Storage storage) {
		if (level.method_8608() || hungerLevel <= 0 || !this.canEat(player, stack)) {
			return false;
		}
		class_1799 rest = stack.method_7910(level, player);
		storage.setStackInSlot(slot, rest);
		return true;
	}

	public boolean canEat(class_1657 player, class_1799 food) {
		class_4174 foodComponent = food.method_58694(class_9334.field_50075);
		class_10124 consumable = food.method_58694(class_9334.field_53964);
		return foodComponent != null && consumable != null && consumable.method_62844(player, food);
	}
}
