/*
 * Hooks the generic class_2586 block entity so chest and beacon instances get extra behavior, and
 * chests get custom sync data. At the head of method_66473, a chest drops its attached lock unless
 * ChestLocking suppresses it, and a beacon with a level drops its extra stack. The other two hooks
 * replace the update packet and update tag for chests only; every other block entity keeps the
 * default result.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.beacon.BeaconExtraSlotAccess;
import com.welratec.merchants_spark.chest.ChestLocking;

import net.minecraft.class_1264;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2580;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// 方块实体钩子：
// 1. 破坏箱子时掉落附着的锁，破坏信标时补发额外物品
// 2. 为箱子提供同步包和同步数据
@Mixin(class_2586.class)
public abstract class BlockEntityMixin {
    @Inject(method = "method_66473", at = @At("HEAD"))
    private void merchantsSpark$dropChestLock(class_2338 pos, class_2680 state, CallbackInfo ci) {
        if ((Object) this instanceof class_2595 chestBlockEntity && !ChestLocking.shouldSuppressAttachedLockDrop()) {
            ChestLocking.dropAttachedLock(chestBlockEntity);
        }

        // The drop needs method_10997 as its world, so without a level nothing is spawned and the
        // stored stack is kept.
        if ((Object) this instanceof class_2580 beaconBlockEntity && beaconBlockEntity.method_10997() != null) {
            BeaconExtraSlotAccess storage = (BeaconExtraSlotAccess) beaconBlockEntity;
            class_1799 extraStack = storage.merchantsSpark$getBeaconExtraItem();
            if (!extraStack.method_7960()) {
                // Spawns a copy at the block's center, with 0.5 added to each coordinate.
                class_1264.method_5449(
                    beaconBlockEntity.method_10997(),
                    pos.method_10263() + 0.5,
                    pos.method_10264() + 0.5,
                    pos.method_10260() + 0.5,
                    extraStack.method_7972()
                );
                // Clearing after spawning means a repeat call finds an empty stack and drops
                // nothing.
                storage.merchantsSpark$setBeaconExtraItem(class_1799.field_8037);
            }
        }
    }

    @Inject(method = "method_38235", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$createChestUpdatePacket(CallbackInfoReturnable<class_2596<class_2602>> cir) {
        if ((Object) this instanceof class_2595 chestBlockEntity) {
            // Cancels the default and returns a class_2622 built from this chest.
            cir.setReturnValue(class_2622.method_38585(chestBlockEntity));
        }
    }

    /**
     * The saved data of the chest, without its item contents, is sent as the initial sync tag.
     */
    @Inject(method = "method_16887", at = @At("HEAD"), cancellable = true)
    private void merchantsSpark$createChestUpdateTag(class_7225.class_7874 registryLookup, CallbackInfoReturnable<class_2487> cir) {
        if ((Object) this instanceof class_2595 chestBlockEntity) {
            // Starts from the chest's full saved data from method_58692, so every key except Items
            // is sent.
            class_2487 tag = chestBlockEntity.method_58692(registryLookup);
            tag.method_10551("Items");
            cir.setReturnValue(tag);
        }
    }
}
