/*
 * Marks a class_9817 entity as dragon-reinforced when a player's method_5688 interaction with it
 * succeeds while the player holds a reinforced class_1802.field_8719 item. The head hook stores a
 * one-item copy of the held stack in a field on this entity. The return hook reads and clears that
 * field, then sets the flag only on the server and only when the entity's method_60952 is the
 * interacting player.
 */
package com.welratec.merchants_spark.mixin;

import com.welratec.merchants_spark.dragon.DragonReinforcedLeashAccess;
import com.welratec.merchants_spark.dragon.DragonReinforcement;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_9817;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// 实体交互钩子：
// 1. 捕获交互前手中加固拴绳的快照
// 2. 在拴绳连接成功后给目标实体打上“这次拴系带龙之加固”标记
@Mixin(class_1297.class)
public abstract class EntityMixin {
    @Unique
    private class_1799 merchantsSpark$reinforcedLeadSnapshot = class_1799.field_8037;

    @Inject(method = "method_5688", at = @At("HEAD"))
    private void merchantsSpark$captureReinforcedLead(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        class_1799 held = player.method_5998(hand);
        // The copy is taken at the head so the return hook still has it even if the held stack
        // changes during the call.
        this.merchantsSpark$reinforcedLeadSnapshot = held.method_31574(class_1802.field_8719) && DragonReinforcement.hasReinforcement(held)
            ? held.method_46651(1)
            : class_1799.field_8037;
    }

    @Inject(method = "method_5688", at = @At("RETURN"))
    private void merchantsSpark$markReinforcedLeash(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        class_1799 snapshot = this.merchantsSpark$reinforcedLeadSnapshot;
        // Cleared before any early return so a snapshot never carries over to a later call.
        this.merchantsSpark$reinforcedLeadSnapshot = class_1799.field_8037;

        // Requires a non-empty snapshot and a non-null result whose method_23665 is true.
        if (snapshot.method_7960() || cir.getReturnValue() == null || !cir.getReturnValue().method_23665()) {
            return;
        }

        class_1297 self = (class_1297) (Object) this;
        // On the client the flag is left unset.
        if (self.method_73183().method_8608()) {
            return;
        }

        // The flag is set only if, after the interaction, method_60952 returns this same player.
        if (self instanceof class_9817 leashable
            && self instanceof DragonReinforcedLeashAccess access
            && leashable.method_60952() == player) {
            access.merchantsSpark$setDragonReinforcedLeash(true);
        }
    }
}
