// Stand-in for Minecraft's ItemDispenserBehavior (host, not rebuilt): dispense by dropping the item, overridable.
package net.minecraft;

public class class_2347 implements class_2357 {
	@Override
	public final class_1799 dispense(class_2342 pointer, class_1799 stack) {
		return method_10135(pointer, stack);
	}

	// Drops one item in front of the dispenser.
	protected class_1799 method_10135(class_2342 pointer, class_1799 stack) {
		// Minecraft's version also plays a sound and shows particles after this step; this stub
		// does neither.
		class_2350 facing = pointer.comp_1969().method_11654(class_2315.field_10918);
		class_2338 front = pointer.comp_1968().method_10093(facing);
		class_2248.method_9577(pointer.comp_1967(), front, stack.method_7971(1));
		return stack;
	}
}
