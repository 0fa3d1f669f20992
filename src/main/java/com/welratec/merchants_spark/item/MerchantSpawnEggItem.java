/*
 * Spawn egg that, used on a class_8959 block entity in a server world, writes a full entity tag
 * into the spawner rather than just its type, marked with the plane and merchant ids given at
 * construction. Use on any other block defers to the parent spawn-egg behaviour. The tag starts
 * from the stack's field_49609 entity data and gets the entity id and marker strings added. It is
 * placed under SpawnData.entity in the spawner's saved data, then loaded back into the block
 * entity. If loading throws, only the entity type is set.
 */
package com.welratec.merchants_spark.item;

import com.mojang.logging.LogUtils;

import net.minecraft.class_11352;
import net.minecraft.class_11580;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5712;
import net.minecraft.class_8942;
import net.minecraft.class_8959;
import net.minecraft.class_9334;

import org.slf4j.Logger;

public class MerchantSpawnEggItem extends class_1826 {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final String planeId;
    private final String merchantId;

    public MerchantSpawnEggItem(class_1792.class_1793 settings, String planeId, String merchantId) {
        super(settings);
        this.planeId = planeId;
        this.merchantId = merchantId;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // Non-server worlds return field_5812 without changing anything.
        if (!(context.method_8045() instanceof class_3218 world)) {
            return class_1269.field_5812;
        }

        class_2338 pos = context.method_8037();
        class_2586 blockEntity = world.method_8321(pos);
        if (!(blockEntity instanceof class_8959 spawner)) {
            return super.method_7884(context);
        }

        class_1799 stack = context.method_8041();
        class_1299<?> entityType = method_8015(stack);
        if (entityType == null) {
            return class_1269.field_5814;
        }

        // When world.method_75001() is false, a server player is sent the
        // advMode.notEnabled.spawner message and the use fails with the egg kept.
        if (!world.method_75001()) {
            if (context.method_8036() instanceof class_3222 serverPlayer) {
                serverPlayer.method_7353(class_2561.method_43471("advMode.notEnabled.spawner"), false);
            }

            return class_1269.field_5814;
        }

        // This fallback still sets the spawner's entity type when the full data can't be applied,
        // but without the marker tags.
        if (!setSpawnerData(world, blockEntity, entityType, stack)) {
            spawner.method_46408(entityType, world.method_8409());
        }

        class_2680 blockState = world.method_8320(pos);
        // Notifying with the same old and new state, flags 3, signals changed block entity data
        // while the block itself stays as it was.
        world.method_8413(pos, blockState, blockState, 3);
        world.method_33596(context.method_8036(), class_5712.field_28733, pos);
        // One egg is consumed only here, after the spawner has been changed.
        stack.method_7934(1);
        return class_1269.field_5812;
    }

    private boolean setSpawnerData(class_3218 world, class_2586 blockEntity, class_1299<?> entityType, class_1799 stack) {
        class_2487 entityTag = buildEntityTag(entityType, stack);
        class_2487 spawnDataTag = new class_2487();
        spawnDataTag.method_10566("entity", entityTag);

        // Starting from the spawner's current saved tag keeps its other settings, and only
        // SpawnData is replaced.
        class_2487 blockEntityTag = blockEntity.method_58692(world.method_30349());
        blockEntityTag.method_10566("SpawnData", spawnDataTag);

        try (class_8942.class_11340 reporter = new class_8942.class_11340(blockEntity.method_71402(), LOGGER)) {
            // Reading the edited tag back applies it, and problems are reported to LOGGER through
            // the reporter. try-with-resources closes the reporter on success and on failure.
            blockEntity.method_58691(class_11352.method_71417(reporter, world.method_30349(), blockEntityTag));
            blockEntity.method_5431();
            return true;
        } catch (Exception e) {
            LOGGER.warn("Failed to apply merchant spawn data to spawner at {}", blockEntity.method_11016(), e);
            return false;
        }
    }

    private class_2487 buildEntityTag(class_1299<?> entityType, class_1799 stack) {
        class_11580<class_1299<?>> entityData = stack.method_58694(class_9334.field_49609);
        class_2487 entityTag = entityData == null ? new class_2487() : entityData.method_72540();

        class_2960 entityId = class_1299.method_5890(entityType);
        // Overwrites any id already in the stack's entity data, so the spawned type matches the
        // egg's type.
        entityTag.method_10582("id", entityId.toString());

        // Marker tags carrying the plane and merchant this entity belongs to.
        entityTag.method_10582("ms_plane", planeId);
        entityTag.method_10582("ms_merchant", merchantId);

        return entityTag;
    }
}
