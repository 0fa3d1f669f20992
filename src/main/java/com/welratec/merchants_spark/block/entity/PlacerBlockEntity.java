/*
 * A nine-slot container block entity that backs the placer and names its screen with a translation
 * key. Each face exposes all nine slots. Inserting from a side follows the container's own
 * validity check, and taking items out through a side is never allowed, so automation can fill it
 * but not drain it.
 */
package com.welratec.merchants_spark.block.entity;

import com.welratec.merchants_spark.init.ModBlockEntities;

import net.minecraft.class_1278;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2601;
import net.minecraft.class_2680;

import org.jspecify.annotations.Nullable;

public class PlacerBlockEntity extends class_2601 implements class_1278 {
	/**
	 * One shared array listing every slot index, returned for each direction.
	 */
	private static final int[] SLOTS = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};

	public PlacerBlockEntity(class_2338 pos, class_2680 blockState) {
		super(ModBlockEntities.PLACER, pos, blockState);
	}

	protected class_2561 method_17823() {
		return class_2561.method_43471("block.merchants_spark.placer");
	}

	public int[] method_5494(class_2350 direction) {
		return SLOTS;
	}

	public boolean method_5492(int slot, class_1799 itemStack, @Nullable class_2350 direction) {
		// Side insertion uses the same per-slot check as the container itself.
		return this.method_5437(slot, itemStack);
	}

	public boolean method_5493(int slot, class_1799 itemStack, class_2350 direction) {
		// Always false, so nothing such as a hopper can pull items out through a face.
		return false;
	}
}
