// Stand-in for Minecraft's thrown potion base (host, not rebuilt): a thrown potion stack that acts where it lands and breaks.
package net.minecraft;

public abstract class class_1686 extends class_1682 implements class_3856 {
	private class_1799 stack = class_1799.field_8037;

	protected class_1686(class_1299<? extends class_1686> type, class_1937 world) {
		super(type, world);
	}

	protected class_1686(class_1299<? extends class_1686> type, class_1937 world, class_1309 owner, class_1799 stack) {
		this(type, world);
		this.method_7432(owner);
		this.method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
		this.stack = stack.method_7972();
	}

	protected class_1686(class_1299<? extends class_1686> type, class_1937 world, double x, double y, double z, class_1799 stack) {
		this(type, world);
		this.method_5814(x, y, z);
		this.stack = stack.method_7972();
	}

	@Override
	public class_1799 method_7495() {
		return this.stack;
	}

	@Override
	protected double method_7490() {
		return 0.05;
	}

	@Override
	protected void method_7488(class_239 hitResult) {
		super.method_7488(hitResult);
		if (this.method_73183() instanceof class_3218 world) {
			// only a stack with effects acts as a potion here; subclasses with their own hit add theirs
			class_1844 contents = this.stack.method_58694(class_9334.field_49651);
			if (contents != null && contents.method_57405()) {
				this.method_67148(world, this.stack, hitResult);
			}
			this.method_31472();
		}
	}

	public abstract void method_67148(class_3218 world, class_1799 stack, class_239 hitResult);
}
