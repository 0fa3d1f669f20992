/*
 * Carries no data or behaviour of its own; it only passes ModBlockEntities.CHALICE, its position
 * and block state to the base class.
 */
package com.welratec.merchants_spark.block.entity;

import com.welratec.merchants_spark.init.ModBlockEntities;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class ChaliceBlockEntity extends class_2586 {
    public ChaliceBlockEntity(class_2338 pos, class_2680 blockState) {
        super(ModBlockEntities.CHALICE, pos, blockState);
    }
}
