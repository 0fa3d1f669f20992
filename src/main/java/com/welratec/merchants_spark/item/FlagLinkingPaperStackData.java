/*
 * Reads and writes a paper stack's linked flags inside its field_49628 component. They are stored
 * under LinkedFlags as a list of compounds with Dimension, X, Y and Z entries. getPoints and
 * setPoints are the methods that touch the stack, and clear goes through setPoints. indexOf,
 * positions, positionsInDimension and allInDimension are plain helpers over FlagPoint lists. Other
 * keys in the compound survive a rewrite or removal of LinkedFlags.
 */
package com.welratec.merchants_spark.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class FlagLinkingPaperStackData {
    private static final String KEY_FLAGS = "LinkedFlags";
    private static final String KEY_DIMENSION = "Dimension";
    private static final String KEY_X = "X";
    private static final String KEY_Y = "Y";
    private static final String KEY_Z = "Z";

    private FlagLinkingPaperStackData() {
    }

    public static List<FlagPoint> getPoints(class_1799 stack) {
        // A null or method_7960 stack reads as an empty list instead of failing.
        if (stack == null || stack.method_7960()) {
            return List.of();
        }

        class_9279 customData = stack.method_58694(class_9334.field_49628);
        if (customData == null) {
            return List.of();
        }

        class_2487 root = customData.method_57461();
        // A missing LinkedFlags entry falls back to an empty list.
        class_2499 list = root.method_10554(KEY_FLAGS).orElse(new class_2499());
        List<FlagPoint> points = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            // Entries that are not compounds are skipped, so the result can be shorter than the
            // stored list.
            if (!(list.method_10534(i) instanceof class_2487 pointTag)) {
                continue;
            }

            // Missing fields fall back to defaults instead of dropping the entry, so a partly
            // stored point still appears in the result.
            String dimensionId = pointTag.method_10558(KEY_DIMENSION).orElse("");
            int x = pointTag.method_10550(KEY_X).orElse(0);
            int y = pointTag.method_10550(KEY_Y).orElse(0);
            int z = pointTag.method_10550(KEY_Z).orElse(0);
            points.add(new FlagPoint(dimensionId, new class_2338(x, y, z)));
        }

        // The result is unmodifiable, so callers that want to edit must copy it first, as
        // toggleFlag does.
        return List.copyOf(points);
    }

    public static void setPoints(class_1799 stack, List<FlagPoint> points) {
        if (stack == null || stack.method_7960()) {
            return;
        }

        // field_49302 is passed as the fallback for a stack with no field_49628 component.
        class_2487 root = stack.method_58695(class_9334.field_49628, class_9279.field_49302).method_57461();
        if (points == null || points.isEmpty()) {
            // A null or empty list removes only LinkedFlags. The component is dropped when nothing
            // else remains in it, and rewritten with the other keys otherwise.
            root.method_10551(KEY_FLAGS);
            if (root.method_33133()) {
                stack.method_57381(class_9334.field_49628);
            } else {
                stack.method_57379(class_9334.field_49628, class_9279.method_57456(root));
            }
            return;
        }

        // The whole list is rebuilt from points on every call, in list order, so the stored order
        // is the link order.
        class_2499 list = new class_2499();
        for (FlagPoint point : points) {
            class_2487 pointTag = new class_2487();
            pointTag.method_10582(KEY_DIMENSION, point.dimensionId());
            pointTag.method_10569(KEY_X, point.pos().method_10263());
            pointTag.method_10569(KEY_Y, point.pos().method_10264());
            pointTag.method_10569(KEY_Z, point.pos().method_10260());
            list.add(pointTag);
        }
        root.method_10566(KEY_FLAGS, list);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(root));
    }

    public static void clear(class_1799 stack) {
        setPoints(stack, List.of());
    }

    /**
     * Returns the first index where dimension and position both match, or -1. toggleFlag uses -1
     * to choose adding over removing.
     */
    public static int indexOf(List<FlagPoint> points, String dimensionId, class_2338 pos) {
        for (int i = 0; i < points.size(); i++) {
            FlagPoint point = points.get(i);
            if (point.dimensionId().equals(dimensionId) && point.pos().equals(pos)) {
                return i;
            }
        }
        return -1;
    }

    public static List<class_2338> positions(List<FlagPoint> points) {
        List<class_2338> positions = new ArrayList<>(points.size());
        for (FlagPoint point : points) {
            positions.add(point.pos());
        }
        return positions;
    }

    public static List<class_2338> positionsInDimension(List<FlagPoint> points, String dimensionId) {
        List<class_2338> positions = new ArrayList<>(points.size());
        for (FlagPoint point : points) {
            if (point.dimensionId().equals(dimensionId)) {
                positions.add(point.pos());
            }
        }
        return positions;
    }

    /**
     * Returns true for an empty list, so callers check emptiness separately, as toggleFlag does.
     */
    public static boolean allInDimension(List<FlagPoint> points, String dimensionId) {
        for (FlagPoint point : points) {
            if (!point.dimensionId().equals(dimensionId)) {
                return false;
            }
        }
        return true;
    }

    public record FlagPoint(String dimensionId, class_2338 pos) {
    }
}
