/*
 * Item that deploys a ThopterEntity when used on a block. On the server it creates the entity and
 * makes the clicked block its home base. It places the entity just above that block and links it
 * to a lodestone if the stack carries lodestone tracking data. It then spawns the entity and
 * spends one item unless a creative player used it. The tooltip shows the linked coordinates when
 * that tracking data has a target.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModEntities;
import com.welratec.merchants_spark.world.entity.ThopterEntity;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_4208;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

public class ThopterDeploymentItem extends class_1792 {

    public ThopterDeploymentItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // The client only reports success; creation and spawning happen on the server.
        if (context.method_8045().method_8608()) {
            return class_1269.field_5812;
        }

        if (!(context.method_8045() instanceof class_3218 level)) {
            return class_1269.field_5814;
        }

        class_2338 homeBase = context.method_8037();
        ThopterEntity thopter = ModEntities.THOPTER.method_5883(level, class_3730.field_16467);
        // A null entity ends the use with failure before anything is spent.
        if (thopter == null) {
            return class_1269.field_5814;
        }

        // The thopter appears one block above the clicked block, which becomes its home base
        class_2338 spawnPos = homeBase.method_10084();
        thopter.setHomeBase(homeBase);
        // The position is centred on the block, so clicking (10, 64, -3) spawns the thopter at
        // (10.5, 65, -2.5). It faces the player's yaw with zero pitch.
        thopter.method_5808(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5,
                context.method_8044(), 0.0F);
        thopter.method_5971();
        if (context.method_8041().method_57826(class_9334.field_49614)) {
            thopter.tryAssignLodestone(context.method_8041());
        }
        level.method_8649(thopter);

        class_1799 stack = context.method_8041();
        // When the context has no player, one item is still spent.
        if (context.method_8036() == null || !context.method_8036().method_31549().field_7477) {
            stack.method_7934(1);
        }
        return class_1269.field_52422;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay,
                                Consumer<class_2561> textConsumer, class_1836 tooltipFlag) {
        super.method_67187(stack, context, tooltipDisplay, textConsumer, tooltipFlag);

        class_9291 tracker = stack.method_58694(class_9334.field_49614);
        // An absent tracker or an empty target prints nothing. The coordinate line is literal
        // text, not a translation key.
        if (tracker != null && !tracker.comp_2402().isEmpty()) {
            class_2338 pos = tracker.comp_2402().get().comp_2208();
            textConsumer.accept(class_2561.method_43470("Compass Linked: " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260())
                    .method_27692(class_124.field_1080));
        }
    }
}
