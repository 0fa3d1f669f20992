/*
 * After a player blocks a hit from a living attacker that struck directly, deals part of that
 * damage back to the attacker if REFLECT is on either held item. The higher level of the main hand
 * and the off hand counts. Level 1 reflects half the damage, and level 2 or higher reflects all of
 * it.
 */
package com.welratec.merchants_spark.enchant.effect;

import com.welratec.merchants_spark.init.ModEnchantments;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ReflectEffectHandler {
    private ReflectEffectHandler() {
    }

    public static void init() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof class_3222 player) || !blocked) {
                return;
            }
            if (!(player.method_51469() instanceof class_3218 world)) {
                return;
            }
            class_1297 attacker = source.method_5529();
            // Requiring the direct source to equal the attacker skips hits delivered through
            // another entity, such as a projectile.
            if (!(attacker instanceof class_1309 livingAttacker) || source.method_5526() != attacker) {
                return;
            }

            int level = Math.max(
                    EnchantEffectUtil.getEnchantmentLevel(player.method_6047(), ModEnchantments.REFLECT),
                    EnchantEffectUtil.getEnchantmentLevel(player.method_6079(), ModEnchantments.REFLECT));
            if (level <= 0) {
                return;
            }

            float ratio = level >= 2 ? 1.0F : 0.5F;
            // Uses the larger of base and final damage, so a block that cut the damage taken to 0
            // still reflects. For example, 6 base and 0 taken at level 1 reflects 3.
            float reflected = Math.max(baseDamageTaken, damageTaken) * ratio;
            if (reflected <= 0.0F) {
                return;
            }

            // The reflected damage uses a source credited to the player, dealt in the player's
            // server world.
            livingAttacker.method_64397(world, livingAttacker.method_48923().method_48818(player), reflected);
        });
    }
}
