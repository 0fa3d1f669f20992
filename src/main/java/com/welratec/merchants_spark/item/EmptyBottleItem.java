/*
 * Turns the held empty bottle into a BIOME_BOTTLE stack that holds data captured by
 * BiomeBottleStackData at the player's method_24515 position. Any field_49631 component on the
 * empty bottle is carried over to the filled one. If capture throws or stores nothing, the player
 * gets a message and the empty bottle stays in hand. Only a successful capture swaps the stack,
 * through class_5328.method_30012.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_5328;
import net.minecraft.class_9334;

public class EmptyBottleItem extends class_1792 {
    public EmptyBottleItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 emptyBottle = player.method_5998(hand);
        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        class_1799 filledBottle = new class_1799(ModItems.BIOME_BOTTLE);
        // field_49631 is copied only when the empty bottle has it, so a bottle without it yields a
        // filled bottle without it.
        if (emptyBottle.method_57826(class_9334.field_49631)) {
            filledBottle.method_57379(class_9334.field_49631, emptyBottle.method_58694(class_9334.field_49631));
        }

        // A RuntimeException from capture is handled exactly like a capture that stored nothing:
        // the player gets the message and the method returns field_5814.
        try {
            BiomeBottleStackData.capture(filledBottle, level, player.method_24515());
        } catch (RuntimeException ignored) {
            player.method_7353(class_2561.method_43470("The bottle could not capture this biome."), false);
            return class_1269.field_5814;
        }

        // capture can return normally without storing anything, so the result is checked before
        // the stacks are swapped.
        if (!BiomeBottleStackData.hasCapture(filledBottle)) {
            player.method_7353(class_2561.method_43470("The bottle could not capture this biome."), false);
            return class_1269.field_5814;
        }

        // method_30012 receives the original stack, the player and the filled bottle, and whatever
        // it returns replaces the stack in that hand.
        player.method_6122(hand, class_5328.method_30012(emptyBottle, player, filledBottle));
        return class_1269.field_21466;
    }
}
