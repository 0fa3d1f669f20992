// Stand-in for Minecraft's Properties (host, not rebuilt): the shared block state properties this mod names.
package net.minecraft;

import java.util.List;

public final class class_2741 {
	public static final class_2754<class_2350> field_12525 = class_2754.method_11850("facing", class_2350.class);
	public static final class_2754<class_2350> field_12481 = class_2754.method_11847("facing", class_2350.class,
			List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
	public static final class_2746 field_12484 = class_2746.method_11825("powered");
	public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
	public static final class_2746 field_12522 = class_2746.method_11825("triggered");
	public static final class_2746 field_12537 = class_2746.method_11825("open");
	public static final class_2758 field_12532 = class_2758.method_11867("rotation", 0, 15);
	public static final class_2758 field_12550 = class_2758.method_11867("age", 0, 7);

	private class_2741() {
	}
}
