// Stand-in for Minecraft's ThrownLingeringPotion (host, not rebuilt): its hit leaves one area effect cloud carrying the stack's potion contents.
package net.minecraft;

public class class_10690 extends class_1686 {
	public class_10690(class_1299<? extends class_10690> type, class_1937 world) {
		super(type, world);
	}

	public class_10690(class_1937 level, class_1309 owner, class_1799 stack) {
		super(class_1299.LINGERING_POTION_FOR_STAND_IN, level, owner, stack);
	}

	public class_10690(class_1937 level, double x, double y, double z, class_1799 stack) {
		super(class_1299.LINGERING_POTION_FOR_STAND_IN, level, x, y, z, stack);
	}

	@Override
	public void method_67148(class_3218 world, class_1799 stack, class_239 hitResult) {
		class_1295 cloud = new class_1295(world, this.method_23317(), this.method_23318(), this.method_23321());
		if (this.method_24921() instanceof class_1309 owner) {
			cloud.method_5607(owner);
		}
		cloud.method_5603(3.0F);
		cloud.method_5609(-0.5F);
		cloud.method_35043(-1);
		cloud.method_5595(10);
		cloud.method_5596(-cloud.method_5599() / 600.0F);
		class_1844 contents = stack.method_58694(class_9334.field_49651);
		if (contents != null) {
			cloud.method_66653(class_9334.field_49651, contents);
		}
		world.method_8649(cloud);
	}
}
