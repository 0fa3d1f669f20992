/*
 * Potion item used on a zombie: on the server it asks RottenMindLeaderHandler to apply its effect
 * to that zombie, and on success it spends one potion and hands back a glass bottle unless the
 * player is in creative mode. The tooltip adds two translated lines after the inherited ones.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.rottenmind.RottenMindLeaderHandler;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class RottenMindPotionItem extends class_1792 {
    public RottenMindPotionItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay,
                                Consumer<class_2561> textConsumer, class_1836 tooltipFlag) {
        super.method_67187(stack, context, tooltipDisplay, textConsumer, tooltipFlag);
        textConsumer.accept(class_2561.method_43471("tooltip.merchants_spark.rotten_mind.1")
                .method_27692(class_124.field_1080));
        textConsumer.accept(class_2561.method_43471("tooltip.merchants_spark.rotten_mind.2")
                .method_27692(class_124.field_1080));
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 interactionTarget, class_1268 usedHand) {
        if (!(interactionTarget instanceof class_1642 zombie)) {
            return class_1269.field_5811;
        }
        // The client changes nothing; it reports success so the interaction plays while the server
        // does the work.
        if (player.method_73183().method_8608()) {
            return class_1269.field_5812;
        }
        if (!(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5811;
        }
        // A refused application returns failure before anything is spent, so the potion is kept.
        if (!RottenMindLeaderHandler.apply(serverPlayer, zombie)) {
            return class_1269.field_5814;
        }
        if (!player.method_31549().field_7477) {
            stack.method_7934(1);
            class_1799 emptyBottle = new class_1799(class_1802.field_8469);
            // If the last potion was used, the hand is now empty and the bottle goes straight into
            // it. Otherwise the bottle is inserted into the inventory, and it is dropped at the
            // player when it does not fit.
            if (stack.method_7960()) {
                player.method_6122(usedHand, emptyBottle);
            } else if (!player.method_31548().method_7394(emptyBottle)) {
                player.method_7328(emptyBottle, false);
            }
        }
        return class_1269.field_52422;
    }
}
