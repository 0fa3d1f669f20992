/*
 * Plays a looping sound that follows one thopter. The constructor sets the thopter's position,
 * volume and pitch. On each tick, the sound ends itself once the thopter is removed or no longer
 * wants flight sound; otherwise it reads position and speed again. The manager below creates these
 * sounds and calls stopLoop to end them.
 */
package com.welratec.merchants_spark.client.sound;

import com.welratec.merchants_spark.init.ModSounds;
import com.welratec.merchants_spark.world.entity.ThopterEntity;

import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public class ThopterFlightSoundInstance extends class_1101 {
    private final ThopterEntity thopter;

    public ThopterFlightSoundInstance(ThopterEntity thopter) {
        super(ModSounds.THOPTER_FLYING, class_3419.field_15254, class_1113.method_43221());
        this.thopter = thopter;
        this.field_5446 = true;
        this.field_5451 = 0;
        this.field_18936 = false;
        this.field_5440 = class_1113.class_1114.field_5476;
        this.updateFromEntity();
    }

    public void method_16896() {
        if (this.thopter.method_31481() || !this.thopter.shouldPlayFlightSound()) {
            this.method_24876();
            return;
        }
        this.updateFromEntity();
    }

    public void stopLoop() {
        this.method_24876();
    }

    private void updateFromEntity() {
        this.field_5439 = this.thopter.method_23317();
        this.field_5450 = this.thopter.method_23318();
        this.field_5449 = this.thopter.method_23321();
        float speed = (float)this.thopter.method_18798().method_1033();
        // Volume and pitch both rise with speed and are clamped to a range. At rest they are 0.04
        // and 0.92. At speed 0.5, volume is 0.04 + 0.17 = 0.21, just under its 0.22 cap, and pitch
        // is 0.92 + 0.09 = 1.01.
        this.field_5442 = class_3532.method_15363(0.04F + speed * 0.34F, 0.03F, 0.22F);
        this.field_5441 = class_3532.method_15363(0.92F + speed * 0.18F, 0.88F, 1.12F);
    }
}
