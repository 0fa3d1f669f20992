/*
 * Keeps at most one flight sound per thopter entity id, for thopters near the local player. Each
 * tick it collects thopters within 56 units of the player's bounding box. For any that should play
 * and have no sound, or only a finished one, it starts a sound. It then stops and drops every
 * tracked sound whose thopter was not seen this tick or whose sound is done. With no world or no
 * player, every sound stops. The static map is the only shared state.
 */
package com.welratec.merchants_spark.client.sound;

import com.welratec.merchants_spark.world.entity.ThopterEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_238;
import net.minecraft.class_310;

public final class ThopterFlightSoundManager {
    private static final double SOUND_TRACKING_RANGE = 56.0;
    private static final Map<Integer, ThopterFlightSoundInstance> ACTIVE_SOUNDS = new HashMap<>();

    private ThopterFlightSoundManager() {
    }

    public static void tick(class_310 minecraft) {
        if (minecraft.field_1687 == null || minecraft.field_1724 == null) {
            stopAll();
            return;
        }

        Set<Integer> heardThisTick = new HashSet<>();
        class_238 trackingBounds = minecraft.field_1724.method_5829().method_1014(SOUND_TRACKING_RANGE);
        for (ThopterEntity thopter : minecraft.field_1687.method_18467(ThopterEntity.class, trackingBounds)) {
            int entityId = thopter.method_5628();
            if (!thopter.shouldPlayFlightSound()) {
                stop(entityId);
                continue;
            }

            heardThisTick.add(entityId);
            ThopterFlightSoundInstance activeSound = ACTIVE_SOUNDS.get(entityId);
            // A finished instance is replaced, not reused, so a thopter whose sound ended by
            // itself gets a fresh one.
            if (activeSound == null || activeSound.method_4793()) {
                activeSound = new ThopterFlightSoundInstance(thopter);
                ACTIVE_SOUNDS.put(entityId, activeSound);
                minecraft.method_1483().method_4873(activeSound);
            }
        }

        Iterator<Map.Entry<Integer, ThopterFlightSoundInstance>> iterator = ACTIVE_SOUNDS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ThopterFlightSoundInstance> entry = iterator.next();
            // This catches thopters that left the range or were skipped above. Removing through
            // the iterator keeps the map valid during the walk.
            if (!heardThisTick.contains(entry.getKey()) || entry.getValue().method_4793()) {
                entry.getValue().stopLoop();
                iterator.remove();
            }
        }
    }

    private static void stop(int entityId) {
        ThopterFlightSoundInstance activeSound = ACTIVE_SOUNDS.remove(entityId);
        if (activeSound != null) {
            activeSound.stopLoop();
        }
    }

    private static void stopAll() {
        for (ThopterFlightSoundInstance activeSound : ACTIVE_SOUNDS.values()) {
            activeSound.stopLoop();
        }

        ACTIVE_SOUNDS.clear();
    }
}
