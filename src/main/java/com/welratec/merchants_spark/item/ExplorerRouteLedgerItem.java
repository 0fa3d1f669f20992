/*
 * Records route points by using the ledger on FLAG blocks, and opens a route editing screen when
 * used in the air. On a flag, it reads the stack's RouteLedgerData and calls addPoint with the
 * dimension string, the block position and the flag's custom name. The result is written back only
 * when it reports a change. From the main hand, use in the air opens a RouteLedgerScreenHandler.
 * The tooltip summarizes the points from the same stack data. Both use handlers return early when
 * method_8608 is true, so stack changes and messages happen only when it is false.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.block.entity.FlagBlockEntity;
import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.route.RouteLedgerData;
import com.welratec.merchants_spark.route.RouteLedgerMutation;
import com.welratec.merchants_spark.route.RouteLedgerStackData;
import com.welratec.merchants_spark.ui.route.RouteLedgerScreenHandler;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_747;
import net.minecraft.class_9334;

public class ExplorerRouteLedgerItem extends class_1792 {
    public ExplorerRouteLedgerItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // This check comes before the method_8608 test, so on either side a non-flag block returns
        // field_5811.
        if (!context.method_8045().method_8320(context.method_8037()).method_27852(ModBlocks.FLAG)) {
            return class_1269.field_5811;
        }

        class_1937 level = context.method_8045();
        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        class_1799 stack = context.method_8041();
        RouteLedgerData current = RouteLedgerStackData.get(stack);
        // The label stays an empty string when the block entity at the position is not a
        // FlagBlockEntity.
        String label = "";
        if (level.method_8321(context.method_8037()) instanceof FlagBlockEntity flagBlockEntity) {
            label = flagBlockEntity.getCustomNameString();
        }
        // The dimension is stored as method_27983().toString() itself, a different call from the
        // method_29177().toString() form that FlagLinkingPaperItem stores.
        RouteLedgerMutation result = current.addPoint(
                level.method_27983().toString(),
                context.method_8037(),
                label
        );
        // An unchanged result leaves the stack as it was, but its message is still sent below.
        if (result.changed()) {
            RouteLedgerStackData.set(stack, result.data());
        }
        // method_8036 can return null. In that case no message is sent, and the result is
        // field_21466 either way.
        if (context.method_8036() != null) {
            context.method_8036().method_7353(class_2561.method_43470(result.message()), false);
        }
        return class_1269.field_21466;
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        // Use from the off hand only sends a message and still returns field_21466, so the screen
        // opens only from field_5808.
        if (hand != class_1268.field_5808) {
            player.method_7353(class_2561.method_43470("Hold the route ledger in your main hand to edit it."), false);
            return class_1269.field_21466;
        }

        // The handler factory passes only the container id and the inventory to
        // RouteLedgerScreenHandler, not this stack.
        player.method_17355(new class_747(
                (containerId, playerInventory, menuPlayer) -> new RouteLedgerScreenHandler(containerId, playerInventory),
                class_2561.method_43470("Explorer Route Ledger")
        ));
        return class_1269.field_21466;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay, Consumer<class_2561> tooltipAdder, class_1836 tooltipFlag) {
        super.method_67187(stack, context, tooltipDisplay, tooltipAdder, tooltipFlag);
        RouteLedgerData data = RouteLedgerStackData.get(stack);
        tooltipAdder.accept(class_2561.method_43470("Points: " + data.size()).method_27692(class_124.field_1080));
        // The Start line needs at least one point and the End line needs two, so a single point
        // shows only Start.
        if (data.size() > 0) {
            tooltipAdder.accept(class_2561.method_43470("Start: " + data.point(0).pos().method_23854()).method_27692(class_124.field_1077));
        }
        if (data.size() > 1) {
            tooltipAdder.accept(class_2561.method_43470("End: " + data.point(data.size() - 1).pos().method_23854()).method_27692(class_124.field_1079));
        }
        tooltipAdder.accept(class_2561.method_43470("Use on a flag to add a route point.").method_27692(class_124.field_1078));
        tooltipAdder.accept(class_2561.method_43470("Right-click in air to edit the route.").method_27692(class_124.field_1078));
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // A field_49631 component on the stack takes precedence over the fixed name.
        class_2561 customName = stack.method_58694(class_9334.field_49631);
        return customName != null ? customName : class_2561.method_43470("Explorer Route Ledger");
    }
}
