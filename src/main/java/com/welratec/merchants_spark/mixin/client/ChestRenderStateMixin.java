/*
 * Adds a flag to each class_11959 render state, read and written through
 * ChestLockRenderStateAccess. It is set while the state is extracted and read when the lock is
 * drawn. It starts as false.
 */
package com.welratec.merchants_spark.mixin.client;

import com.welratec.merchants_spark.client.render.ChestLockRenderStateAccess;

import net.minecraft.class_11959;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_11959.class)
public abstract class ChestRenderStateMixin implements ChestLockRenderStateAccess {

    @Unique
    private boolean merchantsSpark$shouldRenderLock;

    @Override
    public boolean merchantsSpark$shouldRenderLock() {
        return this.merchantsSpark$shouldRenderLock;
    }

    @Override
    public void merchantsSpark$setShouldRenderLock(boolean shouldRenderLock) {
        this.merchantsSpark$shouldRenderLock = shouldRenderLock;
    }
}
