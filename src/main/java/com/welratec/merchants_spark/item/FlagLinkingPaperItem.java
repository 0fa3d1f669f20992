/*
 * Keeps an ordered list of linked flag positions on a paper stack, through
 * FlagLinkingPaperStackData, and FlagPolygon treats those positions as the corners of a shape.
 * Using the paper on a FLAG toggles that flag. An existing entry is removed. A new one is appended
 * only if it passes, in order: same dimension as the stored points, within FlagPolygon's max
 * distance of the last point, and no self-intersection. A use where context.method_8046() or
 * player.method_21823() is true clears all links instead. The tooltip shows the link count, plus
 * area and height once there are three or more points.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.util.FlagPolygon;

import java.util.ArrayList;
import java.util.List;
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
import net.minecraft.class_2338;
import net.minecraft.class_2561;

public class FlagLinkingPaperItem extends class_1792 {
    public FlagLinkingPaperItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 level = context.method_8045();
        class_1799 stack = context.method_8041();
        class_1657 player = context.method_8036();

        // This branch runs before the flag check, so it clears links whichever block was clicked.
        if (context.method_8046()) {
            if (level.method_8608()) {
                return class_1269.field_5812;
            }

            clearLinks(stack, player);
            return class_1269.field_52422;
        }

        class_2338 clickedPos = context.method_8037();
        // A non-flag block returns field_5811, and this is tested before the method_8608 check.
        if (!level.method_8320(clickedPos).method_27852(ModBlocks.FLAG)) {
            return class_1269.field_5811;
        }

        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        toggleFlag(stack, player, dimensionId(level), clickedPos);
        return class_1269.field_52422;
    }

    @Override
    public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Use in the air does nothing unless method_21823 is true. There is no toggle path in this
        // method.
        if (!player.method_21823()) {
            return class_1269.field_5811;
        }

        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        class_1799 stack = player.method_5998(hand);
        clearLinks(stack, player);
        return class_1269.field_52422;
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay, Consumer<class_2561> tooltipAdder, class_1836 tooltipFlag) {
        super.method_67187(stack, context, tooltipDisplay, tooltipAdder, tooltipFlag);
        List<FlagLinkingPaperStackData.FlagPoint> points = FlagLinkingPaperStackData.getPoints(stack);
        List<class_2338> positions = FlagLinkingPaperStackData.positions(points);
        tooltipAdder.accept(class_2561.method_43470("Linked flags: " + points.size()).method_27692(class_124.field_1080));
        // Area and height need at least three points. toggleFlag only checks each new point
        // against the one before it, so the closing-edge warning can appear on a list the paper
        // accepted.
        if (positions.size() >= 3) {
            int area = FlagPolygon.countCoveredBlocks(positions);
            FlagPolygon.Bounds bounds = FlagPolygon.bounds(positions);
            tooltipAdder.accept(class_2561.method_43470("X/Z area: " + area + " blocks").method_27692(class_124.field_1077));
            tooltipAdder.accept(class_2561.method_43470("Height: Y " + bounds.affectedMinY() + " to " + bounds.affectedMaxY()).method_27692(class_124.field_1077));
            if (!FlagPolygon.hasValidSequentialDistances(positions, true)) {
                tooltipAdder.accept(class_2561.method_43470("Closing edge is farther than 16 blocks.").method_27692(class_124.field_1061));
            }
        }
        if (!positions.isEmpty()) {
            class_2338 last = positions.getLast();
            tooltipAdder.accept(class_2561.method_43470("Last: " + last.method_23854()).method_27692(class_124.field_1079));
        }
        tooltipAdder.accept(class_2561.method_43470("Use on flags to add or remove links.").method_27692(class_124.field_1078));
        tooltipAdder.accept(class_2561.method_43470("Sneak right-click to clear all links.").method_27692(class_124.field_1078));
    }

    private static void toggleFlag(class_1799 stack, class_1657 player, String dimensionId, class_2338 clickedPos) {
        // Copied into an ArrayList because getPoints returns an unmodifiable List.copyOf.
        List<FlagLinkingPaperStackData.FlagPoint> points = new ArrayList<>(FlagLinkingPaperStackData.getPoints(stack));
        int existingIndex = FlagLinkingPaperStackData.indexOf(points, dimensionId, clickedPos);
        // A match requires both the dimension string and the position to be equal. Removal skips
        // every check below and saves at once.
        if (existingIndex >= 0) {
            points.remove(existingIndex);
            FlagLinkingPaperStackData.setPoints(stack, points);
            send(player, "Removed flag " + clickedPos.method_23854() + " from the paper.");
            return;
        }

        // A point from a different dimension is refused while any points are stored, so the list
        // must be cleared before switching dimensions.
        if (!points.isEmpty() && !FlagLinkingPaperStackData.allInDimension(points, dimensionId)) {
            send(player, "This paper already links flags in another dimension. Sneak right-click to clear it first.");
            return;
        }

        if (!points.isEmpty()) {
            class_2338 previous = points.getLast().pos();
            if (FlagPolygon.exceedsMaxDistance(previous, clickedPos)) {
                // The distance is rounded up for the message. For example, a distance of 16.2 is
                // reported as 17.
                int roundedDistance = (int) Math.ceil(FlagPolygon.distance(previous, clickedPos));
                send(player, "That flag is too far away. The next linked flag must be within 16 blocks; this one is about "
                        + roundedDistance + " blocks away.");
                return;
            }
        }

        // The candidate is appended to the local copy first so the intersection test sees the new
        // shape. On failure the copy is discarded and the stack is left unchanged.
        points.add(new FlagLinkingPaperStackData.FlagPoint(dimensionId, clickedPos.method_10062()));
        List<class_2338> positions = FlagLinkingPaperStackData.positions(points);
        if (FlagPolygon.hasSelfIntersection(positions)) {
            send(player, "That flag would make the linked shape cross over itself.");
            return;
        }

        FlagLinkingPaperStackData.setPoints(stack, points);
        send(player, "Added flag " + clickedPos.method_23854() + " to the paper.");
    }

    private static void clearLinks(class_1799 stack, class_1657 player) {
        // The count is read before clearing so the message can report it. A count of 0 selects the
        // "no linked flags" text.
        int count = FlagLinkingPaperStackData.getPoints(stack).size();
        FlagLinkingPaperStackData.clear(stack);
        send(player, count == 0 ? "The paper has no linked flags." : "Cleared " + count + " linked flags from the paper.");
    }

    private static String dimensionId(class_1937 level) {
        // Stored with each point and compared by string equality in indexOf and allInDimension.
        return level.method_27983().method_29177().toString();
    }

    private static void send(class_1657 player, String message) {
        // The player comes from context.method_8036() on block use and can be null, in which case
        // the message is skipped.
        if (player != null) {
            player.method_7353(class_2561.method_43470(message), false);
        }
    }
}
