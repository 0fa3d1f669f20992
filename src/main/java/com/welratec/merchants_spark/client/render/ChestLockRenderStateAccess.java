/*
 * Getter and setter for a render-state flag that decides whether a chest's lock is drawn.
 */
package com.welratec.merchants_spark.client.render;

public interface ChestLockRenderStateAccess {
    boolean merchantsSpark$shouldRenderLock();

    void merchantsSpark$setShouldRenderLock(boolean shouldRender);
}
