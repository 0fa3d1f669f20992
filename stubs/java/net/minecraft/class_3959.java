// Stand-in for Minecraft's RaycastContext (host, not rebuilt): a ray segment with the shapes and fluids it stops at.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_3959 {
	private final class_243 start;
	private final class_243 end;
	private final class_3960 shapeType;
	private final class_242 fluidHandling;
	@Nullable
	private final class_1297 entity;

	public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, @Nullable class_1297 entity) {
		this.start = start;
		this.end = end;
		this.shapeType = shapeType;
		this.fluidHandling = fluidHandling;
		this.entity = entity;
	}

	public class_243 method_17750() {
		return start;
	}

	public class_243 method_17747() {
		return end;
	}

	// The shape of a block this ray tests against.
	class_265 shapeOf(class_2680 state, class_1922 world, class_2338 pos) {
		// Ignores the entity in this stub; Minecraft uses that entity's shape context.
		return shapeType == class_3960.field_17558 ? state.method_26220(world, pos) : state.method_26172(world, pos, class_3726.method_16194());
	}

	boolean stopsAt(class_3610 fluid) {
		return fluidHandling == class_242.field_1347 ? !fluid.method_15769() : false;
	}

	public enum class_3960 {
		field_17558,
		field_17559
	}

	public enum class_242 {
		field_1348,
		field_1347
	}
}
