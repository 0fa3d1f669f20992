/*
 * Reads and writes a RouteLedgerData in a compound stored on a class_1799 under the
 * class_9334.field_49628 component. Each point becomes one compound in the RoutePoints list, and
 * the two lock flags sit beside that list in the root.
 */
package com.welratec.merchants_spark.route;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class RouteLedgerStackData {
	private static final String KEY_POINTS = "RoutePoints";
	private static final String KEY_DIMENSION = "Dimension";
	private static final String KEY_X = "X";
	private static final String KEY_Y = "Y";
	private static final String KEY_Z = "Z";
	private static final String KEY_LABEL = "Label";
	private static final String KEY_ROLE = "Role";
	private static final String KEY_START_LOCKED = "StartLocked";
	private static final String KEY_END_LOCKED = "EndLocked";

	private RouteLedgerStackData() {
	}

	/**
	 * Returns an empty route when the stack is null, method_7960 is true or the component is
	 * missing. List entries that are not class_2487 compounds are skipped. Missing keys fall back
	 * to "", 0 and false.
	 */
	public static RouteLedgerData get(class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			return RouteLedgerData.empty();
		}

		class_9279 customData = stack.method_58694(class_9334.field_49628);
		if (customData == null) {
			return RouteLedgerData.empty();
		}

		class_2487 root = customData.method_57461();
		class_2499 list = root.method_10554(KEY_POINTS).orElse(new class_2499());
		List<RoutePointData> points = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			if (!(list.method_10534(i) instanceof class_2487 pointTag)) {
				continue;
			}

			String dimensionId = pointTag.method_10558(KEY_DIMENSION).orElse("");
			int x = pointTag.method_10550(KEY_X).orElse(0);
			int y = pointTag.method_10550(KEY_Y).orElse(0);
			int z = pointTag.method_10550(KEY_Z).orElse(0);
			String label = pointTag.method_10558(KEY_LABEL).orElse("");
			// The stored role is read, but the RouteLedgerData constructor reassigns every role
			// from the point's position.
			RoutePointRole role = RoutePointRole.fromId(pointTag.method_10558(KEY_ROLE).orElse(""));
			points.add(new RoutePointData(dimensionId, new class_2338(x, y, z), label, role));
		}

		boolean startLocked = root.method_10577(KEY_START_LOCKED).orElse(false);
		boolean endLocked = root.method_10577(KEY_END_LOCKED).orElse(false);
		return new RouteLedgerData(points, startLocked, endLocked);
	}

	/**
	 * Does nothing on a null or method_7960 stack. Otherwise it builds a fresh root that holds
	 * only these keys and stores it with method_57379.
	 */
	public static void set(class_1799 stack, RouteLedgerData data) {
		if (stack == null || stack.method_7960()) {
			return;
		}

		class_2487 root = new class_2487();
		class_2499 list = new class_2499();

		for (RoutePointData point : data.points()) {
			class_2487 pointTag = new class_2487();
			pointTag.method_10582(KEY_DIMENSION, point.dimensionId());
			pointTag.method_10569(KEY_X, point.pos().method_10263());
			pointTag.method_10569(KEY_Y, point.pos().method_10264());
			pointTag.method_10569(KEY_Z, point.pos().method_10260());
			pointTag.method_10582(KEY_LABEL, point.label());
			pointTag.method_10582(KEY_ROLE, point.role().id());
			list.add(pointTag);
		}

		root.method_10566(KEY_POINTS, list);
		root.method_10556(KEY_START_LOCKED, data.startLocked());
		root.method_10556(KEY_END_LOCKED, data.endLocked());
		stack.method_57379(class_9334.field_49628, class_9279.method_57456(root));
	}
}
