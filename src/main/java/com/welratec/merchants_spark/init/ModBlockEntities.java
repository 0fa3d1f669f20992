/*
 * Registers the block entity types into static fields that stay null until init runs. init reads
 * ModBlocks fields, so ModBlocks.init must run first, or the builder is handed null blocks.
 */
package com.welratec.merchants_spark.init;

import com.welratec.merchants_spark.block.entity.BearTrapBlockEntity;
import com.welratec.merchants_spark.block.entity.BreakerBlockEntity;
import com.welratec.merchants_spark.block.entity.ChaliceBlockEntity;
import com.welratec.merchants_spark.block.entity.ChalkMarkerBlockEntity;
import com.welratec.merchants_spark.block.entity.FlagBlockEntity;
import com.welratec.merchants_spark.block.entity.InnistradStaffBlockEntity;
import com.welratec.merchants_spark.block.entity.PlacerBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModBlockEntities {
    public static class_2591<FlagBlockEntity> FLAG;
    public static class_2591<ChaliceBlockEntity> CHALICE;
    public static class_2591<InnistradStaffBlockEntity> INNISTRAD_STAFF;
    public static class_2591<ChalkMarkerBlockEntity> CHALK_MARKER;
    public static class_2591<BreakerBlockEntity> BREAKER;
    public static class_2591<PlacerBlockEntity> PLACER;
    public static class_2591<BearTrapBlockEntity> BEAR_TRAP;

    private ModBlockEntities() {
    }

    public static void init() {
        FLAG = register("flag", FlagBlockEntity::new, ModBlocks.FLAG);
        // One type serves both chalice blocks, so CHALICE and CHALICE_BLOOD both create
        // ChaliceBlockEntity.
        CHALICE = register("chalice", ChaliceBlockEntity::new, ModBlocks.CHALICE, ModBlocks.CHALICE_BLOOD);
        INNISTRAD_STAFF = register("innistrad_staff", InnistradStaffBlockEntity::new, ModBlocks.INNISTRAD_STAFF);
        CHALK_MARKER = register("chalk_marker", ChalkMarkerBlockEntity::new, ModBlocks.CHALK_MARKER);
        BREAKER = register("breaker", BreakerBlockEntity::new, ModBlocks.BREAKER);
        PLACER = register("placer", PlacerBlockEntity::new, ModBlocks.PLACER);
        BEAR_TRAP = register("bear_trap", BearTrapBlockEntity::new, ModBlocks.BEAR_TRAP);
    }

    /**
     * Builds the type from the factory and the blocks allowed to hold it, registers it in
     * class_7923.field_41181 as merchants_spark:id, and returns the registered value for the
     * field.
     */
    private static <T extends class_2586> class_2591<T> register(String id, FabricBlockEntityTypeBuilder.Factory<T> factory, class_2248... blocks) {
        return class_2378.method_10230(class_7923.field_41181, class_2960.method_60655("merchants_spark", id), FabricBlockEntityTypeBuilder.create(factory, blocks).build());
    }
}
