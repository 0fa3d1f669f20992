/*
 * Adds a second container slot to the class_1704 menu and replaces its shift-click handling so
 * stacks can be routed through that slot. The constructor hook creates a BeaconExtraSlotContainer
 * bound to the menu's field_17289 access and adds it as slot index 1. It also registers a data
 * slot: the getter reads moon-water progress from the block entity, and the setter stores the
 * received value in merchantsSpark$moonWaterProgress. The quick-move overwrite and both accessors
 * rely on one fixed layout: slot 0, extra slot 1, then player inventory 2 to 28 and hotbar 29 to
 * 37. Unlocking depends only on method_17373 returning at least 4.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.beacon.BeaconExtraSlotAccess;
import com.welratec.merchants_spark.beacon.BeaconExtraSlotContainer;
import com.welratec.merchants_spark.beacon.BeaconMoonWaterMenuAccess;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1704;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2586;
import net.minecraft.class_3913;
import net.minecraft.class_3914;
import net.minecraft.class_3915;
import net.minecraft.class_3917;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// 信标菜单钩子：
// 1. 新增信标等级足够后解锁的额外槽位
// 2. 暴露额外槽位物品和月水蓄力进度给客户端与方块实体使用
@Mixin(class_1704.class)
public abstract class BeaconMenuMixin extends class_1703 implements BeaconMoonWaterMenuAccess {
    /**
     * Index of the added slot in field_7761, fixed by adding it before the player slots.
     */
    @Unique
    private static final int MERCHANTS_SPARK$EXTRA_SLOT_INDEX = 1;
    /**
     * End values are exclusive bounds for method_7616, so 2 to 29 covers 27 inventory slots and 29
     * to 38 covers 9 hotbar slots.
     */
    @Unique
    private static final int MERCHANTS_SPARK$PLAYER_INV_START = 2;
    @Unique
    private static final int MERCHANTS_SPARK$PLAYER_INV_END = 29;
    @Unique
    private static final int MERCHANTS_SPARK$HOTBAR_START = 29;
    @Unique
    private static final int MERCHANTS_SPARK$HOTBAR_END = 38;
    /**
     * Screen position passed to the new class_1735.
     */
    @Unique
    private static final int MERCHANTS_SPARK$EXTRA_SLOT_X = 158;
    @Unique
    private static final int MERCHANTS_SPARK$EXTRA_SLOT_Y = 72;

    @Unique
    private BeaconExtraSlotContainer merchantsSpark$extraSlotContainer;
    /**
     * Last value delivered through the data slot's setter; only method_17404 changes it.
     */
    @Unique
    private int merchantsSpark$moonWaterProgress;

    @Shadow
    @Final
    private class_3914 field_17289;

    @Shadow
    public abstract int method_17373();

    protected BeaconMenuMixin(@Nullable class_3917<?> menuType, int syncId) {
        super(menuType, syncId);
    }

    /**
     * Runs just before the constructor calls method_61624, which makes the new slot index 1 and
     * lets the player ranges in the constants start at 2.
     */
    @Inject(
        method = "<init>(ILnet/minecraft/class_1263;Lnet/minecraft/class_3913;Lnet/minecraft/class_3914;)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1704;method_61624(Lnet/minecraft/class_1263;II)V")
    )
    private void merchantsSpark$addExtraSlot(
        int syncId,
        class_1263 playerInventory,
        class_3913 beaconData,
        class_3914 access,
        CallbackInfo ci
    ) {
        // The lambda reads the field when it is invoked, not when it is created, so it sees the
        // container assigned here and passes it to method_7609 whenever the container calls back.
        this.merchantsSpark$extraSlotContainer = new BeaconExtraSlotContainer(this.field_17289, () -> {
            this.method_7609(this.merchantsSpark$extraSlotContainer);
        });

        this.method_7621(new class_1735(
            this.merchantsSpark$extraSlotContainer,
            0,
            MERCHANTS_SPARK$EXTRA_SLOT_X,
            MERCHANTS_SPARK$EXTRA_SLOT_Y
        ) {
            // Placement ignores the stack and depends only on the unlock check.
            @Override
            public boolean method_7680(class_1799 stack) {
                return BeaconMenuMixin.this.merchantsSpark$isExtraSlotUnlocked();
            }

            // Removal is always allowed, so an item can still be taken out after the unlock check
            // stops passing.
            @Override
            public boolean method_7674(class_1657 player) {
                return true;
            }

            // An occupied slot counts as active even while locked.
            @Override
            public boolean method_51306() {
                return this.method_7681() || BeaconMenuMixin.this.merchantsSpark$isExtraSlotUnlocked();
            }
        });

        this.method_17362(new class_3915() {
            @Override
            public int method_17407() {
                // Evaluated through the menu's access with 0 as the fallback, and it gives 0 again
                // when the block entity does not implement BeaconExtraSlotAccess.
                return BeaconMenuMixin.this.field_17289.method_17396((level, pos) -> {
                    class_2586 blockEntity = level.method_8321(pos);
                    return blockEntity instanceof BeaconExtraSlotAccess storage
                        ? storage.merchantsSpark$getMoonWaterProgress()
                        : 0;
                }, 0);
            }

            @Override
            public void method_17404(int value) {
                BeaconMenuMixin.this.merchantsSpark$moonWaterProgress = value;
            }
        });
    }

    /**
     * Replaces the whole quick-move method: returning the empty stack ends the move, while
     * returning movedStack reports what moved. Example: five items shift-clicked from index 10
     * skip the payment slot because the count is not 1. They go to slot 1 if it is unlocked, and
     * otherwise into the hotbar range 29 to 37.
     */
    @Overwrite
    public class_1799 method_7601(class_1657 player, int index) {
        class_1799 movedStack = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);

        // 保留原版 shift-click 结构，额外兼容新增的额外槽位。
        if (slot != null && slot.method_7681()) {
            class_1799 currentStack = slot.method_7677();
            movedStack = currentStack.method_7972();

            // Either menu slot empties into player slots 2 to 37, searched in reverse because the
            // last argument is true.
            if (index == 0 || index == MERCHANTS_SPARK$EXTRA_SLOT_INDEX) {
                if (!this.method_7616(
                    currentStack,
                    MERCHANTS_SPARK$PLAYER_INV_START,
                    MERCHANTS_SPARK$HOTBAR_END,
                    true
                )) {
                    return class_1799.field_8037;
                }

                slot.method_7670(currentStack, movedStack);
            } else {
                class_1735 paymentSlot = this.field_7761.get(0);
                class_1735 extraSlot = this.field_7761.get(MERCHANTS_SPARK$EXTRA_SLOT_INDEX);

                boolean movedToBeaconSlot = false;
                // The payment slot takes an item only when it is empty and the stack count is
                // exactly 1; a stack of 2 or more falls through to the extra slot.
                if (!paymentSlot.method_7681() && paymentSlot.method_7680(currentStack) && currentStack.method_7947() == 1) {
                    movedToBeaconSlot = this.method_7616(currentStack, 0, 1, false);
                }

                // method_7680 on slot 1 is the unlock check, so a locked extra slot is never a
                // target here.
                if (!movedToBeaconSlot && extraSlot.method_7680(currentStack)) {
                    movedToBeaconSlot = this.method_7616(currentStack, 1, 2, false);
                }

                // When nothing went into slot 0 or 1, stacks swap between inventory and hotbar;
                // any other index tries the whole player range.
                if (!movedToBeaconSlot) {
                    if (index >= MERCHANTS_SPARK$PLAYER_INV_START && index < MERCHANTS_SPARK$PLAYER_INV_END) {
                        if (!this.method_7616(currentStack, MERCHANTS_SPARK$HOTBAR_START, MERCHANTS_SPARK$HOTBAR_END, false)) {
                            return class_1799.field_8037;
                        }
                    } else if (index >= MERCHANTS_SPARK$HOTBAR_START && index < MERCHANTS_SPARK$HOTBAR_END) {
                        if (!this.method_7616(currentStack, MERCHANTS_SPARK$PLAYER_INV_START, MERCHANTS_SPARK$PLAYER_INV_END, false)) {
                            return class_1799.field_8037;
                        }
                    } else if (!this.method_7616(currentStack, MERCHANTS_SPARK$PLAYER_INV_START, MERCHANTS_SPARK$HOTBAR_END, false)) {
                        return class_1799.field_8037;
                    }
                }
            }

            if (currentStack.method_7960()) {
                slot.method_53512(class_1799.field_8037);
            } else {
                slot.method_7668();
            }

            // An unchanged count means nothing moved, so this returns empty instead of the copy.
            if (currentStack.method_7947() == movedStack.method_7947()) {
                return class_1799.field_8037;
            }

            slot.method_7667(player, currentStack);
        }

        return movedStack;
    }

    @Unique
    private boolean merchantsSpark$isExtraSlotUnlocked() {
        return this.method_17373() >= 4;
    }

    @Override
    public class_1799 merchantsSpark$getBeaconExtraSlotItem() {
        // Reads straight from the slot at index 1 rather than through the container field.
        return this.field_7761.get(MERCHANTS_SPARK$EXTRA_SLOT_INDEX).method_7677();
    }

    @Override
    public int merchantsSpark$getMoonWaterProgress() {
        return this.merchantsSpark$moonWaterProgress;
    }
}
