// Stand-in for Minecraft's DispenserBlock (host, not rebuilt): the dispenser and its per-item behaviour table.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class class_2315 extends class_2237 {
	public static final class_2754<class_2350> field_10918 = class_2318.field_10927;
	private static final Map<class_1792, class_2357> BEHAVIORS = new IdentityHashMap<>();

	protected class_2315(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10918, class_2741.field_12522);
	}

	public static void method_10009(class_1792 item, class_2357 behavior) {
		BEHAVIORS.put(item, behavior);
	}
}
