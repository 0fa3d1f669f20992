/*
 * Implements a thrown potion entity whose impact transmogifies nearby living creatures before the
 * parent's usual impact handling runs. On the server side it collects class_1308 mobs and server
 * players around the landing point and keeps those within 4 blocks of the potion. Mobs go to
 * TransmogifyHandler and players to TransmogifyPlayerDisguiseHandler.
 */
package com.welratec.merchants_spark.transmogify;

import net.minecraft.class_10691;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class TransmogifyThrownPotion extends class_10691 {
    public TransmogifyThrownPotion(class_1937 level, class_1309 owner, class_1799 itemStack) {
        super(level, owner, itemStack);
    }

    public TransmogifyThrownPotion(class_1937 level, double x, double y, double z, class_1799 itemStack) {
        super(level, x, y, z, itemStack);
    }

    @Override
    protected void method_7488(class_239 hitResult) {
        // Only a class_3218 level applies the effects; otherwise only the parent's handling runs.
        if (this.method_73183() instanceof class_3218 serverLevel) {
            method_67148(serverLevel, this.method_7495(), hitResult);
        }
        super.method_7488(hitResult);
    }

    public void method_67148(class_3218 level, class_1799 potionItem, class_239 hitResult) {
        // The box expanded by 4 is a coarse search area; the squared-distance check of 16 then
        // trims it to a radius of 4 around the potion's exact position.
        class_238 area = new class_238(this.method_24515()).method_1014(4.0D);
        double radiusSqr = 16.0D;

        // Only entities passing method_5805 are collected.
        for (class_1308 mob : level.method_8390(class_1308.class, area, class_1309::method_5805)) {
            if (mob.method_5649(this.method_23317(), this.method_23318(), this.method_23321()) <= radiusSqr) {
                TransmogifyHandler.apply(mob);
            }
        }

        for (class_3222 player : level.method_8390(class_3222.class, area, class_1309::method_5805)) {
            if (player.method_5649(this.method_23317(), this.method_23318(), this.method_23321()) <= radiusSqr) {
                TransmogifyPlayerDisguiseHandler.apply(player);
            }
        }
    }
}
