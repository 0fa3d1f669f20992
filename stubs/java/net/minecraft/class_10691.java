// Stand-in for Minecraft's splash potion entity (host, not rebuilt): applies the potion's effects to living entities in reach.
package net.minecraft;

public class class_10691 extends class_1686 {
	public class_10691(class_1299<? extends class_10691> type, class_1937 world) {
		super(type, world);
	}

	public class_10691(class_1937 world, class_1309 owner, class_1799 stack) {
		super(class_1299.SPLASH_POTION_FOR_STAND_IN, world, owner, stack);
	}

	public class_10691(class_1937 world, double x, double y, double z, class_1799 stack) {
		super(class_1299.SPLASH_POTION_FOR_STAND_IN, world, x, y, z, stack);
	}

	@Override
	public void method_67148(class_3218 world, class_1799 stack, class_239 hitResult) {
		class_1844 contents = stack.method_58694(class_9334.field_49651);
		if (contents == null) {
			return;
		}
		class_238 box = this.method_5829().method_1009(4.0, 2.0, 4.0);
		for (class_1309 living : world.method_8390(class_1309.class, box, class_1309::method_5805)) {
			double d = this.method_5858(living);
			if (d < 16.0) {
				// Unlike vanilla, the directly hit entity gets no full-strength proximity here,
				// and instant effects get this timed-duration check instead of applying at once.
				double proximity = 1.0 - Math.sqrt(d) / 4.0;
				for (class_1293 effect : contents.method_57397()) {
					int duration = (int) (proximity * effect.method_5584() + 0.5);
					if (duration > 20) {
						living.method_6092(new class_1293(effect.method_5579(), duration, effect.method_5578(), effect.method_5591(), effect.method_5581()));
					}
				}
			}
		}
	}
}
